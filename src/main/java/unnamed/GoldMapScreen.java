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

/**
 * Game screen for the hook-and-pickup levels, kept as a single instance through getInstance; the
 * package-level static accessors below let the tick and paint listeners read and change its
 * private state.
 */
public final class GoldMapScreen extends PageController {

    private static GoldMapScreen instance; // singleton instance
    private GameCanvas canvas; // custom canvas that draws the level
    private PopupBox popup; // popup box UI
    private int screenWidth = 0, screenHeight = 0, centerY = 0, hudRightX = 0, centerX = 0; // screen and UI geometry
    private Sprite2 hook, hookGrab, chainBlock; // hook sprites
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
    private double[] arcXs; // arc X coordinates
    private double[] arcYs; // arc Y coordinates
    private int[] arcPoints = new int[118]; // transformed arc points buffer
    private long lastTick; // last update tick
    private int state; // game state machine
    private boolean paused; // paused flag
    private int swingCount; // swing counter
    private int keyCooldown; // menu input cooldown
    private LevelConfig[] levels; // level configurations
    private int[] inventory; // inventory: 3=dynamite, 4=rope
    private Vector goldItems; // list of GoldPickup
    private Vector stoneItems; // list of StonePickup
    private Vector knifeItems; // list of KnifePickup
    private GoldPickup activeGold; // grabbed gold item
    private int menuIndex; // selected menu item
    private String popupText = ""; // floating score text shown on HUD
    private int textX; // popup text X
    private int textY; // popup text Y
    private int[] tmpPoint; // temp point buffer
    private int[] tmpSlot; // temp slot buffer
    private boolean loaded2; // loaded flag

    public GoldMapScreen() {
        // The canvas and page come from the layout file, and the constructor needs the "canvas"
        // element to exist there.
        super("/game_page.xml", true);
        arcXs = new double[59];
        arcYs = new double[59];
        lastTick = 0L;
        keyCooldown = 0;
        levels = new LevelConfig[9];
        inventory = new int[7];
        swingCount = 0;
        paused = false;
        textX = 0;
        textY = 0;
        menuIndex = -1;
        goldItems = new Vector();
        stoneItems = new Vector();
        knifeItems = new Vector();
        activeGold = null;
        tmpPoint = new int[2];
        tmpSlot = new int[2];
        font = Font.getFont(0, 1, 0);
        canvas = (GameCanvas) page.findChild("canvas");
        screenWidth = Core.getCanvas().getWidth();
        screenHeight = Core.getCanvas().getHeight();
        // Geometry is read once at construction, so a later change in screen size is not picked
        // up. As an example, a 240x320 screen gives centerX 120, centerY 64, and a hook anchor at
        // (120, 84).
        centerX = (int) ((float) screenWidth / 2.0F);
        hudRightX = screenWidth;
        centerY = (int) ((float) screenHeight / 5.0F);
        anchorX = centerX;
        anchorY = centerY + 20;
        canvas.onTick = new CommandListener2(this);
        canvas.onPaint = new KeyListener(this);
    }

    public final void onAdded() {
        super.onAdded();
        Object[] extra;
        Progress pState;
        int[] currentInventory;
        System.out.println("COUNT " + Core.canvas.getHistory().count());
        // With no page data this is a fresh start, so it shows the start menu (state 7). Otherwise
        // the data comes back from the shop as {gold, inventory, level, savedState}, and the next
        // level is loaded.
        if ((extra = (Object[]) page.getData()) == null) {
            initLevelData();
            level = 1;
            state = 7;
            return;
        } else {
            Core.restore();
            initLevelData();
            int currentGold = (Integer) extra[0];
            currentInventory = (int[]) extra[1];
            gold = currentGold;
            level = (Integer) extra[2];
            pState = (Progress) extra[3];
            savedState = pState;
            // The inventory is copied so that later edits in the shop do not change the array held
            // by the caller.
            inventory = Progress.copyInventory(currentInventory);
            state = 0;
            // Moves to the level after the one that was passed in. The menu "CHƠI LẠI" path lowers
            // level by one before it opens the shop, so a retry reloads the same level.
            level = level + 1;
            loadLevel(level);
        }
    }

    public final boolean handleEvent(Object evt, Object[] args) {
        String key;
        key = (String) evt;
        // Both "playWithoutPoint" and "backFromShop" skip every branch and are only forwarded to
        // super.
        if (!key.trim().equalsIgnoreCase("playWithoutPoint")) {
            if (key.trim().equalsIgnoreCase("exit")) {
                Core.exit();
            } else if (!key.trim().equalsIgnoreCase("backFromShop")) {
                if (key.trim().equalsIgnoreCase("startLevel")) {
                    state = 4;
                } else if (key.trim().equalsIgnoreCase("startFromStop")) {
                    state = 1;
                } else if (key.trim().equalsIgnoreCase("exitGame")) {
                    // Stores -1 under the gold key before exiting; the same write happens in every
                    // exit path from the menus.
                    RecordStorage.INSTANCE.putLong("game-user-gold", (long) -1, (long) 0);
                    Core.exit();
                }
            }
        }
        return super.handleEvent(evt, args);
    }

    private void initLevelData() {
        Sprite2 hangLayer;
        int[] ints;

        ints = new int[2];
        hangLayer = new Sprite2();
        // The 118-slot buffer from the field initializer is replaced here: the loop below writes 4
        // ints for each of 60 angles, so it needs at least 240 slots, and 244 leaves room to
        // spare.
        arcPoints = new int[244];
        hangLayer.setWidth(24);
        hangLayer.setHeight(15);
        // i runs 0, 3, ..., 177 (60 steps) and the angle runs from 90 down to -87; each step
        // stores two rotated points of the 24x15 box at offset 4*i/3, so i=3 writes slots 4..7 and
        // i=177 writes slots 236..239.
        for (int i = 0; i < 180; i += 3) {
            int angle = 90 - i;
            Core.rotatePoint(hangLayer.getWidth(), hangLayer.getHeight(), 12, 0, angle, ints);
            arcPoints[4 * i / 3] = ints[0];
            arcPoints[4 * i / 3 + 1] = ints[1];
            Core.rotatePoint(hangLayer.getWidth(), hangLayer.getHeight(), 12, 12, angle, ints);
            arcPoints[4 * i / 3 + 2] = ints[0];
            arcPoints[4 * i / 3 + 3] = ints[1];
            hangLayer.setAngle(angle, false);
        }
        // Fills 59 arc points, spaced 3 degrees apart from 3 to 177, on a radius-20 half circle
        // below (centerX, centerY); index (i-3)/3 maps i=3 to 0 and i=177 to 58, which matches the
        // 59-length arrays.
        for (int i = 3; i <= 177; i += 3) {
            double angle = Math.toRadians((double) i);
            double y = Math.sin(angle);
            angle = Math.toRadians((double) i);
            double x = Math.cos(angle);
            x = x * 20.0D + (double) centerX;
            double y2 = y * 20.0D + (double) centerY;
            arcXs[(i - 3) / 3] = x;
            arcYs[(i - 3) / 3] = y2;
        }
        // Entry n holds the config for level n+1 and is read back as levels[levelNo - 1]. The
        // three arrays are counts per kind in the order the load loops read them: gold (tiny,
        // small, large, diamond, purple diamond), stone (tiny, small, large), and knife.
        levels[0] = new LevelConfig(1, 1500, new int[]{5, 3, 0, 0, 0}, new int[]{5, 2, 0}, null);
        levels[1] = new LevelConfig(2, 4000, new int[]{5, 0, 3, 0, 0}, new int[]{0, 3, 3}, null);
        levels[2] = new LevelConfig(3, 7000, new int[]{0, 2, 5, 0, 0}, new int[]{0, 1, 4}, null);
        levels[3] = new LevelConfig(4, 10000, new int[]{4, 1, 2, 2, 0}, new int[]{3, 2, 2}, null);
        levels[4] = new LevelConfig(5, 17000, new int[]{0, 0, 0, 4, 3}, new int[]{3, 3, 4}, null);
        // Only levels 6 to 9 have a knife count, and loadLevel uses level - 6 to index the path
        // table. Each knife k uses 5 path ints starting at k*5, so knifeCounts[0] must not exceed
        // the path array length divided by 5.
        levels[5] = new LevelConfig(6, 25000, new int[]{5, 0, 3, 0, 1}, new int[]{5, 0, 3}, new int[]{1});
        levels[6] = new LevelConfig(7, 38000, new int[]{0, 0, 5, 3, 2}, new int[]{0, 0, 5}, new int[]{2});
        levels[7] = new LevelConfig(8, 55000, new int[]{0, 0, 2, 5, 5}, new int[]{0, 3, 2}, new int[]{4});
        levels[8] = new LevelConfig(9, 80000, new int[]{0, 0, 2, 5, 5}, new int[]{0, 3, 3}, new int[]{2});
        
        menuBackground = PackedImages.loadImage("menu_bgr.png");
        goldIcon = PackedImages.loadImage("gold.png");
        // Crops a 21x18 region at (0, 364) out of the packed gold image to make the menu cursor
        // icon.
        goldIcon = Image.createImage(goldIcon, 0, 364, 21, 18, 0);
    }

    private void openShop() {
        // Game ticking is suspended and the canvas detached before the shop page is pushed. State
        // 6 marks that the screen is waiting for the shop, and onAdded resumes the game through
        // Core.restore.
        Core.canvas.suspend();
        Core.canvas.resetNavigator();
        state = 6;
        // The shop receives {0, gold, inventory, level, savedState}. The live inventory array is
        // passed by reference here, not copied.
        pushPage(new ShopScreen(), false, new Object[]{new Integer(0), new Integer(gold), inventory, new Integer(level), savedState});
        menuIndex = 0;
    }

    // Loading a level: create pickups and items
    private void loadLevel(int levelNo) {
        // State 3 is set first so the loop does not play while layers are being fetched. If the
        // map is missing, the state becomes 5 and nothing else happens.
        state = 3;
        canvas.loadLevel("/gold_map_" + levelNo);
        Stage mapLevel;

        mapLevel = canvas.getLevel();
        if (mapLevel != null) {
            hook = (Sprite2) mapLevel.findLayer(1, "hook");
            hookGrab = (Sprite2) mapLevel.findLayer(1, "hookGrab");
            chainBlock = (Sprite2) mapLevel.findLayer(1, "chainBlock");
            // Also relies on "hook", "hookGrab" and "chainBlock" all existing in layer 1. A
            // missing one makes a later dereference fail.
            chainBlock.setFrameIndex(0);
            LevelConfig config;
            Sprite2 item;
            int k;

            LevelConfig cfg = config = (LevelConfig) levels[levelNo - 1];

            goldItems.removeAllElements();
            stoneItems.removeAllElements();
            knifeItems.removeAllElements();

            level = cfg.level;
            goal = cfg.goal;
            // convert from layout pixels to current screen pixels
            float scaleY = (float) screenHeight / 320.0F;
            float scaleX = (float) screenWidth / 240.0F;
            if (config.goldCounts != null) {

                GoldPickup tinyGold;

                for (k = 0; k < config.goldCounts[0]; ++k) {

                    // Each loop expects layers named with a prefix plus a running index, from 0 up
                    // to count-1. If a layer is missing, findLayer's result is dereferenced right
                    // away.
                    item = (Sprite2) mapLevel.findLayer(1, "tinyGold" + k);
                    // Y is moved down by centerY plus the sprite height before scaling, so the
                    // layout y is measured below the hook line.
                    item.setY((int) ((float) (item.getY() + centerY + item.getHeight()) * scaleY));
                    item.setX((int) ((float) (item.getX() - item.getWidth() / 2) * scaleX));
                    // The second and third constructor arguments differ for each kind: tiny (5,
                    // 200), small (3, 500), large (1, 1000), diamond (8, 2000), purple (8, 2500).
                    tinyGold = new GoldPickup(item, 5, 200);

                    goldItems.addElement((Object) tinyGold);
                }

                if (config.goldCounts.length >= 2) {

                    for (k = 0; k < config.goldCounts[1]; ++k) {

                        item = (Sprite2) mapLevel.findLayer(1, "smallGold" + k);
                        item.setY((int) ((float) (item.getY() + centerY + item.getHeight()) * scaleY));
                        item.setX((int) ((float) (item.getX() - item.getWidth() / 2) * scaleX));
                        tinyGold = new GoldPickup(item, 3, 500);

                        goldItems.addElement((Object) tinyGold);
                    }
                }

                if (config.goldCounts.length >= 3) {

                    for (k = 0; k < config.goldCounts[2]; ++k) {

                        item = (Sprite2) mapLevel.findLayer(1, "largeGold" +k);
                        item.setY((int) ((float) (item.getY() + centerY + item.getHeight()) * scaleY));
                        item.setX((int) ((float) (item.getX() - item.getWidth() / 2) * scaleX));
                        tinyGold = new GoldPickup(item, 1, 1000);

                        goldItems.addElement((Object) tinyGold);
                    }
                }
                if (config.goldCounts.length >= 4) {
                    for (k = 0; k < config.goldCounts[3]; ++k) {


                        item = (Sprite2) mapLevel.findLayer(1, "diamond" + k);
                        item.setY((int) ((float) (item.getY() + centerY + item.getHeight()) * scaleY));
                        item.setX((int) ((float) (item.getX() - item.getWidth() / 2) * scaleX));
                        tinyGold = new GoldPickup(item, 8, 2000);

                        goldItems.addElement((Object) tinyGold);
                    }
                }

                if (config.goldCounts.length >= 5) {
                    for (k = 0; k < config.goldCounts[4]; ++k) {


                        item = (Sprite2) mapLevel.findLayer(1, "purpleDiamond" + k);
                        item.setY((int) ((float) (item.getY() + centerY + item.getHeight()) * scaleY));
                        item.setX((int) ((float) (item.getX() - item.getWidth() / 2) * scaleX));
                        tinyGold = new GoldPickup(item, 8, 2500);

                        goldItems.addElement((Object) tinyGold);
                    }
                }

            }

            if (config.stoneCounts != null) {
                if (config.stoneCounts.length > 0) {
                    System.out.println("LOAD TINY STONE");
                    for (k = 0; k < config.stoneCounts[0]; ++k) {
                        item = (Sprite2) mapLevel.findLayer(1, "tinyStone" + k);
                        item.setY((int) ((float) (item.getY() + centerY + item.getHeight()) * scaleY));
                        item.setX((int) ((float) (item.getX() - item.getWidth() / 2) * scaleX));
                        StonePickup tinyGold2 = new StonePickup(item, 4, 10, false, true, true);
                        stoneItems.addElement((Object) tinyGold2);
                    }
                }

                if (config.stoneCounts.length >= 2) {
                    System.out.println("LOAD SMALL STONE " + config.stoneCounts[1]);
                    for (k = 0; k < config.stoneCounts[1]; ++k) {
                        item = (Sprite2) mapLevel.findLayer(1, "smallStone" + k);
                        item.setY((int) ((float) (item.getY() + centerY + item.getHeight()) * scaleY));
                        item.setX((int) ((float) (item.getX() - item.getWidth() / 2) * scaleX));
                        StonePickup tinyGold2 = new StonePickup(item, 2, 50, false, true, true);
                        stoneItems.addElement((Object) tinyGold2);
                    }
                }

                if (config.stoneCounts.length >= 3) {
                    System.out.println("LOAD LARGE STONE ");
                    for (k = 0; k < config.stoneCounts[2]; ++k) {
                        item = (Sprite2) mapLevel.findLayer(1, "largeStone" + k);
                        item.setY((int) ((float) (item.getY() + centerY + item.getHeight()) * scaleY));
                        item.setX((int) ((float) (item.getX() - item.getWidth() / 2) * scaleX));
                        StonePickup tinyGold2 = new StonePickup(item, 1, 100, false, true, true);
                        stoneItems.addElement((Object) tinyGold2);
                    }
                }

            }


            if (config.knifeCounts != null && config.knifeCounts.length > 0) {
                System.out.println("LOAD MOVING OBJ");
                int[][] levelPathConfig;
                int[] levelPathConfig2[];
                (levelPathConfig2 = new int[5][])[0] = new int[]{-10, 50, hudRightX, 50, 3};
                int[] levelPathConfig21;
                (levelPathConfig21 = new int[10])[0] = -10;
                levelPathConfig21[1] = 50;
                levelPathConfig21[2] = hudRightX;
                levelPathConfig21[3] = 50;
                levelPathConfig21[4] = 3;
                levelPathConfig21[5] = hudRightX;
                levelPathConfig21[6] = 50;
                levelPathConfig21[8] = 50;
                levelPathConfig21[9] = -3;
                levelPathConfig2[1] = levelPathConfig21;
                int[] levelPathConfig22;
                (levelPathConfig22 = new int[20])[0] = -10;
                levelPathConfig22[1] = 50;
                levelPathConfig22[2] = hudRightX;
                levelPathConfig22[3] = 50;
                levelPathConfig22[4] = 3;
                levelPathConfig22[5] = hudRightX;
                levelPathConfig22[6] = 50;
                levelPathConfig22[8] = 50;
                levelPathConfig22[9] = -3;
                levelPathConfig22[10] = 60;
                levelPathConfig22[11] = 30;
                // The second knife's end x is scaled from the 240-wide layout. As an example, on a
                // 480-wide screen (int)(170 * 2) gives 340.
                levelPathConfig22[12] = (int) (170.0F * scaleX);
                levelPathConfig22[13] = 30;
                levelPathConfig22[14] = 5;
                levelPathConfig22[15] = (int) (170.0F * scaleX);
                levelPathConfig22[16] = 30;
                levelPathConfig22[17] = 60;
                levelPathConfig22[18] = 30;
                levelPathConfig22[19] = -5;
                levelPathConfig2[2] = levelPathConfig22;
                int[] levelPathConfig23;
                (levelPathConfig23 = new int[10])[0] = -10;
                levelPathConfig23[1] = 50;
                levelPathConfig23[2] = hudRightX;
                levelPathConfig23[3] = 50;
                levelPathConfig23[4] = 5;
                levelPathConfig23[5] = hudRightX;
                levelPathConfig23[6] = 160;
                levelPathConfig23[8] = 160;
                levelPathConfig23[9] = -5;
                levelPathConfig2[3] = levelPathConfig23;
                int[] levelPathConfig24;
                (levelPathConfig24 = new int[20])[0] = -10;
                levelPathConfig24[1] = 160;
                levelPathConfig24[2] = hudRightX;
                levelPathConfig24[3] = 160;
                levelPathConfig24[4] = 5;
                levelPathConfig24[5] = hudRightX;
                levelPathConfig24[6] = 160;
                levelPathConfig24[8] = 160;
                levelPathConfig24[9] = -5;
                levelPathConfig24[10] = 60;
                levelPathConfig24[11] = 30;
                levelPathConfig24[12] = (int) (170.0F * scaleX);
                levelPathConfig24[13] = 30;
                levelPathConfig24[14] = 5;
                levelPathConfig24[15] = (int) (170.0F * scaleX);
                levelPathConfig24[16] = 30;
                levelPathConfig24[17] = 60;
                levelPathConfig24[18] = 30;
                levelPathConfig24[19] = -5;
                levelPathConfig2[4] = levelPathConfig24;
                levelPathConfig = levelPathConfig2;
                for (k = 0; k < config.knifeCounts[0]; ++k) {
                    item = (Sprite2) mapLevel.findLayer(1, "knife" + k);

                    // The y values in the path table get the same centerY plus height offset as
                    // the placed items. The x values are used unscaled, except for the precomputed
                    // 170 entries.
                    KnifePickup knife = new KnifePickup(item, 0, 0, true, false, false, true, levelPathConfig[level - 6][k * 5], levelPathConfig[level - 6][k * 5 + 1] + centerY + item.getHeight(), levelPathConfig[level - 6][k * 5 + 2], levelPathConfig[level - 6][k * 5 + 3] + centerY + item.getHeight(), levelPathConfig[level - 6][k * 5 + 4]);

                    knifeItems.addElement((Object) knife);
                }
            }

            // The goal dialog fires "startLevel" when it closes, and handleEvent then switches to
            // state 4.
            Core.showDialog(page, "MỤC TIÊU TIẾP THEO " + ((LevelConfig) levels[level - 1]).goal + " VÀNG.", 64, "startLevel", (Object[]) null);
        } else {
            // mapLevel is null
            state = 5;
            return;
        }
    }

    public static GoldMapScreen getInstance() {
        if (instance == null) {
            instance = new GoldMapScreen();
        }
        return instance;
    }

    static int getState(GoldMapScreen to) {
        return to.state;
    }

    static long getLastTick(GoldMapScreen to) {
        return to.lastTick;
    }

    static long getTimeLeft(GoldMapScreen to) {
        return to.timeLeft;
    }

    static void setTimeLeft(GoldMapScreen to, long dTimeLeft) {
        to.timeLeft = dTimeLeft;
    }

    static int getKeyCooldown(GoldMapScreen to) {
        return to.keyCooldown;
    }

    static void setKeyCooldown(GoldMapScreen to, int dKeyCooldown) {
        to.keyCooldown = dKeyCooldown;
    }

    static int[] getInventory(GoldMapScreen to) {
        return to.inventory;
    }

    static void setState(GoldMapScreen to, int i1) {
        to.state = i1;
    }

    static int getGold(GoldMapScreen to) {
        return to.gold;
    }

    static int getGoal(GoldMapScreen to) {
        return to.goal;
    }

    static Screen getScreenManager(GoldMapScreen to) {
        return to.page;
    }

    static void setPopup(GoldMapScreen to, PopupBox d) {
        to.popup = d;
    }

    static boolean isPaused(GoldMapScreen to) {
        return to.paused;
    }

    static double getSwingAngle(GoldMapScreen to) {
        return to.swingAngle;
    }

    static int getSwingCount(GoldMapScreen to) {
        return to.swingCount;
    }

    static void setSwingAngle(GoldMapScreen to, double a) {
        to.swingAngle = a;
    }

    static int getHookX(GoldMapScreen to) {
        return to.hookX;
    }

    static int getCenterX(GoldMapScreen to) {
        return to.centerX;
    }

    static void setAnchorX(GoldMapScreen to, int i1) {
        to.anchorX = i1;
    }

    static int getCenterY(GoldMapScreen to) {
        return to.centerY;
    }

    static void setAnchorY(GoldMapScreen to, int i1) {
        to.anchorY = i1;
    }

    static int getAnchorX(GoldMapScreen to) {
        return to.anchorX;
    }

    static int getScreenWidth(GoldMapScreen to) {
        return to.screenWidth;
    }

    static int getAnchorY(GoldMapScreen to) {
        return to.anchorY;
    }

    static int getScreenHeight(GoldMapScreen to) {
        return to.screenHeight;
    }

    static void setSwingCount(GoldMapScreen to, int i1) {
        to.swingCount = i1;
    }

    static void setActiveGold(GoldMapScreen to, GoldPickup x) {
        to.activeGold = x;
    }

    static Sprite2 getChainBlock(GoldMapScreen to) {
        return to.chainBlock;
    }

    static void setPaused(GoldMapScreen to, boolean b) {
        to.paused = b;
    }

    static GoldPickup getActiveGold(GoldMapScreen to) {
        return to.activeGold;
    }

    static String getPopupText(GoldMapScreen to) {
        return to.popupText;
    }

    static void setGold(GoldMapScreen to, int i1) {
        to.gold = i1;
    }

    static void setPopupText(GoldMapScreen to, String s) {
        to.popupText = s;
    }

    static void setTextX(GoldMapScreen to, int i1) {
        to.textX = i1;
    }

    static void setTextY(GoldMapScreen to, int i1) {
        to.textY = i1;
    }

    static GameCanvas getCanvas(GoldMapScreen to) {
        return to.canvas;
    }

    static Vector getGoldItems(GoldMapScreen to) {
        return to.goldItems;
    }

    static Vector getStoneItems(GoldMapScreen to) {
        return to.stoneItems;
    }

    static Vector getKnifeItems(GoldMapScreen to) {
        return to.knifeItems;
    }

    static boolean isLoaded(GoldMapScreen to) {
        return to.loaded2;
    }

    static Sprite2 getHook(GoldMapScreen to) {
        return to.hook;
    }

    static void setLoaded(GoldMapScreen to, boolean b) {
        to.loaded2 = b;
    }

    static void setLastKey(GoldMapScreen to, int i1) {
        to.lastKey = i1;
    }

    /**
     * The argument is ignored, and the index is always reset to 0.
     */
    static void resetMenuIndex(GoldMapScreen to, int i1) {
        to.menuIndex = 0;
    }

    static int[] getArcPoints(GoldMapScreen to) {
        return to.arcPoints;
    }

    static int[] getTmpSlot(GoldMapScreen to) {
        return to.tmpSlot;
    }

    static Sprite2 getHookGrab(GoldMapScreen to) {
        return to.hookGrab;
    }

    static int[] getTmpPoint(GoldMapScreen to) {
        return to.tmpPoint;
    }

    static int getHookY(GoldMapScreen to) {
        return to.hookY;
    }

    static void setHookX(GoldMapScreen to, int i1) {
        to.hookX = i1;
    }

    static void setHookY(GoldMapScreen to, int i1) {
        to.hookY = i1;
    }

    static double[] getArcXs(GoldMapScreen to) {
        return to.arcXs;
    }

    static double[] getArcYs(GoldMapScreen to) {
        return to.arcYs;
    }

    static int getLastKey(GoldMapScreen to) {
        return to.lastKey;
    }

    static int getLevel(GoldMapScreen to) {
        return to.level;
    }

    static PopupBox getPopup(GoldMapScreen to) {
        return to.popup;
    }

    static void setSavedState(GoldMapScreen to, Progress progress) {
        to.savedState = progress;
    }

    static Progress getSavedState(GoldMapScreen to) {
        return to.savedState;
    }

    static void openShopFrom(GoldMapScreen z) {
        z.openShop();
    }

    static void setLastTick(GoldMapScreen to, long t) {
        to.lastTick = t;
    }

    static void drawHud(GoldMapScreen z, Graphics h) {
        // Inventory slots 3 and 4 are shown as the dynamite and rope counts. A positive slot 0
        // picks the first timer colour, ahead of the low-time colour, which is used at 10 s or
        // less.
        int dynamitePref = z.inventory[3];
        int ropePref = z.inventory[4];
        h.setColor(16777215);
        h.setFont(z.font);
        h.drawString("Vàng: " + z.gold, 5, 5, 20);
        h.drawString("Mục tiêu: " + z.goal, 5, 22, 20);
        h.drawString("Cửa: " + z.level, z.hudRightX - 5, 5, 24);
        h.drawString("Thuốc nổ: " + dynamitePref, z.hudRightX - 5, 22, 24);
        h.drawString("Dây thừng: " + ropePref, z.hudRightX - 5, 39, 24);
        if (z.inventory[0] > 0) {
            h.setColor(6085399);
        } else if (z.timeLeft <= 10000L) {
            h.setColor(14358315);
        } else {
            h.setColor(16754440);
        }
        h.drawString(String.valueOf(z.timeLeft / 1000L) + " s", z.centerX, 5, 17);
        h.setColor(0);
        // Both hook sprites are hidden at the end of the HUD pass. drawMap turns one of them back
        // on, so the order of the two calls decides which hook is visible.
        z.hook.setVisible(false);
        z.hookGrab.setVisible(false);
        if (!z.popupText.equals("")) {
            // The floating score moves 3 px up and left on each frame until either coordinate
            // drops below 5. The amount is credited only then, so gold goes up when the animation
            // ends, not when the item is grabbed.
            if (z.textX >= 5 && z.textY >= 5) {
                h.setColor(16711680);
                h.drawString(z.popupText, z.textX, z.textY, 20);
                z.textX -= 3;
                z.textY -= 3;
            } else {
                // popupText must look like "+N". As an example, "+500" becomes " 500", which trims
                // to 500, and any other text makes parseInt throw.
                z.gold += Integer.parseInt(z.popupText.replace('+', ' ').trim());
                z.textX = 0;
                z.textY = 0;
                z.popupText = "";
            }
        }
    }

    static void drawMap(GoldMapScreen c, Graphics g) {
        // Set color to white
        g.setColor(0xFFFFFF);

        // Update chain block position based on center point
        if (c.chainBlock != null) {
            // Center the chain block horizontally on the center point, just below it
            c.chainBlock.setX(c.centerX - c.chainBlock.getWidth() / 2);
            // The block sits half its height below centerY, so the rope line starts at the top
            // edge of the block.
            c.chainBlock.setY(c.centerY + c.chainBlock.getHeight() / 2);
        }

        // Determine hook visual based on whether there's an active gold pickup
        if (c.activeGold != null) {
            // Show hook in "grab" state and hide default hook
            c.hook.setVisible(false);
            c.hookGrab.setVisible(true);
            // Draw rope from anchor point to center point
            Core.drawLine(g, c.anchorX, c.anchorY, c.centerX, c.centerY, 3);
        } else {
            // No active gold - show default hook and hide grab state
            c.hook.setVisible(true);
            c.hookGrab.setVisible(false);
            // Set white color for rope
            g.setColor(0xFFFFFF);
            // Draw rope from center to anchor point
            Core.drawLine(g, c.centerX, c.centerY, c.anchorX, c.anchorY, 3);
        }
    }

    /**
     * Handles the input and draws the menu in the same call. menuType 1 is the three-item retry
     * menu and 7 is the four-item start menu; any other value draws only the title and background.
     */
    static void drawMenu(GoldMapScreen s,
                         Graphics va, String title, int menuType) {
        // Calculate menu position (bottom center of screen)
        int menuY = s.screenHeight - s.menuBackground.getHeight();
        int menuX = (s.screenWidth - s.menuBackground.getWidth()) / 2;

        // Draw title and menu background centered at screen center
        va.setColor(0xFFFFFF);
        Font menuFont = Font.getFont(0, 1, 16);
        va.setFont(menuFont);
        // The title is centred in the space above the background, and 0x41 combines HCENTER and
        // BOTTOM.
        va.drawString(title, s.centerX, (menuY - 10) / 2, 0x41);
        va.drawImage(s.menuBackground,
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
                    if (s.menuIndex == 0) {
                        // Retry does nothing when there is no saved progress. When there is, gold
                        // and inventory are restored and level is lowered so that the shop's +1
                        // returns to the same level.
                        if (s.savedState != null) {
                            s.inventory = Progress.copyInventory(s.savedState.inventory);
                            s.gold = s.savedState.gold;
                            s.level--;
                            s.openShop();
                        }
                    } else if (s.menuIndex == 1) {
                        // Starting over clears the inventory and gold but keeps savedState, so a
                        // later retry restores whatever was saved before.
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
                    va.setColor(0xFF0000);
                    va.drawImage(s.goldIcon,
                            menuX + 15,
                            menuY - s.goldIcon.getHeight() / 2,
                            0);
                } else {
                    va.setColor(0x532204);
                }
                va.drawString("CHƠI LẠI", menuX + 40, menuY, 0x44);
                menuY += menuFont.getHeight() + 10;

                if (s.menuIndex == 1) {
                    va.setColor(0xFF0000);
                    va.drawImage(s.goldIcon,
                            menuX + 15,
                            menuY - s.goldIcon.getHeight() / 2,
                            0);
                } else {
                    va.setColor(0x532204);
                }
                va.drawString("CHƠI TỪ ĐẦU", menuX + 40, menuY, 0x44);
                menuY += menuFont.getHeight() + 10;

                if (s.menuIndex == 2) {
                    va.setColor(0xFF0000);
                    va.drawImage(s.goldIcon,
                            menuX + 15,
                            menuY - s.goldIcon.getHeight() / 2,
                            0);
                } else {
                    va.setColor(0x532204);
                }
                va.drawString("THOÁT", menuX + 40, menuY, 0x44);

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
                    if (s.menuIndex == 0) {
                        s.gold = 0;
                        s.level = 1;
                        // A new game takes a snapshot of gold 0 and the current inventory as the
                        // restore point for retries. The inventory itself is not cleared here.
                        s.savedState = new Progress();
                        s.savedState.gold = s.gold;
                        s.savedState.inventory = Progress.copyInventory(s.inventory);
                        s.loadLevel(s.level);
                    } else if (s.menuIndex == 1) {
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
                    va.setColor(0xFF0000);
                    va.drawImage(s.goldIcon,
                            menuX + 15,
                            menuY - s.goldIcon.getHeight() / 2,
                            0);
                } else {
                    va.setColor(0x532204);
                }
                va.drawString("BẮT ĐẦU CHƠI", menuX + 40, menuY, 0x44);
                menuY += menuFont.getHeight() + 10;

                if (s.menuIndex == 1) {
                    va.setColor(0xFF0000);
                    va.drawImage(s.goldIcon,
                            menuX + 15,
                            menuY - s.goldIcon.getHeight() / 2,
                            0);
                } else {
                    va.setColor(0x532204);
                }
                va.drawString("HƯỚNG DẪN", menuX + 40, menuY, 0x44);
                menuY += menuFont.getHeight() + 10;

                if (s.menuIndex == 2) {
                    va.setColor(0xFF0000);
                    va.drawImage(s.goldIcon,
                            menuX + 15,
                            menuY - s.goldIcon.getHeight() / 2,
                            0);
                } else {
                    va.setColor(0x532204);
                }
                va.drawString("HỖ TRỢ", menuX + 40, menuY, 0x44);
                menuY += menuFont.getHeight() + 10;

                if (s.menuIndex == 3) {
                    va.setColor(0xFF0000);
                    va.drawImage(s.goldIcon,
                            menuX + 15,
                            menuY - s.goldIcon.getHeight() / 2,
                            0);
                } else {
                    va.setColor(0x532204);
                }
                va.drawString("THOÁT", menuX + 40, menuY, 0x44);

                break;
            }
        }
    }

    /**
     * Does the same input handling and drawing as drawMenu type 1, using the same colours and
     * decimal anchor values (65 = 0x41, 68 = 0x44), but it does not reset keyCooldown on fire.
     */
    static void drawMainMenu(GoldMapScreen c2, Graphics g2, String s) {
        int key = KeyState.pressed;

        if (c2.menuIndex < 0) {
            c2.menuIndex = 0;
        }

        if ((key & 1) > 0) {
            if (c2.menuIndex <= 0) {
                c2.menuIndex = 2;
            } else {
                --c2.menuIndex;
            }
        } else if ((key & 2) > 0) {
            if (c2.menuIndex >= 2) {
                c2.menuIndex = 0;
            } else {
                ++c2.menuIndex;
            }
        } else if ((key & 0x10) > 0) {
            if (c2.menuIndex == 0) {
                if (c2.savedState != null) {
                    c2.inventory = Progress.copyInventory(c2.savedState.inventory);
                    c2.gold = c2.savedState.gold;
                    --c2.level;
                    c2.openShop();
                }
            } else if (c2.menuIndex == 1) {
                c2.inventory = new int[7];
                c2.gold = 0;
                c2.level = 1;
                c2.loadLevel(c2.level);
            } else if (c2.menuIndex == 2) {
                RecordStorage.INSTANCE.putLong("game-user-gold", (long) -1, (long) 0);
                Core.exit();
            }
        }

        int y = c2.screenHeight - c2.menuBackground.getHeight();
        int x = (c2.screenWidth - c2.menuBackground.getWidth()) / 2;
        g2.setColor(16777215);
        Font font = Font.getFont(0, 1, 16);
        g2.setFont(font);
        g2.drawString(s, c2.centerX, (y - 10) / 2, 65);
        g2.drawImage(c2.menuBackground, c2.centerX - c2.menuBackground.getWidth() / 2, y, 0);
        y += 95;
        if (c2.menuIndex == 0) {
            g2.setColor(16711680);
            g2.drawImage(c2.goldIcon, x + 15, y - c2.goldIcon.getHeight() / 2, 0);
        } else {
            g2.setColor(5448196);
        }

        g2.drawString("CHƠI LẠI", x + 40, y, 68);
        y += font.getHeight() + 10;
        if (c2.menuIndex == 1) {
            g2.setColor(16711680);
            g2.drawImage(c2.goldIcon, x + 15, y - c2.goldIcon.getHeight() / 2, 0);
        } else {
            g2.setColor(5448196);
        }

        g2.drawString("CHƠI TỪ ĐẦU", x + 40, y, 68);
        y += font.getHeight() + 10;
        if (c2.menuIndex == 2) {
            g2.setColor(16711680);
            g2.drawImage(c2.goldIcon, x + 15, y - c2.goldIcon.getHeight() / 2, 0);
        } else {
            g2.setColor(5448196);
        }

        g2.drawString("THOÁT", x + 40, y, 68);

    }

}
