// Stand-in for GPUImage's camera helper (obfuscated name a.a.a): counts and opens cameras and
// works out how a camera's image is turned against the screen.
package jp.co.cyberagent.android.gpuimage.a.a;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;

public class a_2 {

    private int lastCameraId;

    public a_2(Context context) {
    }

    /** Number of cameras. */
    public int a() {
        return Camera.getNumberOfCameras();
    }

    /** Opens the camera. */
    public Camera a(int cameraId) {
        lastCameraId = cameraId;
        return Camera.open(cameraId);
    }

    /** Fills info with the camera's facing and orientation. */
    public void a(int cameraId, c info) {
        Camera.CameraInfo ci = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, ci);
        info.a = ci.facing;
        info.b = ci.orientation;
    }

    /** Degrees the camera's image turns for the given screen rotation (Surface.ROTATION_*). */
    public int a(Activity activity, int cameraId, int screenRotation) {
        lastCameraId = cameraId;
        return rotationFor(cameraId, screenRotation);
    }

    /** As a(Activity, int, int), for the camera used last. */
    public int b(int screenRotation) {
        return rotationFor(lastCameraId, screenRotation);
    }

    private static int rotationFor(int cameraId, int screenRotation) {
        Camera.CameraInfo ci = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, ci);
        int degrees = (screenRotation & 3) * 90;
        if (ci.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (ci.orientation + degrees) % 360) % 360;
        }
        return (ci.orientation - degrees + 360) % 360;
    }
}
