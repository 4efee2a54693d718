// Stand-in for a two-way result callback (DispatchTask kind 11).
package app.outcome;

public interface CallbackHolder {
    void success(Object result);

    void failure(Exception error);
}
