package unnamed;

/**
 * A stone, or (as KnifePickup) a knife; the flags say whether it cuts the rope, can be grabbed
 * and can be blown up.
 */
class StonePickup extends GoldPickup {
    boolean cutsRope;
    boolean grabbable;
    boolean destructible;

    StonePickup(MapSprite sprite, int speed, int value, boolean cutsRope, boolean grabbable, boolean destructible) {
        // speed and value go to GoldPickup; the three flags are stored as given.
        super(sprite, speed, value);
        this.cutsRope = cutsRope;
        this.grabbable = grabbable;
        this.destructible = destructible;
    }
}
