// Stand-in for datatransport's Uploader lambda that reschedules the upload (next attempt) until a network is there.
package app.tasks;

import app.jobs.JobInfo;

public final class NetworkWaitTask implements Runnable {
    public final UploadWorker worker;
    public final JobInfo context;
    public final int attempt;

    public NetworkWaitTask(UploadWorker worker, JobInfo context, int attempt) {
        this.worker = worker;
        this.context = context;
        this.attempt = attempt;
    }

    @Override
    public void run() {
        worker.scheduler.schedule(context, attempt + 1, false);
    }
}
