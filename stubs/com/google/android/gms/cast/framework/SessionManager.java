// Stand-in for the Cast SDK's SessionManager: one CastSession at a time, started when a Cast route is selected;
// its listeners hear the start and the end later, on the main looper (a failed start only leaves no session).
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.mediarouter.media.MediaRouter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SessionManager {
    private final Context app;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<SessionManagerListener<Session>> listeners = new CopyOnWriteArrayList<>();
    private CastSession current;
    private int count;

    SessionManager(Context app) {
        this.app = app;
    }

    public void addSessionManagerListener(SessionManagerListener<Session> listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeSessionManagerListener(SessionManagerListener<Session> listener) {
        listeners.remove(listener);
    }

    public CastSession getCurrentCastSession() {
        return current;
    }

    /** The receiver takes half a second to launch; a device no longer present (switched off) fails the start. */
    void start(MediaRouter.RouteInfo route) {
        end();
        CastSession session = current = new CastSession();
        String id = "session-" + ++count;
        main.postDelayed(() -> {
            if (current != session) return;
            if (!MediaRouter.getInstance(app).getRoutes().contains(route)) {
                current = null;
                session.connected = false;
                return;
            }
            for (SessionManagerListener<Session> l : listeners) l.onSessionStarted(session, id);
        }, 500);
    }

    /** Ends the session (the receiver stops with it) and unselects its route. */
    public void endCurrentSession(boolean stopCasting) {
        end();
        MediaRouter.getInstance(app).unselect(MediaRouter.UNSELECT_REASON_STOPPED);
    }

    void end() {
        CastSession session = current;
        if (session == null) return;
        current = null;
        session.connected = false;
        main.post(() -> {
            for (SessionManagerListener<Session> l : listeners) l.onSessionEnded(session, 0);
        });
    }
}
