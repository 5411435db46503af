/*
 * Pairs a selector with a chain of style properties, and is itself a node in a linked list of
 * rules.
 */
package unnamed;

public final class StyleRule implements ListNode {

    private final Selector selector;
    private final LinkedChain attributes;

    private StyleRule prev;
    private StyleRule next;

    public StyleRule(Selector selector) {
        this.selector = selector;
        this.attributes = new LinkedChain();
    }

    public final ListNode getNext() { return this.next; }
    public final ListNode getPrev() { return this.prev; }
    public final void setNext(ListNode next) { this.next = (StyleRule)next; }
    public final void setPrev(ListNode prev) { this.prev = (StyleRule)prev; }

    public final Selector getSelector() {
        return selector;
    }

    public final LinkedChain getAttributes() {
        return attributes;
    }

    /**
     * Names are compared exactly, and StyleProperty stores them lowercase, so a mixed-case name
     * finds nothing. When two properties share a name, the first one met from getFirst wins.
     */
    public final StyleProperty findAttribute(String name) {
        if (attributes.getFirst() != null) {
            for (StyleProperty attr = (StyleProperty)attributes.getFirst(); attr != null; attr = (StyleProperty)attr.getNext()) {
                if (attr.getName().equals(name)) {
                    return attr;
                }
            }
            return null;
        }
        return null;
    }

    public final void addAttribute(StyleProperty attr) {
        // No check for an existing name is made.
        attributes.append(attr);
    }
}
