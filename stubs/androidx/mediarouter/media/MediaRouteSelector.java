// Stand-in for AndroidX MediaRouter's MediaRouteSelector: the control categories a route must support.
package androidx.mediarouter.media;

import java.util.ArrayList;
import java.util.List;

public final class MediaRouteSelector {
    private final List<String> categories = new ArrayList<>();

    public List<String> getControlCategories() {
        return categories;
    }

    public static final class Builder {
        private final MediaRouteSelector selector = new MediaRouteSelector();

        public Builder addControlCategory(String category) {
            // Keeps duplicates, unlike AndroidX, which adds each category once.
            selector.categories.add(category);
            return this;
        }

        public MediaRouteSelector build() {
            return selector;
        }
    }
}
