package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A shop item: its picture, text, price in gold and in MON, and how many the player holds.
 */
final class ShopItem {
    Image image;
    String description;
    int goldCost;
    int monCost;
    int count;
    boolean goldOnly;
    boolean monOnly;

    /**
     * count starts at 0 and goldOnly and monOnly start false; the constructor sets none of them.
     */
    ShopItem(Image image, String description, int goldCost, int monCost) {
        this.image = image;
        this.description = description;
        this.goldCost = goldCost;
        this.monCost = monCost;
    }
}
