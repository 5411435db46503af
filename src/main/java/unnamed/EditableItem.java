/*
 * A text-entry component built on ScrollingText, with two ways of editing. With lowLevel set,
 * handleSoftKey edits the text in place: multi-tap on digit keys, direct characters, Telex-style
 * Vietnamese composition, caret movement and deletion. Otherwise activate opens a native TextBox,
 * and its validate command writes the result back. Every edit goes through setText, which
 * truncates to maxSize, clears the password mask cache and, when a change handler exists,
 * schedules one delayed TextFieldChangeTask on a timer shared by all instances. Key tables and
 * inputMode are static, so the constructor's language check changes them for every instance. The
 * static accessors at the end give package code access to private state.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import app.ui.core.Core;
import app.ui.core.Task;

public class EditableItem extends ScrollingText implements CommandListener {
    /**
     * Turns on Telex composition and tone cycling when inputMode is 0, and makes repeated
     * multi-tap presses use activeKeys instead of plainKeys; set from the language in the
     * constructor or by the "vn" attribute.
     */
    private boolean vietnamese;
    /**
     * Added to every TextBox that activate creates; commandAction compares by identity, and only
     * this command copies the entered text back.
     */
    private final Command validateCommand;
    private final Command cancelCommand;
    /**
     * Replaced by a new TextBox on each activate call; commandAction reads it when the validate
     * command fires.
     */
    private TextBox textBox;
    private String title = null;
    /**
     * Upper bound on text length, enforced by setText and passed to the TextBox; the "maxsize"
     * attribute never sets it below 1.
     */
    private int maxSize = 1000;
    /**
     * Bitmask of TextField constraint flags built from the "constraints" attribute; the PASSWORD
     * bit decides whether every edit also updates the star mask.
     */
    private int constraints = 0;
    /**
     * Only read on the non-low-level path, where it lets the digit and listed function keys open
     * the TextBox, not just code 16.
     */
    private boolean editOnAllKeys = true;
    /**
     * Zero means no IdleTimeout is queued; onFocusGained queues one only in that case, otherwise
     * it just refreshes the timestamp.
     */
    private long lastChangeTime;
    /**
     * The IdleTimeout queued by onFocusGained; cancelPendingTask drops it and hides the tooltip.
     */
    private Updatable pendingTask;
    /**
     * Created on the first "tooltip" attribute and reused afterwards; layoutContent centres it
     * over this item and paintContent draws it only while tooltipShown is true.
     */
    private ScrollingText tooltipWidget;
    private boolean tooltipShown;
    private String changeScript;
    private Task changeListener;
    /**
     * Star string shown for password fields; null means getDisplayText rebuilds it from the text
     * on the next call.
     */
    private String maskedCache = null;
    private boolean lowLevel = true;
    /**
     * Shared by all instances and created only when an "onchange" attribute is set, which is also
     * the only way a change handler is assigned.
     */
    private static Timer timer;
    /**
     * True while a TextFieldChangeTask is outstanding, so a burst of edits inside the 300 ms delay
     * schedules just one task; cleared through clearChangeScheduled.
     */
    private boolean changeScheduled;
    /**
     * Text held before the most recent setText call, read through getLastText.
     */
    private String lastText;
    /**
     * 0 selects NUMBER_KEYS and enables the Vietnamese paths; 1 selects plainKeys. Being static,
     * the last constructor call decides it for all items.
     */
    private static int inputMode;
    /**
     * Horizontal text position after alignment but before caret scrolling, so onFocusLost can undo
     * the scroll.
     */
    private int savedX;
    /**
     * Milliseconds within which a second press of the same key counts as another tap instead of a
     * new letter.
     */
    private static int MULTI_TAP_TIMEOUT = 900;
    /**
     * Shared counter: the multi-tap index into a key row, and also the count of key-state-12
     * events for the clear key (8 clears all) and for a held digit (4 writes the digit).
     */
    private int tapCount = 0;
    /**
     * rawKeyCode of the last multi-tap press; Integer.MIN_VALUE marks "none", so the next press is
     * treated as a first tap.
     */
    private int lastKey = Integer.MIN_VALUE;
    private long lastKeyTime;
    /**
     * keyState of the previous low-level event; a value of 12 sends the next digit event to the
     * hold branch instead of multi-tap.
     */
    private byte lastKeyType;
    /**
     * Index between characters, from 0 to the text length; layoutContent clamps it when the text
     * has become shorter.
     */
    private int caretPosition = 0;
    /**
     * Indexed by modeIndex: mapCharacter upper-cases in modes 1 and 2, and mode 3 makes digit keys
     * type their digit.
     */
    private static String[] MODES = {"abc", "Abc", "ABC", "123"};
    /**
     * Starts at 1 ("Abc"). After a multi-tap letter the mode drops to 0, so only the first letter
     * of a run is capitalised; the "password" constraint sets 0.
     */
    private int modeIndex = 1;
    /**
     * Mode in force before a multi-tap drop from 1 to 0; a repeated tap restores it so the cycled
     * letter keeps the case of the first tap.
     */
    private int savedModeIndex;
    /**
     * Time of the last notifyMaskedChange, read through getLastUpdate.
     */
    private long lastUpdate;
    /**
     * Rows indexed by digit: each letter row ends with its digit, and row 0 starts with a space.
     * Entries 10 and 11 are never reached, because the digit is always 0 to 9.
     */
    private static String[] NUMBER_KEYS = {
        " 0", ".,@?!_1\"/$-():*+<=>;%&~#%^&*{}[];'/1", "a\u0103\u00e2bc2", "d\u0111e\u00eaf3", "ghi4", "jkl5", "mno\u00f4\u01a16", "pqrs7",
        "tu\u01b0v8", "wxyz9", "*", "#"
    };
    // Each row: base vowel followed by its five tone-marked forms
    private static String[] VIETNAMESE_VOWELS = {
        "a\u00e1\u00e0\u1ea3\u00e3\u1ea1", "\u0103\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7", "\u00e2\u1ea5\u1ea7\u1ea9\u1eab\u1ead", "e\u00e9\u00e8\u1ebb\u1ebd\u1eb9",
        "\u00ea\u1ebf\u1ec1\u1ec3\u1ec5\u1ec7", "i\u00ed\u00ec\u1ec9\u0129\u1ecb", "o\u00f3\u00f2\u1ecf\u00f5\u1ecd", "\u00f4\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9",
        "\u01a1\u1edb\u1edd\u1edf\u1ee1\u1ee3", "u\u00fa\u00f9\u1ee7\u0169\u1ee5", "\u01b0\u1ee9\u1eeb\u1eed\u1eef\u1ef1", "y\u00fd\u1ef3\u1ef7\u1ef9\u1ef5",
        "A\u00c1\u00c0\u1ea2\u00c3\u1ea0", "\u0102\u1eae\u1eb0\u1eb2\u1eb4\u1eb6", "\u00c2\u1ea4\u1ea6\u1ea8\u1eaa\u1eac", "E\u00c9\u00c8\u1eba\u1ebc\u1eb8",
        "\u00ca\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6", "I\u00cd\u00cc\u1ec8\u0128\u1eca", "O\u00d3\u00d2\u1ece\u00d5\u1ecc", "\u00d4\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8",
        "\u01a0\u1eda\u1edc\u1ede\u1ee0\u1ee2", "U\u00da\u00d9\u1ee6\u0168\u1ee4", "\u01af\u1ee8\u1eea\u1eec\u1eee\u1ef0", "Y\u00dd\u1ef2\u1ef6\u1ef8\u1ef4"
    };
    // Telex tone keys, in the column order of VIETNAMESE_VOWELS
    private static String TONE_BASE = "sfrxj";
    // Telex keys that modify the previous letter (w, e, o, a, d)
    private static String VOWEL_BASE = "weoad";
    /**
     * Row table chosen by setInputMode; starts as NUMBER_KEYS and is always used for the first
     * letter of a multi-tap run.
     */
    private static String[] activeKeys = NUMBER_KEYS;
    /**
     * Same layout as NUMBER_KEYS without the Vietnamese letters; filled in by the static block at
     * the end of the class.
     */
    private static String[] plainKeys;
    /**
     * Flips between 0 and 1 on each deleteCharBefore call.
     */
    private int tooltipToggle;

    /**
     * "en" selects plain key rows and turns Vietnamese input off; any other language value, null
     * included, selects the Vietnamese table and turns it on. Command labels come from
     * Core.getString; the cancel command has priority 0 and validate has priority 1.
     */
    public EditableItem() {
        super("textfield");
        this.tooltipToggle = 0;
        this.focusable = true;
        if ("en".equals(Core.getLanguage())) {
            setInputMode(1);
            this.vietnamese = false;
        } else {
            setInputMode(0);
            this.vietnamese = true;
        }
        this.validateCommand = new Command(Core.getString("VALIDATE"), Command.OK, 1);
        this.cancelCommand = new Command(Core.getString("CANCEL"), Command.BACK, 0);
    }

    public final boolean isLowLevel() {
        return this.lowLevel;
    }

    /**
     * Returns true for each attribute handled here and passes any other name to the superclass.
     * Integer.parseInt throws NumberFormatException on a non-numeric maxsize, and a null value
     * throws on the onchange branch's getClass call.
     */
    public final boolean setAttribute(String attrName, String value) {
        if ("vn".equals(attrName)) {
            this.vietnamese = MarkupUtils.parseBoolean(value);
            return true;
        }
        if ("title".equals(attrName)) {
            this.title = value;
            return true;
        }
        if ("maxsize".equals(attrName)) {
            // The parsed value is clamped only for storage; the length test below uses it as
            // parsed. For example, maxsize "0" stores 1, and a text "ab" is then re-set and cut to
            // "a".
            final int maxLen = Integer.parseInt(value);
            this.maxSize = Math.max(1, maxLen);
            if (this.text != null && this.text.length() > maxLen) {
                this.setText(this.text);
            }
            return true;
        }
        if ("constraints".equals(attrName)) {
            // Reset first, so each "constraints" attribute replaces the earlier flags instead of
            // adding to them; unknown tokens are ignored.
            this.constraints = 0;
            final Tokenizer tokenizer = new Tokenizer(value, ", ");
            while (tokenizer.hasMoreTokens()) {
                final String mask = tokenizer.nextToken();
                if ("emailaddr".equals(mask)) {
                    this.constraints |= TextField.EMAILADDR;
                } else if ("numeric".equals(mask)) {
                    this.constraints |= TextField.NUMERIC;
                } else if ("phonenumber".equals(mask)) {
                    this.constraints |= TextField.PHONENUMBER;
                } else if ("url".equals(mask)) {
                    this.constraints |= TextField.URL;
                } else if ("decimal".equals(mask)) {
                    this.constraints |= TextField.DECIMAL;
                } else if ("password".equals(mask)) {
                    this.constraints |= TextField.PASSWORD;
                    // Password fields start in lowercase mode so that typed letters are not
                    // capitalised.
                    this.modeIndex = 0;
                } else if ("sensitive".equals(mask)) {
                    this.constraints |= TextField.SENSITIVE;
                } else if ("non_predictive".equals(mask)) {
                    this.constraints |= TextField.NON_PREDICTIVE;
                } else if ("initial_caps_word".equals(mask)) {
                    this.constraints |= TextField.INITIAL_CAPS_WORD;
                } else if ("initial_caps_sentence".equals(mask)) {
                    this.constraints |= TextField.INITIAL_CAPS_SENTENCE;
                }
            }
            return true;
        }
        if ("editonallkeys".equals(attrName)) {
            this.editOnAllKeys = MarkupUtils.parseBoolean(value);
            return true;
        }
        if ("tooltip".equals(attrName)) {
            if (this.tooltipWidget == null) {
                // The tooltip widget is built only once; later tooltip attributes only replace its
                // text.
                this.tooltipWidget = new ScrollingText();
                this.tooltipWidget.owner = this;
                this.tooltipWidget.setStyle("tooltip");
            }
            this.tooltipWidget.setText(value);
            return true;
        }
        if ("onchange".equals(attrName)) {
            // A String value becomes the change script, a Task value the listener.
            if (value.getClass() == String.class) {
                this.changeScript = value;
            } else if (((Object) value) instanceof Task) {
                this.changeListener = (Task) (Object) value;
            }
            // setText schedules change tasks on this timer, shared by all fields, so it must exist
            // once a change handler is set.
            if (EditableItem.timer == null) {
                EditableItem.timer = new Timer();
            }
            return true;
        }
        if ("lowlevel".equals(attrName)) {
            this.lowLevel = MarkupUtils.parseBoolean(value);
            return true;
        }
        if ("mode".equals(attrName)) {
            // An unknown mode name leaves modeIndex unchanged.
            this.setMode(value);
            return true;
        }
        return super.setAttribute(attrName, value);
    }

    public final int getCaretPosition() {
        return this.caretPosition;
    }

    public final boolean isEditable() {
        // Editing needs both flags; a disabled or non-focusable item reports false.
        return this.enabled && this.focusable;
    }

    /**
     * Callers that also update a password mask must call this first and notifyMaskedChange after
     * it, because the maskedCache reset below would otherwise discard the mask they supplied.
     */
    public final TextElement setText(final String s) {
        this.lastText = this.getRawText();
        // A change is scheduled when a listener or script is set and the text really differs,
        // including when the text is cleared from a non-null value. lastText keeps the value from
        // before this call, for the change task.
        if ((this.changeScript != null || this.changeListener != null) && ((s != null && !s.equals(this.lastText)) || (s == null && this.lastText != null))) {
            // Further edits inside the 300 ms delay add no new task; the one already scheduled
            // reads the state when it runs.
            if (!this.changeScheduled) {
                this.changeScheduled = true;
                final TextFieldChangeTask task = new TextFieldChangeTask(this);
                EditableItem.timer.schedule(task, 300L);
            }
        }
        // Non-empty text cancels the tooltip's IdleTimeout, while empty or null text puts the
        // caret back at the start.
        if (s != null && s.length() > 0) {
            this.cancelPendingTask();
        } else {
            this.caretPosition = 0;
        }
        this.maskedCache = null;
        // Text is cut to maxSize; for example, maxSize 5 turns "abcdefg" into "abcde". This also
        // keeps text short enough for the TextBox constructor in activate, which rejects initial
        // text longer than its maximum size.
        return super.setText((s != null) ? s.substring(0, Math.min(s.length(), this.maxSize)) : null);
    }

    /**
     * For password fields, text "abc" gives "***". The cached mask is returned unchanged until
     * something sets it to null, so a mask stored by notifyMaskedChange that still shows the
     * latest character in clear stays on screen until then.
     */
    protected final String getDisplayText() {
        if ((this.constraints & TextField.PASSWORD) == TextField.PASSWORD) {
            if (this.maskedCache == null && this.text != null) {
                final StringBuffer sb = new StringBuffer();
                for (int i = 0; i < this.text.length(); ++i) {
                    sb.append('*');
                }
                this.maskedCache = sb.toString();
            }
            return this.maskedCache;
        }
        return super.getDisplayText();
    }

    /**
     * On the low-level path the layout is computed here so that the text is shifted to keep the
     * caret inside the inner area; otherwise the superclass lays it out. The tooltip is placed on
     * both paths.
     */
    protected final void layoutContent() {
        if (this.lowLevel) {
            final Insets padding = this.getPadding();
            // availableHeight holds the inner height here. paintContent uses it as the caret line's
            // length, and it also feeds vertical alignment.
            this.availableHeight = this.getHeight() - padding.top - padding.bottom;
            this.textX = padding.left;
            this.textY = padding.top;
            final String s;
            if ((s = this.getDisplayText()) != null) {
                // Clamp needed because the text may have been shortened since the caret was set,
                // and substring would throw. For example, caret 5 on a 3-character text becomes 3.
                this.caretPosition = ((this.caretPosition > s.length()) ? s.length() : this.caretPosition);
                final String beforeCaret = s.substring(0, this.caretPosition);
                final Font font = this.getFont();
                final Alignment alignment = this.getAlignment();
                // Only the width up to the caret is measured, so scrolling depends on the caret
                // and not on the full text length.
                final int stringWidth = font.stringWidth(beforeCaret);
                final int innerWidth = this.getWidth() - padding.left - padding.right;
                if (alignment != null) {
                    this.textX += alignment.horizontalOffset(innerWidth, stringWidth);
                    this.textY += alignment.verticalOffset(this.availableHeight, font.getHeight());
                }
                // Unscrolled x position, restored by onFocusLost.
                this.savedX = this.textX;
                // Scroll the text so that the caret stays visible
                if (stringWidth > innerWidth) {
                    // With innerWidth 100 and 130 pixels before the caret, textX moves left by 31,
                    // putting the caret at pixel 99 of the inner area.
                    this.textX -= stringWidth - innerWidth + 1;
                } else if (this.caretPosition > 0 && this.textX + stringWidth <= 0) {
                    // Shifts the text right by the width of the character just before the caret
                    // when that part of the text has ended at or left of x = 0.
                    this.textX += font.charWidth(beforeCaret.charAt(this.caretPosition - 1));
                }
            }
            this.finishLayout();
        } else {
            super.layoutContent();
        }
        if (this.tooltipWidget != null) {
            final LayoutCell tooltipSize = this.tooltipWidget.getPreferredSize(this.getWidth());
            // Placed with Alignment.CENTER against this item's full width and height, not the
            // padded inner area.
            final int horizontalOffset = Alignment.CENTER.horizontalOffset(this.getWidth(), tooltipSize.width);
            final int verticalOffset = Alignment.CENTER.verticalOffset(this.getHeight(), tooltipSize.height);
            this.tooltipWidget.setBounds(horizontalOffset, verticalOffset, tooltipSize.width, tooltipSize.height);
        }
    }

    public final void paint(final Graphics g) {
        // The border is painted after the content so that it sits on top.
        super.paint(g);
        this.paintBorder(g);
    }

    /**
     * The caret is drawn only while hovered, in the background colour if there is one and
     * otherwise with colour value 0. The tooltip is painted last, over the text and the caret.
     */
    protected final void paintContent(final Graphics g) {
        super.paintContent(g);
        if (this.isHovered()) {
            Color background;
            if ((background = this.getBackground()) != null) {
                g.setColor(background.getArgb());
            } else {
                g.setColor(0);
            }
            g.setStrokeStyle(Graphics.SOLID);
            final String maskedText = this.getDisplayText();
            int caretX = this.textX;
            if (maskedText != null && !"".equals(maskedText)) {
                // Measured on the display text, so a password field's caret follows the stars.
                // This relies on caretPosition not exceeding the display text length, which
                // layoutContent ensures.
                caretX = this.textX + this.getFont().stringWidth(maskedText.substring(0, this.caretPosition));
            }
            g.drawLine(caretX, this.textY, caretX, this.textY + this.availableHeight - 1);
        }
        if (this.tooltipWidget != null && this.tooltipShown) {
            this.tooltipWidget.paint(g);
        }
    }

    /**
     * Any command returns the display to the main canvas; only the validate command copies the
     * TextBox string back. Cancel leaves the text as it was.
     */
    public void commandAction(final Command command, final Displayable displayable) {
        if (command == this.validateCommand) {
            final String entered = this.textBox.getString();
            this.cancelPendingTask();
            // Compared before setText, because setText replaces the raw text; the notifier is
            // queued only when the text really changed and a handler exists.
            final boolean changed = entered != null && !entered.equals(this.getRawText());
            this.setText(entered);
            if (changed && (this.changeScript != null || this.changeListener != null)) {
                Animations.instance.addTask(new TextFieldChangeNotifier(this));
            }
        }
        Display.getDisplay(Core.getCanvas().getContext().getMidlet()).setCurrent(Core.getCanvas());
    }

    /**
     * Pointer event type 21 opens the TextBox on an enabled item even when lowLevel is set. The
     * event is always passed to the superclass as well, and its result is returned.
     */
    protected final boolean handleDefaultPointer(final byte type, final int x, final int y) {
        if (this.isEnabled() && type == 21) {
            this.activate();
        }
        return super.handleDefaultPointer(type, x, y);
    }

    /**
     * Two input paths. With lowLevel set, keys edit the text in place, using multi-tap on digit
     * keys, direct characters from rawKeyCode and Telex composition. Otherwise an enabled item opens
     * the native TextBox on key state 10 for code 16 or, when editOnAllKeys is set, for the listed
     * digit and function codes. All other events go to the superclass.
     */
    protected final boolean handleSoftKey(final byte keyState, final int keyCode, final int rawKeyCode) {
        if (this.lowLevel) {
            // Read once at the start for the multi-tap timeout test; lastKeyTime is later stored
            // from a fresh call.
            final long currentTimeMillis = System.currentTimeMillis();
            int digit = -1;
            char keyChar = '\uffff';
            switch (keyCode) {
                // These codes return false at once, leaving all state, lastKeyType included,
                // unchanged.
                case 1:
                case 2:
                case 32:
                case 256:
                case 512:
                    return false;
                // Moves the caret one place left on key states 10 and 12. Returns false at
                // position 0 or on empty text, so the caller may handle the key.
                case 4: {
                    if (keyState == 10 || keyState == 12) {
                        if (this.caretPosition == 0) {
                            return false;
                        }
                        final String rawText;
                        if ((rawText = this.getRawText()) != null && !"".equals(rawText)) {
                            final int caretPosition;
                            if ((caretPosition = this.caretPosition - 1) >= 0) {
                                this.caretPosition = caretPosition;
                                this.layoutContent();
                                this.requestRepaint();
                                return true;
                            }
                        }
                        return false;
                    }
                    return false;
                }
                // Moves the caret one place right, at most to the text length; at the end it
                // returns false.
                case 8: {
                    if (keyState == 10 || keyState == 12) {
                        final String rawText;
                        if ((rawText = this.getRawText()) != null && !"".equals(rawText)) {
                            final int caretPosition;
                            if ((caretPosition = this.caretPosition + 1) <= rawText.length()) {
                                this.caretPosition = caretPosition;
                                this.layoutContent();
                                this.requestRepaint();
                                return true;
                            }
                        }
                        return false;
                    }
                    return false;
                }
                case 16: {
                    if (keyState == 10) {
                        // Calls the superclass's activate, not the TextBox-opening override in
                        // this class.
                        super.activate();
                        return true;
                    }
                    return false;
                }
                case 64:
                case 128: {
                    final String rawText;
                    // Nothing to delete (empty text, or caret at the start) returns false without
                    // touching tapCount.
                    if ((rawText = this.getRawText()) == null || rawText.length() == 0 || this.caretPosition == 0) {
                        return false;
                    }
                    if (keyState == 10) {
                        // Resets the counter, so repeat counting for a held clear key starts from
                        // zero.
                        this.tapCount = 0;
                        this.deleteCharBefore();
                        return true;
                    }
                    if (keyState == 12) {
                        // Holding the clear key long enough wipes the whole text
                        if (++this.tapCount == 8) {
                            if (!"".equals(this.getRawText())) {
                                this.caretPosition = 0;
                                this.setText("");
                                this.notifyMaskedChange("");
                            }
                            return true;
                        }
                        return false;
                    } else {
                        return false;
                    }
                }
                // Maps each digit key code to its digit (0 to 9), used by the multi-tap and
                // numeric branches.
                case 524288:
                    digit = 0;
                    break;
                case 262144:
                    digit = 9;
                    break;
                case 131072:
                    digit = 8;
                    break;
                case 65536:
                    digit = 7;
                    break;
                case 32768:
                    digit = 6;
                    break;
                case 16384:
                    digit = 5;
                    break;
                case 8192:
                    digit = 4;
                    break;
                case 4096:
                    digit = 3;
                    break;
                case 2048:
                    digit = 2;
                    break;
                case 1024:
                    digit = 1;
                    break;
                case 1048576: {
                    if (keyState == 10) {
                        // Cycles 0, 1, 2, 3, 0 through "abc", "Abc", "ABC" and "123" on key state
                        // 10 only.
                        this.modeIndex = (this.modeIndex + 1) % EditableItem.MODES.length;
                        return true;
                    }
                    return false;
                }
                case 2097152: {
                    // Cycle the tone mark of the vowel before the caret
                    if (keyState == 11 && EditableItem.inputMode == 0 && this.vietnamese && this.caretPosition > 0) {
                        // Reads this.text, and the first row containing the character wins. For
                        // example, a base vowel at index 0 goes to index 1, and the last tone form
                        // at index 5 wraps to 0. The length does not change, so the caret stays
                        // put.
                        final char char1 = this.text.charAt(this.caretPosition - 1);
                        for (int i = 0; i < EditableItem.VIETNAMESE_VOWELS.length; ++i) {
                            final String row;
                            final int index;
                            if ((index = (row = EditableItem.VIETNAMESE_VOWELS[i]).indexOf(char1)) >= 0) {
                                final char toned = row.charAt((index + 1) % 6);
                                final String substring = this.text.substring(0, this.caretPosition - 1);
                                final String substring2 = this.text.substring(this.caretPosition);
                                this.setText(new StringBuffer().append(substring).append(toned).append(substring2).toString());
                                if ((this.constraints & TextField.PASSWORD) == TextField.PASSWORD) {
                                    // The new vowel is left visible in the mask, and the
                                    // characters around it become stars.
                                    this.notifyMaskedChange(new StringBuffer().append(maskString(substring)).append(toned).append(maskString(substring2)).toString());
                                    return true;
                                }
                                return true;
                            }
                        }
                        return false;
                    }
                    return false;
                }
                default: {
                    // Negative rawKeyCode carries no character, so the event is left to the caller.
                    if (rawKeyCode < 0) {
                        return false;
                    }
                    // The raw code is used directly as the character; in "Abc" and "ABC" modes
                    // mapCharacter then upper-cases it.
                    keyChar = (char)rawKeyCode;
                    break;
                }
            }
            // Numeric-only screens and "123" mode type the digit itself; for example, digit = 7 gives
            // (char) 55, which is '7'.
            if ((Core.getCanvas().isNumericOnly() || this.modeIndex == 3) && digit >= 0 && digit < 10) {
                // The digit replaces any character, and the branch below is then taken only for
                // key states 11 and 12.
                keyChar = (char)(digit + 48);
            }
            // Taken when the event yields a concrete character: either rawKeyCode from the default
            // case, or a digit forced by numeric-only or "123" mode. Digit keys in letter modes
            // leave keyChar unset and fall through to multi-tap.
            if (keyChar != '\uffff' && (keyState == 11 || keyState == 12)) {
                // In mode 1 this upper-cases every direct character, since this branch never drops
                // the mode to 0.
                char ch = this.mapCharacter(keyChar);
                final String rawText;
                if ((rawText = this.getRawText()) != null && !"".equals(rawText)) {
                    String replacement = "";
                    // Hyphen keys cycle what was typed before the caret: '-' after '-' becomes
                    // "_", and '-' after '_' becomes "---". For example, "a-" plus '-' gives "a_"
                    // with the caret still at 2.
                    if (ch == '-') {
                        if (this.caretPosition > 0) {
                            final char prev;
                            if ((prev = rawText.charAt(this.caretPosition - 1)) == '-') {
                                replacement = "_";
                            } else if (prev == '_') {
                                replacement = "---";
                            }
                        }
                    } else if (EditableItem.inputMode == 0 && this.vietnamese && this.caretPosition > 0) {
                        // Telex composition with the character before the caret
                        final char prev = rawText.charAt(this.caretPosition - 1);
                        // A w key is composed only after u, u with horn, a or o in either case;
                        // after any other character the else branch turns it into u with horn.
                        if ((ch != 'w' && ch != 'W') || prev == 'u' || prev == '\u01b0' || prev == 'U' || prev == '\u01af' || prev == 'a' || prev == 'A' || prev == 'o' || prev == 'O') {
                            int i;
                            // Tone keys are matched in lowercase, so capitalised modes still work.
                            // If the vowel before the caret already has this tone, it is replaced
                            // by the base vowel followed by the key, which undoes the tone.
                            // Otherwise it is replaced by column i + 1 of its row; for example 'a'
                            // with 'f' (i = 1) takes column 2 of row 0.
                            if ((i = EditableItem.TONE_BASE.indexOf(Character.toLowerCase(ch))) >= 0) {
                                for (int j = 0; j < EditableItem.VIETNAMESE_VOWELS.length; ++j) {
                                    final String row = EditableItem.VIETNAMESE_VOWELS[j];
                                    final int column;
                                    if ((column = row.indexOf(prev)) == i + 1) {
                                        replacement = new StringBuffer().append(row.charAt(0)).append(ch).toString();
                                        break;
                                    }
                                    // The loop stops at the first row holding the vowel. If no row
                                    // holds it, replacement stays empty and the key is inserted as
                                    // typed.
                                    if (column >= 0) {
                                        replacement = new StringBuffer().append(row.charAt(i + 1)).toString();
                                        break;
                                    }
                                }
                            } else if (EditableItem.VOWEL_BASE.indexOf(Character.toLowerCase(ch)) >= 0) {
                                // A doubled modifier key undoes its modifier ("â" + 'a' gives
                                // "aa", "đ" + 'd' gives "dd"). If the previous character matches
                                // no case, replacement stays empty and the key is inserted as a plain
                                // character.
                                switch (ch) {
                                    case 'A':
                                    case 'a': {
                                        switch (prev) {
                                            case 'a':
                                                replacement = "\u00e2";
                                                break;
                                            case 'A':
                                                replacement = "\u00c2";
                                                break;
                                            case '\u00e2':
                                                replacement = new StringBuffer().append("a").append(ch).toString();
                                                break;
                                            case '\u00c2':
                                                replacement = new StringBuffer().append("A").append(ch).toString();
                                                break;
                                        }
                                        break;
                                    }
                                    case 'D':
                                    case 'd': {
                                        switch (prev) {
                                            case 'd':
                                                replacement = "\u0111";
                                                break;
                                            case 'D':
                                                replacement = "\u0110";
                                                break;
                                            case '\u0111':
                                                replacement = new StringBuffer().append("d").append(ch).toString();
                                                break;
                                            case '\u0110':
                                                replacement = new StringBuffer().append("D").append(ch).toString();
                                                break;
                                        }
                                        break;
                                    }
                                    case 'E':
                                    case 'e': {
                                        switch (prev) {
                                            case 'e':
                                                replacement = "\u00ea";
                                                break;
                                            case 'E':
                                                replacement = "\u00ca";
                                                break;
                                            case '\u00ea':
                                                replacement = new StringBuffer().append("e").append(ch).toString();
                                                break;
                                            case '\u00ca':
                                                replacement = new StringBuffer().append("E").append(ch).toString();
                                                break;
                                        }
                                        break;
                                    }
                                    case 'W':
                                    case 'w': {
                                        // Besides adding horns and breves, w here also turns a u
                                        // with horn back into a plain w.
                                        switch (prev) {
                                            case 'u':
                                                replacement = "\u01b0";
                                                break;
                                            case 'U':
                                                replacement = "\u01af";
                                                break;
                                            case 'o':
                                                replacement = "\u01a1";
                                                break;
                                            case 'O':
                                                replacement = "\u01a0";
                                                break;
                                            case 'a':
                                                replacement = "\u0103";
                                                break;
                                            case 'A':
                                                replacement = "\u0102";
                                                break;
                                            case '\u01b0':
                                                replacement = "w";
                                                break;
                                            case '\u01af':
                                                replacement = "W";
                                                break;
                                            case '\u01a1':
                                                replacement = new StringBuffer().append("\u01a1").append("w").toString();
                                                break;
                                            case '\u01a0':
                                                replacement = new StringBuffer().append("O").append("W").toString();
                                                break;
                                            case '\u0103':
                                                replacement = new StringBuffer().append("a").append(ch).toString();
                                                break;
                                            case '\u0102':
                                                replacement = new StringBuffer().append("A").append(ch).toString();
                                                break;
                                        }
                                        break;
                                    }
                                    case 'O':
                                    case 'o': {
                                        switch (prev) {
                                            case 'o':
                                                replacement = "\u00f4";
                                                break;
                                            case 'O':
                                                replacement = "\u00d4";
                                                break;
                                            case '\u00f4':
                                                replacement = new StringBuffer().append("o").append(ch).toString();
                                                break;
                                            case '\u00d4':
                                                replacement = new StringBuffer().append("O").append(ch).toString();
                                                break;
                                        }
                                        break;
                                    }
                                }
                            }
                        } else {
                            // A lone w stands for the letter u with horn
                            ch = ((ch == 'w') ? '\u01b0' : '\u01af');
                        }
                    }
                    // Text after the caret is kept in both the replacement and the insertion
                    // cases.
                    final String after = rawText.substring(this.caretPosition);
                    // replacement replaces the character before the caret rather than being inserted, so
                    // the caret moves by replacement.length() - 1. For example, "a_" with the caret at 2
                    // plus '-' gives "a---" with the caret at 4.
                    if (!replacement.equals("")) {
                        // Excludes the character before the caret, which replacement takes the
                        // place of; this path needs caretPosition ≥ 1, which every branch that
                        // sets replacement checks.
                        final String before = rawText.substring(0, this.caretPosition - 1);
                        this.setText(new StringBuffer().append(before).append(replacement).append(after).toString());
                        if ((this.constraints & TextField.PASSWORD) == TextField.PASSWORD) {
                            // The password mask keeps the replacement in clear and stars
                            // elsewhere; it is set after setText, which cleared the cache.
                            this.notifyMaskedChange(new StringBuffer().append(maskString(before)).append(replacement).append(maskString(after)).toString());
                            this.caretPosition += replacement.length() - 1;
                        } else {
                            this.caretPosition += replacement.length() - 1;
                        }
                    } else {
                        // Plain insertion at the caret, after which the caret moves one place
                        // right. For example, "ac" with the caret at 1 plus 'b' gives "abc" with
                        // the caret at 2.
                        final String before = rawText.substring(0, this.caretPosition);
                        this.setText(new StringBuffer().append(before).append(ch).append(after).toString());
                        if ((this.constraints & TextField.PASSWORD) == TextField.PASSWORD) {
                            this.notifyMaskedChange(new StringBuffer().append(maskString(before)).append(ch).append(maskString(after)).toString());
                            ++this.caretPosition;
                        } else {
                            ++this.caretPosition;
                        }
                    }
                } else {
                    // On empty text a lone w or W in Vietnamese Telex input becomes u or U with
                    // horn, since there is no previous letter to modify.
                    if (EditableItem.inputMode == 0 && this.vietnamese) {
                        if (ch == 'w') {
                            ch = '\u01b0';
                        } else if (ch == 'W') {
                            ch = '\u01af';
                        }
                    }
                    final String value;
                    // Empty-text case: the text becomes this single character and the caret moves
                    // just after it.
                    this.setText(value = String.valueOf(ch));
                    if ((this.constraints & TextField.PASSWORD) == TextField.PASSWORD) {
                        this.notifyMaskedChange(value);
                    }
                    this.caretPosition = 1;
                }
                return true;
            } else if (this.lastKeyType != 12 && (keyState == 11 || keyState == 12)) {
                // Multi-tap: repeated presses of the same key within the timeout cycle its letters
                if (digit >= 0 && digit < 10) {
                    // Exactly one of these is set below: newChar for a first tap, which is
                    // inserted, or cycledChar for a repeat, which replaces the previous letter.
                    char cycledChar = '\uffff';
                    char newChar = '\uffff';
                    // Same rawKeyCode within MULTI_TAP_TIMEOUT ms counts as another tap and replaces
                    // the character before the caret with the next letter of that key's row.
                    // Otherwise the row's first letter is inserted. For example, on key 2 with the
                    // Vietnamese table, taps give a, ă, â, b, c, 2, then a again.
                    if (this.lastKey == rawKeyCode && currentTimeMillis - this.lastKeyTime <= EditableItem.MULTI_TAP_TIMEOUT) {
                        ++this.tapCount;
                        // For a repeat, the row comes from activeKeys with Vietnamese on and from
                        // plainKeys otherwise. tapCount modulo the row length wraps: "ghi4" goes
                        // g, h, i, 4, g.
                        final String row = this.vietnamese ? EditableItem.activeKeys[digit] : EditableItem.plainKeys[digit];
                        // Restores the pre-drop mode so a cycled letter keeps the case of the
                        // first tap. For example, in "Abc" mode, taps on key 4 give G, then H, not
                        // h.
                        this.modeIndex = this.savedModeIndex;
                        cycledChar = this.mapCharacter(row.charAt(this.tapCount % row.length()));
                    } else {
                        newChar = this.mapCharacter(EditableItem.activeKeys[digit].charAt(0));
                        this.tapCount = 0;
                    }
                    // The mode drops from "Abc" to "abc" after a letter, so the next different key
                    // gives lowercase unless it is tapped again within the timeout.
                    this.savedModeIndex = this.modeIndex;
                    if (this.modeIndex == 1) {
                        this.modeIndex = 0;
                    }
                    final String rawText;
                    if ((rawText = this.getRawText()) != null && !"".equals(rawText)) {
                        if (newChar != '\uffff') {
                            final String before = rawText.substring(0, this.caretPosition);
                            final String after = rawText.substring(this.caretPosition);
                            this.setText(new StringBuffer().append(before).append(newChar).append(after).toString());
                            if ((this.constraints & TextField.PASSWORD) == TextField.PASSWORD) {
                                this.notifyMaskedChange(new StringBuffer().append(maskString(before)).append(newChar).append(maskString(after)).toString());
                                ++this.caretPosition;
                            } else {
                                ++this.caretPosition;
                            }
                        } else if (cycledChar != '\uffff') {
                            // The character before the caret is the one the previous tap inserted;
                            // the caret does not move because the length is unchanged.
                            final String before = rawText.substring(0, this.caretPosition - 1);
                            final String after = rawText.substring(this.caretPosition);
                            this.setText(new StringBuffer().append(before).append(cycledChar).append(after).toString());
                            if ((this.constraints & TextField.PASSWORD) == TextField.PASSWORD) {
                                this.notifyMaskedChange(new StringBuffer().append(maskString(before)).append(cycledChar).append(maskString(after)).toString());
                            }
                        }
                    } else {
                        final String value;
                        // If the text was emptied between taps, the cycled character starts a new
                        // one-character text.
                        this.setText(value = new StringBuffer().append((newChar != '\uffff') ? newChar : cycledChar).toString());
                        if ((this.constraints & TextField.PASSWORD) == TextField.PASSWORD) {
                            this.notifyMaskedChange(value);
                        }
                        this.caretPosition = 1;
                    }
                    // Recorded after the edit, so the timeout is measured from the end of this
                    // press to the next one.
                    this.lastKey = rawKeyCode;
                    this.lastKeyTime = System.currentTimeMillis();
                }
            } else if (this.lastKeyType == 12) {
                // Ending a hold resets multi-tap tracking, so the next press starts a fresh
                // letter, and applies the same "Abc" to "abc" drop.
                if (keyState == 11) {
                    this.tapCount = 0;
                    this.lastKey = Integer.MIN_VALUE;
                    this.lastKeyTime = 0L;
                    this.savedModeIndex = this.modeIndex;
                    if (this.modeIndex == 1) {
                        this.modeIndex = 0;
                    }
                } else if (keyState == 12) {
                    // Holding a digit key replaces the last character with the digit itself
                    if (++this.tapCount == 4) {
                        // '0' + digit; for example digit key 5 gives '5'. It overwrites the character
                        // before the caret, which is the letter the first press inserted.
                        final char digitChar = (char)(digit + 48);
                        final String rawText;
                        if ((rawText = this.getRawText()) != null && !"".equals(rawText)) {
                            final String before = rawText.substring(0, this.caretPosition - 1);
                            final String after = rawText.substring(this.caretPosition);
                            this.setText(new StringBuffer().append(before).append(digitChar).append(after).toString());
                            if ((this.constraints & TextField.PASSWORD) == TextField.PASSWORD) {
                                this.notifyMaskedChange(new StringBuffer().append(maskString(before)).append(digitChar).append(maskString(after)).toString());
                            }
                        } else {
                            final String value;
                            this.setText(value = String.valueOf(digitChar));
                            if ((this.constraints & TextField.PASSWORD) == TextField.PASSWORD) {
                                this.notifyMaskedChange(value);
                            }
                            this.caretPosition = 1;
                        }
                    }
                    this.savedModeIndex = this.modeIndex;
                    if (this.modeIndex == 1) {
                        this.modeIndex = 0;
                    }
                }
            }
            // Every low-level event that gets this far reports itself handled, even one that
            // changed nothing, such as key state 10 on a digit key.
            this.lastKeyType = keyState;
            return true;
        } else if (this.isEnabled() && keyState == 10 && (keyCode == 16 || (this.editOnAllKeys && (keyCode == 1024 || keyCode == 2048 || keyCode == 4096 || keyCode == 8192 || keyCode == 16384 || keyCode == 32768 || keyCode == 65536 || keyCode == 131072 || keyCode == 262144 || keyCode == 2097152 || keyCode == 1048576 || keyCode == 512)))) {
            return this.activate();
        } else {
            return super.handleSoftKey(keyState, keyCode, rawKeyCode);
        }
    }

    private void setMode(final String s) {
        // Linear, case-sensitive search of MODES; a name that matches nothing leaves the mode
        // unchanged.
        for (int i = 0; i < EditableItem.MODES.length; ++i) {
            if (EditableItem.MODES[i].equals(s)) {
                this.modeIndex = i;
                return;
            }
        }
    }

    private char mapCharacter(final char c) {
        // Modes 1 and 2 upper-case through TextUtils.upperCaseVietnamese; modes 0 and 3 return the
        // character unchanged.
        switch (this.modeIndex) {
            case 1:
            case 2: {
                return TextUtils.upperCaseVietnamese(c);
            }
            default: {
                return c;
            }
        }
    }

    /**
     * Stores the mask the caller built, stamps lastUpdate and queues a new PendingChangeDelay on
     * every call. It must run after setText, which sets maskedCache to null.
     */
    private void notifyMaskedChange(final String maskedCache) {
        this.lastUpdate = System.currentTimeMillis();
        this.maskedCache = maskedCache;
        Animations.instance.addTask(new PendingChangeDelay(this));
    }

    private static void setInputMode(final int n) {
        // Static, so it changes the tables for all items. A value other than 0 or 1 keeps the
        // current activeKeys but still stores inputMode, and that turns the Vietnamese paths off
        // because they require 0.
        switch (n) {
            case 0: {
                EditableItem.activeKeys = EditableItem.NUMBER_KEYS;
                break;
            }
            case 1: {
                EditableItem.activeKeys = EditableItem.plainKeys;
                break;
            }
        }
        EditableItem.inputMode = n;
    }

    public final boolean activate() {
        // A new TextBox is built with the current title, text, maxSize and constraints. MIDP's
        // TextBox throws IllegalArgumentException when the text does not meet the constraints, for
        // example letters in a NUMERIC field.
        this.textBox = new TextBox(
            (this.title == null) ? "" : this.title, (this.text == null) ? "" : this.text, this.maxSize, this.constraints);
        this.textBox.addCommand(this.validateCommand);
        this.textBox.addCommand(this.cancelCommand);
        this.textBox.setCommandListener(this);
        Display.getDisplay(Core.getCanvas().getContext().getMidlet()).setCurrent(this.textBox);
        return true;
    }

    /**
     * lastChangeTime 0 lets onFocusGained queue a new IdleTimeout the next time the field is shown.
     */
    private void cancelPendingTask() {
        // Does nothing when no IdleTimeout is pending, so tooltipShown is then left as it is.
        if (this.pendingTask != null) {
            this.lastChangeTime = 0L;
            this.pendingTask = null;
            this.tooltipShown = false;
        }
    }

    /**
     * Removes the character just before the caret and moves the caret back one place. For example,
     * "abc" with the caret at 2 becomes "ac" with the caret at 1. Does nothing when the text is
     * empty or the caret is at the start.
     */
    public final void deleteCharBefore() {
        ++this.tooltipToggle;
        if (this.tooltipToggle == 2) {
            this.tooltipToggle = 0;
        }
        final String rawText;
        if ((rawText = this.getRawText()) != null && !"".equals(rawText) && this.caretPosition > 0) {
            --this.caretPosition;
            final String value;
            this.setText(value = new StringBuffer().append(rawText.substring(0, this.caretPosition)).append(rawText.substring(this.caretPosition + 1)).toString());
            if ((this.constraints & TextField.PASSWORD) == TextField.PASSWORD) {
                // After a deletion the whole mask becomes stars, unlike insertions, which leave
                // the new character visible.
                if (value.length() == 0) {
                    this.notifyMaskedChange("");
                } else {
                    this.notifyMaskedChange(maskString(value));
                }
            }
        }
    }

    /**
     * Returns one '*' per character, so "" gives "" and "abcd" gives "****".
     */
    private static String maskString(final String s) {
        final int length;
        final StringBuffer sb = new StringBuffer(length = s.length());
        for (int i = 0; i < length; ++i) {
            sb.append("*");
        }
        return sb.toString();
    }

    /**
     * Acts only when this item itself gains focus. On the low-level path it invalidates the screen
     * and re-runs layout so the caret scroll is recomputed.
     */
    protected final void onFocusGained(final Component component) {
        super.onFocusGained(component);
        final String rawText = this.getRawText();
        if (component == this) {
            if (this.lowLevel) {
                Core.getDesktop().getCurrentScreen().invalidate();
                this.layoutContent();
            }
            // The tooltip timer applies only to an empty field. An already pending IdleTimeout
            // just gets a fresh timestamp instead of a second task.
            if (this.tooltipWidget != null && (rawText == null || "".equals(rawText))) {
                if (this.lastChangeTime != 0L) {
                    this.lastChangeTime = System.currentTimeMillis();
                } else {
                    this.lastChangeTime = System.currentTimeMillis();
                    this.pendingTask = new IdleTimeout(this);
                    Animations.instance.addTask(this.pendingTask);
                }
            }
        }
    }

    protected final void onFocusLost(final Component component) {
        super.onFocusLost(component);
        // Drops any pending tooltip and moves the text back to its unscrolled, aligned position.
        this.cancelPendingTask();
        this.textX = this.savedX;
        Desktop desktop;
        // Desktop and screen are checked for null before invalidating the screen.
        if ((desktop = Core.getDesktop()) != null) {
            final Screen currentScreen;
            if ((currentScreen = desktop.getCurrentScreen()) != null) {
                currentScreen.invalidate();
            }
        }
    }

    public final void onItemShown(final Component component) {
        super.onItemShown(component);
        Desktop desktop;
        // Uses this item's own getDesktop rather than Core's, and invalidates the current screen
        // when there is one.
        if ((desktop = this.getDesktop()) != null) {
            final Screen currentScreen;
            if ((currentScreen = desktop.getCurrentScreen()) != null) {
                currentScreen.invalidate();
            }
        }
    }

    /**
     * Package-level read access to the change script for code outside this class.
     */
    static String getChangeScript(final EditableItem editableItem) {
        return editableItem.changeScript;
    }

    static Task getChangeListener(final EditableItem editableItem) {
        return editableItem.changeListener;
    }

    static String getLastText(final EditableItem editableItem) {
        return editableItem.lastText;
    }

    /**
     * The boolean argument is not read; the flag is always cleared, which lets a later setText
     * schedule a new change task.
     */
    static void clearChangeScheduled(final EditableItem editableItem, final boolean changeScheduled) {
        editableItem.changeScheduled = false;
    }

    static long getLastUpdate(final EditableItem editableItem) {
        return editableItem.lastUpdate;
    }

    /**
     * The string argument is not read; the cache is always set to null, so getDisplayText rebuilds
     * an all-star mask.
     */
    static void clearMaskedCache(final EditableItem editableItem, final String maskedCache) {
        editableItem.maskedCache = null;
    }

    static long getLastChangeTime(final EditableItem editableItem) {
        return editableItem.lastChangeTime;
    }

    /**
     * The boolean argument is not read; the tooltip is always marked shown until cancelPendingTask
     * clears it.
     */
    static void markTooltipShown(final EditableItem editableItem, final boolean tooltipShown) {
        editableItem.tooltipShown = true;
    }

    static {
        // Runs after the static field initialisers and before any constructor, so setInputMode(1)
        // never picks up a null table.
        EditableItem.plainKeys = new String[] { " 0", ".,@?!_1\"/$-():*+<=>;%&~#%^&*{}[];'/1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9", "*", "#" };
    }
}
