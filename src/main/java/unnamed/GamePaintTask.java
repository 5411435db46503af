package unnamed;

import javax.microedition.lcdui.Graphics;

import app.ui.core.Task;

/**
 * The game's drawing over the stage, set as the canvas's onPaint; args[0] is the Graphics. The
 * menus of states 7 (start) and 1 (retry, when the goal was missed) also take their keys here;
 * a loaded level gets the HUD, then the hook and rope.
 */
final class GamePaintTask extends Task {
    private final GoldMapScreen s;

    GamePaintTask(GoldMapScreen s) {
        this.s = s;
    }

    public final Object run(Object[] args) {
        Graphics g = (Graphics) args[0];
        int state = GoldMapScreen.getState(s);
        // && binds before ||: state 7 always draws the menu, state 1 only while gold is below the
        // goal.
        if (state == 7 || state == 1 && GoldMapScreen.getGold(s) < GoldMapScreen.getGoal(s)) {
            g.setColor(0);
            g.fillRect(0, 0, GoldMapScreen.getScreenWidth(s), GoldMapScreen.getScreenHeight(s));
            GoldMapScreen.drawMenu(s, g, state == 7 ? "ĐÀO VÀNG" : "BẠN ĐÃ THUA", state);
        } else if (state != 6 && GoldMapScreen.getHook(s) != null) {
            GoldMapScreen.drawHud(s, g);
            GoldMapScreen.drawMap(s, g);
        }
        return null;
    }
}
