// Stand-in for webview_flutter's pigeon InstanceManager: the native instances known to Dart.
package app.webview;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public final class InstanceManager {
    public final Set<Object> instances = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));

    public boolean containsInstance(Object instance) {
        return instances.contains(instance);
    }
}
