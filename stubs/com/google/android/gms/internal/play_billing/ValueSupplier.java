// Stand-in for a Play Billing internal value whose get() gives what it holds.
package com.google.android.gms.internal.play_billing;

public interface ValueSupplier {
    Object get();
}
