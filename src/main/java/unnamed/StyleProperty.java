/*
 * A named style value kept as raw text until first read, when the style parser turns it into an
 * object; the name is stored lowercase.
 */
package unnamed;

import app.ui.core.Core;

public final class StyleProperty implements ListNode {

    private final String name;
    private String source;
    private Object value;

    private StyleProperty prev;
    private StyleProperty next;

    public final ListNode getNext() { return this.next; }
    public final ListNode getPrev() { return this.prev; }
    public final void setNext(ListNode next) { this.next = (StyleProperty)next; }
    public final void setPrev(ListNode prev) { this.prev = (StyleProperty)prev; }

    public final String getName() {
        return name;
    }

    // The raw source is parsed on first access
    public final Object getValue() {
        if (source != null) {
            value = Core.getStyleParser().parseValue(name, source);
            // Clearing source means parsing happens once; a null parser result is then returned as
            // it is.
            source = null;
        }
        return value;
    }

    public StyleProperty(String name, String source) {
        this.name = name.toLowerCase();
        this.source = source;
    }

    public final StyleProperty copy() {
        // A copy taken before the first read keeps the raw text and parses it on its own.
        StyleProperty sp = new StyleProperty(name, source);
        sp.value = value;
        return sp;
    }
}
