package app.ui.core;

/**
 * Key names as written in markup, and the toolkit's key bits.
 */
public final class KeyCodes {

    /**
     * Index i gives bit 1 << i, matching the canvas key bits. "1" at 10 gives 1024, and "0" at 19
     * gives 524288. The empty name at 9 leaves bit 512 unnamed.
     */
    private static final String[] NAMES = {"up", "down", "left", "right", "fire", "softkey1", "softkey2",
            "clear", "back", "", "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "*", "#"};

    /** The key bit of a key name (bit 1 for "up", 2 for "down", ...), 0 for an unknown name. */
    public static int parse(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            // Matching ignores case and spaces around the name. A null name throws.
            if (NAMES[i].length() > 0 && NAMES[i].equalsIgnoreCase(name.trim())) {
                return 1 << i;
            }
        }
        return 0;
    }
}
