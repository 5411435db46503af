package app.ui.core;

/**
 * Key bits (1 up, 2 down, 4 left, 8 right, 16 fire, ...) pressed since the previous game frame.
 * The canvas sets them before it ticks its navigator and clears them once the frame is painted,
 * so the game sees each press in one frame.
 */
public final class KeyState {

    /**
     * The canvas writes these bits only while holding its key lock.
     */
    public static int pressed;
}
