/*
 * Registered with the application context, it hands each configuration change to the owning
 * orientation plugin for logging and does nothing on low memory.
 */
package app.orientation;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import kotlin.jvm.internal.Intrinsics;

/** Logs every config change; the requested orientation is logged with it. */
public final class ConfigChangeForwarder implements ComponentCallbacks {
    public final OrientationPlugin owner;

    public ConfigChangeForwarder(OrientationPlugin owner) {
        this.owner = owner;
    }

    @Override // android.content.ComponentCallbacks
    public final void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        // The plugin drops the entry when it has no application context.
        this.owner.logConfiguration("config changed", newConfig);
    }

    @Override
    public void onLowMemory() {
    }
}
