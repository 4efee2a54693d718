// Stand-in for the Flutter embedding: holds the view factories and the live platform views; Dart's side
// (createView, disposeView) is played by the tests and the start example.
package io.flutter.plugin.platform;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class PlatformViewsController {
    private final Context context;
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();

    public PlatformViewsController(Context context) {
        this.context = context;
    }

    public PlatformViewRegistry getRegistry() {
        return (type, factory) -> {
            if (factories.containsKey(type)) return false;
            factories.put(type, factory);
            return true;
        };
    }

    /** Dart asks for a view of a registered type; null when the type is unknown or the id taken. */
    public PlatformView createView(String viewType, int id, Object creationParams) {
        PlatformViewFactory factory = factories.get(viewType);
        if (factory == null || views.containsKey(id)) return null;
        PlatformView view = factory.create(context, id, creationParams);
        views.put(id, view);
        return view;
    }

    public PlatformView getView(int id) {
        return views.get(id);
    }

    public boolean disposeView(int id) {
        PlatformView view = views.remove(id);
        if (view == null) return false;
        view.dispose();
        return true;
    }

    public void disposeAll() {
        for (Integer id : new ArrayList<>(views.keySet())) disposeView(id);
    }
}
