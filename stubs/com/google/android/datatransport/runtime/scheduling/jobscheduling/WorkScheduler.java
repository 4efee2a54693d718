// Stand-in for datatransport's WorkScheduler: schedule an upload attempt for a transport context.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import app.jobs.JobInfo;

public interface WorkScheduler {
    void schedule(JobInfo context, int attemptNumber, boolean force);
}
