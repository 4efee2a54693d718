/*
 * Runs NetworkRetryTask against an UploadWorker whose cleanup, store guard, scheduler and upload
 * are replaced by recorders, then compares the call trace. With an active connected network it
 * uploads the given attempt; without one it schedules the next attempt. A guard that cannot be
 * entered skips cleanup and reschedules. Every path shown ends with the completion callback.
 */
package app.tasks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.jobs.JobInfo;
import app.persistence.JobStoreWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkRetryTaskTest {
    private final List<String> calls = new ArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();
    private final JobStoreWriter guard = new JobStoreWriter();
    /**
     * The scheduler lambda records the attempt and force flag, so "schedule 3 false" means attempt
     * 2 plus one, not forced.
     */
    private final UploadWorker worker = new UploadWorker(context, () -> {
        calls.add("cleanUp");
        return 0;
    }, guard, (job, attempt, force) -> calls.add("schedule " + attempt + " " + force)) {
        @Override
        public void upload(JobInfo job, int attempt) {
            calls.add("upload " + attempt);
        }
    };

    private List<String> run(NetworkInfo network) {
        calls.clear();
        // Sets or clears the active network that ConnectivityManager reports before the run. calls
        // is cleared first, so each result holds one run only.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network);
        new NetworkRetryTask(worker, new JobInfo(), 2, () -> calls.add("done")).run();
        return calls;
    }

    @Test
    public void uploadsWhenConnectedElseWaitsForTheNextAttempt() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        assertEquals(Arrays.asList("cleanUp", "upload 2", "done"), run(wifi));
        assertEquals(Arrays.asList("cleanUp", "schedule 3 false", "done"), run(null));
    }

    @Test
    public void aGuardFailureReschedulesTheNextAttemptAndStillCompletes() throws Exception {
        // Holding the guard's lock with a zero enter timeout makes entry fail at once. As a result
        // cleanUp never runs, yet the next attempt is still scheduled and done is called.
        guard.lock.acquire();
        guard.enterTimeoutMs = 0;
        assertEquals(Arrays.asList("schedule 3 false", "done"), run(null));
    }
}
