// Stand-in for mediarouter-v7's MediaRouteSelector: the set of route categories wanted.
package android.support.v7.media;

import java.util.ArrayList;
import java.util.List;

public final class MediaRouteSelector {

    private final List<String> categories;

    MediaRouteSelector(List<String> categories) {
        this.categories = categories;
    }

    public List<String> getControlCategories() {
        return categories;
    }

    public static final class Builder {
        private final List<String> categories = new ArrayList<String>();

        /**
         * A null category is stored here, where mediarouter's builder throws
         * IllegalArgumentException for it.
         */
        public Builder addControlCategory(String category) {
            if (!categories.contains(category)) {
                categories.add(category);
            }
            return this;
        }

        public MediaRouteSelector build() {
            return new MediaRouteSelector(new ArrayList<String>(categories));
        }
    }
}
