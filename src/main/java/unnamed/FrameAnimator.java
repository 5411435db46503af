/*
 * While its picture is visible, steps the picture's sprite one frame and requests a repaint each
 * time more than the picture's frame duration in milliseconds has elapsed. Once the picture is no
 * longer attached, it clears the picture's animator and returns true.
 */
package unnamed;

final class FrameAnimator implements Updatable {
    private Picture picture;

    FrameAnimator(Picture picture) {
        this.picture = picture;
    }

    public final boolean tick() {
        if(this.picture.isVisible()) {
            // A stored time of zero means the clock has not started, so the first visible tick
            // only records the time and shows no step.
            if(Picture.getLastFrameTime(this.picture) == 0L) {
                Picture.setLastFrameTime(this.picture, System.currentTimeMillis());
            } else if(System.currentTimeMillis() - Picture.getLastFrameTime(this.picture) > Picture.getFrameDuration(this.picture)) {
                Picture.setLastFrameTime(this.picture, System.currentTimeMillis());
                Picture.getSprite(this.picture).nextFrame();
                this.picture.requestRepaint();
            }
        }

        if(!this.picture.isAttached()) {
            Picture.clearAnimator(this.picture, null);
            return true;
        } else {
            return false;
        }
    }
}
