/*
 * Component that builds one child view per item of a node iterator by inflating a renderer
 * template held as UTF-8 bytes. The template arrives through the renderer attribute and the items
 * through the items object attribute. Setting items clears the list and rewinds the iterator;
 * then, for each Scope, it rewinds the template stream, inflates a view bound to that scope,
 * appends it and records it in a map keyed by the item. Without a renderer, the items are iterated
 * but no views are made. Defaults are FILL_Y alignment and a box layout with FILL_X.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;

import app.ui.core.Core;

public class ItemList extends Component {
    private static final Alignment alignment = Alignment.FILL_Y;
    private static final Layout defaultLayout = new BoxLayout(false, Alignment.FILL_X);
    /**
     * UTF-8 bytes of the renderer template; reset before each inflation so every item reads it
     * from the start.
     */
    private ByteArrayInputStream rendererStream;
    /**
     * Maps each item scope to the view inflated for it; emptied by resetItems.
     */
    private final Hashtable viewsByItem = new Hashtable();

    public ItemList() {
        this("list");
    }

    public ItemList(String tag) {
        super(tag);
    }

    /**
     * A null or empty renderer value is refused with false and keeps any earlier template.
     */
    public boolean setAttribute(String name, String value) {
        if("renderer".equals(name)) {
            if(value != null && value.length() != 0) {
                ByteArrayInputStream stream = new ByteArrayInputStream(TextUtils.encodeUtf8(value));
                this.rendererStream = stream;
                return true;
            } else {
                return false;
            }
        } else {
            return super.setAttribute(name, value);
        }
    }

    public final boolean setObjectAttribute(String name, Object value) {
        // Accepts a NodeIterator or null; null only clears the list. Any other value is refused
        // with false.
        if("items".equals(name)) {
            if(value instanceof NodeIterator) {
                this.loadItems((NodeIterator)value);
                return true;
            } else if(value == null) {
                this.loadItems(null);
                return true;
            } else {
                return false;
            }
        } else {
            return super.setObjectAttribute(name, value);
        }
    }

    public final boolean supportsAttribute(String name) {
        if("items".equals(name)) {
            return true;
        } else {
            return super.supportsAttribute(name);
        }
    }

    protected final Object getDefaultStyle(String name) {
        if("layout".equals(name)) {
            return defaultLayout;
        } else {
            return "align".equals(name)?alignment:super.getDefaultStyle(name);
        }
    }

    /**
     * Rebuilds all children from scratch. Every element must be a Scope: a ClassCastException ends
     * the loop and is printed, leaving the views built so far in place.
     */
    private void loadItems(NodeIterator items) {
        this.resetItems();
        if(items != null) {
            try {
                // Rewinding lets the same iterator be assigned again and still yield every item.
                items.reset();

                while(items.hasNext()) {
                    Scope item = (Scope)items.next();
                    boolean keepPosition = false;
                    Object itemObject = item;
                    ItemList list = this;
                    if(this.rendererStream != null) {
                        // the renderer template is parsed again for every item
                        list.rendererStream.reset();
                        ByteArrayInputStream template = list.rendererStream;
                        Object previousKey = null;
                        Scope scope = (Scope)itemObject;
                        Component previousView;
                        if(previousKey != null) {
                            previousView = (Component)list.viewsByItem.get(previousKey);
                        } else {
                            previousView = null;
                        }

                        // Inflation reads the template stream from the position just reset.
                        Component view = Core.inflate(template, scope, list.getContext());
                        view.bind(scope);
                        if(previousView != null) {
                            list.replaceChild(view, previousView, keepPosition);
                        } else {
                            list.addChild(view);
                        }

                        // Keyed by scope, so a duplicate item overwrites the earlier map entry
                        // while both views stay as children.
                        list.viewsByItem.put(scope, view);
                    }
                }

            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets the component's own state, then drops every child and the item map.
     */
    public void resetItems() {
        this.reset();
        this.removeAllChildren();
        this.viewsByItem.clear();
    }
}
