package app.ui.core;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.MarkupUtils;
import unnamed.ButtonWidget;
import unnamed.CheckBox;
import unnamed.ChoiceWidget;
import unnamed.Component;
import unnamed.DndContainer;
import unnamed.EditableItem;
import unnamed.Form;
import unnamed.GameCanvas;
import unnamed.Gauge;
import unnamed.HtmlHandler;
import unnamed.ItemList;
import unnamed.ListItem;
import unnamed.Menu;
import unnamed.MenuItem;
import unnamed.Picture;
import unnamed.PopupBox;
import unnamed.RadioButton;
import unnamed.RadioGroup;
import unnamed.Scope;
import unnamed.Screen;
import unnamed.ScrollPane;
import unnamed.Scrollbar;
import unnamed.ScrollingText;
import unnamed.TabFolder;
import unnamed.TabItem;
import unnamed.TextArea;
import unnamed.TextElement;
import unnamed.TextUtils;

/**
 * Builds widget trees from markup. A tag first asks its parent for a built-in part of that name
 * (getChild, then findChild); otherwise the widget of the tag table is created and added with
 * addChild(). Every attribute goes to setAttribute; text sets a text element's text or becomes a text
 * child.
 */
public final class MarkupLoader implements HtmlHandler {

    // The page whose root element this loader fills, or null to create the root.
    private final Component target;
    /**
     * The element of a top-level tag: target when set, otherwise the widget created for it.
     */
    private Component root;
    // Elements still open, innermost last.
    private final Vector open = new Vector();

    private MarkupLoader(Component target) {
        this.target = target;
    }

    /**
     * Fills target from the markup resource: the root element's attributes go to target, its
     * children are added to it.
     */
    public static void loadScreen(Screen target, String resource, Scope scope) {
        InputStream in = MarkupLoader.class.getResourceAsStream(resource);
        if (in == null) {
            // A missing resource is only logged, and target is left unchanged.
            System.out.println("Cannot find " + resource);
            return;
        }
        read(in, new MarkupLoader(target));
    }

    // The widget tree of a markup string, for a popup of owner.
    public static Component build(String markup, Screen owner) {
        return inflate(new ByteArrayInputStream(TextUtils.encodeUtf8(markup)), null, owner);
    }

    // The widget tree of the markup in the stream; its root element is created and returned.
    public static Component inflate(InputStream in, Scope scope, Object ctx) {
        MarkupLoader loader = new MarkupLoader(null);
        read(in, loader);
        return loader.root;
    }

    // Encloses bare text in a root element, so it reads as markup.
    public static String wrapMarkup(String markup) {
        // For example, "Hello" becomes "<t>Hello</t>".
        return "<t>" + markup + "</t>";
    }

    private static void read(InputStream in, MarkupLoader loader) {
        try {
            // A parse error is printed. Whatever tree was built so far is kept, and root may be
            // null.
            MarkupUtils.parse(in, "UTF-8", loader);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void onStartTag(String tag, Hashtable attrs) {
        // The parent is the innermost open element.
        Component parent = open.isEmpty() ? null : (Component) open.lastElement();
        Component c;
        if (parent == null) {
            // Every tag opened with nothing open lands here, so a later top-level tag replaces
            // root.
            c = target != null ? target : create(tag);
            root = c;
        } else {
            // A part the parent already has is reused and configured, not added a second time.
            c = parent.getChild(tag);
            if (c == null) c = parent.findChild(tag);
            if (c == null) {
                c = create(tag);
                parent.addChild(c);
            }
        }
        // Attributes are applied after the widget is in its parent. Their order follows the
        // Hashtable, which is unspecified.
        for (Enumeration names = attrs.keys(); names.hasMoreElements();) {
            String name = (String) names.nextElement();
            c.setAttribute(name, (String) attrs.get(name));
        }
        open.addElement(c);
    }

    public final void onText(String text, boolean isPreformatted) {
        text = text.trim();
        // Blank text, and text outside any element, is dropped.
        if (open.isEmpty() || text.length() == 0) return;
        Component c = (Component) open.lastElement();
        // Each text run replaces a text element's text. On other widgets, each run adds a new text
        // child.
        if (c instanceof TextElement) {
            ((TextElement) c).setText(text);
        } else {
            c.addChild(new ScrollingText().setText(text));
        }
    }

    public final void onEndTag(String tag) {
        // The tag name is not compared; the innermost open element is closed.
        if (!open.isEmpty()) open.removeElementAt(open.size() - 1);
    }

    public final void onEndDocument() {
        // root is kept; only the open list is cleared.
        open.removeAllElements();
    }

    // The widget of a tag; an unknown tag gives a plain component of that type name.
    private static Component create(String tag) {
        // Tag names match exactly and case-sensitively.
        if ("canvas".equals(tag)) return new GameCanvas();
        if ("button".equals(tag)) return new ButtonWidget();
        if ("hyperlink".equals(tag)) return new ButtonWidget("hyperlink");
        if ("text".equals(tag)) return new ScrollingText();
        if ("textarea".equals(tag)) return new TextArea();
        if ("textfield".equals(tag)) return new EditableItem();
        if ("picture".equals(tag)) return new Picture();
        if ("checkbox".equals(tag)) return new CheckBox();
        if ("radiobutton".equals(tag)) return new RadioButton();
        if ("radiogroup".equals(tag)) return new RadioGroup();
        if ("choice".equals(tag)) return new ChoiceWidget();
        if ("gauge".equals(tag)) return new Gauge();
        if ("list".equals(tag)) return new ItemList();
        if ("listitem".equals(tag)) return new ListItem();
        if ("menu".equals(tag)) return new Menu();
        if ("menuitem".equals(tag)) return new MenuItem();
        if ("scrollpane".equals(tag)) return new ScrollPane();
        if ("scrollbar".equals(tag)) return new Scrollbar();
        if ("tabfolder".equals(tag)) return new TabFolder();
        if ("tabitem".equals(tag)) return new TabItem();
        if ("dndcontainer".equals(tag)) return new DndContainer();
        if ("form".equals(tag)) return new Form();
        if ("popupbox".equals(tag)) return new PopupBox();
        return new Component(tag);
    }
}
