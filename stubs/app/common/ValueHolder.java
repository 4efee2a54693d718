// Stand-in for a holder of one value (DispatchTask kind 24).
package app.common;

public interface ValueHolder {
    Object getValue();
}
