/*
 * Singly linked row for wrapping, holding its cells in order and the row's size.
 */
package unnamed;

final class Line {
    public Line next;
    public LayoutCell first;
    private LayoutCell last;
    public int width;
    public int height;

    Line() { }

    /**
     * Appending keeps insertion order by tracking the tail.
     */
    public final void add(LayoutCell lc) {
        if (first == null) { first = last = lc; }
        else { last = last.next = lc; }
    }
}
