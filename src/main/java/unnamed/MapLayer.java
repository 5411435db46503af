/*
 * Base type for things drawn on a Stage, holding position, size, visibility, an image and a
 * background color. Its paint and findCollision do nothing, and subclasses override them. findHit
 * ties two layers together: it places another sprite's hit boxes in map coordinates and asks this
 * layer's findCollision about each one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.ui.core.Rect;

/**
 * Base of drawable layers. Position is (x, y), and the default paint and findCollision do nothing.
 */
public class MapLayer {
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected boolean visible = true;
    protected Stage stage;
    protected Image image;
    private String name;
    /**
     * A negative value means no background; subclasses fill only when it is at least 0.
     */
    protected int bgColor = -1;

    public final Image getImage() { return this.image; }
    public final int getX() { return this.x; }
    public final void setX(int v) { this.x = v; }
    public final int getY() { return this.y; }
    public final void setY(int v) { this.y = v; }
    public final void setVisible(boolean v) { this.visible = v; }
    public final String getName() { return this.name; }
    public final void setName(String v) { this.name = v; }

    public final int getWidth() { return this.width; }
    public final void setWidth(int w) { width = w; }

    public final int getHeight() { return this.height; }
    public final void setHeight(int h) { height = h; }

    public void paint(Graphics g) {
    }

    public Object findCollision(Rect r, int dx, int dy) {
        return null;
    }

    // Tests each hit box of the other sprite's current frame against this layer.
    public Object findHit(MapSprite other, int dx, int dy) {
        if (!visible || !other.visible) return null;
        
        Frame f = other.getCurrentFrame();
        Rect[] hitBoxes = f.hitBoxes;
        if (hitBoxes == null) return null;
        
        // The other sprite's y is its bottom edge, so its top-left is (x, y - height), and each
        // hit box is shifted by that point.
        int sx = other.x;
        int sy = other.y - other.height;
        
        int count = hitBoxes.length;
        for (int i = 0; i < count; i++) {
            Rect box = new Rect(hitBoxes[i]);
            box.left += sx;
            box.right += sx;
            box.top += sy;
            box.bottom += sy;
            
            // dx and dy pass through unchanged, and the first non-null answer ends the search.
            Object res = findCollision(box, dx, dy);
            if (res != null) return res;
        }
        
        return null;
    }
}
