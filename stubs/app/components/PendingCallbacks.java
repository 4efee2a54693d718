// Stand-in for firebase-components' LazySet: providers pending until resolved (the set of values) is made.
package app.components;

import app.inject.ResultCallback;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PendingCallbacks {
    public final Set<ResultCallback> pending = ConcurrentHashMap.newKeySet();
    public volatile Set<Object> resolved;
}
