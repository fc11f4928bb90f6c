// Stand-in for GPUImage (obfuscated name a): takes the camera's preview frames, converts them
// from NV21 to RGBA at the output size, mirrors front-camera frames, and passes them through the
// current filter to the receiver. Nothing is drawn on the surface view.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

public class a_2 {

    private GLSurfaceView surfaceView;
    private l receiver;
    private volatile c filter;
    private Camera camera;
    private boolean flipHorizontal;
    private boolean flipVertical;
    private int rotation;
    private volatile int outWidth;
    private volatile int outHeight;

    public a_2(Context context) {
        this.filter = new c();
    }

    /** Sets the view the image would be drawn on. */
    public void a(GLSurfaceView view) {
        this.surfaceView = view;
    }

    /** Sets who receives the filtered frames. */
    public void a(l receiver) {
        this.receiver = receiver;
    }

    /** The filter in use (a pass-through one until another is set). */
    public c b() {
        return filter;
    }

    public void a(c newFilter) {
        if (newFilter != null) {
            this.filter = newFilter;
        }
    }

    /** Sets the size of the frames handed on. */
    public void a(int width, int height) {
        this.outWidth = width;
        this.outHeight = height;
    }

    /** Feeds the camera's preview frames through the filter. */
    public void a(Camera cam, int degrees, boolean flipH, boolean flipV) {
        this.camera = cam;
        this.rotation = degrees;
        this.flipHorizontal = flipH;
        this.flipVertical = flipV;
        cam.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera source) {
                Camera.Size size = source.getParameters().getPreviewSize();
                frame(data, size.width, size.height);
            }
        });
    }

    /** Stops taking frames from the camera. */
    public void c() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera = null;
        }
    }

    void frame(byte[] nv21, int srcW, int srcH) {
        if (nv21 == null || srcW <= 0 || srcH <= 0) {
            return;
        }
        int w = outWidth > 0 ? outWidth : srcW;
        int h = outHeight > 0 ? outHeight : srcH;
        int[] rgba = new int[w * h];
        int frameSize = srcW * srcH;
        for (int y = 0; y < h; y++) {
            int sy = y * srcH / h;
            if (flipVertical) sy = srcH - 1 - sy;
            for (int x = 0; x < w; x++) {
                int sx = x * srcW / w;
                if (flipHorizontal) sx = srcW - 1 - sx;
                int yv = (nv21[sy * srcW + sx] & 0xff) - 16;
                int uvIndex = frameSize + (sy >> 1) * srcW + (sx & ~1);
                int v = uvIndex < nv21.length ? (nv21[uvIndex] & 0xff) - 128 : 0;
                int u = uvIndex + 1 < nv21.length ? (nv21[uvIndex + 1] & 0xff) - 128 : 0;
                if (yv < 0) yv = 0;
                int r = clamp((1192 * yv + 1634 * v) >> 10);
                int g = clamp((1192 * yv - 833 * v - 400 * u) >> 10);
                int b = clamp((1192 * yv + 2066 * u) >> 10);
                rgba[y * w + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        filter.deliver(rgba, w, h, receiver);
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
