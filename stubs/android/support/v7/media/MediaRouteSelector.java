// Stand-in for mediarouter-v7 MediaRouteSelector.
package android.support.v7.media;

public class MediaRouteSelector {
}
