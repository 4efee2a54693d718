// Stand-in for the Flutter embedding: a named channel of plain messages (messages travel as Java objects here).
package io.flutter.plugin.common;

import io.flutter.embedding.engine.dart.DartExecutor;

public final class BasicMessageChannel<T> {
    public interface Reply<T> {
        void reply(T reply);
    }

    private final BinaryMessenger messenger;
    private final String name;

    /**
     * The codec and task queue are ignored, and send casts the messenger to DartExecutor, so any
     * other BinaryMessenger throws, whereas Flutter's channel accepts any messenger.
     */
    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec, BinaryMessenger.TaskQueue taskQueue) {
        this.messenger = messenger;
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    public void send(T message, Reply<T> callback) {
        ((DartExecutor) messenger).sendToDart(name, null, message, callback == null ? null : new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                callback.reply((T) result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                callback.reply(null);
            }

            @Override
            public void notImplemented() {
                callback.reply(null);
            }
        });
    }
}
