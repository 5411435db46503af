/*
 * Body of a popup box, using a static layout and placed in the border layout's center region
 * unless the box has bars on top, in which case it uses default layout data.
 */
package unnamed;

final class PopupBoxBody extends Component {
    private PopupBox popupBox;

    PopupBoxBody(PopupBox popupBox) {
        this.popupBox = popupBox;
    }

    public final Layout getDefaultLayout() {
        return StaticLayout.INSTANCE;
    }

    public final LayoutData getLayoutData() {
        return (LayoutData)(this.popupBox.barsOnTop?LayoutInfo.DEFAULT:Region.CENTER);
    }
}
