/*
 * Retries one upload job. It first hands a store task to the worker's guard, then checks
 * connectivity: when the active network is connected it uploads at the same attempt number, and
 * otherwise it queues a NetworkWaitTask through the guard. A JobException from these steps
 * reschedules the job with the attempt raised by one. The completion runnable runs in every case,
 * including after that reschedule.
 */
package app.tasks;

import app.requests.RequestRunnable;

import app.persistence.JobStore;
import app.persistence.JobStoreWriter;

import app.guard.JobException;
import app.guard.JobState;

import app.jobs.JobInfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Objects;

/**
 * Connectivity comes from ConnectivityManager's active network, and a null network counts as
 * offline. Because onComplete sits in finally, it still runs if the upload, a guard call or the
 * reschedule throws something other than JobException.
 */
public final class NetworkRetryTask implements Runnable { public final UploadWorker owner; public final JobInfo connectionInfo; public final Runnable onComplete; public final int attempt; public NetworkRetryTask(UploadWorker uploadWorker, JobInfo jobInfo, int i, Runnable runnable) { this.owner = uploadWorker; this.connectionInfo = jobInfo; this.attempt = i; this.onComplete = runnable; } @Override public final void run() { Runnable runnable = this.onComplete;final UploadWorker worker = this.owner; JobState jobState = worker.guard; try { final JobStore jobStore = worker.store; Objects.requireNonNull(jobStore); ((JobStoreWriter) jobState).execute(new RequestRunnable(2, jobStore)); NetworkInfo activeNetworkInfo = ((ConnectivityManager) worker.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo(); if (activeNetworkInfo == null ? false : activeNetworkInfo.isConnected()) { worker.upload(this.connectionInfo, this.attempt); } else { ((JobStoreWriter) jobState).execute(new NetworkWaitTask(worker, this.connectionInfo, this.attempt)); } } catch (JobException unused) { worker.scheduler.schedule(this.connectionInfo, this.attempt + 1, false); } finally { runnable.run();}}
}
