package unnamed;

/**
 * A knife going to and fro along a horizontal path from (x1, y1) to (x2, y2), moving by step
 * pixels per tick; y is the sprite's bottom edge.
 */
final class KnifePickup extends StonePickup {
    /**
     * moving is only stored; move itself never checks it.
     */
    boolean moving;
    int x1;
    int x2;
    int step;

    KnifePickup(MapSprite sprite, int speed, int value, boolean cutsRope, boolean grabbable, boolean destructible,
                boolean moving, int x1, int y1, int x2, int y2, int step) {
        super(sprite, speed, value, cutsRope, grabbable, destructible);
        this.moving = moving;
        this.x1 = x1;
        this.x2 = x2;
        this.step = step;
        // The knife starts at (x1, y1); y2 is not kept, since the path is horizontal.
        sprite.setX(x1);
        sprite.setY(y1);
    }

    /**
     * One tick along the path, turning back at either end.
     */
    void move() {
        int x = sprite.getX() + step;
        // The end test runs on the new x, which is still set, so it can pass an end by up to one
        // step: 0..100 with step 7 goes 98, 105, 98.
        if (x <= Math.min(x1, x2) || x >= Math.max(x1, x2)) {
            step = -step;
        }
        sprite.setX(x);
    }
}
