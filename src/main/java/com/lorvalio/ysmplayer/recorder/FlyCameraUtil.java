package com.lorvalio.ysmplayer.recorder;

import android.graphics.Point;
import android.hardware.Camera;

import java.util.List;

/**
 * Camera look-ups: which facings exist and which preview size fits a wanted size best.
 */
public final class FlyCameraUtil {
	private FlyCameraUtil() {
	}

	/**
	 * True when a camera with the given facing (Camera.CameraInfo.CAMERA_FACING_*) exists.
	 */
	public static boolean hasCamera(int facing) {
		return findCamera(facing) >= 0;
	}

	public static int findFrontFacingCamera() {
		return findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
	}

	public static int findBackFacingCamera() {
		return findCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	private static int findCamera(int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing)
				return i;
		}
		return -1;
	}

	/**
	 * Opens the camera of the given facing briefly to read its preview sizes. Returns the wanted
	 * size when the camera cannot be opened.
	 */
	public static Point getBestFitResolution(int facing, int wantedWidth, int wantedHeight) {
		int id = findCamera(facing);
		if (id < 0)
			return new Point(wantedWidth, wantedHeight);
		Camera camera = null;
		try {
			camera = Camera.open(id);
			return getBestFitResolution(camera.getParameters(), wantedWidth, wantedHeight);
		} catch (RuntimeException e) {
			return new Point(wantedWidth, wantedHeight);
		} finally {
			if (camera != null)
				camera.release();
		}
	}

	/**
	 * The supported preview size equal to the wanted one, else the smallest one that covers it,
	 * else the largest one. The wanted size when the camera lists none.
	 */
	public static Point getBestFitResolution(Camera.Parameters params, int wantedWidth, int wantedHeight) {
		List<Camera.Size> sizes = params == null ? null : params.getSupportedPreviewSizes();
		if (sizes == null || sizes.isEmpty())
			return new Point(wantedWidth, wantedHeight);
		Camera.Size best = null;
		Camera.Size largest = null;
		for (Camera.Size s : sizes) {
			if (s.width == wantedWidth && s.height == wantedHeight)
				return new Point(s.width, s.height);
			if (largest == null || s.width * s.height > largest.width * largest.height)
				largest = s;
			if (s.width >= wantedWidth && s.height >= wantedHeight
					&& (best == null || s.width * s.height < best.width * best.height))
				best = s;
		}
		if (best == null)
			best = largest;
		return new Point(best.width, best.height);
	}
}
