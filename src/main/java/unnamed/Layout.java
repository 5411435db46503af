/*
 * Two-phase contract: measure a parent into out, or place its children.
 */
package unnamed;

public interface Layout {
    void layout(Component parent, int width, LayoutCell out);
    void layout(Component parent);
}
