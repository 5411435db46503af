package unnamed;

import static unnamed.Phone.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import app.ui.core.Core;
import app.ui.core.KeyState;
import app.ui.core.Rect;

/**
 * Issue 6: the gold-miner game. The first test plays from the start menu on the program's own
 * frame loop; the other game-play ones stop that loop (as when the phone pauses the program) and
 * step the frames themselves, the program's tick and paint with the keys of the frame, so that
 * times and positions are exact.
 */
public class GameTest {

    /**
     * Bit masks as KeyState.pressed holds them.
     */
    private static final int UP = 1, DOWN = 2, FIRE = 16;

    private static GoldMapScreen s;
    /**
     * A test clock advanced exactly 50 ms per frame, so times in the game are exact.
     */
    private static long clock = 1000;
    private static Image screen;

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
        s = GoldMapScreen.getInstance();
        // An off-screen 240 x 320 image that frames paint into.
        screen = Image.createImage(240, 320);
    }

    // Back to the start menu with the frame loop running, as the program starts.
    @After
    public void backToStartMenu() throws Exception {
        onUi(() -> {
            Core.getDesktop().removeByName("popupbox");
            // State 7 is the start menu, with the cursor on its first item.
            GoldMapScreen.setState(s, 7);
            GoldMapScreen.resetMenuIndex(s, 0);
            Core.getCanvas().flush();
            Core.restore();
            // Restarts the frame loop that newGame stops.
            Animations.instance.resume();
        });
    }

    // One game frame as AppCanvas runs it: the frame's keys, the tick 50 ms on, the paint.
    private static void frame(int keys) throws Exception {
        onUi(() -> {
            // These keys count only for this frame; they are cleared after the paint.
            KeyState.pressed = keys;
            GameCanvas canvas = GoldMapScreen.getCanvas(s);
            canvas.tick(clock += 50);
            canvas.paint(screen.getGraphics());
            KeyState.pressed = 0;
        });
    }

    // Stops the frame loop (as when the phone pauses the program) and starts a new game from the
    // start menu: level 1, goal dialog OK'd.
    private static void newGame() throws Exception {
        Animations.instance.stop();
        Thread.sleep(100); // the loop's last pass ends
        frame(FIRE);
        // State 3: the goal dialog is showing.
        assertEquals(3, GoldMapScreen.getState(s));
        frame(0);
        // The dialog takes keys through press, not through a game frame.
        press(Canvas.FIRE);
        assertEquals(4, GoldMapScreen.getState(s));
        // The hook can drop 5 frames into the level.
        for (int i = 0; i < 5; i++) {
            frame(0);
        }
    }

    // Drops the hook straight down (arc index 29) and runs frames until it has caught something.
    private static void dropStraightDown() throws Exception {
        frame(DOWN);
        assertTrue(GoldMapScreen.isHookOut(s));
        // Set after the drop starts so the hook goes straight down, whatever the swing was.
        GoldMapScreen.setSwingIndex(s, 29);
        // Capped at 60 frames so a miss fails the asserts below instead of hanging.
        for (int i = 0; i < 60 && !GoldMapScreen.isHookReturning(s) && GoldMapScreen.isHookOut(s); i++) {
            frame(0);
        }
    }

    // Puts the item centred straight below the resting hook, closer than anything else.
    private static GoldPickup itemBelowHook(int dy) {
        GoldPickup item = (GoldPickup) GoldMapScreen.getGoldItems(s).elementAt(0);
        item.sprite.setX(GoldMapScreen.getCenterX(s) - item.sprite.getWidth() / 2);
        item.sprite.setY(GoldMapScreen.getCenterY(s) + dy + item.sprite.getHeight() / 2);
        return item;
    }

    @Test
    public void startMenuStartsALevelThatPlays() throws Exception {
        assertEquals(7, GoldMapScreen.getState(s));
        onUi(() -> GoldMapScreen.resetMenuIndex(s, 0)); // other tests' keys may have moved the cursor
        // 500 ms after a popup closes the program takes game keys again and drops those of that frame
        Thread.sleep(650);
        press(Canvas.FIRE); // BẮT ĐẦU CHƠI
        waitFor(() -> GoldMapScreen.getState(s) == 3 && !Core.getDesktop().getScreenStack().isEmpty());
        // A later tick proves the loop keeps running under the dialog.
        long shown = GoldMapScreen.getLastTick(s);
        waitFor(() -> GoldMapScreen.getLastTick(s) > shown); // a frame under the goal dialog
        assertEquals(1, GoldMapScreen.getLevel(s));
        assertEquals(1500, GoldMapScreen.getGoal(s));
        // The level time in ms: 60 s.
        assertEquals(60000, GoldMapScreen.getTimeLeft(s));
        press(Canvas.FIRE); // OK on the goal dialog: startLevel
        assertEquals(4, GoldMapScreen.getState(s));
        waitFor(() -> GoldMapScreen.getTimeLeft(s) < 60000);
        // game keys come back 500 ms after a popup and the hook drops 5 frames into the level
        waitFor(() -> Core.getCanvas().isActive() && GoldMapScreen.getKeyCooldown(s) == 5);
        press(Canvas.DOWN);
        waitFor(() -> GoldMapScreen.isHookOut(s));
    }

    @Test
    public void grabbingAnItemCreditsItsValue() throws Exception {
        newGame();
        GoldPickup item = itemBelowHook(60);
        dropStraightDown();
        assertSame(item, GoldMapScreen.getActiveGold(s));
        // Capped while the hook hauls the item back up.
        for (int i = 0; i < 100 && GoldMapScreen.getGold(s) == 0; i++) {
            frame(0);
        }
        assertEquals(item.value, GoldMapScreen.getGold(s));
        assertFalse(GoldMapScreen.getGoldItems(s).contains(item));
        assertFalse(GoldMapScreen.isHookOut(s));
    }

    @Test
    public void dynamiteBlowsUpTheCarriedItem() throws Exception {
        newGame();
        // Slot 3 holds dynamite.
        GoldMapScreen.getInventory(s)[3] = 1;
        GoldPickup item = itemBelowHook(60);
        dropStraightDown();
        assertSame(item, GoldMapScreen.getActiveGold(s));
        // UP while carrying an item uses dynamite.
        frame(UP);
        assertNull(GoldMapScreen.getActiveGold(s));
        assertEquals(0, GoldMapScreen.getInventory(s)[3]);
        assertFalse(GoldMapScreen.getGoldItems(s).contains(item));
        assertNull(GoldMapScreen.getCanvas(s).getLevel().findLayer(1, item.sprite.getName()));
        for (int i = 0; i < 30 && GoldMapScreen.isHookOut(s); i++) {
            frame(0);
        }
        assertFalse(GoldMapScreen.isHookOut(s)); // the hook came back empty
        assertEquals(0, GoldMapScreen.getGold(s));
        assertEquals("", GoldMapScreen.getPopupText(s));
    }

    @Test
    public void timeRunningOutShortOfTheGoalGivesTheRetryMenu() throws Exception {
        newGame();
        int[] inventory = GoldMapScreen.getInventory(s);
        inventory[0] = 1; // energy drink: lasts this level only
        inventory[3] = 1; // dynamite: kept
        // 30 ms left is less than one 50 ms frame, so the next frame ends the level.
        GoldMapScreen.setTimeLeft(s, 30);
        frame(0);
        assertEquals(2, GoldMapScreen.getState(s));
        assertEquals("BẠN KHÔNG ĐẠT MỤC TIÊU.", dialogText());
        // Slot 0 is used up at the level's end; slot 3 is kept until a restart.
        assertEquals(0, inventory[0]);
        assertEquals(1, inventory[3]);
        press(Canvas.FIRE); // OK: startFromStop
        frame(0);
        assertEquals(1, GoldMapScreen.getState(s)); // no shop
        frame(DOWN); // retry menu: CHƠI LẠI -> CHƠI TỪ ĐẦU
        frame(FIRE);
        assertEquals(3, GoldMapScreen.getState(s));
        assertEquals(1, GoldMapScreen.getLevel(s));
        // Starting over restores the inventory saved at level 1, so the dynamite is gone.
        assertEquals(0, GoldMapScreen.getInventory(s)[3]);
        press(Canvas.FIRE); // OK on the new goal dialog before a frame under it: a full new level
        frame(0);
        assertEquals(4, GoldMapScreen.getState(s));
        // Only one frame has run since the full level time was set again.
        assertEquals(60000 - 50, GoldMapScreen.getTimeLeft(s));
    }

    @Test
    public void reachingTheGoalOpensTheShop() throws Exception {
        newGame();
        // Gold equal to the goal counts as reaching it.
        GoldMapScreen.setGold(s, 1500);
        GoldMapScreen.setTimeLeft(s, 30);
        frame(0);
        assertEquals("BẠN ĐÃ ĐẠT MỤC TIÊU.", dialogText());
        press(Canvas.FIRE);
        frame(0);
        assertEquals(6, GoldMapScreen.getState(s));
        Screen shop = Core.getDesktop().getCurrentScreen();
        assertNotSame(s.getPage(), shop);
        Object[] data = (Object[]) shop.getData();
        // data[1] carries the gold and data[4] the Progress restore point.
        assertEquals(new Integer(1500), data[1]);
        assertEquals(new Integer(1), data[3]);
        assertEquals(1500, ((Progress) data[4]).gold);
        onUi(() -> Core.screens.history.previous(true)); // leaves the shop: the start menu again
        assertSame(s.getPage(), Core.getDesktop().getCurrentScreen());
    }

    @Test
    public void aKnifeCutsTheRopeAndASpareRopeLetsPlayGoOn() throws Exception {
        newGame();
        // a still knife across the hook's way straight down, made from a stone of the map
        StonePickup stone = (StonePickup) GoldMapScreen.getStoneItems(s).elementAt(0);
        GoldMapScreen.getStoneItems(s).removeElement(stone);
        int x = GoldMapScreen.getCenterX(s) - stone.sprite.getWidth() / 2;
        int y = GoldMapScreen.getCenterY(s) + 40;
        GoldMapScreen.getKnifeItems(s).addElement(new KnifePickup(stone.sprite, 0, 0, true, false, false, false, x, y, x, y, 0));
        // Slot 4 holds one spare rope.
        GoldMapScreen.getInventory(s)[4] = 1;
        dropStraightDown();
        // The cut with a spare rope uses it up and play goes on.
        assertFalse(GoldMapScreen.isHookOut(s)); // a spare rope: a new hook swings
        assertEquals(0, GoldMapScreen.getInventory(s)[4]);
        assertEquals(4, GoldMapScreen.getState(s));
        for (int i = 0; i < 5; i++) {
            frame(0);
        }
        dropStraightDown();
        // A second cut with no rope left ends the level in state 2.
        assertEquals(2, GoldMapScreen.getState(s));
        assertEquals("DÂY THỪNG ĐÃ BỊ CẮT. BẠN KHÔNG ĐẠT MỤC TIÊU.", dialogText());
        press(Canvas.FIRE);
    }

    @Test
    public void reloadingAKnifeLevelKeepsOnlyItsOwnKnives() throws Exception {
        onUi(() -> {
            // Level index 5 in data[2] gives level 6.
            s.getPage().setData(new Object[]{new Integer(0), new int[7], new Integer(5), new Progress()});
            s.onAdded(); // level 6, as after the shop
            // Adding the page twice must not double the knives.
            s.onAdded(); // the same page added again
            // Cleared so later tests start from the start menu's own data.
            s.getPage().setData(null);
        });
        assertEquals(6, GoldMapScreen.getLevel(s));
        assertEquals(1, GoldMapScreen.getKnifeItems(s).size());
    }

    @Test
    public void tileLayerFindsOnlyFlaggedCellsInsideItsGrid() throws Exception {
        TileLayer layer = new TileLayer(); // 3 x 3 cells of 10 x 10 at (0, 0)
        layer.init(new Stage(), 3, 3, screen, new Rect(0, 0, 30, 30), 10, 10);
        layer.setCell(1, 0, 0, 1 | 4, -1); // row 1, column 0: stops moves right and left
        // right past the grid's right edge from row 0: no cell there, not row 1's first one
        assertNull(layer.findCollision(new Rect(15, 2, 25, 8), 10, 0));
        // right with the top two rows above the layer: rows -2 to 1, row 1 found
        assertEquals("1", ((JsonArray) layer.findCollision(new Rect(0, -25, 5, 15), 1, 0)).getString(0));
        // left with the bottom below the last row
        assertNull(layer.findCollision(new Rect(15, 22, 25, 45), -10, 0));
    }

    @Test
    public void aSpritesHitBoxesHangFromItsHeight() throws Exception {
        Frame frame = new Frame();
        frame.set(new Rect(0, 0, 10, 10), 0, 0, null, new Rect[]{new Rect(0, 0, 10, 10)}, 0);
        MapSprite sprite = new MapSprite();
        sprite.init(new Stage(), screen, new Frame[]{frame});
        sprite.setY(50);
        sprite.setHeight(20); // its box now spans y 30 to 40
        assertNotNull(sprite.findCollision(new Rect(0, 30, 5, 33), 0, 0));
    }

    private static String dialogText() {
        // Returns the popup's first TextArea; throws NullPointerException when it has none.
        return find(GoldMapScreen.getPopup(s)).getText();
    }

    private static TextArea find(Component c) {
        for (Component child = c.firstChild; child != null; child = child.nextSibling) {
            // Depth-first, and the first match wins; null when no TextArea is found.
            TextArea text = child instanceof TextArea ? (TextArea) child : find(child);
            if (text != null) {
                return text;
            }
        }
        return null;
    }
}
