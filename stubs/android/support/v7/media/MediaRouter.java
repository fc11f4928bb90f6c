// Stand-in for mediarouter-v7's MediaRouter: finds no route besides the device's own, which has
// no presentation display; callbacks are kept but never called, as no route ever changes.
package android.support.v7.media;

import android.content.Context;
import android.view.Display;

import java.util.ArrayList;
import java.util.List;

public final class MediaRouter {

    public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1;
    public static final int CALLBACK_FLAG_REQUEST_DISCOVERY = 4;

    public static class RouteInfo {
        public String getName() {
            return "Phone";
        }

        public Display getPresentationDisplay() {
            return null;
        }
    }

    public abstract static class Callback {
        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route) {
        }

        public void onRoutePresentationDisplayChanged(MediaRouter router, RouteInfo route) {
        }
    }

    private static MediaRouter instance;
    private final RouteInfo defaultRoute = new RouteInfo();
    private final List<Callback> callbacks = new ArrayList<Callback>();

    private MediaRouter() {
    }

    public static synchronized MediaRouter getInstance(Context context) {
        if (instance == null) {
            instance = new MediaRouter();
        }
        return instance;
    }

    public RouteInfo getSelectedRoute() {
        return defaultRoute;
    }

    /**
     * The selector and flags are ignored and no scan starts, while mediarouter throws
     * IllegalArgumentException for a null selector or callback and, for a callback already added,
     * updates its selector and flags.
     */
    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }
}
