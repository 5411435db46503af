package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import app.ui.core.Core;
import app.ui.core.TuiMIDlet;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import org.microemu.MIDletBridge;
import example.topup.AccountServer;
import org.microemu.app.Headless;

/**
 * Starts the program once per JVM, as the phone would: the MIDlet in MicroEmulator (headless, 240x320
 * device, the JAD's properties), with the account-server stand-in behind the HTTP proxy settings.
 */
final class Phone {

    /**
     * Also marks the program as started. A non-null server makes later start calls return at once.
     */
    static AccountServer server;

    /**
     * Synchronized so test classes calling start at the same time start the program only once.
     */
    static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        server = AccountServer.start(0);
        // With the proxy pointed at the local server, the program's HTTP requests reach it
        // whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // The system class loader makes the MIDlet's classes the ones the tests use, so static
        // state such as Core is shared.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory",
                "--device", "org/microemu/device/large/device.xml",
                "--propertiesjad", System.getProperty("goldminer.jad"), "app.ui.core.GoldMinerMIDlet"});
        // Polls for up to 20 s until the program's canvas is the current displayable.
        long end = System.currentTimeMillis() + 20000;
        while (TuiMIDlet.getInstance() == null || Core.getCanvas() == null
                || Display.getDisplay(TuiMIDlet.getInstance()).getCurrent() != Core.getCanvas()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the program did not reach the game page");
            }
            Thread.sleep(50);
        }
    }

    static Display display() {
        return Display.getDisplay((MIDlet) TuiMIDlet.getInstance());
    }

    /** Runs the work on the phone's UI thread, as the program's own events run, and waits for it. */
    static void onUi(Runnable work) throws Exception {
        Throwable[] failure = new Throwable[1];
        Object done = new Object();
        // The lock is taken before callSerially, so the UI thread cannot notify until wait has
        // released it. Without it, a notify before wait would be lost.
        synchronized (done) {
            display().callSerially(() -> {
                try {
                    work.run();
                } catch (Throwable t) {
                    failure[0] = t;
                }
                synchronized (done) {
                    done.notify();
                }
            });
            // Waits at most 20 s for the work. After that it returns without waiting further.
            done.wait(20000);
        }
        // Errors, assertion failures among them, are rethrown as they are so JUnit reports them as
        // failures. Any other throwable is wrapped.
        if (failure[0] instanceof Error) throw (Error) failure[0];
        if (failure[0] != null) throw new RuntimeException(failure[0]);
    }

    static <T> T onUi(Callable<T> read) throws Exception {
        Object[] value = new Object[1];
        onUi(() -> {
            try {
                value[0] = read.call();
            } catch (Exception e) {
                // Runnable cannot throw checked exceptions, so they are wrapped and surface
                // through onUi's failure path.
                throw new RuntimeException(e);
            }
        });
        @SuppressWarnings("unchecked")
        T result = (T) value[0];
        return result;
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; !done.call();) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Presses and releases a device key on the program's canvas, as the phone's keypad does. */
    static void pressKey(int keyCode) throws Exception {
        // Key events reach the canvas only while it is current.
        waitFor(() -> display().getCurrent() == Core.getCanvas());
        onUi(() -> {
            MIDletBridge.getMIDletAccess((MIDlet) TuiMIDlet.getInstance()).getDisplayAccess().keyPressed(keyCode);
            MIDletBridge.getMIDletAccess((MIDlet) TuiMIDlet.getInstance()).getDisplayAccess().keyReleased(keyCode);
        });
        // callSerially runs in order, so this empty call returns only once the serial work queued
        // by the key handling has run.
        onUi(() -> { });
    }

    /** Presses the device key of a game action (lcdui Canvas.FIRE, DOWN...). */
    static void press(int gameAction) throws Exception {
        pressKey(Core.getCanvas().getKeyCode(gameAction));
    }
}
