/*
 * Turns markup text into handler calls: parse buffers the whole stream, decodes it with the given
 * encoding, then walks it once, collecting text until a '<' that opens a tag, comment or
 * declaration. Start tags go through readStartTag, which reads the name and attributes and reports
 * an extra end tag for the self-closing form. Text and attribute values pass through decode. The
 * boolean and rotation helpers share no state with the tokenizer.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Boolean attribute values, rotated frame sizes, and the markup tokenizer that feeds an HtmlHandler.
 */
public final class MarkupUtils {

    private MarkupUtils() {
    }

    public static boolean parseBoolean(String value) {
        return value != null && "true".equals(value.trim().toLowerCase());
    }

    public static String formatBoolean(boolean value) {
        return value ? "true" : "false";
    }

    // Width and height of the box around a w x h frame turned by deg degrees.
    public static int rotatedWidth(int w, int h, int deg) {
        double r = Math.toRadians(deg);
        // The +0.5 rounds to nearest before the cast truncates: 100 x 50 at 90 degrees gives a
        // cosine near 6e-17, so about 0 + 50 + 0.5, which becomes 50.
        return (int) (Math.abs(w * Math.cos(r)) + Math.abs(h * Math.sin(r)) + 0.5);
    }

    public static int rotatedHeight(int w, int h, int deg) {
        double r = Math.toRadians(deg);
        return (int) (Math.abs(w * Math.sin(r)) + Math.abs(h * Math.cos(r)) + 0.5);
    }

    /**
     * Reads the whole stream as markup. Tag and attribute names are lower-cased, a self-closing tag
     * gives a start and an end, each text run comes in one onText call with entities decoded.
     * Comments, <?...?> and <!...> are skipped; a '<' that starts no tag is kept as text.
     */
    public static void parse(InputStream in, String encoding, HtmlHandler handler) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) bytes.write(buf, 0, n);
        // The whole stream is collected before decoding, so a multi-byte character split across
        // two reads is still decoded whole.
        String s = new String(bytes.toByteArray(), encoding);
        int len = s.length();
        int pos = 0;
        StringBuffer text = new StringBuffer();
        while (pos < len) {
            char c = s.charAt(pos);
            // Past the end, next is a space, which opens nothing, so a '<' at the very end is kept
            // as text.
            char next = pos + 1 < len ? s.charAt(pos + 1) : ' ';
            // A '<' counts as markup only before '/', '!', '?', a letter or an underscore, so 'a <
            // b' and '<3' stay in the text.
            if (c != '<' || !(next == '/' || next == '!' || next == '?' || isNameStart(next))) {
                text.append(c);
                pos++;
                continue;
            }
            // Pending text is flushed before any markup, so onText calls keep their place between
            // the tag events.
            if (text.length() > 0) {
                handler.onText(decode(text.toString()), false);
                text.setLength(0);
            }
            // This check comes before the general '!' branch because a comment may contain '>' and
            // must end at '-->'. An unclosed comment runs to the end of the input.
            if (s.startsWith("<!--", pos)) {
                pos = skipPast(s, "-->", pos + 4);
            } else if (next == '!' || next == '?') {
                pos = skipPast(s, ">", pos + 2);
            } else if (next == '/') {
                int end = skipPast(s, ">", pos + 2);
                // For '</P >' the name between '</' and '>' is trimmed and lower-cased to 'p'.
                handler.onEndTag(s.substring(pos + 2, end - 1).trim().toLowerCase());
                pos = end;
            } else {
                pos = readStartTag(s, pos + 1, handler);
            }
        }
        // Text after the last tag is flushed, then onEndDocument runs once.
        if (text.length() > 0) handler.onText(decode(text.toString()), false);
        handler.onEndDocument();
    }

    private static boolean isNameStart(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_';
    }

    private static boolean isSpace(char c) {
        return c == ' ' || c == '\t' || c == '\n' || c == '\r';
    }

    // Index just after the next occurrence of end, or the end of s.
    private static int skipPast(String s, String end, int from) {
        int i = s.indexOf(end, from);
        return i < 0 ? s.length() : i + end.length();
    }

    // Reads name and attributes from pos (just after '<'); returns the index after '>'.
    private static int readStartTag(String s, int pos, HtmlHandler handler) {
        int len = s.length();
        int start = pos;
        while (pos < len && !isSpace(s.charAt(pos)) && s.charAt(pos) != '>' && s.charAt(pos) != '/') pos++;
        // The name stops at white space, '>' or '/', so '<br/>' gives the tag 'br'.
        String tag = s.substring(start, pos).toLowerCase();
        Hashtable attrs = new Hashtable();
        boolean empty = false;
        while (pos < len) {
            char c = s.charAt(pos);
            if (c == '>') {
                pos++;
                break;
            } else if (c == '/') {
                empty = true;
                pos++;
            } else if (isSpace(c)) {
                pos++;
            } else {
                // A '/' counts as self-closing only when no attribute follows it, so '<a/ href=x>'
                // is not self-closing.
                empty = false;
                start = pos;
                while (pos < len && "=>/".indexOf(s.charAt(pos)) < 0 && !isSpace(s.charAt(pos))) pos++;
                String name = s.substring(start, pos).toLowerCase();
                while (pos < len && isSpace(s.charAt(pos))) pos++;
                // An attribute without '=' takes its own name as its value, so 'checked' gives
                // checked=checked.
                String value = name;
                if (pos < len && s.charAt(pos) == '=') {
                    pos++;
                    while (pos < len && isSpace(s.charAt(pos))) pos++;
                    char q = pos < len ? s.charAt(pos) : ' ';
                    if (q == '"' || q == '\'') {
                        // With an unclosed quote the value runs to the end of the input and pos
                        // stops at len, so the tag is still reported.
                        int end = s.indexOf(q, pos + 1);
                        if (end < 0) end = len;
                        value = s.substring(pos + 1, end);
                        pos = Math.min(end + 1, len);
                    } else {
                        // An unquoted value runs to white space or '>', so a '/' becomes part of
                        // it: 'href=a/>' gives 'a/' and no self-closing.
                        start = pos;
                        while (pos < len && s.charAt(pos) != '>' && !isSpace(s.charAt(pos))) pos++;
                        value = s.substring(start, pos);
                    }
                }
                // For a repeated attribute name the last value wins, because the Hashtable put
                // replaces the earlier one.
                attrs.put(name, decode(value));
            }
        }
        handler.onStartTag(tag, attrs);
        if (empty) handler.onEndTag(tag);
        return pos;
    }

    // Decodes &amp; &lt; &gt; &quot; &apos; &#N; &#xN; and leaves any other '&' as it is.
    private static String decode(String s) {
        int amp = s.indexOf('&');
        if (amp < 0) return s;
        StringBuffer out = new StringBuffer(s.length());
        int pos = 0;
        while (amp >= 0) {
            out.append(s.substring(pos, amp));
            int semi = s.indexOf(';', amp);
            // An entity needs a ';' no more than 8 characters after the '&'. Otherwise ent is
            // empty and the '&' stays literal.
            String ent = semi > amp && semi - amp <= 8 ? s.substring(amp + 1, semi) : "";
            char ch = 0;
            if ("amp".equals(ent)) ch = '&';
            else if ("lt".equals(ent)) ch = '<';
            else if ("gt".equals(ent)) ch = '>';
            else if ("quot".equals(ent)) ch = '"';
            else if ("apos".equals(ent)) ch = '\'';
            else if (ent.length() > 1 && ent.charAt(0) == '#') {
                try {
                    // '&#65;' and '&#x41;' both give 'A'. The cast keeps only the low 16 bits of
                    // the number.
                    ch = (char) (ent.charAt(1) == 'x' || ent.charAt(1) == 'X'
                            ? Integer.parseInt(ent.substring(2), 16) : Integer.parseInt(ent.substring(1)));
                } catch (NumberFormatException e) {
                    ch = 0;
                }
            }
            // A result of 0 means nothing was decoded, which also covers '&#0;'. Only the '&' is
            // copied, and scanning resumes just after it.
            if (ch != 0) {
                out.append(ch);
                pos = semi + 1;
            } else {
                out.append('&');
                pos = amp + 1;
            }
            amp = s.indexOf('&', pos);
        }
        return out.append(s.substring(pos)).toString();
    }
}
