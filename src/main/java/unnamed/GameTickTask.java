package unnamed;

import java.util.Vector;

import app.ui.core.Core;
import app.ui.core.KeyState;
import app.ui.core.Rect;
import app.ui.core.Task;

/**
 * The game's per-frame update, set as the canvas's onTick; args[0] is the time in ms (a Long).
 * State 3 (goal dialog up) and the first frame of state 4 ready the hook and timer, state 4
 * plays, state 2 waits for the end-of-level dialog, whose "startFromStop" gives state 1: the shop
 * when the goal is met, otherwise the retry menu drawn by the paint. swingIndex is the hook's arc
 * index (0..58, rope angle 3 + 3 * index degrees), hookOut means the hook is out and hookReturning
 * that it is coming back.
 */
final class GameTickTask extends Task {
    /**
     * One minute per level, counted down in ms.
     */
    private static final long LEVEL_TIME = 60000L;
    /**
     * The length the arc points belong to. placeHook scales them by ropeLength / REST_LENGTH.
     */
    private static final int REST_LENGTH = 20;
    private static final int EXTEND_STEP = 8;
    private static final int EMPTY_STEP = 10;
    private static final int COOLDOWN = 5;
    private static final int LAST_LEVEL = 9;

    private final GoldMapScreen s;
    private int swingStep = 1;
    private int ropeLength = REST_LENGTH;
    private boolean ropeCut;
    private int lastState;
    private final Rect probe = new Rect(0, 0, 0, 0);

    GameTickTask(GoldMapScreen s) {
        this.s = s;
    }

    public final Object run(Object[] args) {
        long now = ((Long) args[0]).longValue();
        long last = GoldMapScreen.getLastTick(s);
        int key = KeyState.pressed;
        int[] inventory = GoldMapScreen.getInventory(s);
        // Counts frames up to COOLDOWN after ready. The hook fires only once it reaches 5.
        if (GoldMapScreen.getKeyCooldown(s) < COOLDOWN) {
            GoldMapScreen.setKeyCooldown(s, GoldMapScreen.getKeyCooldown(s) + 1);
        }
        int state = GoldMapScreen.getState(s);
        switch (state) {
            case 3:
                ready();
                break;
            case 4:
                if (lastState != 4) {
                    // The goal dialog can be closed before a frame under it readied the level.
                    ready();
                }
                // No time is taken when no earlier tick was recorded (last is 0).
                if (last > 0) {
                    GoldMapScreen.setTimeLeft(s, GoldMapScreen.getTimeLeft(s) - (now - last));
                }
                play(key, inventory);
                if (GoldMapScreen.getTimeLeft(s) <= 0 || ropeCut) {
                    endLevel(inventory);
                }
                break;
            case 1:
                // With gold below the goal, state 1 is left to the retry menu of the paint.
                if (GoldMapScreen.getGold(s) >= GoldMapScreen.getGoal(s)) {
                    // Gold and an inventory copy are saved before the shop opens.
                    if (GoldMapScreen.getLevel(s) < LAST_LEVEL) {
                        Progress progress = new Progress();
                        progress.gold = GoldMapScreen.getGold(s);
                        progress.inventory = Progress.copyInventory(inventory);
                        GoldMapScreen.setSavedState(s, progress);
                        GoldMapScreen.openShopFrom(s);
                    } else {
                        // No map follows the last level: back to the start menu.
                        GoldMapScreen.resetMenuIndex(s, 0);
                        GoldMapScreen.setState(s, 7);
                    }
                }
                break;
        }
        GoldMapScreen.setLastTick(s, now);
        // Kept for the first-frame check of state 4.
        lastState = state;
        return null;
    }

    // A new level: full time, the hook at rest straight down.
    private void ready() {
        GoldMapScreen.setTimeLeft(s, LEVEL_TIME);
        GoldMapScreen.setKeyCooldown(s, 0);
        GoldMapScreen.setHookOut(s, false);
        GoldMapScreen.setHookReturning(s, false);
        GoldMapScreen.setActiveGold(s, null);
        // Index 29 gives the angle 3 + 3 * 29 = 90 degrees.
        GoldMapScreen.setSwingIndex(s, 29);
        ropeLength = REST_LENGTH;
        ropeCut = false;
        // loadLevel may still be fetching the hook sprites on another thread.
        if (GoldMapScreen.getHookGrab(s) != null) {
            placeHook();
        }
    }

    private void play(int key, int[] inventory) {
        Vector knives = GoldMapScreen.getKnifeItems(s);
        for (int i = 0; i < knives.size(); i++) {
            KnifePickup knife = (KnifePickup) knives.elementAt(i);
            if (knife.moving) {
                knife.move();
            }
        }
        GoldPickup item = GoldMapScreen.getActiveGold(s);
        if (!GoldMapScreen.isHookOut(s)) {
            int index = GoldMapScreen.getSwingIndex(s) + swingStep;
            // The step flips on reaching 0 or 58, and that index is still stored, so it stays
            // within 0..58.
            if (index <= 0 || index >= 58) {
                swingStep = -swingStep;
            }
            GoldMapScreen.setSwingIndex(s, index);
            // Key bits 2 or 0x10 fire the hook, but only after the cooldown.
            if ((key & (2 | 0x10)) != 0 && GoldMapScreen.getKeyCooldown(s) >= COOLDOWN) {
                GoldMapScreen.setHookOut(s, true);
                GoldMapScreen.setHookReturning(s, false);
            }
        } else if (!GoldMapScreen.isHookReturning(s)) {
            ropeLength += EXTEND_STEP;
            placeHook();
            // Gold is tried before stone, and the first item under the tip wins.
            item = findGrabbed(GoldMapScreen.getGoldItems(s));
            if (item == null) {
                item = findGrabbed(GoldMapScreen.getStoneItems(s));
            }
            int x = GoldMapScreen.getHookX(s);
            int y = GoldMapScreen.getHookY(s);
            // A grab, or the tip passing the left, right or bottom edge, starts the return. item
            // may be null.
            if (item != null || x < 0 || x > GoldMapScreen.getScreenWidth(s) || y > GoldMapScreen.getScreenHeight(s)) {
                GoldMapScreen.setActiveGold(s, item);
                GoldMapScreen.setHookReturning(s, true);
            }
        } else {
            // Key bit 1 spends one inventory[3] to drop the carried item, which is removed without
            // credit.
            if ((key & 1) != 0 && item != null && inventory[3] > 0) {
                inventory[3]--;
                remove(item);
                item = null;
                GoldMapScreen.setActiveGold(s, null);
            }
            int step = EMPTY_STEP;
            if (item != null) {
                // Example: speed 3 pulls 6 px per frame, or 12 with inventory[0].
                step = item.speed * (inventory[0] > 0 ? 4 : 2);
            }
            ropeLength -= step;
            // Once back at rest, the carried item is credited and then removed.
            if (ropeLength <= REST_LENGTH) {
                if (item != null) {
                    credit(item, inventory);
                    remove(item);
                    GoldMapScreen.setActiveGold(s, null);
                }
                ropeLength = REST_LENGTH;
                GoldMapScreen.setHookOut(s, false);
                GoldMapScreen.setHookReturning(s, false);
            }
        }
        placeHook();
        // Read again, since the branches above may have set or cleared it.
        item = GoldMapScreen.getActiveGold(s);
        if (item != null) {
            item.sprite.setX(GoldMapScreen.getHookX(s) - item.sprite.getWidth() / 2);
            item.sprite.setY(GoldMapScreen.getHookY(s) + item.sprite.getHeight() / 2);
        }
        // Knives are only checked while the hook is out.
        if (GoldMapScreen.isHookOut(s) && ropeTouches(knives)) {
            if (inventory[4] > 0) {
                // A spare rope: the carried item is dropped where it is and a new hook swings.
                inventory[4]--;
                GoldMapScreen.setActiveGold(s, null);
                GoldMapScreen.setHookOut(s, false);
                GoldMapScreen.setHookReturning(s, false);
                ropeLength = REST_LENGTH;
                placeHook();
            } else {
                ropeCut = true;
            }
        }
    }

    // The time is up or the rope is cut: one-level items are used up and the result dialog fires
    // "startFromStop".
    private void endLevel(int[] inventory) {
        // Clamped at 0 when the last tick overshot.
        GoldMapScreen.setTimeLeft(s, Math.max(0L, GoldMapScreen.getTimeLeft(s)));
        // Slots 0 to 2 lose one each level. Slots 3 and 4 are spent per use in play.
        for (int i = 0; i < 3; i++) {
            if (inventory[i] > 0) {
                inventory[i]--;
            }
        }
        // A pending "+N" is added before the goal is compared.
        flushText();
        GoldMapScreen.setState(s, 2);
        GoldMapScreen.resetMenuIndex(s, 0);
        String text = GoldMapScreen.getGold(s) >= GoldMapScreen.getGoal(s)
                ? "BẠN ĐÃ ĐẠT MỤC TIÊU." : "BẠN KHÔNG ĐẠT MỤC TIÊU.";
        if (ropeCut) {
            text = "DÂY THỪNG ĐÃ BỊ CẮT. " + text;
        }
        GoldMapScreen.setPopup(s, Core.showDialog(GoldMapScreen.getPage(s), text, 64, "startFromStop", null));
    }

    private void credit(GoldPickup item, int[] inventory) {
        int value = item.value;
        String name = item.sprite.getName();
        if (item instanceof StonePickup && inventory[1] > 0) {
            // Example: value 20 becomes 60 for a stone with inventory[1], or 20 * 3 / 2 = 30 for a
            // diamond with inventory[2].
            value *= 3;
        } else if ((name.startsWith("diamond") || name.startsWith("purpleDiamond")) && inventory[2] > 0) {
            value = value * 3 / 2;
        }
        // An earlier "+N" still shown is banked first, since only one is kept.
        flushText();
        GoldMapScreen.setPopupText(s, "+" + value);
        GoldMapScreen.setTextX(s, GoldMapScreen.getCenterX(s));
        GoldMapScreen.setTextY(s, GoldMapScreen.getCenterY(s));
    }

    // A "+N" still flying to the HUD is added to the gold at once.
    private void flushText() {
        String text = GoldMapScreen.getPopupText(s);
        if (!text.equals("")) {
            // Parses the digits after the '+' written by credit.
            GoldMapScreen.setGold(s, GoldMapScreen.getGold(s) + Integer.parseInt(text.substring(1)));
            GoldMapScreen.setPopupText(s, "");
        }
    }

    private GoldPickup findGrabbed(Vector items) {
        // A probe reaching 2 px each way from the tip.
        probe.left = GoldMapScreen.getHookX(s) - 2;
        probe.right = GoldMapScreen.getHookX(s) + 2;
        probe.top = GoldMapScreen.getHookY(s) - 2;
        probe.bottom = GoldMapScreen.getHookY(s) + 2;
        for (int i = 0; i < items.size(); i++) {
            GoldPickup item = (GoldPickup) items.elementAt(i);
            if (item.sprite.findCollision(probe, 0, 0) != null) {
                return item;
            }
        }
        return null;
    }

    private void remove(GoldPickup item) {
        item.sprite.setVisible(false);
        // The item is removed from layer 1 by sprite name and from both lists, whichever holds it.
        GoldMapScreen.getCanvas(s).getLevel().removeLayer(1, item.sprite.getName());
        GoldMapScreen.getGoldItems(s).removeElement(item);
        GoldMapScreen.getStoneItems(s).removeElement(item);
    }

    // Samples the rope from the pivot to the hook every 3 px against the knives' hit boxes.
    private boolean ropeTouches(Vector knives) {
        int cx = GoldMapScreen.getCenterX(s);
        int cy = GoldMapScreen.getCenterY(s);
        int dx = GoldMapScreen.getAnchorX(s) - cx;
        int dy = GoldMapScreen.getAnchorY(s) - cy;
        for (int i = 0; i < knives.size(); i++) {
            KnifePickup knife = (KnifePickup) knives.elementAt(i);
            if (!knife.cutsRope) {
                continue;
            }
            for (int t = 0; t <= ropeLength; t += 3) {
                // Example: ropeLength 100 and t 30 sample the point 30% of the way to the rope
                // end. ropeLength is at least REST_LENGTH here, so it is never 0.
                probe.left = probe.right = cx + dx * t / ropeLength;
                probe.top = probe.bottom = cy + dy * t / ropeLength;
                if (knife.sprite.findCollision(probe, 0, 0) != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Puts the rope end at ropeLength along the current angle, and both hook sprites, turned to
     * that angle, onto it; the tip they grab with becomes (hookX, hookY).
     */
    private void placeHook() {
        int index = GoldMapScreen.getSwingIndex(s);
        int angle = 3 + 3 * index;
        GoldMapScreen.setSwingAngle(s, angle);
        double[] xs = GoldMapScreen.getArcXs(s);
        double[] ys = GoldMapScreen.getArcYs(s);
        int cx = GoldMapScreen.getCenterX(s);
        int cy = GoldMapScreen.getCenterY(s);
        // Example: ropeLength 40 puts the rope end twice as far from the pivot as the arc point.
        GoldMapScreen.setAnchorX(s, cx + (int) ((xs[index] - cx) * ropeLength / REST_LENGTH));
        GoldMapScreen.setAnchorY(s, cy + (int) ((ys[index] - cy) * ropeLength / REST_LENGTH));
        int[] points = GoldMapScreen.getArcPoints(s);
        // points holds 4 ints per angle: the sprite-to-rope-end offset, then the sprite-to-tip
        // offset. Angle 90 gives k = 120.
        int k = 4 * angle / 3;
        // 90 - angle is kept non-negative. For example, angle 120 gives 450 - 120 = 330.
        int turn = 90 - angle < 0 ? 450 - angle : 90 - angle;
        MapSprite hook = GoldMapScreen.getHook(s);
        MapSprite grab = GoldMapScreen.getHookGrab(s);
        // Both sprites turn together, but only the hook's angle is compared.
        if (hook.getAngle() != turn) {
            hook.setAngle(turn, false);
            grab.setAngle(turn, false);
        }
        int x = GoldMapScreen.getAnchorX(s) - points[k];
        int y = GoldMapScreen.getAnchorY(s) - points[k + 1];
        hook.setX(x);
        hook.setY(y + hook.getHeight());
        grab.setX(x);
        grab.setY(y + grab.getHeight());
        GoldMapScreen.setHookX(s, x + points[k + 2]);
        GoldMapScreen.setHookY(s, y + points[k + 3]);
    }
}
