/*
 * A node in a linked list of scopes that maps string keys to values and tracks the components
 * bound to it. lookup reads the local table first and falls back to create. addChild binds a
 * component to this scope and refreshes it, and removeChild unbinds it.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class Scope implements ListNode {

    private Hashtable properties = new Hashtable();

    private Vector children;

    private Scope prev;
    private Scope next;

    public final ListNode getNext() { return this.next; }
    public final ListNode getPrev() { return this.prev; }
    public final void setNext(ListNode next) { this.next = (Scope)next; }
    public final void setPrev(ListNode prev) { this.prev = (Scope)prev; }

    private LinkedChain create(String key) { return null; }

    public final Object lookup(String key) {
        Object val = properties.get(key);
        if (val == null) {
            LinkedChain stylesheets = this.create(key);
            val = stylesheets != null ? stylesheets.iterator(null) : null;
        }
        return val;
    }

    // Returns null when the value is not a string.
    public final String lookupString(String key) {
        try {
            // A null key also ends in null: Hashtable throws NullPointerException, which the catch
            // absorbs.
            return (String)lookup(key);
        } catch (Exception e) {}
        return null;
    }

    public final void addChild(Component child) {
        if (children == null) {
            children = new Vector();
        } else {
            // Vector.contains compares with equals, so a component already held is not added,
            // rebound or refreshed again.
            if (children.contains(child)) return;
        }
        children.addElement(child);
        child.setScope(this);
        child.refresh();
    }

    public final void removeChild(Component child) {
        if (children != null) {
            child.setScope(null);
            children.removeElement(child);
        }
    }
}
