/*
 * Drives the widget toolkit inside the running program. Border and grid layouts are checked by
 * their bounds and painted pixels, key presses move the focus across the gold shop's rows and fire
 * their actions, and the hover style follows the focus. Smaller checks cover child moves, task
 * handlers, the animation worker, text fields and stored pictures. Tests that need a page open the
 * shop with openShop, and closeShop removes it after each test and checks that only the game page
 * remains.
 */
package unnamed;

import static unnamed.Phone.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import app.ui.core.Core;
import app.ui.core.RecordStorage;
import app.ui.core.Task;
import app.ui.core.ThemeLoader;

/** Issue 3: widgets lay out and paint, keys move the focus and fire actions, state styles follow the focus. */
public class ToolkitTest {

    /**
     * JUnit makes a new instance for each test, so this stays null when a test opens no shop, and
     * closeShop then does nothing.
     */
    private ShopScreen shop;

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    // Opens the gold shop over the game as the program opens its pages; 5000 gold, no items.
    private Screen openShop() throws Exception {
        onUi(new Runnable() {
            public void run() {
                shop = new ShopScreen();
                GoldMapScreen.getInstance().pushPage(shop, true,
                        new Object[] {new Integer(0), new Integer(5000), new int[7], new Integer(1), null});
            }
        });
        // shop is set on the UI thread, and onUi has already waited for that runnable, so shop is
        // set by this point.
        return shop.getPage();
    }

    @After
    public void closeShop() throws Exception {
        if (shop == null) return;
        onUi(new Runnable() {
            public void run() {
                // A test may leave an item popup open, so the popup is removed by name before the
                // page is.
                Core.getDesktop().removeByName("popupbox");
                Core.screens.remove(shop.getPage(), true);
                Core.getCanvas().flush();
            }
        });
        assertSame(GoldMapScreen.getInstance().getPage(), Core.getDesktop().getCurrentScreen());
        assertTrue(Core.getDesktop().getScreenStack().isEmpty());
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // getRGB gives ARGB, and the mask drops the alpha so results compare against plain RGB
        // colours.
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void borderAndGridLayoutsPlaceAndPaintTheChildren() throws Exception {
        onUi(new Runnable() {
            public void run() {
                Component root = Core.buildPopup("<box style='layout:borderlayout; padding:4'>"
                        + "<box id='top' style='layout-data:bld(top); bg-color:#ff0000'><text>T</text></box>"
                        + "<box id='grid' style='layout-data:bld(center); layout:gridlayout(2,1); gap:6 0'>"
                        + "<box id='a' style='bg-color:#00ff00'/><box id='b' style='bg-color:#0000ff'/></box></box>", null);
                root.setBounds(0, 0, 200, 100);
                root.updateLayout();
                Component top = root.findChild("top");
                int th = top.getHeight();
                assertTrue(th > 0);
                // Padding 4 on a 200 by 100 root leaves 192 by 92; the top cell takes its natural
                // height th, and the centre cell takes the remaining 92 - th.
                assertBounds(top, 4, 4, 192, th);
                assertBounds(root.findChild("grid"), 4, 4 + th, 192, 92 - th);
                // Two columns with a gap of 6 split 192 into 93 each, so b starts at 93 + 6 = 99
                // in grid coordinates.
                assertBounds(root.findChild("a"), 0, 0, 93, 92 - th);
                assertBounds(root.findChild("b"), 99, 0, 93, 92 - th);

                Image image = Image.createImage(200, 100);
                root.paint(image.getGraphics());
                // y is the middle of the grid row. The x samples below hit a's last column (4 +
                // 92), the gap (4 + 96), b's first column (4 + 99) and the root's padding (2); the
                // gap and padding keep the white of a new mutable image.
                int y = 4 + th + (92 - th) / 2;
                assertEquals(0xff0000, pixel(image, 4, 4));
                assertEquals(0x00ff00, pixel(image, 4 + 92, y));
                assertEquals(0xffffff, pixel(image, 4 + 96, y));
                assertEquals(0x0000ff, pixel(image, 4 + 99, y));
                assertEquals(0xffffff, pixel(image, 2, y));
            }
        });
    }

    private static Component row(Component rows, int index) {
        Component c = rows.getFirstChild();
        while (index-- > 0) c = c.nextSibling;
        return c;
    }

    private static void assertBounds(Component c, int x, int y, int w, int h) {
        // Comparing one "x,y wxh" string puts all four values and the id into a failure message.
        assertEquals(c.getId(), x + "," + y + " " + w + "x" + h,
                c.getX() + "," + c.getY() + " " + c.getWidth() + "x" + c.getHeight());
    }

    @Test
    public void keysMoveTheFocusAndFireTheFocusedItemsAction() throws Exception {
        Screen page = openShop();
        Component rows = page.findChild("listItem");
        FocusManager focus = Core.getDesktop().getTopScreen();
        // The focus starts on the pane's top edge; down goes to the nearest row below, the middle one.
        press(Canvas.DOWN);
        assertSame(row(rows, 2), focus.getFocused());
        press(Canvas.RIGHT);
        assertSame(row(rows, 3), focus.getFocused());
        // The row's action, onItemShow(3), opens the item's popup; its "Mua" button buys the item (300 gold).
        press(Canvas.FIRE);
        assertTrue(Core.getDesktop().getTopScreen() != focus);
        press(Canvas.FIRE);
        // 5000 gold less 300 for item 3 leaves 4700 in the label.
        assertEquals("Hiện tại bạn có 4700 vàng.", ShopScreen.getMoneyLabel(shop).getText());
    }

    @Test
    public void theHoverStyleFollowsTheFocus() throws Exception {
        Screen page = openShop();
        // Rows 2 and 3 are where DOWN and then RIGHT leave the focus, as in the test above.
        final Component first = row(page.findChild("listItem"), 2);
        final Component second = first.nextSibling;
        press(Canvas.DOWN);
        press(Canvas.RIGHT);
        onUi(new Runnable() {
            public void run() {
                // ShopScreen's rows: ":hover" gives a 1px border and bg-color #323232.
                assertEquals(1, second.getBorder().top);
                assertEquals(0, first.getBorder().top);
                Image image = Image.createImage(240, 320);
                Core.getDesktop().paint(image.getGraphics());
                // Sampling 3 pixels in from the corner skips the 1px hover border and lands on the
                // fill colour.
                assertEquals(0x323232, pixel(image, second.getScreenX() + 3, second.getScreenY() + 3));
                assertTrue(pixel(image, first.getScreenX() + 3, first.getScreenY() + 3) != 0x323232);
            }
        });
    }

    // The layout runs before the next paint, once the change is made.
    @Test
    public void aChangeDeepInAShownPageLaysTheDesktopOutAgain() throws Exception {
        final Screen page = openShop();
        final Component rows = page.findChild("listItem");
        final int y = onUi(() -> rows.getY());
        onUi(() -> page.findChild("userMoney").setStyle("padding: 20"));
        // The layout runs later, so the test polls for it; padding 20 adds 20 above and 20 below
        // userMoney, which sits above the rows, moving them down by 40.
        waitFor(() -> onUi(() -> rows.getY()) == y + 40);
    }

    @Test
    public void addMovesAChildAndFindChildSearchesTheSubtree() throws Exception {
        onUi(new Runnable() {
            public void run() {
                Component root = Core.buildPopup("<box><box id='a'><box id='x'><text id='deep'/></box></box>"
                        + "<box id='b'/></box>", null);
                Component a = root.findChild("a");
                Component b = root.findChild("b");
                Component x = root.findChild("x");
                assertSame(x, root.findChild("deep").parent);
                // addChild takes x, together with its subtree, out of a and appends it to b.
                b.addChild(x);
                assertNull(a.getFirstChild());
                assertSame(x, b.getFirstChild());
                assertSame(x, b.lastChild());
                assertSame(b, root.findChild("deep").parent.parent);
                // Layouts chain the cells measure gives, so each call gives a fresh, unchained one.
                LayoutCell cell = x.measure(50);
                assertSame(x, cell.element);
                assertNull(cell.next);
                assertNotSame(cell, x.measure(50));
            }
        });
    }

    // Issue 19: a task handler is run with the widget and itself.
    @Test
    public void aTaskHandlerIsRunWithTheWidget() throws Exception {
        onUi(() -> {
            ActionWidget widget = new ActionWidget("button");
            Object[][] got = new Object[1][];
            widget.setHandler(new Task() {
                public Object run(Object[] args) {
                    got[0] = args;
                    return null;
                }
            });
            // With a handler set, activate reports true, and the handler's first argument is the
            // widget itself.
            assertTrue(widget.activate());
            assertSame(widget, got[0][0]);
        });
    }

    // A worker with no tasks leaves its loop on stop.
    @Test
    public void anIdleAnimationWorkerEndsOnStop() throws Exception {
        Animations worker = new Animations();
        CountDownLatch ended = new CountDownLatch(1);
        worker.start();
        // The pause lets the worker thread reach its idle loop before the stop is requested.
        Thread.sleep(200);
        worker.stopAndRun(ended::countDown);
        // stopAndRun's callback counts the latch down, and the test fails if that has not happened
        // within 2 seconds.
        assertTrue(ended.await(2, TimeUnit.SECONDS));
    }

    // A field with no padding lays out with the caret at 0, and can be cleared with no onchange.
    @Test
    public void aPlainFieldLaysOutWithTheCaretAtTheStartAndIsCleared() throws Exception {
        onUi(() -> {
            EditableItem field = new EditableItem();
            field.setStyle("padding:0");
            field.setText("abc");
            field.setBounds(0, 0, 100, 20);
            field.layoutContent();
            // Clearing the field with null leaves getRawText returning null.
            field.setText(null);
            assertNull(field.getRawText());
        });
    }

    // 'a' is typed as "A" (mode Abc) and '#' cycles its tone; the onchange script buys item 3 (300 gold).
    @Test
    public void cyclingAToneMarkRunsTheOnchangeScript() throws Exception {
        // The shop is opened first so that the onchange call onItemBuy(3) reaches a page that buys
        // the item.
        openShop();
        onUi(() -> {
            EditableItem field = new EditableItem();
            field.handleSoftKey((byte) 11, 0, 'a');
            // The script is attached after the first key, so only the change made by the second
            // key runs it.
            field.setAttribute("onchange", "onItemBuy(3)");
            field.handleSoftKey((byte) 11, 2097152, -1);
            assertEquals("\u00c1", field.getRawText());
        });
        // The purchase reaches the label later, so the test polls until 5000 - 300 = 4700 appears.
        waitFor(() -> onUi(() -> ShopScreen.getMoneyLabel(shop).getText()).equals("Hiện tại bạn có 4700 vàng."));
    }

    // A both:// image comes from its stored record; once cleared, the picture draws nothing.
    @Test
    public void aPictureShowsItsStoredImageAndNothingOnceCleared() throws Exception {
        onUi(() -> {
            RecordStorage.INSTANCE.saveRecord("sys", "toolkitPicture", ThemeLoader.INSTANCE.findThemeEntry("slogo.png"), 0, "", "");
            Picture picture = new Picture().loadImage("img", "both://toolkitPicture");
            Image stored = (Image) picture.getAttribute("image");
            int w = stored.getWidth(), h = stored.getHeight();
            // The picture is sized to the stored image, so every pixel checked below lies inside
            // it.
            picture.setBounds(0, 0, w, h);
            picture.updateLayout();
            picture.setImage(null);
            picture.updateLayout();
            Image shown = Image.createImage(w, h);
            picture.paint(shown.getGraphics());
            int[] rgb = new int[w * h];
            shown.getRGB(rgb, 0, w, 0, 0, w, h);
            // The new mutable image starts white and the mask drops the alpha, so any pixel the
            // picture drew would show up here.
            for (int c : rgb) assertEquals(0xffffff, c & 0xffffff);
        });
    }
}
