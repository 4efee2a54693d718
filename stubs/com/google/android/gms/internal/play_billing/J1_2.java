// Stand-in for a Play Billing internal value whose b() gives what it holds.
package com.google.android.gms.internal.play_billing;

public interface J1_2 {
    Object b();
}
