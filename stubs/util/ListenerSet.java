// Stand-in for Media3's ListenerSet: listeners called on the application thread, with the flags of the events each got.
package util;

import java.util.concurrent.CopyOnWriteArraySet;

public final class ListenerSet {
    /** One call on one listener (Media3 ListenerSet.Event). */
    public interface Event {
        void invoke(Object listener);
    }

    public final CopyOnWriteArraySet<ListenerHolder> holders = new CopyOnWriteArraySet<>();
    public final FinishedEvent finishedEvent;
    public final Thread thread = Thread.currentThread();
    public boolean released;

    public ListenerSet(FinishedEvent finishedEvent) {
        this.finishedEvent = finishedEvent;
    }

    public void verifyThread() {
        DebugIds.checkState(Thread.currentThread() == thread);
    }

    public void add(Object listener) {
        if (!released) holders.add(new ListenerHolder(listener));
    }

    /** Calls event on every listener now, then the finished event for those that got one. */
    public void sendEvent(int eventFlag, Event event) {
        verifyThread();
        for (ListenerHolder holder : holders) {
            if (holder.released) continue;
            holder.needsFinishedEvent = true;
            event.invoke(holder.listener);
        }
        for (ListenerHolder holder : holders) {
            if (!holder.released && holder.needsFinishedEvent) {
                holder.needsFinishedEvent = false;
                finishedEvent.invoke(holder.listener, holder.flags.build());
            }
        }
    }

    public void release() {
        for (ListenerHolder holder : holders) holder.released = true;
        holders.clear();
        released = true;
    }
}
