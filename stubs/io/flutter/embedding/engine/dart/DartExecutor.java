// Stand-in for the Flutter embedding: the engine's messenger. The Dart side is played by the tests and the
// start example: they call channel methods, listen to event channels, and read every call the app makes
// towards Dart (sent). Messages travel as Java objects.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public final class DartExecutor implements BinaryMessenger {
    /** A call the app made towards Dart: a method call, or an "event" / "error" / "endOfStream" on a stream. */
    public static final class Message {
        public final String channel;
        public final String method;
        public final Object arguments;

        Message(String channel, String method, Object arguments) {
            this.channel = channel;
            this.method = method;
            this.arguments = arguments;
        }

        @Override
        public String toString() {
            return channel + " " + method + " " + Dart.show(arguments);
        }
    }

    /** How Dart answers a call from the host; null leaves the call unanswered. */
    public interface Answers {
        Object answer(Message message) throws Exception;
    }

    /** The reply Dart receives for one call; it may complete later than the call. */
    public static final class Reply implements MethodChannel.Result {
        public boolean done;
        public Object value;
        public String errorCode;
        public String errorMessage;
        public Object errorDetails;
        public boolean notImplemented;

        @Override
        public synchronized void success(Object result) {
            done = true;
            value = result;
        }

        @Override
        public synchronized void error(String code, String message, Object details) {
            done = true;
            errorCode = code;
            errorMessage = message;
            errorDetails = details;
        }

        @Override
        public synchronized void notImplemented() {
            done = true;
            notImplemented = true;
        }

        @Override
        public synchronized String toString() {
            if (!done) return "pending";
            if (notImplemented) return "notImplemented";
            if (errorCode != null) return "error " + errorCode + ": " + errorMessage + (errorDetails == null ? "" : " (" + Dart.show(errorDetails) + ")");
            return "success " + Dart.show(value);
        }
    }

    private final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new HashMap<>();
    private final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();
    public final List<Message> sent = new ArrayList<>();
    public Consumer<Message> onSend;
    public Answers answers;

    public synchronized void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) methodHandlers.remove(channel); else methodHandlers.put(channel, handler);
    }

    public synchronized void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        if (handler == null) streamHandlers.remove(channel); else streamHandlers.put(channel, handler);
    }

    public synchronized boolean hasHandler(String channel) {
        return methodHandlers.containsKey(channel) || streamHandlers.containsKey(channel);
    }

    public void sendToDart(String channel, String method, Object arguments, MethodChannel.Result callback) {
        Message message = new Message(channel, method, arguments);
        Consumer<Message> listener;
        Answers dart;
        synchronized (this) {
            sent.add(message);
            listener = onSend;
            dart = answers;
        }
        if (listener != null) listener.accept(message);
        if (callback == null) return;
        if (dart == null) {
            callback.notImplemented();
            return;
        }
        try {
            callback.success(dart.answer(message));
        } catch (Exception e) {
            callback.error("DART", e.getMessage(), null);
        }
    }

    /** Dart calls a method on a channel; a channel without a handler answers notImplemented, as in Flutter. */
    public Reply invokeMethod(String channel, String method, Object arguments) {
        MethodChannel.MethodCallHandler handler;
        synchronized (this) {
            handler = methodHandlers.get(channel);
        }
        Reply reply = new Reply();
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        }
        return reply;
    }

    /** Dart starts listening on an event channel; the events land in sent. */
    public boolean listen(String channel, Object arguments) {
        EventChannel.StreamHandler handler;
        synchronized (this) {
            handler = streamHandlers.get(channel);
        }
        if (handler == null) return false;
        handler.onListen(arguments, new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                sendToDart(channel, "event", event, null);
            }

            @Override
            public void error(String code, String message, Object details) {
                sendToDart(channel, "error", code + ": " + message, null);
            }

            @Override
            public void endOfStream() {
                sendToDart(channel, "endOfStream", null, null);
            }
        });
        return true;
    }

    public boolean cancel(String channel, Object arguments) {
        EventChannel.StreamHandler handler;
        synchronized (this) {
            handler = streamHandlers.get(channel);
        }
        if (handler == null) return false;
        handler.onCancel(arguments);
        return true;
    }

    /** The calls sent towards Dart on one channel, in order. */
    public synchronized List<Message> sentOn(String channel) {
        List<Message> out = new ArrayList<>();
        for (Message m : sent) if (m.channel.equals(channel)) out.add(m);
        return out;
    }

    /** Short text of a value as Dart sees it. */
    static final class Dart {
        static String show(Object value) {
            if (value instanceof byte[]) return "<" + ((byte[]) value).length + " bytes>";
            if (value instanceof Map) {
                StringBuilder b = new StringBuilder("{");
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    if (b.length() > 1) b.append(", ");
                    b.append(e.getKey()).append('=').append(show(e.getValue()));
                }
                return b.append('}').toString();
            }
            if (value instanceof List) {
                StringBuilder b = new StringBuilder("[");
                for (Object o : (List<?>) value) {
                    if (b.length() > 1) b.append(", ");
                    b.append(show(o));
                }
                return b.append(']').toString();
            }
            return String.valueOf(value);
        }
    }
}
