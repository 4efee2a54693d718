// Stand-in for the Cast SDK's CastContext: loads the app's OptionsProvider (manifest meta-data), builds the Cast
// route selector for its receiver id and starts or ends a session when a matching route is selected or unselected.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

public class CastContext {
    static final String OPTIONS_KEY = "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";
    private static CastContext shared;

    private final Context app;
    private final SessionManager sessionManager;
    private final MediaRouteSelector selector;

    private CastContext(Context app, CastOptions options) {
        this.app = app;
        sessionManager = new SessionManager(app);
        selector = new MediaRouteSelector.Builder()
                .addControlCategory("com.google.android.gms.cast.CATEGORY_CAST/" + options.getReceiverApplicationId())
                .build();
        // A session starts straight from route selection, and the provider's additional session
        // providers are never asked for.
        MediaRouter.getInstance(app).addCallback(selector, new MediaRouter.Callback() {
            @Override
            public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
                sessionManager.start(route);
            }

            @Override
            public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
                sessionManager.end();
            }
        }, 0);
    }

    /** One context per application; throws IllegalStateException when the manifest names no usable provider. */
    public static synchronized CastContext getSharedInstance(Context context) {
        // Unlike the Cast SDK, which requires the main thread here, this accepts a call from any
        // thread.
        Context app = context.getApplicationContext();
        if (shared != null && shared.app == app) return shared;
        try {
            Bundle meta = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String name = meta == null ? null : meta.getString(OPTIONS_KEY);
            if (name == null) throw new IllegalStateException("No " + OPTIONS_KEY + " meta-data in the manifest");
            OptionsProvider provider = (OptionsProvider) Class.forName(name).getDeclaredConstructor().newInstance();
            shared = new CastContext(app, provider.getCastOptions(app));
            return shared;
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException | ClassCastException e) {
            throw new IllegalStateException("Failed to load the OptionsProvider", e);
        }
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /**
     * Holds only the Cast category for the receiver id; the SDK's merged selector also takes in
     * the additional session providers' categories.
     */
    public MediaRouteSelector getMergedSelector() {
        return selector;
    }
}
