/*
 * Popup widget that wraps content in a body and content area and, after buildLayout, adds a
 * centered column of header, body box and footer. Children added to the popup go into the content
 * area, and setContent replaces what sits in the body box, or the content area before buildLayout.
 * A PopupFocusHandler moves focus to a visible child after layout. When shown with an auto-close
 * delay other than -1 it registers an AutoCloseTask; when removed it can destroy itself, then
 * activates and refreshes the canvas. paint can add a 16×12 arrow image above or below the box.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.ui.core.Core;

public class PopupBox extends ActionWidget {
    /**
     * Shared style strings for header, body box and footer. They stay null until buildLayout fills
     * in built-in defaults, so values assigned earlier apply to every popup built afterwards.
     */
    public static String headerStyle;
    public static String bodyStyle;
    public static String footerStyle;
    /**
     * Default layout-data style: centered.
     */
    private static final LayoutData layoutData;
    /**
     * Auto-close delay in milliseconds; -1 disables it.
     */
    private int autoCloseDelay;
    private final FocusManager focusHandler;
    /**
     * The body sits directly in the popup; the content area sits in the body and receives all
     * children added to the popup.
     */
    private final Component body;
    private final Component contentArea;
    private Component header;
    private Component footer;
    private Component bodyBox;
    /**
     * Arrow placement read by paint; values other than 1 and 2, including the default 0, draw no
     * arrow.
     */
    private int arrowMode;
    /**
     * Horizontal pixel offset of the arrow from the box's left edge; defaults to 12.
     */
    private int arrowOffset;
    /**
     * Arrow images are loaded on first use and shared by all popups.
     */
    private static Image arrowImage1;
    private static Image arrowImage2;
    /**
     * When true, removal from the tree also destroys the popup.
     */
    private boolean cleanupWhenRemoved;
    /**
     * Chooses StaticLayout instead of BorderLayout for the popup, and default layout data instead
     * of the center region for the body.
     */
    public boolean barsOnTop;

    public PopupBox() {
        super("popupbox");
        this.autoCloseDelay = -1;
        this.arrowOffset = 12;
        this.cleanupWhenRemoved = false;
        this.barsOnTop = false;
        this.body = new PopupBoxBody(this);
        // super.addChild is used because this class's addChild sends children into the content
        // area, which does not exist yet.
        super.addChild(this.body);
        this.contentArea = new PopupBoxContent(this);
        this.body.addChild(this.contentArea);
        this.focusHandler = new PopupFocusHandler(this, this, false);
    }

    public final int getArrowMode() {
        return this.arrowMode;
    }

    public final void showArrow(int mode) {
        // 1 draws the arrow below the box, 2 above it.
        this.arrowMode = mode;
    }

    public final void setArrowOffset(int offset) {
        this.arrowOffset = offset;
    }

    /**
     * setTitle and setFooterItems need this to have run, because the header and footer are created
     * here; each call adds another column.
     */
    public final void buildLayout() {
        Component column;
        (column = new Component()).setStyle("align:center;layout:inlinelayout(false,fill);");
        this.contentArea.addChild(column);
        this.header = new Component("popupboxheader");
        headerStyle = headerStyle == null?"align:center;bg-image: url(file//popuph.png,3,3,14,20);bg-repeat: 0 0;border: 3;border-image: url(file//popuph.png,3,0,14,3) url(file//popuph.png,17,0,3,3) url(file//popuph.png,17,3,3,17) url(file//popuph.png,17,20,3,3) url(file//popuph.png,3,20,14,3) url(file//popuph.png,0,20,3,3) url(file//popuph.png,0,3,3,17) url(file//popuph.png,0,0,3,3);":headerStyle;
        this.header.setStyle(headerStyle);
        // Goes through setTitle, which creates the header's scrolling label.
        this.setTitle(Core.getString(""));
        column.addChild(this.header);
        this.bodyBox = new Component();
        bodyStyle = bodyStyle == null?"padding: 5;bg-color: #97c0e0;":bodyStyle;
        this.bodyBox.setStyle(bodyStyle);
        column.addChild(this.bodyBox);
        this.footer = new Component("popupboxfooter");
        footerStyle = footerStyle == null?"align:center;gap:20;padding: 5;bg-color: #97c0e0;":footerStyle;
        this.footer.setStyle(footerStyle);
        column.addChild(this.footer);
    }

    /**
     * focusloop, cleanupwhenremoved and barsontop are read with MarkupUtils.parseBoolean; only
     * barsontop changes layout, so only it invalidates.
     */
    public final boolean setAttribute(String name, String value) {
        if("focusloop".equals(name)) {
            this.focusHandler.setLoop(MarkupUtils.parseBoolean(value));
            return true;
        } else {
            if("cleanupwhenremoved".equals(name)) {
                this.cleanupWhenRemoved = MarkupUtils.parseBoolean(value);
                return true;
            } else {
                if("barsontop".equals(name)) {
                    this.barsOnTop = MarkupUtils.parseBoolean(value);
                    this.invalidate();
                    return true;
                } else {
                    return super.setAttribute(name, value);
                }
            }
        }
    }

    public final FocusManager getKeyHandler() {
        return this.focusHandler;
    }

    public final boolean isInteractive() {
        return false;
    }

    protected final Object getDefaultStyle(String name) {
        return "layout".equals(name)?UniformGridLayout.DEFAULT:("layout-data".equals(name)?layoutData:super.getDefaultStyle(name));
    }

    /**
     * Margin, border, padding, alignment, spacing, layout data, background and border images are
     * fixed here, so style settings for them do not affect the popup itself.
     */
    public final Insets getMargin() {
        return Component.marginDefault;
    }

    public final Insets getBorder() {
        return Component.borderDefault;
    }

    public final Insets getPadding() {
        return Component.paddingDefault;
    }

    public final Alignment getAlignment() {
        return Component.alignDefault;
    }

    public final Spacing getSpacing() {
        return Component.gapDefault;
    }

    public final Layout getDefaultLayout() {
        return (Layout)(this.barsOnTop?StaticLayout.INSTANCE:BorderLayout.INSTANCE);
    }

    public final LayoutData getLayoutData() {
        return LayoutInfo.DEFAULT;
    }

    public final Color getBackgroundColor() {
        return null;
    }

    public final Image[] getBorderImages() {
        return null;
    }

    public final void setAutoCloseDelay(int delay) {
        this.autoCloseDelay = delay;
    }

    /**
     * Text is wrapped in a new TextArea and a Component is added as is; any other value, including
     * null, only empties the target.
     */
    public final void setContent(Object content) {
        Component target = this.bodyBox != null? this.bodyBox : this.contentArea;
        target.removeAllChildren();
        if(content instanceof String) {
            target.addChild((new TextArea()).setText((String)content));
        } else if(content instanceof Component) {
            target.addChild((Component)content);
        }

    }

    /**
     * After layout, focus moves to the first item if nothing is focused or the focused item is
     * hidden.
     */
    protected final void layoutContent() {
        super.layoutContent();
        if(this.focusHandler != null) {
            Component current;
            if((current = this.focusHandler.getFocused()) == null || current != null && !current.isVisible()) {
                this.focusHandler.focusFirst();
            }
        }

    }

    public final Component addChild(Component child) {
        return this.contentArea.addChild(child);
    }

    /**
     * A new AutoCloseTask is registered on each show, timing from that moment.
     */
    public final void onItemShown(Component parent) {
        super.onItemShown(parent);
        if(this.autoCloseDelay != -1) {
            Animations.instance.addTask(new AutoCloseTask(this));
        }

    }

    /**
     * Order on removal: destroy if requested, then activate, then refresh the canvas.
     */
    protected final void onRemoved(Component parent) {
        super.onRemoved(parent);
        if(this.cleanupWhenRemoved) {
            this.destroy();
        }

        this.activate();
        Core.getCanvas().refresh();
    }

    /**
     * Replaces the footer contents with up to two items; nulls are skipped.
     */
    public final void setFooterItems(Component first, Component second) {
        this.footer.removeAllChildren();
        if(first != null) {
            this.footer.addChild(first);
        }

        if(second != null) {
            this.footer.addChild(second);
        }

    }

    /**
     * The first call creates a bold white ScrollingText as the header's first child, and later
     * calls reuse it.
     */
    public final void setTitle(String title) {
        if(this.header.firstChild == null) {
            TextElement label;
            (label = new ScrollingText()).setStyle("font-style: bold;color: white;");
            label.setText(title);
            this.header.addChild(label);
        }

        ((ScrollingText)this.header.firstChild).setText(title);
        this.invalidate();
    }

    /**
     * Each arrow branch saves the clip, translates to the arrow's corner and clips to 16×12. The
     * finally block always restores the translation and clip, even if drawing throws.
     */
    public final void paint(Graphics graphics) {
        super.paint(graphics);
        switch(this.arrowMode) {
        case 1: {
            if(arrowImage2 == null) {
                arrowImage2 = ImageCache.INSTANCE.load("file//quote_arrow2.png");
            }

            int clipWidth = graphics.getClipWidth();
            int clipHeight = graphics.getClipHeight();
            int clipX = graphics.getClipX();
            int clipY = graphics.getClipY();
            // arrow below the box
            graphics.translate(this.boundsX + this.arrowOffset, this.boundsY + this.boundsHeight);

            try {
                // Example: a box at y 40 with height 60 gets its arrow drawn from y 100 to 112, 12
                // pixels right of its left edge by default.
                graphics.clipRect(0, 0, 16, 12);
                graphics.drawImage(arrowImage2, 0, 0, 0);
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                graphics.translate(-this.boundsX - this.arrowOffset, -this.boundsY - this.boundsHeight);
                graphics.setClip(clipX, clipY, clipWidth, clipHeight);
            }
            break;
        }
        case 2: {
            if(arrowImage1 == null) {
                arrowImage1 = ImageCache.INSTANCE.load("file//quote_arrow1.png");
            }

            int clipWidth = graphics.getClipWidth();
            int clipHeight = graphics.getClipHeight();
            int clipX = graphics.getClipX();
            int clipY = graphics.getClipY();
            // arrow above the box
            graphics.translate(this.boundsX + this.arrowOffset, this.boundsY - 12);

            try {
                // Example: a box at y 100 gets its 12-pixel arrow drawn from y 88 up to its top
                // edge.
                graphics.clipRect(0, 0, 16, 12);
                graphics.drawImage(arrowImage1, 0, 0, 0);
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                graphics.translate(-this.boundsX - this.arrowOffset, -this.boundsY + 12);
                graphics.setClip(clipX, clipY, clipWidth, clipHeight);
            }
        }
        }

    }

    /**
     * Accessor that AutoCloseTask uses to read the delay.
     */
    static int getAutoCloseDelay(PopupBox popupBox) {
        return popupBox.autoCloseDelay;
    }

    static {
        layoutData = new LayoutInfo(Alignment.CENTER);
    }
}
