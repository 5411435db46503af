/*
 * Runs a hook-and-grab gold mining game screen for nine hard-coded levels, keeping all game state
 * in private fields of one page controller and drawing the HUD, rope and menus. The constructor
 * sets up screen geometry and hands tick and paint tasks to the page's GameCanvas. Static
 * accessors and static draw methods take the screen as their first argument, so other classes in
 * the package can read and change that state. onAdded either opens the main menu (state 7) or,
 * when the page comes back with data, restores gold, inventory and progress and loads the next
 * level. loadLevel reads a map, rescales its pickups from a 240×320 layout and shows a goal dialog
 * whose "startLevel" event moves the state to 4. The retry item in the menus goes through
 * openShop, and onAdded handles the return.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.ui.core.Core;
import app.ui.core.KeyState;
import app.ui.core.PackedImages;
import app.ui.core.PageController;
import app.ui.core.RecordStorage;

public final class GoldMapScreen extends PageController {

    /**
     * Shared screen, created on the first getInstance call.
     */
    private static GoldMapScreen instance; // singleton instance
    private GameCanvas canvas; // custom canvas that draws the level
    private PopupBox popup; // popup box UI
    /**
     * Set once in the constructor from the canvas size: centerX is half the width, centerY a fifth
     * of the height and used as the hook pivot, and hudRightX is the full width, used as the right
     * HUD edge and as a knife path end.
     */
    private int screenWidth = 0, screenHeight = 0, centerY = 0, hudRightX = 0, centerX = 0; // screen and UI geometry
    private MapSprite hook, hookGrab, chainBlock; // hook sprites
    private Image goldIcon, menuBackground; // menu icon and background
    private Progress savedState; // saved progress (for shop / restore)
    private int level; // current level number
    private int goal; // level goal (gold)
    private int gold; // player's gold
    private int lastKey = -1; // last key pressed
    private long timeLeft; // remaining time in ms
    private Font font; // HUD font
    private int anchorX; // hook anchor X
    private int anchorY; // hook anchor Y
    private int hookX; // hook tip X
    private int hookY; // hook tip Y
    private double swingAngle; // current swing angle
    /**
     * Filled by initLevelData with 59 points on a 20-pixel arc below the pivot (centerX, centerY),
     * one every 3 degrees from 3 to 177.
     */
    private double[] arcXs; // arc X coordinates
    private double[] arcYs; // arc Y coordinates
    /**
     * initLevelData replaces this with a 244-entry array, of which 240 entries hold 60 rotation
     * steps, each with two rotated (x, y) points.
     */
    private int[] arcPoints = new int[118]; // transformed arc points buffer
    private long lastTick; // last update tick
    /**
     * Values set in this file: 7 main menu, 3 while a level loads, 4 after the goal dialog's
     * startLevel event, 1 on startFromStop, 5 when the map fails to load, 6 while the shop is
     * open, 0 after returning from the shop.
     */
    private int state; // game state machine
    private boolean hookOut; // the hook is dropped: going out or coming back
    private int swingIndex; // arc index of the swinging hook
    /**
     * drawMenu sets this to 0 after handling a key; type 7 does so on navigation as well.
     */
    private int keyCooldown; // menu input cooldown
    private LevelConfig[] levels; // level configurations
    /**
     * Seven slots; drawHud shows slots 3 and 4 as counts and uses slot 0 to pick the timer colour.
     */
    private int[] inventory; // inventory: 3=dynamite, 4=rope
    private Vector goldItems; // list of GoldPickup
    private Vector stoneItems; // list of StonePickup
    private Vector knifeItems; // list of KnifePickup
    private GoldPickup activeGold; // grabbed gold item
    /**
     * -1 until a menu is first drawn, which sets it to 0; openShop also sets it to 0.
     */
    private int menuIndex; // selected menu item
    /**
     * Holds a "+N" string while the score floats toward the top-left corner; drawHud adds N to
     * gold and clears the text once it passes the 5-pixel margin.
     */
    private String popupText = ""; // floating score text shown on HUD
    private int textX; // popup text X
    private int textY; // popup text Y
    private int[] tmpPoint; // temp point buffer
    private int[] tmpSlot; // temp slot buffer
    private boolean hookReturning; // the hook is coming back

    /**
     * The page layout must contain a GameCanvas child named "canvas", since it is cast and used
     * right away.
     */
    public GoldMapScreen() {
        super("/game_page.xml", true);
        // 59 entries, one per arc point built in initLevelData.
        arcXs = new double[59];
        arcYs = new double[59];
        lastTick = 0L;
        keyCooldown = 0;
        // One slot per level; initLevelData fills all nine.
        levels = new LevelConfig[9];
        inventory = new int[7];
        swingIndex = 0;
        hookOut = false;
        textX = 0;
        textY = 0;
        menuIndex = -1;
        goldItems = new Vector();
        stoneItems = new Vector();
        knifeItems = new Vector();
        activeGold = null;
        tmpPoint = new int[2];
        tmpSlot = new int[2];
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        canvas = (GameCanvas) page.findChild("canvas");
        screenWidth = Core.getCanvas().getWidth();
        screenHeight = Core.getCanvas().getHeight();
        // Example on a 240×320 canvas: centerX 120, centerY 64, and the anchor starts at (120,
        // 84), which is the middle arc point at 90 degrees.
        centerX = (int) ((float) screenWidth / 2.0F);
        hudRightX = screenWidth;
        centerY = (int) ((float) screenHeight / 5.0F);
        anchorX = centerX;
        anchorY = centerY + 20;
        // Both tasks are given this screen, so the canvas's tick and paint hooks act on this
        // instance's state.
        canvas.onTick = new GameTickTask(this);
        canvas.onPaint = new GamePaintTask(this);
    }

    /**
     * Called when the page is shown. With no page data, only the tables and images are built and
     * state 7 brings up the main menu. Otherwise the data is read as [0] Integer gold, [1] int[]
     * inventory, [2] Integer level and [3] Progress.
     */
    public final void onAdded() {
        super.onAdded();
        Object[] extra;
        int[] currentInventory;
        System.out.println("COUNT " + Core.canvas.getHistory().count());
        if ((extra = (Object[]) page.getData()) == null) {
            initLevelData();
            level = 1;
            state = 7;
            return;
        } else {
            Core.restore();
            initLevelData();
            currentInventory = (int[]) extra[1];
            gold = (Integer) extra[0];
            level = (Integer) extra[2];
            savedState = (Progress) extra[3];
            // The inventory is taken through Progress.copyInventory instead of using the passed
            // array directly.
            inventory = Progress.copyInventory(currentInventory);
            state = 0;
            // The stored level is advanced before loading, so a stored 3 loads level 4; the retry
            // menu items lower the level by one before the shop so that the same level comes back.
            level = level + 1;
            loadLevel(level);
        }
    }

    /**
     * Events arrive as strings and are matched after trimming, ignoring case. "playWithoutPoint"
     * and "backFromShop" change nothing here. Every event, matched or not, then goes to the
     * superclass.
     */
    public final boolean handleEvent(Object evt, Object[] args) {
        String key;
        key = (String) evt;
        if (!key.trim().equalsIgnoreCase("playWithoutPoint")) {
            if (key.trim().equalsIgnoreCase("exit")) {
                Core.exit();
            } else if (!key.trim().equalsIgnoreCase("backFromShop")) {
                if (key.trim().equalsIgnoreCase("startLevel")) {
                    // Raised by the goal dialog that loadLevel shows.
                    state = 4;
                } else if (key.trim().equalsIgnoreCase("startFromStop")) {
                    state = 1;
                } else if (key.trim().equalsIgnoreCase("exitGame")) {
                    // Writes -1 under "game-user-gold" before exiting, as the exit items in the
                    // menus do.
                    RecordStorage.INSTANCE.putLong("game-user-gold", (long) -1, (long) 0);
                    Core.exit();
                }
            }
        }
        return super.handleEvent(evt, args);
    }

    /**
     * Builds the hook rotation table, the swing arc, the level table and the menu images; onAdded
     * calls it on every entry, so all of these are rebuilt each time.
     */
    private void initLevelData() {
        MapSprite hookBox;
        int[] point;

        point = new int[2];
        hookBox = new MapSprite();
        // 60 steps × 4 ints = 240 entries are written: index 4*i/3 runs 0, 4, …, 236 as i runs 0,
        // 3, …, 177.
        arcPoints = new int[244];
        hookBox.setWidth(24);
        hookBox.setHeight(15);
        // For angles from 90 down to -87 degrees in steps of 3, the points (12, 0) and (12, 12) of
        // a 24×15 box are rotated and stored as two (x, y) pairs.
        for (int i = 0; i < 180; i += 3) {
            int angle = 90 - i;
            Core.rotatePoint(hookBox.getWidth(), hookBox.getHeight(), 12, 0, angle, point);
            arcPoints[4 * i / 3] = point[0];
            arcPoints[4 * i / 3 + 1] = point[1];
            Core.rotatePoint(hookBox.getWidth(), hookBox.getHeight(), 12, 12, angle, point);
            arcPoints[4 * i / 3 + 2] = point[0];
            arcPoints[4 * i / 3 + 3] = point[1];
            hookBox.setAngle(angle, false);
        }
        // i runs from 3 to 177, giving 59 points, and (i - 3) / 3 maps them to slots 0..58. sin is
        // positive over that range, so every point lies below the pivot in screen coordinates; at
        // i = 90 the point is (centerX, centerY + 20).
        for (int i = 3; i <= 177; i += 3) {
            double angle = Math.toRadians(i);
            double y = Math.sin(angle);
            angle = Math.toRadians(i);
            double x = Math.cos(angle);
            x = x * 20.0D + (double) centerX;
            double y2 = y * 20.0D + (double) centerY;
            arcXs[(i - 3) / 3] = x;
            arcYs[(i - 3) / 3] = y2;
        }
        // Arguments are: level number; gold goal; counts of tiny, small and large gold, diamonds
        // and purple diamonds; counts of tiny, small and large stones; and the knife count, or
        // null for none. For example, level 4 needs 10000 gold and places 4 tiny, 1 small and 2
        // large gold pieces and 2 diamonds.
        levels[0] = new LevelConfig(1, 1500, new int[]{5, 3, 0, 0, 0}, new int[]{5, 2, 0}, null);
        levels[1] = new LevelConfig(2, 4000, new int[]{5, 0, 3, 0, 0}, new int[]{0, 3, 3}, null);
        levels[2] = new LevelConfig(3, 7000, new int[]{0, 2, 5, 0, 0}, new int[]{0, 1, 4}, null);
        levels[3] = new LevelConfig(4, 10000, new int[]{4, 1, 2, 2, 0}, new int[]{3, 2, 2}, null);
        levels[4] = new LevelConfig(5, 17000, new int[]{0, 0, 0, 4, 3}, new int[]{3, 3, 4}, null);
        levels[5] = new LevelConfig(6, 25000, new int[]{5, 0, 3, 0, 1}, new int[]{5, 0, 3}, new int[]{1});
        levels[6] = new LevelConfig(7, 38000, new int[]{0, 0, 5, 3, 2}, new int[]{0, 0, 5}, new int[]{2});
        levels[7] = new LevelConfig(8, 55000, new int[]{0, 0, 2, 5, 5}, new int[]{0, 3, 2}, new int[]{4});
        levels[8] = new LevelConfig(9, 80000, new int[]{0, 0, 2, 5, 5}, new int[]{0, 3, 3}, new int[]{2});
        
        menuBackground = PackedImages.loadImage("menu_bgr.png");
        goldIcon = PackedImages.loadImage("gold.png");
        // Only the 21×18 region at (0, 364) of the sheet is kept, as the menu cursor icon.
        goldIcon = Image.createImage(goldIcon, 0, 364, 21, 18, 0);
    }

    private void openShop() {
        // Game ticking is suspended and the canvas detached before the shop page is pushed. State
        // 6 marks that the screen is waiting for the shop, and onAdded resumes the game through
        // Core.restore.
        Core.canvas.suspend();
        Core.canvas.resetNavigator();
        state = 6;
        pushPage(new ShopScreen(), false, new Object[]{new Integer(ShopScreen.goldMode), new Integer(gold), inventory, new Integer(level), savedState});
        menuIndex = 0;
    }

    // Loading a level: create pickups and items
    private void loadLevel(int levelNo) {
        // levelNo must be 1 to 9, because it indexes the nine-entry levels table. State 3 holds
        // until the goal dialog's startLevel event sets 4, and a missing map sets 5 instead.
        state = 3;
        canvas.loadLevel("/gold_map_" + levelNo);
        Stage mapLevel;

        mapLevel = canvas.getLevel();
        if (mapLevel != null) {
            // The map must contain hook, hookGrab and chainBlock sprites on layer 1; chainBlock is
            // used right away.
            hook = (MapSprite) mapLevel.findLayer(1, "hook");
            hookGrab = (MapSprite) mapLevel.findLayer(1, "hookGrab");
            chainBlock = (MapSprite) mapLevel.findLayer(1, "chainBlock");
            chainBlock.setFrameIndex(0);
            LevelConfig config;
            MapSprite item;
            int k;

            config = levels[levelNo - 1];

            // Pickups from the previous level are dropped before the new ones are added.
            goldItems.removeAllElements();
            stoneItems.removeAllElements();
            knifeItems.removeAllElements();

            // The table's level numbers run 1 to 9 in order, so this equals levelNo.
            level = config.level;
            goal = config.goal;
            // convert from layout pixels to current screen pixels
            float scaleY = (float) screenHeight / 320.0F;
            float scaleX = (float) screenWidth / 240.0F;
            if (config.goldCounts != null) {

                GoldPickup pickup;

                // Layers are named by kind plus a 0-based index, so goldCounts[0] = 3 looks up
                // tinyGold0, tinyGold1 and tinyGold2.
                for (k = 0; k < config.goldCounts[0]; ++k) {

                    item = (MapSprite) mapLevel.findLayer(1, "tinyGold" + k);
                    // Example on 480×640: both scales are 2 and centerY is 128, so an item at
                    // layout (50, 100) sized 30×20 moves to x (50 - 15) × 2 = 70 and y (100 + 128
                    // + 20) × 2 = 496.
                    item.setY((int) ((float) (item.getY() + centerY + item.getHeight()) * scaleY));
                    item.setX((int) ((float) (item.getX() - item.getWidth() / 2) * scaleX));
                    // The second and third arguments differ by kind: 5 and 200 for tiny, 3 and 500
                    // for small, 1 and 1000 for large, 8 and 2000 for a diamond, 8 and 2500 for a
                    // purple diamond.
                    pickup = new GoldPickup(item, 5, 200);

                    goldItems.addElement(pickup);
                }

                // The length checks let a shorter goldCounts array skip the later kinds; every
                // entry in the table has all five counts.
                if (config.goldCounts.length >= 2) {

                    for (k = 0; k < config.goldCounts[1]; ++k) {

                        item = (MapSprite) mapLevel.findLayer(1, "smallGold" + k);
                        item.setY((int) ((float) (item.getY() + centerY + item.getHeight()) * scaleY));
                        item.setX((int) ((float) (item.getX() - item.getWidth() / 2) * scaleX));
                        pickup = new GoldPickup(item, 3, 500);

                        goldItems.addElement(pickup);
                    }
                }

                if (config.goldCounts.length >= 3) {

                    for (k = 0; k < config.goldCounts[2]; ++k) {

                        item = (MapSprite) mapLevel.findLayer(1, "largeGold" +k);
                        item.setY((int) ((float) (item.getY() + centerY + item.getHeight()) * scaleY));
                        item.setX((int) ((float) (item.getX() - item.getWidth() / 2) * scaleX));
                        pickup = new GoldPickup(item, 1, 1000);

                        goldItems.addElement(pickup);
                    }
                }
                if (config.goldCounts.length >= 4) {
                    for (k = 0; k < config.goldCounts[3]; ++k) {


                        item = (MapSprite) mapLevel.findLayer(1, "diamond" + k);
                        item.setY((int) ((float) (item.getY() + centerY + item.getHeight()) * scaleY));
                        item.setX((int) ((float) (item.getX() - item.getWidth() / 2) * scaleX));
                        pickup = new GoldPickup(item, 8, 2000);

                        goldItems.addElement(pickup);
                    }
                }

                if (config.goldCounts.length >= 5) {
                    for (k = 0; k < config.goldCounts[4]; ++k) {


                        item = (MapSprite) mapLevel.findLayer(1, "purpleDiamond" + k);
                        item.setY((int) ((float) (item.getY() + centerY + item.getHeight()) * scaleY));
                        item.setX((int) ((float) (item.getX() - item.getWidth() / 2) * scaleX));
                        pickup = new GoldPickup(item, 8, 2500);

                        goldItems.addElement(pickup);
                    }
                }

            }

            if (config.stoneCounts != null) {
                if (config.stoneCounts.length > 0) {
                    System.out.println("LOAD TINY STONE");
                    for (k = 0; k < config.stoneCounts[0]; ++k) {
                        item = (MapSprite) mapLevel.findLayer(1, "tinyStone" + k);
                        item.setY((int) ((float) (item.getY() + centerY + item.getHeight()) * scaleY));
                        item.setX((int) ((float) (item.getX() - item.getWidth() / 2) * scaleX));
                        // All stones pass the flags false, true, true; only the second and third
                        // arguments change with size (4 and 10, 2 and 50, 1 and 100).
                        StonePickup stone = new StonePickup(item, 4, 10, false, true, true);
                        stoneItems.addElement(stone);
                    }
                }

                if (config.stoneCounts.length >= 2) {
                    System.out.println("LOAD SMALL STONE " + config.stoneCounts[1]);
                    for (k = 0; k < config.stoneCounts[1]; ++k) {
                        item = (MapSprite) mapLevel.findLayer(1, "smallStone" + k);
                        item.setY((int) ((float) (item.getY() + centerY + item.getHeight()) * scaleY));
                        item.setX((int) ((float) (item.getX() - item.getWidth() / 2) * scaleX));
                        StonePickup stone = new StonePickup(item, 2, 50, false, true, true);
                        stoneItems.addElement(stone);
                    }
                }

                if (config.stoneCounts.length >= 3) {
                    System.out.println("LOAD LARGE STONE ");
                    for (k = 0; k < config.stoneCounts[2]; ++k) {
                        item = (MapSprite) mapLevel.findLayer(1, "largeStone" + k);
                        item.setY((int) ((float) (item.getY() + centerY + item.getHeight()) * scaleY));
                        item.setX((int) ((float) (item.getX() - item.getWidth() / 2) * scaleX));
                        StonePickup stone = new StonePickup(item, 1, 100, false, true, true);
                        stoneItems.addElement(stone);
                    }
                }

            }


            // Each knife takes 5 ints: two (x, y) points and a signed value, which is positive
            // when the second x is larger (3 or 5) and negative when it is smaller (-3 or -5).
            if (config.knifeCounts != null && config.knifeCounts.length > 0) {
                System.out.println("LOAD MOVING OBJ");
                int[][] knifePaths;
                (knifePaths = new int[5][])[0] = new int[]{-10, 50, hudRightX, 50, 3};
                int[] level7Paths;
                (level7Paths = new int[10])[0] = -10;
                level7Paths[1] = 50;
                level7Paths[2] = hudRightX;
                level7Paths[3] = 50;
                level7Paths[4] = 3;
                level7Paths[5] = hudRightX;
                level7Paths[6] = 50;
                // Index 7 keeps its default 0, so the second path's second point has x 0; the same
                // holds in the later rows.
                level7Paths[8] = 50;
                level7Paths[9] = -3;
                knifePaths[1] = level7Paths;
                int[] level8Paths;
                (level8Paths = new int[20])[0] = -10;
                level8Paths[1] = 50;
                level8Paths[2] = hudRightX;
                level8Paths[3] = 50;
                level8Paths[4] = 3;
                level8Paths[5] = hudRightX;
                level8Paths[6] = 50;
                level8Paths[8] = 50;
                level8Paths[9] = -3;
                level8Paths[10] = 60;
                level8Paths[11] = 30;
                // Only these x values are scaled; the others are fixed layout pixels or hudRightX,
                // and no y value is scaled.
                level8Paths[12] = (int) (170.0F * scaleX);
                level8Paths[13] = 30;
                level8Paths[14] = 5;
                level8Paths[15] = (int) (170.0F * scaleX);
                level8Paths[16] = 30;
                level8Paths[17] = 60;
                level8Paths[18] = 30;
                level8Paths[19] = -5;
                knifePaths[2] = level8Paths;
                int[] level9Paths;
                (level9Paths = new int[10])[0] = -10;
                level9Paths[1] = 50;
                level9Paths[2] = hudRightX;
                level9Paths[3] = 50;
                level9Paths[4] = 5;
                level9Paths[5] = hudRightX;
                level9Paths[6] = 160;
                level9Paths[8] = 160;
                level9Paths[9] = -5;
                knifePaths[3] = level9Paths;
                int[] level10Paths;
                (level10Paths = new int[20])[0] = -10;
                level10Paths[1] = 160;
                level10Paths[2] = hudRightX;
                level10Paths[3] = 160;
                level10Paths[4] = 5;
                level10Paths[5] = hudRightX;
                level10Paths[6] = 160;
                level10Paths[8] = 160;
                level10Paths[9] = -5;
                level10Paths[10] = 60;
                level10Paths[11] = 30;
                level10Paths[12] = (int) (170.0F * scaleX);
                level10Paths[13] = 30;
                level10Paths[14] = 5;
                level10Paths[15] = (int) (170.0F * scaleX);
                level10Paths[16] = 30;
                level10Paths[17] = 60;
                level10Paths[18] = 30;
                level10Paths[19] = -5;
                knifePaths[4] = level10Paths;
                for (k = 0; k < config.knifeCounts[0]; ++k) {
                    item = (MapSprite) mapLevel.findLayer(1, "knife" + k);

                    // Each point's y gets centerY and the sprite height added, the same vertical
                    // shift that gold and stones get before scaling.
                    KnifePickup knife = new KnifePickup(item, 0, 0, true, false, false, true, knifePaths[level - 6][k * 5], knifePaths[level - 6][k * 5 + 1] + centerY + item.getHeight(), knifePaths[level - 6][k * 5 + 2], knifePaths[level - 6][k * 5 + 3] + centerY + item.getHeight(), knifePaths[level - 6][k * 5 + 4]);

                    knifeItems.addElement(knife);
                }
            }

            // The dialog shows the goal of the loaded level and carries the "startLevel" event,
            // which handleEvent turns into state 4.
            Core.showDialog(page, "MỤC TIÊU TIẾP THEO " + levels[level - 1].goal + " VÀNG.", 64, "startLevel", null);
        } else {
            // mapLevel is null
            state = 5;
            return;
        }
    }

    /**
     * Later calls return the same object.
     */
    public static GoldMapScreen getInstance() {
        if (instance == null) {
            instance = new GoldMapScreen();
        }
        return instance;
    }

    /**
     * Static accessors such as this one take the screen as an argument and read or write one
     * private field, so that package classes can reach the game state.
     */
    static int getState(GoldMapScreen screen) {
        return screen.state;
    }

    static long getLastTick(GoldMapScreen screen) {
        return screen.lastTick;
    }

    static long getTimeLeft(GoldMapScreen screen) {
        return screen.timeLeft;
    }

    static void setTimeLeft(GoldMapScreen screen, long value) {
        screen.timeLeft = value;
    }

    static int getKeyCooldown(GoldMapScreen screen) {
        return screen.keyCooldown;
    }

    static void setKeyCooldown(GoldMapScreen screen, int value) {
        screen.keyCooldown = value;
    }

    /**
     * Returns the array itself, so writes through it change the screen's inventory; the menus and
     * onAdded may later swap in a new array, and an older reference then no longer matches it.
     */
    static int[] getInventory(GoldMapScreen screen) {
        return screen.inventory;
    }

    static void setState(GoldMapScreen screen, int value) {
        screen.state = value;
    }

    static int getGold(GoldMapScreen screen) {
        return screen.gold;
    }

    static int getGoal(GoldMapScreen screen) {
        return screen.goal;
    }

    static Screen getPage(GoldMapScreen screen) {
        return screen.page;
    }

    static void setPopup(GoldMapScreen screen, PopupBox value) {
        screen.popup = value;
    }

    static boolean isHookOut(GoldMapScreen screen) {
        return screen.hookOut;
    }

    static double getSwingAngle(GoldMapScreen screen) {
        return screen.swingAngle;
    }

    static int getSwingIndex(GoldMapScreen screen) {
        return screen.swingIndex;
    }

    static void setSwingAngle(GoldMapScreen screen, double value) {
        screen.swingAngle = value;
    }

    static int getHookX(GoldMapScreen screen) {
        return screen.hookX;
    }

    static int getCenterX(GoldMapScreen screen) {
        return screen.centerX;
    }

    static void setAnchorX(GoldMapScreen screen, int value) {
        screen.anchorX = value;
    }

    static int getCenterY(GoldMapScreen screen) {
        return screen.centerY;
    }

    static void setAnchorY(GoldMapScreen screen, int value) {
        screen.anchorY = value;
    }

    static int getAnchorX(GoldMapScreen screen) {
        return screen.anchorX;
    }

    static int getScreenWidth(GoldMapScreen screen) {
        return screen.screenWidth;
    }

    static int getAnchorY(GoldMapScreen screen) {
        return screen.anchorY;
    }

    static int getScreenHeight(GoldMapScreen screen) {
        return screen.screenHeight;
    }

    static void setSwingIndex(GoldMapScreen screen, int value) {
        screen.swingIndex = value;
    }

    static void setActiveGold(GoldMapScreen screen, GoldPickup value) {
        screen.activeGold = value;
    }

    static MapSprite getChainBlock(GoldMapScreen screen) {
        return screen.chainBlock;
    }

    static void setHookOut(GoldMapScreen screen, boolean value) {
        screen.hookOut = value;
    }

    static GoldPickup getActiveGold(GoldMapScreen screen) {
        return screen.activeGold;
    }

    static String getPopupText(GoldMapScreen screen) {
        return screen.popupText;
    }

    static void setGold(GoldMapScreen screen, int value) {
        screen.gold = value;
    }

    static void setPopupText(GoldMapScreen screen, String value) {
        screen.popupText = value;
    }

    static void setTextX(GoldMapScreen screen, int value) {
        screen.textX = value;
    }

    static void setTextY(GoldMapScreen screen, int value) {
        screen.textY = value;
    }

    static GameCanvas getCanvas(GoldMapScreen screen) {
        return screen.canvas;
    }

    static Vector getGoldItems(GoldMapScreen screen) {
        return screen.goldItems;
    }

    static Vector getStoneItems(GoldMapScreen screen) {
        return screen.stoneItems;
    }

    static Vector getKnifeItems(GoldMapScreen screen) {
        return screen.knifeItems;
    }

    static boolean isHookReturning(GoldMapScreen screen) {
        return screen.hookReturning;
    }

    static MapSprite getHook(GoldMapScreen screen) {
        return screen.hook;
    }

    static void setHookReturning(GoldMapScreen screen, boolean value) {
        screen.hookReturning = value;
    }

    static void setLastKey(GoldMapScreen screen, int value) {
        screen.lastKey = value;
    }

    static void resetMenuIndex(GoldMapScreen screen, int value) {
        screen.menuIndex = 0;
    }

    /**
     * Holds 244 entries once initLevelData has run, 118 before that.
     */
    static int[] getArcPoints(GoldMapScreen screen) {
        return screen.arcPoints;
    }

    static int[] getTmpSlot(GoldMapScreen screen) {
        return screen.tmpSlot;
    }

    static MapSprite getHookGrab(GoldMapScreen screen) {
        return screen.hookGrab;
    }

    static int[] getTmpPoint(GoldMapScreen screen) {
        return screen.tmpPoint;
    }

    static int getHookY(GoldMapScreen screen) {
        return screen.hookY;
    }

    static void setHookX(GoldMapScreen screen, int value) {
        screen.hookX = value;
    }

    static void setHookY(GoldMapScreen screen, int value) {
        screen.hookY = value;
    }

    static double[] getArcXs(GoldMapScreen screen) {
        return screen.arcXs;
    }

    static double[] getArcYs(GoldMapScreen screen) {
        return screen.arcYs;
    }

    static int getLastKey(GoldMapScreen screen) {
        return screen.lastKey;
    }

    static int getLevel(GoldMapScreen screen) {
        return screen.level;
    }

    static PopupBox getPopup(GoldMapScreen screen) {
        return screen.popup;
    }

    static void setSavedState(GoldMapScreen screen, Progress progress) {
        screen.savedState = progress;
    }

    static Progress getSavedState(GoldMapScreen screen) {
        return screen.savedState;
    }

    /**
     * Gives package classes access to the private openShop.
     */
    static void openShopFrom(GoldMapScreen screen) {
        screen.openShop();
    }

    static void setLastTick(GoldMapScreen screen, long value) {
        screen.lastTick = value;
    }

    /**
     * Draws gold, goal, level, dynamite and rope counts and the timer, then moves the floating
     * score text one step. It also hides both hook sprites, of which drawMap shows one again, so
     * the order of the two calls decides what is visible.
     */
    static void drawHud(GoldMapScreen s, Graphics g) {
        int dynamiteCount = s.inventory[3];
        int ropeCount = s.inventory[4];
        g.setColor(16777215);
        g.setFont(s.font);
        g.drawString("Vàng: " + s.gold, 5, 5, Graphics.TOP | Graphics.LEFT);
        g.drawString("Mục tiêu: " + s.goal, 5, 22, Graphics.TOP | Graphics.LEFT);
        g.drawString("Cửa: " + s.level, s.hudRightX - 5, 5, Graphics.TOP | Graphics.RIGHT);
        g.drawString("Thuốc nổ: " + dynamiteCount, s.hudRightX - 5, 22, Graphics.TOP | Graphics.RIGHT);
        g.drawString("Dây thừng: " + ropeCount, s.hudRightX - 5, 39, Graphics.TOP | Graphics.RIGHT);
        // A non-zero slot 0 takes priority over the low-time colour; otherwise the colour changes
        // at 10000 ms or less. Whole seconds are shown, so 9999 ms reads "9 s".
        if (s.inventory[0] > 0) {
            g.setColor(6085399);
        } else if (s.timeLeft <= 10000L) {
            g.setColor(14358315);
        } else {
            g.setColor(16754440);
        }
        g.drawString(String.valueOf(s.timeLeft / 1000L) + " s", s.centerX, 5, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0);
        s.hook.setVisible(false);
        s.hookGrab.setVisible(false);
        // Each call moves the text 3 pixels up and left while both coordinates are at least 5:
        // starting at y 20 it is drawn at 20, 17, 14, 11, 8 and 5, and the call that finds 2
        // credits the points.
        if (!s.popupText.equals("")) {
            if (s.textX >= 5 && s.textY >= 5) {
                g.setColor(16711680);
                g.drawString(s.popupText, s.textX, s.textY, Graphics.TOP | Graphics.LEFT);
                s.textX -= 3;
                s.textY -= 3;
            } else {
                // The text must be '+' followed by an integer: "+500" becomes " 500", trims to
                // "500" and adds 500 to gold; anything else makes parseInt throw
                // NumberFormatException.
                s.gold += Integer.parseInt(s.popupText.replace('+', ' ').trim());
                s.textX = 0;
                s.textY = 0;
                s.popupText = "";
            }
        }
    }

    /**
     * The rope's ends are the same in both branches below, the pivot and the anchor; only the
     * argument order differs.
     */
    static void drawMap(GoldMapScreen s, Graphics g) {
        // Set color to white
        g.setColor(0xFFFFFF);

        // Update chain block position based on center point
        if (s.chainBlock != null) {
            // Center the chain block horizontally on the center point, just below it
            s.chainBlock.setX(s.centerX - s.chainBlock.getWidth() / 2);
            s.chainBlock.setY(s.centerY + s.chainBlock.getHeight() / 2);
        }

        // Determine hook visual based on whether there's an active gold pickup
        if (s.activeGold != null) {
            // Show hook in "grab" state and hide default hook
            s.hook.setVisible(false);
            s.hookGrab.setVisible(true);
            // Draw rope from anchor point to center point
            Core.drawLine(g, s.anchorX, s.anchorY, s.centerX, s.centerY, 3);
        } else {
            // No active gold - show default hook and hide grab state
            s.hook.setVisible(true);
            s.hookGrab.setVisible(false);
            // Set white color for rope
            g.setColor(0xFFFFFF);
            // Draw rope from center to anchor point
            Core.drawLine(g, s.centerX, s.centerY, s.anchorX, s.anchorY, 3);
        }
    }

    /**
     * Handles at most one key press, then draws the title and background image at the bottom of
     * the screen. Type 1 offers retry, restart and exit; type 7 offers start, instructions,
     * support and exit; any other type draws only the title and background. Up is checked first,
     * then down, then fire, and only the first one set is acted on.
     */
    static void drawMenu(GoldMapScreen s,
                         Graphics g, String title, int menuType) {
        // Calculate menu position (bottom center of screen)
        int menuY = s.screenHeight - s.menuBackground.getHeight();
        // menuX is the background's left edge; rows start 95 pixels below its top and step by the
        // font height plus 10.
        int menuX = (s.screenWidth - s.menuBackground.getWidth()) / 2;

        // Draw title and menu background centered at screen center
        g.setColor(0xFFFFFF);
        Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        g.setFont(menuFont);
        // The title is centred in the space above the background.
        g.drawString(title, s.centerX, (menuY - 10) / 2, Graphics.BASELINE | Graphics.HCENTER);
        g.drawImage(s.menuBackground,
                s.centerX - s.menuBackground.getWidth() / 2,
                menuY, 0);

        // Adjust Y position for menu items
        menuY += 95;

        // Get current input key
        int inputKey = KeyState.pressed;

        // Handle menu navigation and selection
        switch (menuType) {
            case 1: {
                // Initialize menu index if needed
                if (s.menuIndex < 0) {
                    s.menuIndex = 0;
                }

                // Handle UP key
                if ((inputKey & 1) > 0) {
                    if (s.menuIndex <= 0) {
                        s.menuIndex = 2; // Wrap to bottom
                    } else {
                        s.menuIndex--;
                    }
                }
                // Handle DOWN key
                else if ((inputKey & 2) > 0) {
                    if (s.menuIndex >= 2) {
                        s.menuIndex = 0; // Wrap to top
                    } else {
                        s.menuIndex++;
                    }
                }
                // Handle FIRE key (select)
                else if ((inputKey & 0x10) > 0) {
                    // Retry restores gold and inventory from the snapshot and lowers level by one
                    // before the shop, since onAdded adds one on return: failing level 4 sends 3
                    // to the shop and reloads 4. With no snapshot this item does nothing.
                    if (s.menuIndex == 0) {
                        if (s.savedState != null) {
                            s.inventory = Progress.copyInventory(s.savedState.inventory);
                            s.gold = s.savedState.gold;
                            s.level--;
                            s.openShop();
                        }
                    } else if (s.menuIndex == 1) {
                        // Restart clears inventory and gold and loads level 1 directly, without
                        // the shop.
                        s.inventory = new int[7];
                        s.gold = 0;
                        s.level = 1;
                        s.loadLevel(s.level);
                    } else if (s.menuIndex == 2) {
                        RecordStorage.INSTANCE.putLong("game-user-gold", -1L, 0L);
                        Core.exit();
                    }
                    s.keyCooldown = 0;
                }

                // Draw menu items with highlight
                if (s.menuIndex == 0) {
                    g.setColor(0xFF0000);
                    g.drawImage(s.goldIcon,
                            menuX + 15,
                            menuY - s.goldIcon.getHeight() / 2,
                            0);
                } else {
                    g.setColor(0x532204);
                }
                g.drawString("CHƠI LẠI", menuX + 40, menuY, Graphics.BASELINE | Graphics.LEFT);
                menuY += menuFont.getHeight() + 10;

                if (s.menuIndex == 1) {
                    g.setColor(0xFF0000);
                    g.drawImage(s.goldIcon,
                            menuX + 15,
                            menuY - s.goldIcon.getHeight() / 2,
                            0);
                } else {
                    g.setColor(0x532204);
                }
                g.drawString("CHƠI TỪ ĐẦU", menuX + 40, menuY, Graphics.BASELINE | Graphics.LEFT);
                menuY += menuFont.getHeight() + 10;

                if (s.menuIndex == 2) {
                    g.setColor(0xFF0000);
                    g.drawImage(s.goldIcon,
                            menuX + 15,
                            menuY - s.goldIcon.getHeight() / 2,
                            0);
                } else {
                    g.setColor(0x532204);
                }
                g.drawString("THOÁT", menuX + 40, menuY, Graphics.BASELINE | Graphics.LEFT);

                break;
            }
            case 7: {
                // Initialize menu index if needed
                if (s.menuIndex < 0) {
                    s.menuIndex = 0;
                }

                // Handle UP key
                if ((inputKey & 1) > 0) {
                    if (s.menuIndex <= 0) {
                        s.menuIndex = 3; // Wrap to bottom (4 items)
                    } else {
                        s.menuIndex--;
                    }
                    // Unlike type 1, navigation here also resets keyCooldown.
                    s.keyCooldown = 0;
                }
                // Handle DOWN key
                else if ((inputKey & 2) > 0) {
                    if (s.menuIndex >= 3) {
                        s.menuIndex = 0; // Wrap to top
                    } else {
                        s.menuIndex++;
                    }
                    s.keyCooldown = 0;
                }
                // Handle FIRE key (select)
                else if ((inputKey & 0x10) > 0) {
                    // Starting sets gold 0 and level 1 and stores a new Progress holding that gold
                    // and a copy of the current inventory, which the retry item restores later.
                    if (s.menuIndex == 0) {
                        s.gold = 0;
                        s.level = 1;
                        s.savedState = new Progress();
                        s.savedState.gold = s.gold;
                        s.savedState.inventory = Progress.copyInventory(s.inventory);
                        s.loadLevel(s.level);
                    } else if (s.menuIndex == 1) {
                        // Instructions and support text are shown as a message over the page, and
                        // the selection stays where it is.
                        Core.showMessage(s.page,
                                "- Nhấn phím xuống hoặc phím chọn để thả ròng rọc.\n" +
                                        " - Nhấn phím lên để sử dụng thuốc nổ.\n");
                    } else if (s.menuIndex == 2) {
                        Core.showMessage(s.page,
                                "Hotline: 0900.000.000. Email: support@game.example.");
                    } else if (s.menuIndex == 3) {
                        RecordStorage.INSTANCE.putLong("game-user-gold", -1L, 0L);
                        Core.exit();
                    }
                    s.keyCooldown = 0;
                }

                // Draw menu items with highlight
                if (s.menuIndex == 0) {
                    g.setColor(0xFF0000);
                    g.drawImage(s.goldIcon,
                            menuX + 15,
                            menuY - s.goldIcon.getHeight() / 2,
                            0);
                } else {
                    g.setColor(0x532204);
                }
                g.drawString("BẮT ĐẦU CHƠI", menuX + 40, menuY, Graphics.BASELINE | Graphics.LEFT);
                menuY += menuFont.getHeight() + 10;

                if (s.menuIndex == 1) {
                    g.setColor(0xFF0000);
                    g.drawImage(s.goldIcon,
                            menuX + 15,
                            menuY - s.goldIcon.getHeight() / 2,
                            0);
                } else {
                    g.setColor(0x532204);
                }
                g.drawString("HƯỚNG DẪN", menuX + 40, menuY, Graphics.BASELINE | Graphics.LEFT);
                menuY += menuFont.getHeight() + 10;

                if (s.menuIndex == 2) {
                    g.setColor(0xFF0000);
                    g.drawImage(s.goldIcon,
                            menuX + 15,
                            menuY - s.goldIcon.getHeight() / 2,
                            0);
                } else {
                    g.setColor(0x532204);
                }
                g.drawString("HỖ TRỢ", menuX + 40, menuY, Graphics.BASELINE | Graphics.LEFT);
                menuY += menuFont.getHeight() + 10;

                if (s.menuIndex == 3) {
                    g.setColor(0xFF0000);
                    g.drawImage(s.goldIcon,
                            menuX + 15,
                            menuY - s.goldIcon.getHeight() / 2,
                            0);
                } else {
                    g.setColor(0x532204);
                }
                g.drawString("THOÁT", menuX + 40, menuY, Graphics.BASELINE | Graphics.LEFT);

                break;
            }
        }
    }

    /**
     * Does the same input handling and drawing as drawMenu type 1, using the same colours and
     * anchors, but it does not reset keyCooldown on fire.
     */
    static void drawRetryMenu(GoldMapScreen s, Graphics g, String title) {
        // Input is handled before drawing, so the highlight already shows the result of this
        // call's key.
        int key = KeyState.pressed;

        if (s.menuIndex < 0) {
            s.menuIndex = 0;
        }

        // Three rows, so up from 0 wraps to 2 and down from 2 wraps to 0.
        if ((key & 1) > 0) {
            if (s.menuIndex <= 0) {
                s.menuIndex = 2;
            } else {
                --s.menuIndex;
            }
        } else if ((key & 2) > 0) {
            if (s.menuIndex >= 2) {
                s.menuIndex = 0;
            } else {
                ++s.menuIndex;
            }
        } else if ((key & 0x10) > 0) {
            if (s.menuIndex == 0) {
                if (s.savedState != null) {
                    s.inventory = Progress.copyInventory(s.savedState.inventory);
                    s.gold = s.savedState.gold;
                    --s.level;
                    s.openShop();
                }
            } else if (s.menuIndex == 1) {
                s.inventory = new int[7];
                s.gold = 0;
                s.level = 1;
                s.loadLevel(s.level);
            } else if (s.menuIndex == 2) {
                RecordStorage.INSTANCE.putLong("game-user-gold", (long) -1, (long) 0);
                Core.exit();
            }
        }

        // Example with screen height 320 and a background 180 pixels tall: y is 140, the title
        // baseline is (140 - 10) / 2 = 65, the first row sits at 235 and each next row is the font
        // height plus 10 lower.
        int y = s.screenHeight - s.menuBackground.getHeight();
        int x = (s.screenWidth - s.menuBackground.getWidth()) / 2;
        g.setColor(16777215);
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        g.setFont(font);
        g.drawString(title, s.centerX, (y - 10) / 2, Graphics.BASELINE | Graphics.HCENTER);
        g.drawImage(s.menuBackground, s.centerX - s.menuBackground.getWidth() / 2, y, 0);
        y += 95;
        if (s.menuIndex == 0) {
            g.setColor(16711680);
            g.drawImage(s.goldIcon, x + 15, y - s.goldIcon.getHeight() / 2, 0);
        } else {
            g.setColor(5448196);
        }

        g.drawString("CHƠI LẠI", x + 40, y, Graphics.BASELINE | Graphics.LEFT);
        y += font.getHeight() + 10;
        if (s.menuIndex == 1) {
            g.setColor(16711680);
            g.drawImage(s.goldIcon, x + 15, y - s.goldIcon.getHeight() / 2, 0);
        } else {
            g.setColor(5448196);
        }

        g.drawString("CHƠI TỪ ĐẦU", x + 40, y, Graphics.BASELINE | Graphics.LEFT);
        y += font.getHeight() + 10;
        if (s.menuIndex == 2) {
            g.setColor(16711680);
            g.drawImage(s.goldIcon, x + 15, y - s.goldIcon.getHeight() / 2, 0);
        } else {
            g.setColor(5448196);
        }

        g.drawString("THOÁT", x + 40, y, Graphics.BASELINE | Graphics.LEFT);

    }

}
