/*
 * Parses one simple selector string into tag, id, class and pseudo parts, and links it to an
 * optional parent selector. The has methods report which parts were present; equals compares the
 * raw text along the parent chain.
 */
package unnamed;

import java.util.Vector;

public final class Selector {

    private String text;
    /**
     * Outer selector in a chain; equals walks it recursively.
     */
    public Selector parent;

    private boolean tagSet = false;
    private boolean idSet = false;
    private boolean classSet = false;
    private boolean pseudoSet = false;

    private String tag;
    private String id;
    private String className;
    private String[] pseudos;

    // Splits "tag#id.class:pseudo" into its parts
    public Selector(String text) {
        this.text = text;
        StringBuffer tagBuf = new StringBuffer();
        StringBuffer idBuf = new StringBuffer();
        StringBuffer classBuf = new StringBuffer();
        Vector pseudoBufs = new Vector();
        
        // Characters go to whichever buffer the last separator chose. A repeated '.' or '#' keeps
        // appending to the same buffer, so "a.b.c" yields class "bc", while each ':' opens a new
        // pseudo. Example: "div#main.item:hover:first" gives tag div, id main, class item and
        // pseudos hover and first.
        StringBuffer current = tagBuf;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '.': current = classBuf; break;
                case '#': current = idBuf; break;
                case ':':
                    current = new StringBuffer();
                    pseudoBufs.addElement(current);
                    break;
                default:
                    current.append(c);
                    break;
            }
        }
        
        // An empty part leaves its flag false and its getter returning null; empty text sets
        // nothing.
        tagSet = tagBuf.length() != 0;
        if (tagSet) tag = tagBuf.toString();
        
        idSet = idBuf.length() != 0;
        if (idSet) id = idBuf.toString();
        
        classSet = classBuf.length() != 0;
        if (classSet) className = classBuf.toString();
        
        int pCount = pseudoBufs.size();
        pseudoSet = pCount != 0;
        if (pseudoSet) {
            pseudos = new String[pCount];
            for (int i = 0; i < pseudos.length; i++) {
                pseudos[i] = ((StringBuffer)pseudoBufs.elementAt(i)).toString();
            }
        }
    }

    public final boolean hasTag() { return tagSet; }
    public final boolean hasId() { return idSet; }
    public final boolean hasClass() { return classSet; }
    public final boolean hasPseudo() { return pseudoSet; }

    public final String[] getPseudos() { return pseudos; }
    public final String getTag() { return tag; }
    public final String getId() { return id; }
    public final String getClassName() { return className; }

    public final boolean equals(Object other) {
        boolean eq;
        if (other == this) {
            eq = true;
        } else {
            Selector otherSelector = (Selector)other;
            if (otherSelector != null) {
                // With no parent here, the other selector must also have none; otherwise the two
                // parents must be equal.
                eq = otherSelector.parent == null;
                if (this.parent != null) {
                    eq = this.parent.equals(otherSelector.parent);
                }
                // Only raw text is compared, so "#x.y" and ".y#x" are not equal even though they
                // parse to the same parts.
                if (eq && this.text.equals(otherSelector.text)) {
                    eq = true;
                } else {
                    eq = false;
                }
            } else {
                eq = false;
            }
        }
        return eq;
    }
}
