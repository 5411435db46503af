package unnamed;

/**
 * An item on the map the hook can grab: its sprite, the speed it is pulled back at and the gold
 * it is worth.
 */
class GoldPickup {
    MapSprite sprite;
    int speed;
    int value;

    /**
     * The sprite is stored by reference; the caller's MapSprite is the one moved and drawn.
     */
    GoldPickup(MapSprite sprite, int speed, int value) {
        this.sprite = sprite;
        this.speed = speed;
        this.value = value;
    }
}
