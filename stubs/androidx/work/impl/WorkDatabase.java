// Stand-in for WorkManager's WorkDatabase: its workSpecDao, one per database.
package androidx.work.impl;

import workstore.WorkSpecStore;

public class WorkDatabase {
    private final WorkSpecStore workSpecDao = new WorkSpecStore();

    public WorkSpecStore workSpecDao() {
        return workSpecDao;
    }
}
