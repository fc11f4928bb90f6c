package com.lorvalio.ysmplayer;

import android.graphics.YuvImage;

import java.nio.ByteBuffer;

/**
 * Receives a snapshot taken from the video path, either as RGBA pixels or as a camera YUV image.
 */
public interface IFlySnapshotListener {
	void onImageArrived(ByteBuffer rgbaData, int width, int height);

	void onImageArrived(YuvImage yuv, int cameraRotation, int right, int bottom);
}
