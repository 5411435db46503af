/*
 * Checks that the screens' markup pages and popups load with the widget types their ids are looked
 * up as. It also checks that the markup tokenizer decodes entities and keeps unknown tags, and
 * that stylesheet, inline and state styles resolve in the expected priority. Widgets are built on
 * the UI thread through onUi, and one-element arrays carry results out for checks made afterwards.
 * Tests that open the top-up form wait for its account fetch to finish before they end.
 */
package unnamed;

import static unnamed.Phone.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;


import org.junit.BeforeClass;
import org.junit.Test;

import app.ui.core.Core;

/** Issue 5: the markup pages and popups, and the styles widgets resolve. */
public class MarkupTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Test
    public void pagesLoadWithTheIdsTheirScreensLookUp() throws Exception {
        // The array carries the pages out of the UI-thread runnable, so the checks below run on
        // the test thread once onUi has waited for it.
        final Screen[] pages = new Screen[2];
        onUi(new Runnable() {
            public void run() {
                pages[0] = new ShopScreen().getPage();
                pages[1] = TopupScreen.getForm(new TopupScreen());
            }
        });
        assertTrue(GoldMapScreen.getInstance().getPage().findChild("canvas") instanceof GameCanvas);
        assertTrue(pages[0].findChild("listItem") instanceof ItemList);
        assertTrue(pages[0].findChild("userMoney") instanceof TextArea);
        ButtonWidget account = (ButtonWidget) pages[0].findChild("accountBtn");
        assertTrue(pages[0].findChild("shopMonBtn") instanceof ButtonWidget);
        // UTF-8 text of the markup becomes the button's label.
        assertEquals("Nạp MON", ((TextElement) account.firstChild).getText());
        assertTrue(pages[1].getChild("announce-text") instanceof TextArea);
        waitForAccount(pages[1]);
    }

    // The account page's fetch of the user ends its wait; its answer, stored on the phone, must not
    // land in a later test's account.
    private static void waitForAccount(Screen page) throws Exception {
        // Each poll reads isWaiting on the UI thread, and waitFor fails if the wait lasts past
        // about 5 seconds.
        waitFor(() -> !onUi(page::isWaiting));
    }

    @Test
    public void topupPopupsAreBuiltFromMarkupWithTheirIds() throws Exception {
        final Screen[] page = new Screen[1];
        onUi(new Runnable() {
            public void run() {
                TopupScreen topup = new TopupScreen();
                page[0] = TopupScreen.getForm(topup);
                topup.handleEvent("openSMS", null);
                assertTrue(TopupScreen.getPopup(topup).findChild("listMenu") instanceof ItemList);
                topup.handleEvent("closePopup", null);

                topup.handleEvent("openCard", null);
                PopupBox card = TopupScreen.getPopup(topup);
                assertTrue(card.findChild("choiceParent") instanceof ChoiceWidget);
                assertTrue(card.findChild("cardSerial") instanceof EditableItem);
                ((RadioGroup) card.findChild("typeChoice")).selectButton((RadioButton) card.findChild("4"), false);
                ((EditableItem) card.findChild("cardCode")).setText("123");
                topup.handleEvent("closePopup", null);
                // The form is rebuilt from markup holding the chosen type and the code typed.
                topup.handleEvent("onCardChange", null);
                card = TopupScreen.getPopup(topup);
                // The popup is fetched again after the rebuild before the kept type and code are
                // read from it.
                assertEquals("4", ((RadioGroup) card.findChild("typeChoice")).getSelectedValue());
                assertEquals("123", ((EditableItem) card.findChild("cardCode")).getRawText());
                topup.handleEvent("closePopup", null);
            }
        });
        // This wait runs on the test thread because each poll queues work on the UI thread;
        // polling from inside onUi would block on itself.
        waitForAccount(page[0]);
    }

    @Test
    public void stylesheetInlineAndStateStylesDecideWhatAWidgetResolves() throws Exception {
        onUi(new Runnable() {
            public void run() {
                // theme.bin: button { padding: 3 } and listitem:hover { bg-color: #5b8fc8 }.
                assertEquals(3, new ShopScreen().getPage().findChild("shopMonBtn").getPadding().left);
                ListItem item = new ListItem();
                item.handleEvent((byte) 30);
                // After event 30 the item resolves the stylesheet's listitem:hover colour, even
                // though no inline style has been set.
                assertEquals(0x5b8fc8, item.getBackground().getArgb());
                // A shop row, styled as ShopScreen styles it.
                item.setStateStyle(":hover", "border:1;border-color:#DDDDDD;border-stroke:solid; bg-color: #323232;");
                item.setStyle("layout:borderlayout;padding: 5 5 5 5; margin: 2");
                // The state style set on the item replaces the stylesheet's hover colour, and the
                // inline style set afterwards leaves it in place while adding padding 5.
                assertEquals(0x323232, item.getBackground().getArgb());
                assertEquals(5, item.getPadding().top);
                item.handleEvent((byte) 31);
                // After event 31, neither the inline style nor any rule gives a background, so
                // none resolves.
                assertNull(item.getBackground());
            }
        });
    }

    @Test
    public void tokenizerDecodesEntitiesClosesEmptyTagsAndKeepsUnknownTags() throws Exception {
        onUi(new Runnable() {
            public void run() {
                Component root = Core.buildPopup("<scrollpane><Foo ID='u&amp;v'/>"
                        + "<textarea id=\"t\">a &amp; b &lt;c&gt;</textarea></scrollpane>", null);
                Component unknown = root.findChild("u&v");
                // The tag name is lower-cased, and the ID attribute is read as the id with &amp;
                // decoded to &.
                assertEquals("foo", unknown.getTypeName());
                // Self-closed: the textarea is its sibling, not its child.
                assertNull(unknown.getFirstChild());
                assertEquals("a & b <c>", ((TextArea) root.findChild("t")).getText());
            }
        });
    }

    @Test
    public void theMostSpecificStylesheetRuleWins() throws Exception {
        // The rules are loaded on the test thread before the markup is built, so the widgets below
        // resolve against them.
        Core.loadStyles(new ByteArrayInputStream(("#mt-id { padding: 9 } button.mt { padding: 7 } .mt { padding: 6 }"
                + " .mt-in { padding: 4 } scrollpane .mt-in { padding: 8 }").getBytes("UTF-8")), true);
        onUi(new Runnable() {
            public void run() {
                Component root = Core.buildPopup("<form><scrollpane><button id=\"mt-id\" class=\"mt\"/>"
                        + "<button id=\"b\" class=\"mt\"/><text id=\"c\" class=\"mt\"/><text id=\"d\" class=\"mt-in\"/>"
                        + "</scrollpane><text id=\"e\" class=\"mt-in\"/></form>", null);
                // Because .mt comes last in the sheet, a later-rule-wins order would give every
                // .mt widget 6; the values 9 and 7 show that the id rule and the type-plus-class
                // rule outrank it.
                assertEquals(9, root.findChild("mt-id").getPadding().top);
                assertEquals(7, root.findChild("b").getPadding().top);
                assertEquals(6, root.findChild("c").getPadding().top);
                // d sits inside the scrollpane, so the descendant rule's 8 beats the plain class's
                // 4, while e, outside it, keeps 4.
                assertEquals(8, root.findChild("d").getPadding().top);
                assertEquals(4, root.findChild("e").getPadding().top);
            }
        });
    }
}
