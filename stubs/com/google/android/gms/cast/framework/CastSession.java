// Stand-in for the Cast SDK's CastSession: a session with a Cast device and its RemoteMediaClient (the TV's player).
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession extends Session {
    private final RemoteMediaClient client = new RemoteMediaClient(this);

    public RemoteMediaClient getRemoteMediaClient() {
        return client;
    }
}
