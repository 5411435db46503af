package unnamed;

/**
 * Layout data a child carries for its parent's layout (Region or LayoutInfo).
 */
public interface LayoutData {
}
