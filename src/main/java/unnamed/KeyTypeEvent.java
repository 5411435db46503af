package unnamed;

/**
 * Only the type is kept, in value; source and position are dropped.
 */
public final class KeyTypeEvent extends IntBox {
  public KeyTypeEvent(Component source, int type, int x, int y) {
    this.value=type;
  }
}
