package bridge;

import io.flutter.plugin.common.EventChannel;

/** The event channel's stream handler: it passes listen and cancel on to its delegate while there is one. */
public final class DelegatingStreamHandler implements EventChannel.StreamHandler {
    public EventChannel eventChannel;
    public EventChannel.StreamHandler delegate;
    public boolean disposed;

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        EventChannel.StreamHandler target = delegate;
        if (target != null) target.onListen(arguments, events);
    }

    @Override
    public void onCancel(Object arguments) {
        EventChannel.StreamHandler target = delegate;
        if (target != null) target.onCancel(arguments);
    }
}
