package unnamed;

import static unnamed.Phone.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetSocketAddress;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;


import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import app.ui.core.Core;
import app.ui.core.RecordStorage;
import app.ui.core.Task;
import com.sun.net.httpserver.HttpServer;

/**
 * Issue 7: the account page and the MON top-ups, against the account-server stand-in (Phone.server)
 * and the SMS stand-in. Each test starts in the gold shop over the game and goes on by the buttons
 * and options a user presses; the answers of the server arrive on the program's request threads.
 */
public class TopupTest {

    private static final String ID = "topup-test";

    private int pagesBefore;

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Before
    public void openShop() throws Exception {
        onUi(() -> {
            pagesBefore = Core.screens.history.count();
            GoldMapScreen.getInstance().pushPage(new ShopScreen(), true,
                    new Object[] {new Integer(0), new Integer(5000), new int[7], new Integer(1), null});
        });
    }

    // Closes the popups and takes off every page the test opened: back on the game page.
    @After
    public void backToGame() throws Exception {
        Connection.offline = false;
        onUi(() -> {
            Core.getDesktop().removeByName("popupbox");
            for (int i = 0; i < 10 && Core.screens.history.count() > pagesBefore; i++) {
                Core.screens.remove(Core.getDesktop().getCurrentScreen(), true);
            }
            Core.getCanvas().flush();
        });
        assertSame(GoldMapScreen.getInstance().getPage(), Core.getDesktop().getCurrentScreen());
        assertTrue(Core.getDesktop().getScreenStack().isEmpty());
    }

    // Waits (10 s at most) until the value read on the UI thread is the one expected.
    private static void waitFor(Object expected, Callable<Object> actual) throws Exception {
        waitFor(expected, actual, 10000);
    }

    private static void waitFor(Object expected, Callable<Object> actual, long millis) throws Exception {
        Object value = null;
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
            value = onUi(actual);
            if (expected.equals(value)) return;
        }
        assertEquals(expected, value);
    }

    // The topmost popup (a message, a form), or null.
    private static Component popup() {
        FocusManager top = Core.getDesktop().getTopScreen();
        return top != null && top.root instanceof PopupBox ? top.root : null;
    }

    // The text of the first text area of the topmost popup: a message's text.
    private static String message() {
        Component popup = popup();
        return popup == null ? null : firstText(popup);
    }

    private static String firstText(Component c) {
        if (c instanceof TextArea) return ((TextArea) c).getText();
        for (Component child = c.getFirstChild(); child != null; child = child.nextSibling) {
            String text = firstText(child);
            if (text != null) return text;
        }
        return null;
    }

    private static String announce() {
        return ((TextArea) Core.getDesktop().getCurrentScreen().getChild("announce-text")).getText();
    }

    // What the page laid out for the announce text at its last paint: its lines' words.
    private static String shownAnnounce() {
        StringBuffer shown = new StringBuffer();
        Component area = Core.getDesktop().getCurrentScreen().getChild("announce-text");
        for (Component line = area.getFirstChild(); line != null; line = line.nextSibling) {
            if (line instanceof TextElement) shown.append(' ').append(((TextElement) line).getText().trim());
        }
        return shown.toString().trim();
    }

    // Presses the button or option labelled so, in the topmost popup or else on the page shown.
    private static void click(String label) throws Exception {
        onUi(() -> {
            Component root = popup() != null ? popup() : Core.getDesktop().getCurrentScreen();
            ActionWidget button = find(root, label);
            assertNotNull("no button " + label, button);
            button.activate();
        });
    }

    private static ActionWidget find(Component c, String label) {
        if (c instanceof ActionWidget && !(c instanceof TextElement) && c.getFirstChild() instanceof TextElement
                && label.equals(((TextElement) c.getFirstChild()).getText())) {
            return (ActionWidget) c;
        }
        for (Component child = c.getFirstChild(); child != null; child = child.nextSibling) {
            ActionWidget found = find(child, label);
            if (found != null) return found;
        }
        return null;
    }

    // From the shop to the account page of the test's account, which holds gold MON on the server.
    private static void openAccount(int gold) throws Exception {
        Phone.server.setBalance(ID, gold);
        onUi(() -> RecordStorage.INSTANCE.putString("game-user-id", ID, 0L));
        click("Nạp MON");
        waitFor("Hiện tại bạn đang có " + gold + " MON", TopupTest::announce);
        waitFor(Long.valueOf(gold), Core::getMonBalance);
    }

    // From the account page back to the shop, then to the MON shop.
    private static void openMonShop() throws Exception {
        click("Quay lại");
        click("Shop vàng / Shop MON");
    }

    private static String money() {
        return ((TextArea) Core.getDesktop().getCurrentScreen().findChild("userMoney")).getText();
    }

    // The bomb's count that the MON shop hands on to the gold shop.
    private static int bombs() throws Exception {
        click("Shop vàng / Shop MON");
        return onUi(() -> ((int[]) ((Object[]) Core.getDesktop().getCurrentScreen().getData())[2])[3]);
    }

    @Test
    public void accountPageRegistersTheUserAndShowsTheFetchedBalance() throws Exception {
        // An id the server does not know: it registers a new user with 0 MON, whose id is kept.
        onUi(() -> RecordStorage.INSTANCE.putString("game-user-id", "topup-unknown", 0L));
        click("Nạp MON");
        waitFor("Hiện tại bạn đang có 0 MON", TopupTest::announce);
        waitFor(Boolean.FALSE, () -> "topup-unknown".equals(Core.getPlayerId()));
        String id = Core.getPlayerId();
        Phone.server.setBalance(id, 2500);
        click("Quay lại");
        click("Nạp MON");
        waitFor("Hiện tại bạn đang có 2500 MON", TopupTest::announce);
        waitFor(Long.valueOf(2500), Core::getMonBalance);
        assertEquals(id, Core.getPlayerId());
    }

    @Test
    public void monPurchaseIsDebitedOnTheServerAndCounted() throws Exception {
        openAccount(1000);
        openMonShop();
        assertEquals("Hiện tại bạn có 1000 MON.", onUi(TopupTest::money));
        onUi(() -> Core.execute(Core.createCall("onItemShow(3)", null)));
        click("Mua");
        waitFor("Mua hàng thành công.", TopupTest::message);
        // The bomb costs 100 MON.
        assertEquals("Hiện tại bạn có 900 MON.", onUi(TopupTest::money));
        assertEquals(900, Core.getMonBalance());
        click(Core.getString("VALIDATE"));
        assertEquals(1, bombs());
    }

    @Test
    public void monPurchaseRefusedByTheServerLeavesBalanceAndCount() throws Exception {
        openAccount(1000);
        // Spent elsewhere since the page fetched it: the server has too little, the phone does not know.
        Phone.server.setBalance(ID, 50);
        openMonShop();
        onUi(() -> Core.execute(Core.createCall("onItemShow(3)", null)));
        click("Mua");
        waitFor("Không thực hiện được giao dịch mua bán. Xin kiểm tra lại đường truyền.", TopupTest::message);
        assertEquals("Hiện tại bạn có 1000 MON.", onUi(TopupTest::money));
        click(Core.getString("VALIDATE"));
        assertEquals(0, bombs());
        // The server kept its balance: a fetch still finds 50.
        click("Nạp MON");
        waitFor("Hiện tại bạn đang có 50 MON", TopupTest::announce);
    }

    @Test
    public void cardFormAsksForCodeAndSerialThenShowsTheServersRefusal() throws Exception {
        openAccount(0);
        click("Nạp MON qua thẻ cào");
        onUi(() -> {
            Component form = popup();
            ((RadioGroup) form.findChild("typeChoice")).selectButton((RadioButton) form.findChild("2"), false);
        });
        click("Ok");
        waitFor("Xin vui lòng nhập thông tin thẻ.", TopupTest::message);
        click(Core.getString("VALIDATE"));
        onUi(() -> ((EditableItem) popup().findChild("cardCode")).setText("123456789012"));
        click("Ok");
        waitFor("Bạn phải nhập số se-ri của thẻ.", TopupTest::message);
        click(Core.getString("VALIDATE"));
        onUi(() -> ((EditableItem) popup().findChild("cardSerial")).setText("987654321"));
        click("Ok");
        waitFor("Thẻ không hợp lệ hoặc chưa được thanh toán.", TopupTest::message);
    }

    // Issue 11: the type list is left for the account page, with the card form over it.
    @Test
    public void cardTypeChosenByKeysShowsTheAccountPageAgainWithTheFormHoldingIt() throws Exception {
        openAccount(0);
        Screen page = onUi(() -> Core.getDesktop().getCurrentScreen());
        click("Nạp MON qua thẻ cào");
        // From the pane's top down to the choice, which opens the list; down to its first type.
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        assertSame(page, onUi(() -> Core.getDesktop().getCurrentScreen()));
        assertEquals("2", onUi(() -> ((RadioGroup) popup().findChild("typeChoice")).getSelectedValue()));
    }

    // Issue 10: the balance the poll finds is what the page lays out and paints.
    @Test
    public void smsOptionSendsTheCodeToItsNumberAndThePollFindsTheNewBalance() throws Exception {
        openAccount(300);
        Connection.SENT.clear();
        int fetches = Phone.server.fetches();
        click("Nạp MON qua SMS");
        click("Nhận 4500 MON");
        // The poll's first fetch finds the balance unchanged; the SMS billing credits it after that,
        // and the next poll (30 s on) finds it.
        waitFor(fetches + 1, Phone.server::fetches);
        Phone.server.setBalance(ID, 4800);
        waitFor("Hiện tại bạn đang có 4800 MON", TopupTest::shownAnnounce, 45000);
        assertEquals(1, Connection.SENT.size());
        assertEquals("8633", Connection.SENT.get(0)[0]);
        assertEquals("MDDV 103 " + Core.getDeviceId() + " GOLDMINER", Connection.SENT.get(0)[1]);
        assertEquals(4800, Core.getMonBalance());
        // The "sent" message closed with the poll.
        assertEquals(null, onUi(TopupTest::popup));
    }

    @Test
    public void smsSendErrorIsShown() throws Exception {
        openAccount(300);
        Connection.SENT.clear();
        Connection.offline = true;
        click("Nạp MON qua SMS");
        click("Nhận 2000 MON");
        waitFor("Tin nhắn không được gửi thành công. Xin thử lại.", TopupTest::message);
        assertTrue(Connection.SENT.isEmpty());
    }

    // The answers' callbacks catch UiException to end the page's wait: a cut or foreign body, or a
    // missing key, must give one (a cut "{" recursed without end).
    @Test
    public void jsonReaderRejectsBadTextAndMissingKeysWithUiException() throws Exception {
        for (String bad : new String[] {"{", "{\"code\":1", "<html>502</html>", "{\"code\":1} x"}) {
            try {
                new JsonReader(bad);
                fail(bad);
            } catch (UiException expected) {
            }
        }
        try {
            new JsonReader("{\"code\":1}").getInt("gold");
            fail();
        } catch (UiException expected) {
        }
    }

    private static Task note(Vector seen) {
        return new Task() {
            public Object run(Object[] args) {
                seen.addElement(args == null ? "no arguments" : args[0]);
                return null;
            }
        };
    }

    // Issue 22: a request sends the caller's query and headers and decodes the body in the charset
    // of its content type; a queued one runs its finish callback, a relayed error keeps its exception.
    @Test
    public void requestsSendTheirHeadersDecodeTheCharsetAndRelayTheirCallbacks() throws Exception {
        HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/", ex -> {
            byte[] body = ("café " + ex.getRequestHeaders().getFirst("X-Probe") + " " + ex.getRequestURI().getQuery()).getBytes("ISO-8859-1");
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        echo.start();
        try {
            String url = "http://127.0.0.1:" + echo.getAddress().getPort() + "/";
            JsonArray headers = new JsonArray();
            headers.put(0, "X-Probe: 1");
            assertEquals("café 1 q", HttpRequest.executeSync("sys", "GET", url, "none", "q", headers, null, null).getBody().getContent());
            Vector answers = new Vector(), finished = new Vector(), errors = new Vector();
            headers = new JsonArray();
            headers.put(0, "X-Probe: 2");
            HttpRequest.enqueue("sys", "GET", url, "none", "r", headers, note(answers), null, note(finished), null, null, null);
            HttpRequest.enqueue("sys", "GET", "http://127.0.0.1:1/", "none", null, null, null, new RelayCallback(note(errors)), null, null, null, null);
            waitFor(Boolean.TRUE, () -> answers.size() == 1 && finished.size() == 1 && errors.size() == 1);
            assertEquals("café 2 r", ((HttpResponse) answers.get(0)).getBody().getContent());
            assertTrue(errors.get(0) instanceof Exception);
        } finally {
            echo.stop(0);
        }
    }
}
