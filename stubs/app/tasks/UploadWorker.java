// Stand-in for datatransport's Uploader: its context, store, guard and scheduler; upload = logAndUpdateState (the backend send).
package app.tasks;

import android.content.Context;

import app.guard.JobState;
import app.jobs.JobInfo;
import app.persistence.JobStore;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

public abstract class UploadWorker {
    public final Context context;
    public final JobStore store;
    public final JobState guard;
    public final WorkScheduler scheduler;

    protected UploadWorker(Context context, JobStore store, JobState guard, WorkScheduler scheduler) {
        this.context = context;
        this.store = store;
        this.guard = guard;
        this.scheduler = scheduler;
    }

    /**
     * Abstract here; datatransport's Uploader sends to the backend in logAndUpdateState itself.
     */
    public abstract void upload(JobInfo context, int attemptNumber);
}
