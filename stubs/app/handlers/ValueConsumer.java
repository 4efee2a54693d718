// Stand-in for a consumer of one value (DispatchTask kind 24).
package app.handlers;

public interface ValueConsumer {
    void accept(Object value);
}
