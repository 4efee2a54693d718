// Stand-in for Play Billing's internal helper: the response code an Intent carries (RESPONSE_CODE; absent = OK 0, unreadable = ERROR 6), and warnings.
package com.google.android.gms.internal.play_billing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.BillingResult;

public final class BillingHelper {
    public static BillingResult getBillingResultFromIntent(String tag, Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            logWarn(tag, intent == null ? "Got null intent!" : "Unexpected null bundle received!");
            return new BillingResult(6);
        }
        // Only RESPONSE_CODE is read; Play Billing's helper also copies the bundle's DEBUG_MESSAGE
        // into the result.
        Object code = extras.get("RESPONSE_CODE");
        if (code == null) return new BillingResult(0);
        if (code instanceof Integer) return new BillingResult((Integer) code);
        logWarn(tag, "Unexpected type for bundle response code: " + code.getClass().getName());
        return new BillingResult(6);
    }

    public static void logWarn(String tag, String message) {
        Log.w(tag, message);
    }
}
