package unnamed;

import static unnamed.Phone.*;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import app.ui.core.Core;
import app.ui.core.KeyState;
import app.ui.core.PackedImages;
import app.ui.core.PageController;
import app.ui.core.Task;
import app.ui.core.TuiMIDlet;

/** Issue 4: the runtime starts the game, dispatches script calls and dialog actions, opens and closes pages. */
public class RuntimeTest {

    // A page that notes the data it is opened with and the events it receives.
    static class Probe extends PageController {
        /**
         * The "none" default tells "never opened" apart from "opened with null".
         */
        Object data = "none";
        final Vector events = new Vector();

        Probe() {
            super("/shop_page.xml", true);
        }

        public void onAdded() {
            super.onAdded();
            data = page.getData();
        }

        public boolean handleEvent(Object event, Object[] args) {
            events.addElement(new Object[] {event, args});
            // Recorded, then passed on, so the page still behaves as a shop page.
            return super.handleEvent(event, args);
        }
    }

    private Probe probe;

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    // Opens a probe page from the game page the way the program opens its pages.
    private Probe open(boolean modal, Object data) throws Exception {
        onUi(() -> {
            probe = new Probe();
            GoldMapScreen.getInstance().pushPage(probe, modal, data);
        });
        return probe;
    }

    private static Object[] last(Probe p) {
        return (Object[]) p.events.lastElement();
    }

    @After
    public void backToTheGame() throws Exception {
        onUi(() -> {
            // Dialogs and popups are removed first, then the probe page, so the game page is
            // current again for the checks below.
            while (!Core.getDesktop().getScreenStack().isEmpty()) {
                Core.getDesktop().removeScreen(Core.getDesktop().getTopScreen());
            }
            // The guard leaves the game page in place when the test has already removed the probe
            // itself.
            if (probe != null && Core.screens.history.count() > 1) {
                Core.screens.remove(probe.getPage(), true);
            }
            Core.getCanvas().flush();
        });
        assertSame(GoldMapScreen.getInstance().getPage(), Core.getDesktop().getCurrentScreen());
        assertEquals(7, GoldMapScreen.getState(GoldMapScreen.getInstance()));
    }

    @Test
    public void theMidletStartsOnTheGamesStartMenu() throws Exception {
        // The splash has given way to the canvas, which shows the game page.
        waitFor(() -> display().getCurrent() == Core.getCanvas());
        assertSame(GoldMapScreen.getInstance().getPage(), Core.getDesktop().getCurrentScreen());
        // Only the game page is in the history.
        assertEquals(1, Core.screens.history.count());
        assertEquals(7, GoldMapScreen.getState(GoldMapScreen.getInstance()));
    }

    @Test
    public void aScriptCallReachesTheNewestPageWithItsArguments() throws Exception {
        Probe page = open(true, null);
        Object source = new Object();
        onUi(() -> Core.execute(Core.createCall("onItemBuy(3, gold)", source)));
        assertEquals("onItemBuy", last(page)[0]);
        // The caller comes first, then the call's arguments as strings. The number 3 and the bare
        // word gold both arrive as text.
        assertArrayEquals(new Object[] {source, "3", "gold"}, (Object[]) last(page)[1]);
    }

    @Test
    public void theDialogsOkButtonFiresItsAction() throws Exception {
        Probe page = open(true, null);
        onUi(() -> Core.showDialog(page.getPage(), "?", 64, "confirmed", null));
        press(Canvas.FIRE);
        assertEquals("confirmed", last(page)[0]);
        // Firing the dialog's action also closes it.
        assertTrue(Core.getDesktop().getScreenStack().isEmpty());
    }

    @Test
    public void aPushedPageGetsItsDataAndRemovingItShowsThePageBefore() throws Exception {
        Object[] data = {new Integer(5)};
        // Not modal, as the game opens the shop: the new page takes the game page's place.
        Probe page = open(false, data);
        // The same array object reaches the page.
        assertSame(data, page.data);
        assertSame(page.getPage(), Core.getDesktop().getCurrentScreen());
        assertEquals(2, Core.screens.history.count());
        onUi(() -> Core.screens.remove(page.getPage(), true));
        assertSame(GoldMapScreen.getInstance().getPage(), Core.getDesktop().getCurrentScreen());
        assertEquals(1, Core.screens.history.count());
    }

    @Test
    public void phoneKeysReachTheGameAsKeyBitsOfTheNextFrame() throws Exception {
        GameCanvas canvas = GoldMapScreen.getCanvas(GoldMapScreen.getInstance());
        // Kept for the finally block, so later tests run with the game's own tick and paint.
        Task tick = canvas.onTick, paint = canvas.onPaint;
        Vector seen = new Vector();
        // The game's own tick and paint (its start menu takes keys there) stand aside.
        canvas.onPaint = null;
        canvas.onTick = new Task() {
            public Object run(Object[] args) {
                if (KeyState.pressed != 0) seen.addElement(new Integer(KeyState.pressed));
                return null;
            }
        };
        try {
            press(Canvas.FIRE);
            // Polled, because keys reach the tick on a later frame.
            waitFor(() -> seen.contains(new Integer(16)));
            pressKey(-6); // the left soft key
            waitFor(() -> seen.contains(new Integer(32)));
        } finally {
            canvas.onTick = tick;
            canvas.onPaint = paint;
        }
    }

    // Issue 22: a name the image pack lacks loads as no image.
    @Test
    public void anImageMissingFromThePackLoadsAsNull() throws Exception {
        assertEquals(null, PackedImages.loadImage("missing.png"));
    }
}
