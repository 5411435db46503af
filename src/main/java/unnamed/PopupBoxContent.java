package unnamed;

/**
 * Content panel that styles itself like its owning popup box.
 */
final class PopupBoxContent extends Component {
    private PopupBox popupBox;

    PopupBoxContent(PopupBox popupBox) {
        this.popupBox = popupBox;
    }

    // style lookups are answered by the owning popup box
    protected final Object getStyleValue(String name, boolean flag) {
        return this.popupBox.getStyleValue(name, flag);
    }
}
