// Stand-in for the Cast SDK's SessionManagerListener: hears sessions start and end (on the main thread).
package com.google.android.gms.cast.framework;

public interface SessionManagerListener<T extends Session> {
    default void onSessionStarted(T session, String sessionId) {
    }

    default void onSessionEnded(T session, int error) {
    }
}
