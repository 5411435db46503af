package unnamed;

final class ModalScreen extends GameScreen {
  private ChoiceWidget owner;

  ModalScreen(ChoiceWidget owner, String type, boolean allowScroll) {
    super(type, true);
    this.owner = owner;
  }

  public final String getTypeName() {
    return "screen";
  }

  /**
   * For the first menu, the key is forwarded to the top screen instead of closing; otherwise the
   * previous screen is restored.
   */
  protected final boolean updateMenus(Menu menu, boolean topPair, boolean first) {
    if(first) {
      FocusManager top = getDesktop().getTopScreen();
      if(top != null) {
        top.handleKey((byte)10, 16, 0);
        return true;
      }
    }
    ChoiceWidget.restorePreviousScreen(owner);
    return true;
  }

  /**
   * Activating this screen immediately returns to the previous one.
   */
  public final void onActivate(boolean clear) {
    ChoiceWidget.restorePreviousScreen(owner);
  }
}
