// Stand-in for the Cast SDK's Session: a connection to a receiver, connected until it ends.
package com.google.android.gms.cast.framework;

public class Session {
    volatile boolean connected = true;

    public boolean isConnected() {
        return connected;
    }
}
