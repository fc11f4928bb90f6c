// Stand-in for mediarouter-v7 MediaControlIntent.
package android.support.v7.media;

public class MediaControlIntent {
}
