// Stand-in for WorkManager's WorkDatabase: v = workSpecDao, one per database.
package androidx.work.impl;

import workstore.WorkSpecStore;

public class WorkDatabase {
    private final WorkSpecStore workSpecDao = new WorkSpecStore();

    public WorkSpecStore v() {
        return workSpecDao;
    }
}
