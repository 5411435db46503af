package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.ui.core.Rect;

/**
 * One sprite frame: a source rect in the sprite's image and its hit boxes (relative to the
 * sprite's top-left). The anchor, offsets and trailing int of the map format are read but not
 * used. When the owner sprite has an angle, the frame is drawn rotated counter-clockwise about its
 * centre into the owner's rotated box; the rotated copy is kept until reset.
 */
final class Frame {
    int width;
    int height;
    Rect[] hitBoxes;
    int elapsed;
    private Rect source;
    private MapSprite owner;
    private Image rotated;

    /**
     * rotated is not cleared here; reset must be called for a new source to be re-rotated.
     */
    final void set(Rect source, int anchorX, int anchorY, Offset[] offsets, Rect[] hitBoxes, int trailing) {
        this.source = source;
        this.hitBoxes = hitBoxes;
        width = source.right - source.left;
        height = source.bottom - source.top;
    }

    final void setOwner(MapSprite owner) {
        this.owner = owner;
    }

    final void start() {
        elapsed = 0;
    }

    /**
     * Clearing rotated makes the next angled paint rotate again.
     */
    final void reset() {
        elapsed = 0;
        rotated = null;
    }

    final void advance() {
        elapsed++;
    }

    final void setElapsed(int elapsed) {
        this.elapsed = elapsed;
    }

    final void paint(Image image, Graphics g, int x, int y) {
        int deg = owner == null ? 0 : owner.getAngle();
        if (deg == 0) {
            g.drawRegion(image, source.left, source.top, width, height, 0, x, y, Graphics.TOP | Graphics.LEFT);
            return;
        }
        // The cached copy is not checked against the current angle or owner size. An angle change
        // needs reset first.
        if (rotated == null) {
            rotated = rotate(image, deg, owner.getWidth(), owner.getHeight());
        }
        g.drawImage(rotated, x, y, Graphics.TOP | Graphics.LEFT);
    }

    // Each pixel of the w2 x h2 box is mapped back into the source rect.
    private Image rotate(Image image, int deg, int w2, int h2) {
        // Reads only the source rect, with scan length width.
        int[] src = new int[width * height];
        image.getRGB(src, 0, width, source.left, source.top, width, height);
        int[] out = new int[w2 * h2];
        double a = Math.toRadians((double) deg);
        double cos = Math.cos(a);
        double sin = Math.sin(a);
        for (int oy = 0; oy < h2; oy++) {
            for (int ox = 0; ox < w2; ox++) {
                // Pixel centres are taken relative to the box centre, then rotated back into
                // source coordinates.
                double rx = ox + 0.5D - w2 / 2.0D;
                double ry = oy + 0.5D - h2 / 2.0D;
                int sx = (int) Math.floor(rx * cos - ry * sin + width / 2.0D);
                int sy = (int) Math.floor(rx * sin + ry * cos + height / 2.0D);
                // Pixels that map outside the source stay 0, which is transparent because
                // createRGBImage is given alpha.
                if (sx >= 0 && sx < width && sy >= 0 && sy < height) {
                    out[oy * w2 + ox] = src[sy * width + sx];
                }
            }
        }
        return Image.createRGBImage(out, w2, h2, true);
    }
}
