package app.ui.core;

import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.Component;
import unnamed.Desktop;
import unnamed.GameCanvas;
import unnamed.FocusManager;
import unnamed.Updatable;

/**
 * The program's only lcdui canvas, full screen. It paints the Desktop, turns the phone's keys
 * and pointer into toolkit events, and, as a task of the animation loop, ticks the page's game
 * widget (the navigator) every getFrameInterval() ms.
 */
public final class AppCanvas extends Canvas implements Updatable {

    /**
     * The desktop is created with the canvas; sizeChanged gives it its bounds.
     */
    private final Desktop desktop = new Desktop();

    private final MidletProvider context;

    private GameCanvas navigator;

    private boolean suspended;

    /** False while a popup is up: keys then go to the popup only, not to the game. */
    private boolean active = true;

    private long lastFrame;

    /** Key bits pressed since the last game frame. */
    private int latched;

    /**
     * Guards latched and KeyState.pressed. The key callbacks, tick and paint all read or write
     * them.
     */
    private final Object keyLock = new Object();

    private boolean dragging;

    /** Widgets that asked to be repainted on every frame. */
    private final Vector tracked = new Vector();

    AppCanvas(MidletProvider context) {
        this.context = context;
        setFullScreenMode(true);
        Platform.init();
    }

    public final Desktop getDesktop() {
        return desktop;
    }

    public final MidletProvider getContext() {
        return context;
    }

    public final Stack getScreenStack() {
        return desktop.getScreenStack();
    }

    /** Keypads here carry letters on the digit keys, so digits are typed by multi-tap. */
    public final boolean isNumericOnly() {
        return false;
    }

    /** Repaints it all; paint lays the desktop out first, on the UI thread. */
    public final void refresh() {
        repaint();
    }

    /** The desktop reports the area it changed. */
    public final void repaintArea(int x, int y, int width, int height) {
        repaint(x, y, width, height);
    }

    protected final void sizeChanged(int w, int h) {
        desktop.setBounds(0, 0, w, h);
        refresh();
    }

    public final void setNavigator(GameCanvas navigator) {
        this.navigator = navigator;
        // A zero lastFrame makes the next tick run the new navigator at once, since now - 0 passes
        // any frame interval.
        lastFrame = 0;
    }

    public final void resetNavigator() {
        setNavigator(null);
    }

    /** Stops ticking the navigator until restore. */
    public final void suspend() {
        suspended = true;
    }

    public final void restore() {
        suspended = false;
    }

    public final boolean isActive() {
        return active;
    }

    public final void activate() {
        active = true;
    }

    public final void deactivate() {
        active = false;
    }

    /** Drops the keys pressed so far (e.g. the one that closed a popup) and takes game input again. */
    public final void flush() {
        synchronized (keyLock) {
            latched = 0;
            KeyState.pressed = 0;
        }
        active = true;
    }

    /** The page history; count() gives its number of pages. */
    public final Pager getHistory() {
        return Core.screens.history;
    }

    public final void register(Component c) {
        if (!tracked.contains(c)) {
            tracked.addElement(c);
        }
    }

    public final void unregister(Component c) {
        tracked.removeElement(c);
    }

    /**
     * The frame task: ticks the navigator when its frame interval has passed, with the keys
     * pressed since the last frame in KeyState.pressed, then repaints. Never finishes.
     */
    public final boolean tick() {
        GameCanvas nav = navigator;
        long now = System.currentTimeMillis();
        // Frame gate. With an interval of 50 and the last frame at 1000, a tick at 1030 only
        // repaints tracked widgets, and a tick at 1050 runs a frame.
        if (nav != null && !suspended && now - lastFrame >= nav.getFrameInterval()) {
            lastFrame = now;
            synchronized (keyLock) {
                // ORed in rather than assigned, so bits not yet cleared by a paint are kept.
                KeyState.pressed |= latched;
                latched = 0;
            }
            nav.tick(now);
            repaint();
        } else if (!tracked.isEmpty()) {
            repaint();
        }
        return false;
    }

    /** Lays out what was invalidated since the last paint, then paints. */
    protected final void paint(Graphics g) {
        desktop.onLayoutRequested();
        desktop.paint(g);
        synchronized (keyLock) {
            // Every paint clears the bits, including paints caused by key or pointer events. A
            // press is therefore seen only until the next paint.
            KeyState.pressed = 0;
        }
    }

    protected final void keyPressed(int keyCode) {
        int key = toKeyBit(keyCode);
        // Keys pressed while a popup is up never reach the game's bits, but they are still
        // dispatched below.
        if (active) {
            synchronized (keyLock) {
                latched |= key;
            }
        }
        // Type 10 is press, 11 release and 12 repeat. The key bit is 0 for keys that have no
        // mapping.
        dispatchKey((byte) 10, key, keyCode);
    }

    protected final void keyReleased(int keyCode) {
        dispatchKey((byte) 11, toKeyBit(keyCode), keyCode);
    }

    protected final void keyRepeated(int keyCode) {
        dispatchKey((byte) 12, toKeyBit(keyCode), keyCode);
    }

    /**
     * The key goes to the focused widget (of the popup, if one is up), and, with no popup up, to
     * the navigator when the focus leaves it.
     */
    private void dispatchKey(byte type, int key, int keyCode) {
        FocusManager focus = desktop.getTopScreen();
        // The navigator gets a key only when no widget used it and no popup is up.
        if ((focus == null || !focus.handleKey(type, key, keyCode)) && navigator != null
                && desktop.getScreenStack().isEmpty()) {
            navigator.handleKey(type, key, keyCode);
        }
        repaint();
    }

    protected final void pointerPressed(int x, int y) {
        dragging = false;
        dispatchPointer((byte) 20, x, y);
    }

    protected final void pointerDragged(int x, int y) {
        dragging = true;
        dispatchPointer((byte) 22, x, y);
    }

    /** A release ends a drag (23) when there was one, else it is a click (21). */
    protected final void pointerReleased(int x, int y) {
        // dragging is read before it is reset. A drag with no drag item still ends as a click.
        dispatchPointer(dragging && desktop.getDragItem() != null ? (byte) 23 : (byte) 21, x, y);
        dragging = false;
    }

    /** While a popup is up it takes all pointer events; otherwise they go to the widget under x, y. */
    private void dispatchPointer(byte type, int x, int y) {
        if (desktop.getScreenStack().isEmpty()) {
            desktop.onPointer(type, x, y);
        } else {
            // The stack is not empty here, so the top screen is the popup.
            desktop.getTopScreen().handlePointer(type, x, y);
        }
        repaint();
    }

    /**
     * Key bits: 1 up, 2 down, 4 left, 8 right, 16 fire, 32 / 64 left / right soft key, 128 clear,
     * 256 back, 1024 << (n - 1) digit n (1..9), 524288 digit 0, 1048576 '*', 2097152 '#'.
     */
    private int toKeyBit(int keyCode) {
        // Relies on KEY_NUM1..KEY_NUM9 being consecutive codes. For example, KEY_NUM3 gives 1024
        // << 2 = 4096.
        if (keyCode >= KEY_NUM1 && keyCode <= KEY_NUM9) {
            return 1024 << (keyCode - KEY_NUM1);
        }
        switch (keyCode) {
            case KEY_NUM0:
                return 524288;
            case KEY_STAR:
                return 1048576;
            case KEY_POUND:
                return 2097152;
            case -8:
                return 128;
            case -11:
                return 256;
            default:
                break;
        }
        // The soft keys are checked before getGameAction, so a soft key never yields a game-action
        // bit.
        if (keyCode == Platform.leftSoftKey) {
            return 32;
        }
        if (keyCode == Platform.rightSoftKey) {
            return 64;
        }
        int action;
        try {
            // getGameAction rejects codes that are not valid keys. Such keys give bit 0.
            action = getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return 0;
        }
        switch (action) {
            case UP:
                return 1;
            case DOWN:
                return 2;
            case LEFT:
                return 4;
            case RIGHT:
                return 8;
            case FIRE:
                return 16;
            default:
                return 0;
        }
    }
}
