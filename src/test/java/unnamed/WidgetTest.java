package unnamed;

import static unnamed.Phone.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import app.ui.core.Core;
import app.ui.core.Task;

/** Issue 19: popup arrows, tab folders, radio groups, screens and menu popups. */
public class WidgetTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Test
    public void popupBoxDrawsTheArrowAboveWhenAsked() throws Exception {
        onUi(() -> {
            PopupBox box = new PopupBox();
            box.setBounds(20, 30, 100, 40);
            box.showArrow(2);
            Image image = Image.createImage(200, 100);
            box.paint(image.getGraphics());
            int[] rgb = new int[1];
            image.getRGB(rgb, 0, 1, 40, 24, 1, 1);
            assertEquals(0x97c0e0, rgb[0] & 0xFFFFFF);
        });
    }

    @Test
    public void tabFolderWrapsAndDropsARemovedTab() throws Exception {
        TabFolder folder = new TabFolder();
        onUi(() -> {
            TabItem first = new TabItem();
            TabItem last = new TabItem();
            folder.addChild(first);
            folder.addChild(last);
            folder.setCurrentTab(last);
            folder.handleKey((byte) 10, 8, 0);
            assertSame(first, folder.getCurrentTab());
            first.setAttribute("onselect", null);
            first.setAttribute("enabled", "false");
            assertSame(last, folder.getCurrentTab());
            last.detach();
        });
        assertEquals(Boolean.TRUE, onUi(() -> folder.getCurrentTab() == null));
    }

    @Test
    public void radioGroupValueSelectsAnUncheckedButton() throws Exception {
        onUi(() -> {
            RadioGroup group = (RadioGroup) Core.buildPopup("<radiogroup value='2'>"
                    + "<radiobutton value='1'/><radiobutton value='2'/></radiogroup>", null);
            assertEquals("2", group.getSelectedValue());
            group.setAttribute("value", "1");
            assertEquals("1", group.getSelectedValue());
        });
    }

    @Test
    public void screenFromTheThreeArgumentConstructorLaysOut() throws Exception {
        onUi(() -> {
            Screen screen = new Screen("screen", false, true);
            screen.setBounds(0, 0, 240, 320);
            screen.updateLayout();
        });
    }

    @Test
    public void submenuKeyOpensOnlyTheMenuAfterTheFocus() throws Exception {
        int[] opened = new int[1];
        onUi(() -> {
            MenuPopup popup = (MenuPopup) Core.buildPopup("<menu><menupopup><menu id='a'>A</menu>"
                    + "<menuitem id='f'>F</menuitem><menu id='b'>B</menu></menupopup></menu>", null)
                    .getChild("menupopup");
            Task count = new Task() {
                public Object run(Object[] args) {
                    opened[0]++;
                    return null;
                }
            };
            ((Menu) popup.findChild("a")).setHandler(count);
            ((Menu) popup.findChild("b")).setHandler(count);
            popup.getKeyHandler().setFocused(popup.findChild("f"));
            popup.getKeyHandler().handleKey((byte) 10, 8, 0);
            assertSame(popup.findChild("b"), popup.getKeyHandler().getFocused());
        });
        assertEquals(1, opened[0]);
    }
}
