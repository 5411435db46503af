package unnamed;

/**
 * Body panel whose layout slot depends on barsOnTop: default order or the centre region.
 */
final class PopupBoxBody extends Component {
    private PopupBox popupBox;

    PopupBoxBody(PopupBox popupBox) {
        this.popupBox = popupBox;
    }

    public final Layout getDefaultLayout() {
        return LayoutHints.INSTANCE;
    }

    public final LayoutType getLayoutData() {
        return (LayoutType)(this.popupBox.barsOnTop?LayoutInfo.DEFAULT:Region.CENTER);
    }
}
