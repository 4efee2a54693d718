// Stand-in for the Cast SDK's SessionManagerListener: hears sessions start and end (on the main thread).
package com.google.android.gms.cast.framework;

public interface SessionManagerListener<T extends Session> {
    default void onSessionStarting(T session) {
    }

    default void onSessionStarted(T session, String sessionId) {
    }

    default void onSessionStartFailed(T session, int error) {
    }

    default void onSessionEnding(T session) {
    }

    default void onSessionEnded(T session, int error) {
    }
}
