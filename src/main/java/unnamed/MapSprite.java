/*
 * An animated sprite that shows one Frame of an array at a time, anchored at its bottom-left
 * corner. init must run first: it sets this sprite as owner of every frame, selects frame 0 and
 * takes its size. setFrameIndex and setAngle then switch or rotate the current frame and refresh
 * width and height. update moves the sprite by its per-step offsets and advances the frame. paint
 * and findCollision both work from the box at (x, y - height), width by height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.ui.core.Rect;

public final class MapSprite extends MapLayer {
    private int offsetX;
    private int offsetY;
    private Frame[] frames;
    private int frameIndex;
    /**
     * Elapsed limit for the current frame; init sets it to Integer.MAX_VALUE, and update sets it
     * to 0 once the frame's elapsed time reaches it.
     */
    private int stopAt;
    private int angle;
    /**
     * While true, switching frames skips resetting the old and the new frame; setAngle clears it.
     */
    private boolean suspended;
    private Object[] scratch = new Object[1];

    public final int getAngle() { return this.angle; }

    public final void setAngle(int deg, boolean keepFrame) {
        suspended = false;
        
        // Only one turn is added, so -90 becomes 270 while -400 stays -40.
        if (deg < 0) {
            deg += 360;
        }
        
        angle = deg;
        Frame curr = getCurrentFrame();
        if (curr != null) {
            curr.reset();
            // At angle 0, width and height stay as they were rather than returning to the frame's
            // size.
            if (deg != 0) {
                width = MarkupUtils.rotatedWidth(curr.width, curr.height, deg);
                height = MarkupUtils.rotatedHeight(curr.width, curr.height, deg);
            }
        }
    }

    public final void init(Stage stage, Image img, Frame[] frameArr) {
        this.stage = stage;
        this.image = img;
        this.frames = frameArr;
        
        // frameArr must hold at least one frame, since frame 0 is read below.
        for (int i = 0; i < frameArr.length; i++) {
            frameArr[i].setOwner(this);
        }
        
        frameIndex = 0;
        stopAt = Integer.MAX_VALUE;
        
        Frame f = frameArr[0];
        this.width = f.width;
        this.height = f.height;
        
        f.start();
    }

    public final Frame getCurrentFrame() {
        return frames != null ? frames[this.frameIndex] : null;
    }

    public final int getFrameIndex() {
        return this.frameIndex;
    }

    public final void setFrameIndex(int newIdx) {
        // Choosing the current index again returns early, so the frame is neither reset nor
        // restarted.
        if (frameIndex == newIdx) return;
        
        if (!suspended) {
            frames[frameIndex].reset();
        }
        
        frameIndex = newIdx;
        Frame f = frames[newIdx];
        
        if (!suspended) {
            f.reset();
        }
        
        this.width = f.width;
        this.height = f.height;
        
        f.start();
    }

    public final void update(long dt) {
        // Movement is a fixed step per call: offsetX 2 moves x by 2 on each update.
        if (offsetX != 0) x += offsetX;
        if (offsetY != 0) y += offsetY;
        
        Frame f = frames[frameIndex];
        f.advance();
        
        // Reaching stopAt rewinds the frame's elapsed time to 0 and sets stopAt to 0.
        if (f.elapsed >= stopAt) {
            f.setElapsed(0);
            stopAt = 0;
        }
    }

    public final void paint(Graphics g) {
        if (!visible) return;
        
        // The y coordinate is the sprite's bottom edge
        int drawY = y - height;
        
        g.setClip(x, drawY, width, height);
        if (bgColor >= 0) {
            g.setColor(bgColor);
            g.fillRect(x, drawY, width, height);
        }
        
        frames[frameIndex].paint(image, g, x, drawY);
    }

    public final Object findHit(MapSprite other, int dx, int dy) {
        Object res = super.findHit(other, dx, dy);
        
        if (res != null) {
            res = super.findHit(other, dx, dy);
        }
        return res;
    }

    // Returns the first hit box of the current frame that overlaps the moved rectangle.
    public final Object findCollision(Rect r, int dx, int dy) {
        if (!visible) return null;
        
        Frame f = frames[frameIndex];
        int sx = x;
        int sy = y - height;
        
        if (f.hitBoxes == null) return null;
        
        for (int i = 0; i < f.hitBoxes.length; i++) {
            Rect hb = new Rect(f.hitBoxes[i]);
            hb.left += sx;
            hb.right += sx;
            hb.top += sy;
            hb.bottom += sy;
            
            // Edges are inclusive: a moved right edge at 10 and a hit box left edge at 10 give l =
            // ri = 10, which counts as overlap; the vertical test runs only after a horizontal
            // overlap.
            int l = Math.max(r.left + dx, hb.left);
            int ri = Math.min(r.right + dx, hb.right);
            boolean hasX = ri >= l;
            
            boolean hasY = false;
            if (hasX) {
                int t = Math.max(r.top + dy, hb.top);
                int b = Math.min(r.bottom + dy, hb.bottom);
                hasY = b >= t;
            }
            
            // The box returned is in map coordinates, offset by (x, y - height).
            if (hasX && hasY) return hb;
        }
        
        return null;
    }
}
