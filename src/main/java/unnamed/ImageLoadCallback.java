/*
 * Completion task for a picture's HTTP image request: takes the response from the first argument
 * and, when its body content is an Image, sets it on the owning picture.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import app.ui.core.Task;

final class ImageLoadCallback extends Task {
    private Picture owner;

    ImageLoadCallback(Picture owner) {
        this.owner = owner;
    }

    public final Object run(Object[] args) {
        ContentDecoder resource = ((HttpResponse)args[0]).getBody();
        if(resource != null && resource.getContent() instanceof Image) {
            this.owner.setImage((Image)resource.getContent());
        }

        return null;
    }
}
