/*
 * Tests that DialogResultListener passes a dialog's outcome to the receiver set on
 * ProxyBillingActivityV2 for its kind, 0 for the external offer receiver and 1 for the billing
 * program info receiver, and then finishes the activity. It also checks the warnings: they appear
 * for result code 0, and for -1 only when no intent comes. Each case builds a fresh activity,
 * captures what the receiver gets in a shared array and reads warnings back from ShadowLog.
 */
package app.billing.dialog;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.android.billingclient.api.ProxyBillingActivityV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import result.ActivityOutcome;

@RunWith(RobolectricTestRunner.class)
public class DialogResultListenerTest {
    /**
     * Holds the last result code and bundle delivered to receiver, and the tests read them
     * straight after onResult.
     */
    private final Object[] received = new Object[2];
    /**
     * With a null Handler, ResultReceiver runs onReceiveResult on the sending thread, so both
     * values are set before onResult returns.
     */
    private final ResultReceiver receiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            received[0] = resultCode;
            received[1] = resultData;
        }
    };

    private static ProxyBillingActivityV2 activity() {
        return Robolectric.buildActivity(ProxyBillingActivityV2.class).create().get();
    }

    private static String warnings() {
        StringBuilder out = new StringBuilder();
        // Only WARN entries under this tag are joined, one per line, so an empty string means no
        // warning was logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ProxyBillingActivityV2")) {
            if (item.type == Log.WARN) out.append(item.msg).append('\n');
        }
        return out.toString();
    }

    @Test
    public void bothKindsTellTheirReceiverWarnAndFinish() {
        String[] dialogs = {"External offer dialog finished with resultCode: 0", "Billing program info dialog finished with resultCode 0"};
        for (int kind = 0; kind <= 1; kind++) {
            // Logs are cleared on each pass so that the second kind's assertion cannot match the
            // first kind's warning.
            ShadowLog.clear();
            ProxyBillingActivityV2 activity = activity();
            if (kind == 0) activity.externalOfferResultReceiver = receiver;
            else activity.billingProgramInfoResultReceiver = receiver;
            // The receiver must get RESPONSE_CODE (7) as its code and the intent's extras as its
            // bundle, which the token checks.
            Intent data = new Intent().putExtra("RESPONSE_CODE", 7).putExtra("token", "t" + kind);
            new DialogResultListener(activity, kind).onResult(new ActivityOutcome(0, data));
            assertEquals(7, received[0]);
            assertEquals("t" + kind, ((Bundle) received[1]).getString("token"));
            assertTrue(warnings(), warnings().contains(dialogs[kind] + " and billing's responseCode: 7"));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void okNeedsNoWarningAndNoIntentGivesAnError() {
        ShadowLog.clear();
        ProxyBillingActivityV2 activity = activity();
        // Result code -1 with an intent logs nothing, and the activity still finishes though no
        // receiver was set.
        new DialogResultListener(activity, 0).onResult(new ActivityOutcome(-1, new Intent().putExtra("k", 1)));
        assertEquals("", warnings());
        assertTrue("finishes with no receiver set", activity.isFinishing());

        activity = activity();
        activity.billingProgramInfoResultReceiver = receiver;
        // With -1 and no intent the receiver gets code 6 and no bundle, and the warning names
        // responseCode 6.
        new DialogResultListener(activity, 1).onResult(new ActivityOutcome(-1, null));
        assertEquals(6, received[0]);
        assertNull(received[1]);
        assertTrue(warnings().contains("responseCode: 6"));
    }
}
