package app.ui.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Alignment;
import unnamed.MarkupUtils;
import unnamed.BorderLayout;
import unnamed.BoxLayout;
import unnamed.Color;
import unnamed.Component;
import unnamed.FixedPoint;
import unnamed.GridLayout;
import unnamed.UniformGridLayout;
import unnamed.ImageCache;
import unnamed.Insets;
import unnamed.StaticLayout;
import unnamed.LayoutInfo;
import unnamed.LinkedChain;
import unnamed.Region;
import unnamed.Selector;
import unnamed.Spacing;
import unnamed.RuleScorer;
import unnamed.StyleProperty;
import unnamed.StyleRule;
import unnamed.Tokenizer;
import unnamed.WrapLayout;

/**
 * The stylesheet: reads "selector { name: value; }" rules and inline declarations, turns property
 * sources into typed values, and finds the value of the best matching rule for a component.
 */
public final class StyleParser {

    /**
     * The only instance; the private constructor keeps others from being made.
     */
    public static final StyleParser INSTANCE = new StyleParser();

    /**
     * ALIGN_NAMES and ALIGNS are parallel: parseAlign returns ALIGNS[i] for the name at index i,
     * so "center" (index 4) gives Alignment.CENTER, and an entry added to one array needs its
     * partner at the same index in the other.
     */
    private static final String[] ALIGN_NAMES = {"top-left", "top", "top-right", "left", "center",
            "right", "bottom-left", "bottom", "bottom-right", "fill", "fill-top", "fill-left",
            "fill-right", "fill-bottom", "fill-center"};
    private static final Alignment[] ALIGNS = {Alignment.START_EXPAND, Alignment.START,
            Alignment.START_OUTER, Alignment.END, Alignment.CENTER, Alignment.END_OUTER, Alignment.FILL,
            Alignment.END_EXPAND, Alignment.CENTER_EXPAND, Alignment.FILL_X, Alignment.FILL_Y,
            Alignment.FILL_BOTH, Alignment.FILL_CENTER, Alignment.FILL_END, Alignment.FILL_ALL};

    // Sprite transform names, indexed by their Sprite.TRANS_* value.
    private static final String[] TRANSFORMS = {"none", "mirror_rot180", "mirror", "rot180",
            "mirror_rot270", "rot90", "rot270", "mirror_rot90"};

    /**
     * Rules stay in load order, which decides ties in resolve.
     */
    private final LinkedChain rules = new LinkedChain();

    private StyleParser() {
    }

    /**
     * Reads a stylesheet (UTF-8). With append false the rules read before are dropped first.
     */
    public final void load(InputStream in, boolean append) {
        // The clear comes before the null check, so load(null, false) empties the sheet.
        if (!append) rules.clear();
        if (in == null) return;
        String css;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) bytes.write(buf, 0, n);
            css = new String(bytes.toByteArray(), "UTF-8");
        } catch (IOException e) {
            // On a read error nothing from this stream is added; with append false the sheet stays
            // empty.
            e.printStackTrace();
            return;
        }
        int comment;
        while ((comment = css.indexOf("/*")) >= 0) {
            int end = css.indexOf("*/", comment + 2);
            css = css.substring(0, comment) + (end < 0 ? "" : css.substring(end + 2));
        }
        int pos = 0;
        int open;
        // pos marks where the next selector list starts, just after the previous '}'; a block with
        // no '}' runs to the end of the text.
        while ((open = css.indexOf('{', pos)) >= 0) {
            int close = css.indexOf('}', open);
            if (close < 0) close = css.length();
            // The block's declarations are parsed once and each selector's rule gets p.copy() of
            // every one.
            LinkedChain declarations = parseDeclarations(css.substring(open + 1, close));
            Tokenizer selectors = new Tokenizer(css.substring(pos, open), ",");
            while (selectors.hasMoreTokens()) {
                Selector selector = null;
                // Parts split at whitespace are chained so the last becomes the head: "menu
                // button" gives Selector("button") whose parent is Selector("menu").
                Tokenizer parts = new Tokenizer(selectors.nextToken());
                while (parts.hasMoreTokens()) {
                    Selector part = new Selector(parts.nextToken());
                    part.parent = selector;
                    selector = part;
                }
                // An empty selector, as in ", b", makes no rule.
                if (selector == null) continue;
                StyleRule rule = new StyleRule(selector);
                for (StyleProperty p = (StyleProperty) declarations.getFirst(); p != null;
                        p = (StyleProperty) p.getNext()) {
                    rule.addAttribute(p.copy());
                }
                rules.append(rule);
            }
            // When close was css.length(), pos passes the end and the next indexOf returns -1,
            // ending the loop.
            pos = close + 1;
        }
    }

    /**
     * "name: value; name: value" as a chain of StyleProperty; parts without a colon are skipped.
     */
    public final LinkedChain parseDeclarations(String css) {
        LinkedChain chain = new LinkedChain();
        Tokenizer decls = new Tokenizer(css, ";");
        while (decls.hasMoreTokens()) {
            String decl = decls.nextToken();
            int colon = decl.indexOf(':');
            // colon <= 0 skips both declarations without a colon and ones with nothing before it.
            if (colon <= 0) continue;
            String name = decl.substring(0, colon).trim();
            // "color : #ff0000" becomes name "color" with source "#ff0000"; the value stays a
            // string here.
            if (name.length() != 0) chain.append(new StyleProperty(name, decl.substring(colon + 1).trim()));
        }
        return chain;
    }

    /**
     * The value of name in the most specific stylesheet rule matching c, or null.
     */
    public final Object resolve(Component c, String name) {
        // One scorer per lookup, reused for every rule.
        RuleScorer context = new RuleScorer(c);
        StyleProperty best = null;
        int bestScore = 0;
        for (StyleRule rule = (StyleRule) rules.getFirst(); rule != null; rule = (StyleRule) rule.getNext()) {
            StyleProperty p = rule.findAttribute(name);
            if (p == null) continue;
            // Among equally specific rules the later one wins.
            int score = context.score(rule);
            // A score of 0 means the rule does not match c; >= lets a later rule replace an
            // earlier one of equal score, so of two rules scoring 2 the second wins.
            if (score != 0 && score >= bestScore) {
                best = p;
                bestScore = score;
            }
        }
        return best == null ? null : best.getValue();
    }

    /**
     * Turns the source of property name into its typed value; an unknown property keeps the
     * source string, a value that cannot be read gives null.
     */
    public final Object parseValue(String name, String source) {
        String value = source.trim();
        try {
            if ("layout".equals(name)) return parseLayout(value);
            if ("layout-data".equals(name)) return parseLayoutData(value);
            if ("align".equals(name)) return parseAlign(value);
            // One number "4" gives Insets(4,4,4,4); two, "2 6", give Insets(2,6,2,6); three use
            // only the first two; four go in as given. An empty value makes parseIntArray return
            // null, and the RuntimeException below turns that into null.
            if ("margin".equals(name) || "border".equals(name) || "padding".equals(name)) {
                int[] v = parseIntArray(value, 1, " ");
                if (v.length < 4) {
                    int vertical = v[0];
                    int horizontal = v.length > 1 ? v[1] : vertical;
                    return new Insets(vertical, horizontal, vertical, horizontal);
                }
                return new Insets(v[0], v[1], v[2], v[3]);
            }
            // "4" gives Spacing(4, 4); "4 8" gives Spacing(4, 8).
            if ("gap".equals(name)) {
                int[] v = parseIntArray(value, 1, " ");
                return new Spacing(v[0], v.length > 1 ? v[1] : v[0]);
            }
            if ("color".equals(name) || "bg-color".equals(name) || "border-color".equals(name)) {
                return parseColor(value);
            }
            if ("border-stroke".equals(name)) {
                // Any value other than "dotted" draws solid lines.
                return new Integer("dotted".equals(value) ? Graphics.DOTTED : Graphics.SOLID);
            }
            if ("bg-image".equals(name)) return parseImage(value);
            if ("border-image".equals(name)) {
                Image[] images = new Image[8];
                int i = 0;
                // The array is always 8 long; the url(...) chunks fill it in order, at most eight,
                // and slots without one stay null.
                for (int start = value.indexOf("url("); start >= 0 && i < 8; start = value.indexOf("url(", start + 1)) {
                    images[i++] = parseImage(value.substring(start, value.indexOf(')', start) + 1));
                }
                return images;
            }
            if ("font-face".equals(name)) {
                // Any other face name falls back to the system face.
                return new Integer("monospace".equals(value) ? Font.FACE_MONOSPACE
                        : "proportional".equals(value) ? Font.FACE_PROPORTIONAL : Font.FACE_SYSTEM);
            }
            if ("font-style".equals(name)) {
                int style = Font.STYLE_PLAIN;
                // Substring tests, so "bold italic" gives STYLE_BOLD | STYLE_ITALIC in either word
                // order.
                if (value.indexOf("bold") >= 0) style |= Font.STYLE_BOLD;
                if (value.indexOf("italic") >= 0) style |= Font.STYLE_ITALIC;
                if (value.indexOf("underlined") >= 0) style |= Font.STYLE_UNDERLINED;
                return new Integer(style);
            }
            if ("font-size".equals(name)) {
                return new Integer("small".equals(value) ? Font.SIZE_SMALL
                        : "large".equals(value) ? Font.SIZE_LARGE : Font.SIZE_MEDIUM);
            }
            if ("transform".equals(name)) return new Integer(parseTransform(value));
        } catch (RuntimeException e) {
            System.out.println("Bad style value " + name + ": " + source);
            return null;
        }
        // An unknown property name keeps its trimmed source text.
        return value;
    }

    private static Object parseLayout(String value) {
        String[] args = args(value);
        // Matched by prefix: "gridlayout(3,2)" has args ["3","2"] and gives UniformGridLayout(3,
        // 2); fewer than two args throw and parseValue returns null.
        if (value.startsWith("gridlayout")) {
            return new UniformGridLayout(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
        }
        if (value.startsWith("borderlayout")) return BorderLayout.INSTANCE;
        if (value.startsWith("inlinelayout")) {
            // "inlinelayout(true, center)" gives BoxLayout(true, CENTER); without args it is
            // BoxLayout(false, START_EXPAND).
            return new BoxLayout(args.length > 0 && MarkupUtils.parseBoolean(args[0]),
                    args.length > 1 ? parseAlign(args[1]) : Alignment.START_EXPAND);
        }
        if (value.startsWith("flowlayout")) {
            return new WrapLayout(args.length > 0 ? parseAlign(args[0]) : Alignment.START_EXPAND);
        }
        if (value.startsWith("tablelayout")) return GridLayout.INSTANCE;
        if (value.startsWith("staticlayout")) return StaticLayout.INSTANCE;
        return null;
    }

    private static Object parseLayoutData(String value) {
        String[] args = args(value);
        if (value.startsWith("bld")) {
            // "bld" without args, or with an unknown region name, gives Region.CENTER.
            String r = args.length > 0 ? args[0] : "center";
            if ("top".equals(r) || "north".equals(r)) return Region.TOP;
            if ("bottom".equals(r) || "south".equals(r)) return Region.BOTTOM;
            if ("left".equals(r) || "west".equals(r)) return Region.LEFT;
            if ("right".equals(r) || "east".equals(r)) return Region.RIGHT;
            return Region.CENTER;
        }
        if (value.startsWith("sld")) {
            // "sld(center, 0.5)" gives LayoutInfo(CENTER, FixedPoint parse of "0.5", -1); an
            // absent argument becomes null or -1.
            return new LayoutInfo(args.length > 0 ? parseAlign(args[0]) : null,
                    args.length > 1 ? parseFraction(args[1]) : -1, args.length > 2 ? parseFraction(args[2]) : -1);
        }
        return null;
    }

    // A fixed-point fraction of the parent, or -1 (preferred size) for a negative number.
    private static int parseFraction(String value) {
        // Any text starting with "-" gives -1, so "-0.5" is -1 too.
        return value.startsWith("-") ? -1 : FixedPoint.INSTANCE.parse(value);
    }

    private static Alignment parseAlign(String value) {
        // Exact, case-sensitive match; an unknown name gives null.
        for (int i = 0; i < ALIGN_NAMES.length; i++) {
            if (ALIGN_NAMES[i].equals(value)) return ALIGNS[i];
        }
        return null;
    }

    private static Color parseColor(String value) {
        // "#ff8000" reads the hex digits as Color(0xff8000); beside hex only the five names below
        // are known, others give null.
        if (value.startsWith("#")) return new Color(Integer.parseInt(value.substring(1), 16));
        if ("red".equals(value)) return Color.RED;
        if ("green".equals(value)) return Color.GREEN;
        if ("blue".equals(value)) return Color.BLUE;
        if ("black".equals(value)) return Color.BLACK;
        if ("white".equals(value)) return Color.WHITE;
        return null;
    }

    // url(path) or url(path,x,y,w,h): the image loaded through ImageCache, cropped if asked.
    private static Image parseImage(String value) {
        String[] args = args(value);
        if (args.length == 0) return null;
        Image img = ImageCache.INSTANCE.load(args[0]);
        // With fewer than five args, or no image loaded, the result is not cropped;
        // "url(a.png,0,0,16,16)" gives the 16x16 region at 0,0 with transform 0.
        if (img == null || args.length < 5) return img;
        return Image.createImage(img, Integer.parseInt(args[1]), Integer.parseInt(args[2]),
                Integer.parseInt(args[3]), Integer.parseInt(args[4]), 0);
    }

    // The trimmed, comma-separated arguments between the first '(' and the following ')'.
    private static String[] args(String value) {
        int open = value.indexOf('(');
        // No '(' gives no args; a missing ')' takes the rest of the text.
        if (open < 0) return new String[0];
        int close = value.indexOf(')', open);
        Tokenizer t = new Tokenizer(value.substring(open + 1, close < 0 ? value.length() : close), ",");
        String[] out = new String[t.countTokens()];
        for (int i = 0; i < out.length; i++) out[i] = t.nextToken().trim();
        return out;
    }

    /**
     * A Sprite transform: its number 0-7 or its name (none, rot90, mirror_rot90 ...).
     */
    public static int parseTransform(String value) {
        // Names are tried first, trimmed and lower-cased, so "ROT90" gives 5; otherwise the text
        // is read as a number, which throws on non-numbers.
        String v = value.trim().toLowerCase();
        for (int i = 0; i < TRANSFORMS.length; i++) {
            if (TRANSFORMS[i].equals(v)) return i;
        }
        return Integer.parseInt(v);
    }

    /**
     * The integers of value split at the characters of delims; null when fewer than minCount.
     */
    public static int[] parseIntArray(String value, int minCount, String delims) {
        Tokenizer t = new Tokenizer(value, delims);
        // Tokens are counted before any parsing, so too few tokens give null without an exception;
        // "1 2" with delims " " gives {1, 2}.
        int[] out = new int[t.countTokens()];
        if (out.length < minCount) return null;
        for (int i = 0; i < out.length; i++) out[i] = Integer.parseInt(t.nextToken().trim());
        return out;
    }
}
