// Stand-in for a GPUImage filter (obfuscated name c): passes frames through unchanged. The
// receiver offers empty buffers with a(ByteBuffer) and takes unused ones back with g(); each frame
// goes into an offered buffer, and a frame that finds none, or a receiver not taking data,
// is dropped.
package jp.co.cyberagent.android.gpuimage;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

public class c {

    private final ConcurrentLinkedQueue<ByteBuffer> offered = new ConcurrentLinkedQueue<ByteBuffer>();

    /** Offers an empty buffer for a coming frame. */
    public void a(ByteBuffer buffer) {
        if (buffer != null) {
            offered.add(buffer);
        }
    }

    /** Takes back one offered buffer not yet used, or null. */
    public ByteBuffer g() {
        return offered.poll();
    }

    /** Hands the RGBA frame to the receiver in an offered buffer; false if none was offered. */
    boolean deliver(int[] rgba, int width, int height, l receiver) {
        if (receiver == null || !receiver.canReceiveData()) {
            return false;
        }
        ByteBuffer buf = offered.poll();
        if (buf == null) {
            return false;
        }
        buf.clear();
        for (int i = 0; i < rgba.length && buf.remaining() >= 4; i++) {
            int p = rgba[i];
            buf.put((byte) (p >> 16)).put((byte) (p >> 8)).put((byte) p).put((byte) (p >>> 24));
        }
        buf.flip();
        receiver.onReadPixelData(buf, width, height, System.currentTimeMillis());
        return true;
    }
}
