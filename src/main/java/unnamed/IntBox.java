package unnamed;

/**
 * Mutable int holder passed around by reference.
 */
public class IntBox {
	public int value;
}
