// Stand-in for firebase-components' OptionalProvider: provider (EMPTY until set) and the pending deferred handler.
package app.components;

import app.handlers.Runner;
import app.inject.ResultCallback;

public final class ProvidedHolder {
    public static final ResultCallback EMPTY = () -> null;
    public volatile ResultCallback provider = EMPTY;
    public Runner pending = new Runner(0, null);
}
