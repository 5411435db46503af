/*
 * Shows a loading canvas while Core starts: a black fill, the host's background image centred, and
 * the host's loading text near the bottom edge. show records the display and makes this instance
 * the current splash. The static dismiss later switches the display to Core's canvas, but only
 * while this splash is still visible and the canvas exists. dismiss also clears current, so
 * repeated calls do nothing.
 */
package app.ui.core;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AppHost;

/**
 * The splash screen shown while Core starts: the host's background image and loading text.
 */
public final class SplashLoader extends Canvas {

    private static SplashLoader current;

    private final AppHost host;

    private Image background;

    private Display display;

    public SplashLoader(AppHost host, boolean fullScreen) {
        this.host = host;
        setFullScreenMode(fullScreen);
        try {
            // A missing or unreadable image leaves background null, and paint then draws only the
            // fill and the text.
            background = Image.createImage("/" + host.getBackgroundImageName());
        } catch (IOException e) {
            background = null;
        }
    }

    final void show(Display display) {
        this.display = display;
        current = this;
        display.setCurrent(this);
    }

    /** Takes the splash away (for the canvas if it is still shown); later calls do nothing. */
    public static void dismiss() {
        SplashLoader splash = current;
        current = null;
        // A splash that another screen has already replaced is left alone.
        if (splash != null && splash.isShown() && Core.getCanvas() != null) {
            splash.display.setCurrent(Core.getCanvas());
        }
    }

    protected final void paint(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        g.setColor(0);
        g.fillRect(0, 0, w, h);
        if (background != null) {
            g.drawImage(background, w / 2, h / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        g.setColor(0xFFFFFF);
        g.drawString(host.getLoadingText(), w / 2, h - 10, Graphics.HCENTER | Graphics.BOTTOM);
    }
}
