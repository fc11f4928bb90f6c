// Stand-in for GPUImage (obfuscated name l): receives the filtered frames as RGBA pixels.
package jp.co.cyberagent.android.gpuimage;

import java.nio.ByteBuffer;

public interface l {

    /** Whether the receiver takes a frame now; frames arriving otherwise are dropped. */
    boolean canReceiveData();

    /** A frame of width x height RGBA pixels in a buffer the receiver offered; time in ms. */
    void onReadPixelData(ByteBuffer pixelBuffer, int width, int height, long timestamp);
}
