package app.ui.core;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import unnamed.Animations;
import unnamed.ButtonWidget;
import unnamed.Component;
import unnamed.Desktop;
import unnamed.PopupBox;
import unnamed.Scope;
import unnamed.Screen;
import unnamed.ScriptCall;
import unnamed.ScrollingText;
import unnamed.SmsService;
import unnamed.TextUtils;
import unnamed.Tokenizer;

/**
 * The program's runtime: start and end, the canvas and its desktop, the pages, events, popups,
 * strings, and the account values kept in the record store.
 */
public final class Core {

    /** Start time of this run; permanent records saved before it have expired. */
    public static long sessionStart;

    /** The page manager. */
    public static ScreenManager screens;

    /** The canvas. */
    public static AppCanvas canvas;

    public static SmsService smsService;

    private static boolean initialized;

    private Core() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Shows the splash, loads the theme, creates the canvas with its desktop, the page manager
     * and the frame task, then runs the startup handler and shows the canvas.
     */
    public static void initialize(Display display, SplashLoader splash, StartupHandler startup) {
        sessionStart = System.currentTimeMillis();
        splash.show(display);
        try {
            // A theme that fails to load is only printed, and startup goes on.
            ThemeLoader.INSTANCE.load(false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        canvas = new AppCanvas(TuiMIDlet.getInstance());
        // Called by hand so the desktop has bounds before the first page is laid out.
        canvas.sizeChanged(canvas.getWidth(), canvas.getHeight());
        screens = new ScreenManager(canvas.getDesktop());
        smsService = new SmsService();
        Animations.instance.addTask(canvas);
        // Set before the startup handler runs, so errors raised by its pages are shown as popups.
        initialized = true;
        startup.run();
        // The canvas is shown only after startup has opened its pages. The splash is dismissed
        // last.
        display.setCurrent(canvas);
        SplashLoader.dismiss();
    }

    /** Takes every page off and stops the frame task. */
    public static void shutdown() {
        // A second call, or a call before initialize, does nothing.
        if (!initialized) {
            return;
        }
        initialized = false;
        screens.handlers.clear();
        Animations.instance.removeTask(canvas);
    }

    public static AppCanvas getCanvas() {
        return canvas;
    }

    /** Registry of widgets that are repainted on every frame. */
    public static AppCanvas getDisplayManager() {
        return canvas;
    }

    public static Desktop getDesktop() {
        return canvas != null ? canvas.getDesktop() : null;
    }

    public static void exit() {
        TuiMIDlet.getInstance().exit();
    }

    /** Resumes the game ticking that canvas.suspend() stopped. */
    public static void restore() {
        canvas.restore();
    }

    /** "name(a,b)" gives a call named "name" with the arguments {source, "a", "b"}. */
    public static ScriptCall createCall(String script, Object source) {
        // Without a '(' the whole script is the name.
        int open = script.indexOf('(');
        String name = open < 0 ? script : script.substring(0, open);
        String text = open < 0 ? null : TextUtils.extractArg(name, script);
        Tokenizer args = new Tokenizer(text != null ? text : "", ",");
        // array[0] is always the source. The trimmed arguments follow it.
        Object[] array = new Object[args.countTokens() + 1];
        array[0] = source;
        for (int i = 1; i < array.length; i++) {
            array[i] = args.nextToken().trim();
        }
        ScriptCall call = new ScriptCall(name.trim());
        call.setArgs(array);
        return call;
    }

    /** Hands the call to the pages' handleEvent, newest page first. */
    public static void execute(ScriptCall call) {
        // A name that still holds "(...)" is parsed again, with a null source.
        if (call.getName().indexOf('(') >= 0) {
            call = createCall(call.getName(), null);
        }
        screens.handlers.dispatch(call.getName(), call.getArgs());
    }

    /** The value of a bound attribute: its text once the bindings are expanded. */
    public static Object evaluate(String expression) {
        return expression;
    }

    /** The language of the phone ("en", "vi", ...). */
    public static String getLanguage() {
        String locale = System.getProperty("microedition.locale");
        // "en-US" gives "en". A missing locale, or one shorter than two characters, falls back to
        // "vi".
        return locale != null && locale.length() >= 2 ? locale.substring(0, 2).toLowerCase() : "vi";
    }

    /** The text of a key in the phone's language; the key itself when it has none. */
    public static String getString(String key) {
        // Only these three keys have texts; any other key comes back unchanged.
        boolean en = "en".equals(getLanguage());
        if ("PLEASE_SELECT".equals(key)) {
            return en ? "Please select" : "Xin hãy chọn";
        } else if ("VALIDATE".equals(key)) {
            return en ? "OK" : "Đồng ý";
        } else if ("CANCEL".equals(key)) {
            return en ? "Cancel" : "Hủy";
        }
        return key;
    }

    public static void loadScreen(Screen target, String resource, Scope scope) {
        MarkupLoader.loadScreen(target, resource, scope);
    }

    public static Component buildPopup(String markup, Screen page) {
        return MarkupLoader.build(markup, page);
    }

    public static Component inflate(InputStream in, Scope scope, Object context) {
        return MarkupLoader.inflate(in, scope, context);
    }

    public static String wrapMarkup(String markup) {
        return MarkupLoader.wrapMarkup(markup);
    }

    public static void loadStyles(InputStream css, boolean append) {
        StyleParser.INSTANCE.load(css, append);
    }

    public static StyleParser getStyleParser() {
        return StyleParser.INSTANCE;
    }

    public static void showMessage(Screen page, String message) {
        showDialog(page, message, 64, null, null);
    }

    public static PopupBox showMessagePopup(Screen page, String message, int buttons) {
        return showDialog(page, message, buttons, null, null);
    }

    /**
     * A message popup. Buttons: 64 an OK button, which fires the action as an event, 128 a
     * Cancel button; either closes the popup. No button bit: the caller closes it.
     */
    public static PopupBox showDialog(Screen page, String message, int buttons, String action, Object extra) {
        // Never closes by itself (delay -1). buttons 192 shows both OK and Cancel; 0 shows no
        // button.
        return openPopup(page, null, -1, message, (buttons & 64) != 0 ? getString("VALIDATE") : null, action,
                (buttons & 128) != 0 ? getString("CANCEL") : null, null, null);
    }

    /**
     * Shows a popup over the page with the content (a text or a widget) and up to two buttons
     * (an empty or null label: none). Each button fires its action as an event and closes the
     * popup; onClose fires when the popup closes. delay: ms before it closes by itself, -1 never.
     */
    public static PopupBox openPopup(Screen page, Object anchor, int delay, Object content, String label1,
            String action1, String label2, String action2, String onClose) {
        PopupBox popup = new PopupBox();
        popup.buildLayout();
        popup.setContent(content);
        // An empty label gives a null button, which is left out of the footer.
        popup.setFooterItems(button(label1, action1, popup), button(label2, action2, popup));
        popup.setAutoCloseDelay(delay);
        if (onClose != null && onClose.length() > 0) {
            popup.setOnAction(onClose);
        }
        getDesktop().addToDesktop(popup);
        return popup;
    }

    private static ButtonWidget button(String label, String action, PopupBox popup) {
        if (label == null || label.length() == 0) {
            return null;
        }
        ButtonWidget button = new ButtonWidget();
        button.addChild(new ScrollingText().setText(label));
        if (action != null && action.length() > 0) {
            button.setOnAction(action);
        } else {
            // focusable, with no action
            button.setAttribute("href", "");
        }
        button.setDisposer(popup);
        return button;
    }

    /** Reports an error of a task: printed, and shown over the current page. */
    public static void showError(Screen page, String message, Throwable error) {
        error.printStackTrace();
        if (initialized) {
            // Outside an initialized run, the error is only printed. With no message, the popup
            // shows error.toString().
            showMessage(page, message != null ? message + ": " + error : error.toString());
        }
    }

    public static String getPlayerId() {
        return RecordStorage.INSTANCE.getString("game-user-id");
    }

    /** The MON balance stored by the account page; 0 when none is stored. */
    public static long getMonBalance() {
        return RecordStorage.INSTANCE.getLong("game-user-gold");
    }

    public static String getDeviceId() {
        String imei = System.getProperty("com.nokia.mid.imei");
        // Falls back to the platform name, which may itself be null.
        return imei != null ? imei : System.getProperty("microedition.platform");
    }

    /**
     * Rotates the point (px, py) of a w x h box by deg degrees (counter-clockwise on screen)
     * about the box centre; out gets it relative to the top-left of the rotated box's bounds.
     */
    public static void rotatePoint(int w, int h, int px, int py, int deg, int[] out) {
        double a = Math.toRadians(deg);
        double cos = Math.cos(a);
        double sin = Math.sin(a);
        // The size of the rotated box's bounds, rounded up. At 0 degrees rw = w, rh = h, and the
        // point comes back unchanged.
        double rw = Math.ceil(Math.abs(w * cos) + Math.abs(h * sin));
        double rh = Math.ceil(Math.abs(w * sin) + Math.abs(h * cos));
        double dx = px - w / 2.0;
        double dy = py - h / 2.0;
        // Adding 0.5 and then flooring rounds to the nearest pixel.
        out[0] = (int) Math.floor(dx * cos + dy * sin + rw / 2 + 0.5);
        out[1] = (int) Math.floor(-dx * sin + dy * cos + rh / 2 + 0.5);
    }

    /** A line thickness pixels wide. */
    public static void drawLine(Graphics g, int x1, int y1, int x2, int y2, int thickness) {
        // Steep lines are repeated side by side in x, flat ones in y, so the copies spread across
        // the line.
        boolean steep = Math.abs(y2 - y1) > Math.abs(x2 - x1);
        // Offsets are centred. Thickness 3 gives -1..1 and thickness 4 gives -2..1. Zero or less
        // draws nothing.
        for (int i = -(thickness / 2); i < thickness - thickness / 2; i++) {
            if (steep) {
                g.drawLine(x1 + i, y1, x2 + i, y2);
            } else {
                g.drawLine(x1, y1 + i, x2, y2 + i);
            }
        }
    }
}
