// Stand-in for a pigeon call's result callback; kind 3 (JavaScriptChannel.postMessage) ignores the reply.
package app.results;

public final class MessageResult {
    public MessageResult(int kind) {
    }

    public void accept(Object reply) {
    }
}
