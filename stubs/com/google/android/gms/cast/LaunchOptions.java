// Stand-in for the Cast SDK's LaunchOptions: how the receiver application is launched (defaults only).
package com.google.android.gms.cast;

public class LaunchOptions {
}
