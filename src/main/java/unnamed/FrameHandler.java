/*
 * Event and lifecycle callbacks that HandlerStack invokes; handleEvent returning false stops its
 * dispatch.
 */
package unnamed;

public interface FrameHandler {
    boolean handleEvent(Object event, Object[] args);

    void onAdded();

    void onRemoved();

    void onDiscarded();
}
