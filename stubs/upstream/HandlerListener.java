/*
 * No handler field, unlike Media3's.
 */
package upstream;

/** Stand-in for Media3's BandwidthMeter.EventListener.EventDispatcher.HandlerAndListener. */
public final class HandlerListener {
    public final Object listener;
    public boolean released;

    public HandlerListener(Object listener) {
        this.listener = listener;
    }
}
