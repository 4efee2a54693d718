// Stand-in for WorkManager's Processor: its lock and outer execution listeners.
package app.processing;

import java.util.ArrayList;
import java.util.List;

public final class ListenerRegistry {
    public final Object lock = new Object();
    public final List<Listener> listeners = new ArrayList<>();
}
