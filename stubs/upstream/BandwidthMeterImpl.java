// Stand-in for Media3's DefaultBandwidthMeter: it keeps its listeners and measures nothing.
package upstream;

import java.util.concurrent.CopyOnWriteArrayList;

public final class BandwidthMeterImpl implements BandwidthMeter {
    /** Stand-in for its EventDispatcher. */
    public static final class Dispatcher {
        public final CopyOnWriteArrayList<HandlerListener> handlers = new CopyOnWriteArrayList<>();
    }

    public final Dispatcher dispatcher = new Dispatcher();
}
