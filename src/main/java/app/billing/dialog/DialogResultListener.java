/*
 * Handles the result of a dialog started from ProxyBillingActivityV2. It reads a billing response
 * code from the returned intent, forwards it with the intent's extras to a result receiver stored
 * on the activity, logs a warning when the outcome is not a success, and finishes the activity.
 * The kind set at construction decides which receiver and log message are used.
 */
package app.billing.dialog;

import android.content.Intent;
import android.os.ResultReceiver;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.google.android.gms.internal.play_billing.BillingHelper;

import result.ActivityOutcome;
import result.ResultListener;

// Passes the outcome of a billing dialog to the activity's receiver, then closes the activity.
public final class DialogResultListener implements ResultListener {
    public final ProxyBillingActivityV2 activity;
    /**
     * 0 selects externalOfferResultReceiver; any other value selects
     * billingProgramInfoResultReceiver.
     */
    public final int kind;

    public DialogResultListener(ProxyBillingActivityV2 activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onResult(Object obj) {
        ProxyBillingActivityV2 proxyBillingActivityV2 = this.activity;
        ActivityOutcome activityResult = (ActivityOutcome) obj;
        switch (this.kind) {
            case 0: {
                Intent intent = activityResult.data;
                int responseCode = BillingHelper.getBillingResultFromIntent("ProxyBillingActivityV2", intent).responseCode;
                ResultReceiver resultReceiver = proxyBillingActivityV2.externalOfferResultReceiver;
                if (resultReceiver != null) {
                    // When the dialog returned no intent, the receiver gets a null bundle. When no
                    // receiver is set, nothing is sent, but the activity still finishes.
                    resultReceiver.send(responseCode, intent == null ? null : intent.getExtras());
                }
                int resultCode = activityResult.resultCode;
                // -1 is Activity.RESULT_OK and 0 is the billing OK code, so either one failing
                // logs a warning; for example, resultCode 0 with responseCode 0 still warns.
                if (resultCode != -1 || responseCode != 0) {
                    BillingHelper.logWarn("ProxyBillingActivityV2", "External offer dialog finished with resultCode: " + resultCode + " and billing's responseCode: " + responseCode);
                }
                // Finishing after the send means the receiver hears the outcome before the
                // activity closes.
                proxyBillingActivityV2.finish();
                return;
            }
            // This case is the same as case 0, with a different receiver and log text.
            default: {
                Intent intent = activityResult.data;
                int responseCode = BillingHelper.getBillingResultFromIntent("ProxyBillingActivityV2", intent).responseCode;
                ResultReceiver resultReceiver = proxyBillingActivityV2.billingProgramInfoResultReceiver;
                if (resultReceiver != null) {
                    resultReceiver.send(responseCode, intent == null ? null : intent.getExtras());
                }
                int resultCode = activityResult.resultCode;
                if (resultCode != -1 || responseCode != 0) {
                    BillingHelper.logWarn("ProxyBillingActivityV2", "Billing program info dialog finished with resultCode " + resultCode + " and billing's responseCode: " + responseCode);
                }
                proxyBillingActivityV2.finish();
                return;
            }
        }
    }
}
