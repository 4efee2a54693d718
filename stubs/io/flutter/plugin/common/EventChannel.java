// Stand-in for the Flutter embedding: a named stream of events from the host to Dart.
package io.flutter.plugin.common;

import io.flutter.embedding.engine.dart.DartExecutor;

public final class EventChannel {
    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }

    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /**
     * This needs a DartExecutor messenger, or the cast throws; Flutter's channel takes any
     * BinaryMessenger.
     */
    public void setStreamHandler(StreamHandler handler) {
        ((DartExecutor) messenger).setStreamHandler(name, handler);
    }
}
