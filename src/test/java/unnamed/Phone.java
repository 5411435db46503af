package unnamed;

import app.ui.core.Core;
import app.ui.core.TuiMIDlet;
import javax.microedition.lcdui.Display;
import example.topup.AccountServer;
import org.microemu.app.Headless;

/**
 * Starts the program once per JVM, as the phone would: the MIDlet in MicroEmulator (headless, 240x320
 * device, the JAD's properties), with the account-server stand-in behind the HTTP proxy settings.
 */
final class Phone {

    static AccountServer server;

    static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        server = AccountServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory",
                "--device", "org/microemu/device/large/device.xml",
                "--propertiesjad", System.getProperty("goldminer.jad"), "app.ui.core.GoldMinerMIDlet"});
        long end = System.currentTimeMillis() + 20000;
        while (TuiMIDlet.getInstance() == null || Core.getCanvas() == null
                || Display.getDisplay(TuiMIDlet.getInstance()).getCurrent() != Core.getCanvas()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the program did not reach the game page");
            }
            Thread.sleep(50);
        }
    }
}
