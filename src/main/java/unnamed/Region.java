/*
 * Fixed set of five area markers for BorderLayout, which reads position 1 to 4 as top, right, left
 * and bottom and any other value as center.
 */
package unnamed;

public final class Region implements LayoutData {

    public static final Region CENTER = new Region((byte) 0);
    public static final Region TOP = new Region((byte) 1);
    public static final Region RIGHT = new Region((byte) 2);
    public static final Region LEFT = new Region((byte) 3);
    public static final Region BOTTOM = new Region((byte) 4);

    public byte position;

    private Region(byte p) {
        this.position = p;
    }
}
