// Stand-in for AndroidX MediaRouter: the routes of the Cast devices this machine pretends to see.
//
// The devices come from the system property "lumiere.cast.devices", read on every getRoutes():
// entries separated by ';', each "id|name|description" (name defaults to the id, description may
// be left out), e.g. -Dlumiere.cast.devices="tv1|Living room|Chromecast;tv2|Bedroom". Each device is
// an enabled route with the Cast control category, so it matches any Cast selector; the default
// route (the phone itself) matches none. Selecting a route or unselecting it is reported at once to
// the callbacks whose selector the route matches (the Cast stand-in starts and ends its session there).
package androidx.mediarouter.media;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MediaRouter {
    public static final String DEVICES_PROPERTY = "lumiere.cast.devices";
    public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1;
    public static final int CALLBACK_FLAG_REQUEST_DISCOVERY = 4;
    public static final int UNSELECT_REASON_STOPPED = 2;
    static final String CAST_CATEGORY = "com.google.android.gms.cast.CATEGORY_CAST";

    private static MediaRouter instance;

    private final Context app;
    private final RouteInfo defaultRoute = new RouteInfo(this, "DEFAULT_ROUTE", "Phone", null, null);
    private final Map<String, RouteInfo> devices = new LinkedHashMap<>();
    private final Map<Callback, MediaRouteSelector> callbacks = new LinkedHashMap<>();
    private RouteInfo selected = defaultRoute;

    private MediaRouter(Context app) {
        this.app = app;
    }

    /** One router per application (a new application, as each Robolectric test makes, gets a new one). */
    public static synchronized MediaRouter getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) instance = new MediaRouter(app);
        return instance;
    }

    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        callbacks.put(callback, selector);
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public List<RouteInfo> getRoutes() {
        List<RouteInfo> routes = new ArrayList<>();
        routes.add(defaultRoute);
        for (String entry : System.getProperty(DEVICES_PROPERTY, "").split(";")) {
            if (entry.trim().isEmpty()) continue;
            RouteInfo route = devices.get(entry);
            if (route == null) {
                String[] f = entry.split("\\|", -1);
                String id = f[0].trim();
                route = new RouteInfo(this, id, f.length > 1 ? f[1] : id, f.length > 2 ? f[2] : null, CAST_CATEGORY);
                devices.put(entry, route);
            }
            routes.add(route);
        }
        return routes;
    }

    public RouteInfo getDefaultRoute() {
        return defaultRoute;
    }

    public void unselect(int reason) {
        select(defaultRoute);
    }

    void select(RouteInfo route) {
        RouteInfo old = selected;
        if (old == route) return;
        selected = route;
        for (Map.Entry<Callback, MediaRouteSelector> e : new ArrayList<>(callbacks.entrySet())) {
            if (old.matchesSelector(e.getValue())) e.getKey().onRouteUnselected(this, old);
            if (route.matchesSelector(e.getValue())) e.getKey().onRouteSelected(this, route);
        }
    }

    public abstract static class Callback {
        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route) {
        }
    }

    public static final class RouteInfo {
        private final MediaRouter router;
        private final String id;
        private final String name;
        private final String description;
        private final String category;

        RouteInfo(MediaRouter router, String id, String name, String description, String category) {
            this.router = router;
            this.id = id;
            this.name = name;
            this.description = description;
            this.category = category;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public boolean isEnabled() {
            return true;
        }

        /** True when the route supports one of the selector's categories (a Cast category may name a receiver: CATEGORY/appId). */
        public boolean matchesSelector(MediaRouteSelector selector) {
            if (category == null) return false;
            for (String c : selector.getControlCategories()) {
                if (c.equals(category) || c.startsWith(category + "/")) return true;
            }
            return false;
        }

        public void select() {
            router.select(this);
        }
    }
}
