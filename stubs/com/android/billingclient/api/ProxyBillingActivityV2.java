// Stand-in for Play Billing's ProxyBillingActivityV2: the activity and the receivers its dialog results go to.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.ResultReceiver;

public class ProxyBillingActivityV2 extends Activity {
    public ResultReceiver externalOfferResultReceiver;
    public ResultReceiver billingProgramInfoResultReceiver;
}
