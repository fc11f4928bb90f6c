// Stand-in for mediarouter-v7 MediaRouter: finds no route.
package android.support.v7.media;

public class MediaRouter {
}
