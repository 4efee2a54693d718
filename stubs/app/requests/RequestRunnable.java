// Stand-in for a merged lambda class; kind 2 = eventStore::cleanUp.
package app.requests;

import app.persistence.JobStore;

public final class RequestRunnable implements Runnable {
    public final int kind;
    public final Object value;

    public RequestRunnable(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void run() {
        // Kinds other than 2 do nothing here.
        if (kind == 2) ((JobStore) value).cleanUp();
    }
}
