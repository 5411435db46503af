package app.ui.core;

/**
 * What differs between phones: the key codes of the two soft keys, and whether the soft keys
 * (and so the screen menus) are swapped.
 */
public final class Platform {

    /** True when the first screen menu is on the soft key that is normally the second. */
    public static boolean mirrored;

    /**
     * These defaults stay unless init finds a Motorola platform.
     */
    static int leftSoftKey = -6;

    static int rightSoftKey = -7;

    private static boolean initialized;

    /** Detects the soft-key codes of the phone, once. */
    public static void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        String platform = System.getProperty("microedition.platform");
        // Matching is a case-insensitive substring search on the platform name.
        if (platform != null && platform.toLowerCase().indexOf("motorola") >= 0) {
            leftSoftKey = -21;
            rightSoftKey = -22;
        }
    }
}
