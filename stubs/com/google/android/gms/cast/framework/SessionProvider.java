// Stand-in for the Cast SDK's SessionProvider: a provider of non-Cast sessions (none are used).
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
