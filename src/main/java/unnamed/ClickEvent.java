package unnamed;

/**
 * Only the type is kept, in value; source and position are dropped.
 */
public final class ClickEvent extends IntBox {
  public ClickEvent(Component source, int type, int x, int y) {
    this.value=type;
  }
}
