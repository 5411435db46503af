/*
 * Action widget laid out by a box layout with FILL_X alignment; its getText always returns null,
 * so it shows no text of its own.
 */
package unnamed;

public class ListItem extends ActionWidget {
    private static final Layout defaultLayout = new BoxLayout(true, Alignment.FILL_X);

    public ListItem() {
        this("listitem");
    }

    public ListItem(String tag) {
        super(tag);
    }

    protected final Object getDefaultStyle(String name) {
        return "layout".equals(name)?defaultLayout:super.getDefaultStyle(name);
    }

    public final String getText() {
        return null;
    }
}
