/*
 * Image widget that draws through a MIDP Sprite and supports frame strips, transforms and
 * frame-sequence animation. Images come from markup attributes or loadImage, which chooses a
 * source by URL scheme, and setImage fills zero frame sizes from the image and marks the sprite
 * dirty. layoutContent builds or refreshes the sprite and positions it inside the insets by
 * alignment. paintContent starts a FrameAnimator when the sequence has more than one frame, and
 * that animator steps frames through the static accessors at the end.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import app.ui.core.PackedImages;
import app.ui.core.RecordStorage;
import app.ui.core.StoredRecord;
import app.ui.core.StyleParser;
import app.ui.core.ThemeLoader;

public final class Picture extends ActionWidget {
    /**
     * Default align style, set to CENTER in the static initializer.
     */
    private static final Alignment alignment;
    private Image image;
    /**
     * Cache policy passed with HTTP image requests; starts as none.
     */
    private String cachePolicy;
    /**
     * Frame size in pixels; zero means setImage takes it from the image.
     */
    private int frameWidth;
    private int frameHeight;
    /**
     * Custom frame order applied to the sprite during layout; null keeps the sprite's default
     * sequence.
     */
    private int[] frameSequence;
    /**
     * Milliseconds between frame steps; the animator steps only when elapsed time is strictly
     * greater.
     */
    private int frameDuration;
    private int transform;
    private Sprite sprite;
    /**
     * Running FrameAnimator or null; layout removes it and the next multi-frame paint creates a
     * new one.
     */
    private Updatable animator;
    /**
     * Set when the image, frame size or transform changes; layout then reloads an existing
     * sprite's image and frame size.
     */
    private boolean dirty;
    /**
     * Time of the last frame step in milliseconds; zero until the animator's first visible tick.
     */
    private long lastFrameTime;

    public Picture() {
        super("picture");
        this.transform = Sprite.TRANS_NONE;
        this.dirty = true;
        this.focusable = false;
        this.cachePolicy = "none";
    }

    public final Layout getDefaultLayout() {
        return null;
    }

    /**
     * Frame size changes invalidate because they change the measured size; frameduration only
     * affects timing. Integer.parseInt throws NumberFormatException on non-numeric text.
     */
    public final boolean setAttribute(String name, String value) {
        if("src".equals(name)) {
            this.loadImage("img", value);
            return true;
        } else if("transform".equals(name)) {
            this.transform = StyleParser.parseTransform(value);
            this.dirty = true;
            return true;
        } else if("framewidth".equals(name)) {
            this.frameWidth = Integer.parseInt(value);
            this.dirty = true;
            this.invalidate();
            return true;
        } else if("frameheight".equals(name)) {
            this.frameHeight = Integer.parseInt(value);
            this.dirty = true;
            this.invalidate();
            return true;
        } else if("framesequence".equals(name)) {
            // Parsed from a comma-separated list of frame indexes.
            this.frameSequence = StyleParser.parseIntArray(value, 1, ",");
            this.invalidate();
            return true;
        } else if("frameduration".equals(name)) {
            this.frameDuration = Integer.parseInt(value);
            return true;
        } else {
            return super.setAttribute(name, value);
        }
    }

    public final boolean setObjectAttribute(String name, Object value) {
        // Anything other than an Image, including null, clears the picture.
        if("image".equals(name)) {
            if(value instanceof Image) {
                this.setImage((Image)value);
            } else {
                this.setImage(null);
            }

            return true;
        } else {
            return super.setObjectAttribute(name, value);
        }
    }

    public final boolean supportsAttribute(String name) {
        if("image".equals(name)) {
            return true;
        } else {
            return super.supportsAttribute(name);
        }
    }

    public final Object getAttribute(String name) {
        if("image".equals(name)) {
            return this.image;
        }

        return super.getAttribute(name);
    }

    public final Picture loadImage(String tag, String url) {
        if(url != null && url.length() != 0) {
            if(url.startsWith("game://")) {
                this.image = PackedImages.loadImage(url.substring(7));
                this.setImage(this.image);
            } else if(!url.startsWith("http://") && !url.startsWith("https://")) {
                if(url.startsWith("both://")) {
                    StoredRecord record;
                    if((record = RecordStorage.openRecord("sys", url.substring(7))) != null) {
                        try {
                            byte[] data = record.data;
                            this.image = Image.createImage(new ByteArrayInputStream(data));
                            this.setImage(this.image);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // No record under that name, so the same name is read from the theme.
                        try {
                            byte[] data = ThemeLoader.INSTANCE.findThemeEntry(url.substring(7));
                            this.setImage(Image.createImage(new ByteArrayInputStream(data)));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else if(url.startsWith("file://")) {
                    try {
                        byte[] data = ThemeLoader.INSTANCE.findThemeEntry(url.substring(7));
                        this.setImage(Image.createImage(new ByteArrayInputStream(data)));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if(url.startsWith("rms://")) {
                    StoredRecord record;
                    if((record = RecordStorage.openRecord("sys", url.substring(6))) != null) {
                        try {
                            byte[] data = record.data;
                            this.image = Image.createImage(new ByteArrayInputStream(data));
                            this.setImage(this.image);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                try {
                    // ImageLoadCallback receives the response and sets the image when its body is
                    // an Image. Exceptions while queuing are swallowed, so the picture keeps its
                    // current image.
                    HttpRequest.enqueue(tag, "GET", url, this.cachePolicy, null, null, new ImageLoadCallback(this), null, null, this, null, "image/png");
                } catch (Exception e) {
                }
            }
        }

        return this;
    }

    /**
     * Frame sizes default to the image size only while still zero, so explicit framewidth and
     * frameheight survive an image change; a null image resets both to zero.
     */
    public final Picture setImage(Image image) {
        this.image = image;
        if(image != null) {
            if(this.frameWidth == 0) {
                this.frameWidth = image.getWidth();
            }

            if(this.frameHeight == 0) {
                this.frameHeight = image.getHeight();
            }
        } else {
            this.frameWidth = 0;
            this.frameHeight = 0;
        }

        this.dirty = true;
        this.invalidate();
        return this;
    }

    /**
     * Adds the frame size, swapped for rotated transforms, to the inherited size. Example: 32×16
     * frames with TRANS_ROT90 add 16 to width and 32 to height.
     */
    public final LayoutCell getPreferredSize(int maxWidth) {
        LayoutCell bounds;
        if(!this.isMeasurable(maxWidth)) {
            bounds = this.getEmptySize();
        } else {
            bounds = super.getPreferredSize(maxWidth);
            if(this.image != null) {
                boolean rotated = this.isRotated();
                bounds.width += rotated?this.frameHeight:this.frameWidth;
                bounds.height += rotated?this.frameWidth:this.frameHeight;
            }
        }

        return bounds;
    }

    protected final Object getDefaultStyle(String name) {
        return "align".equals(name)?alignment:super.getDefaultStyle(name);
    }

    // transforms 4 to 7 swap the frame's width and height
    private boolean isRotated() {
        return this.transform == Sprite.TRANS_ROT90 || this.transform == Sprite.TRANS_ROT270 || this.transform == Sprite.TRANS_MIRROR_ROT90 || this.transform == Sprite.TRANS_MIRROR_ROT270;
    }

    /**
     * Pictures take no children: additions are dropped and null is returned.
     */
    public final Component addChild(Component child) {
        return null;
    }

    /**
     * Stops any running animation first, so the next paint restarts a multi-frame sequence from
     * frame 0.
     */
    protected final void layoutContent() {
        if(this.animator != null) {
            Animations.instance.removeTask(this.animator);
            this.animator = null;
        }

        if(this.image != null) {
            if(this.sprite == null) {
                // Sprite requires the image width and height to be whole multiples of the frame
                // size and throws IllegalArgumentException otherwise.
                this.sprite = new Sprite(this.image, this.frameWidth, this.frameHeight);
                this.dirty = false;
            } else if(this.dirty) {
                this.sprite.setImage(this.image, this.frameWidth, this.frameHeight);
                this.dirty = false;
            }

            // Transform and frame sequence are applied on every layout, even when the sprite is
            // reused.
            this.sprite.setTransform(this.transform);
            if(this.frameSequence != null) {
                this.sprite.setFrameSequence(this.frameSequence);
            }

            Insets insets;
            int left = (insets = this.getInsets()).left;
            int top = insets.top;
            Alignment align;
            if((align = this.getAlignment()) != null) {
                boolean rotated = this.isRotated();
                // Offsets use the free inner size and the on-screen frame size, with width and
                // height swapped when rotated.
                left += align.horizontalOffset(this.getWidth() - insets.left - insets.right, rotated?this.frameHeight:this.frameWidth);
                top += align.verticalOffset(this.getHeight() - insets.top - insets.bottom, rotated?this.frameWidth:this.frameHeight);
            }

            this.sprite.setPosition(left, top);
        } else {
            // Without an image the sprite is dropped, so nothing is painted.
            this.sprite = null;
        }

        this.finishLayout();
    }

    protected final void paintContent(Graphics graphics) {
        if(this.sprite != null) {
            // Animation starts on the first paint of a multi-frame sequence; zeroing the time and
            // frame makes it begin at frame 0 with the clock not yet running.
            if(this.sprite.getFrameSequenceLength() > 1) {
                if(this.animator == null) {
                    this.lastFrameTime = 0L;
                    this.sprite.setFrame(0);
                    this.animator = new FrameAnimator(this);
                    Animations.instance.addTask(this.animator);
                }
            }

            this.sprite.paint(graphics);
        }

    }

    /**
     * Package-level accessors that FrameAnimator uses for this picture's timing, sprite and
     * animator.
     */
    static long getLastFrameTime(Picture picture) {
        return picture.lastFrameTime;
    }

    static void setLastFrameTime(Picture picture, long time) {
        picture.lastFrameTime = time;
    }

    static int getFrameDuration(Picture picture) {
        return picture.frameDuration;
    }

    static Sprite getSprite(Picture picture) {
        return picture.sprite;
    }

    /**
     * Drops the picture's animator reference so a later paint can start a new one.
     */
    static void clearAnimator(Picture picture, Updatable animator) {
        picture.animator = null;
    }

    static {
        alignment = Alignment.CENTER;
    }
}
