/*
 * Drives an Android camera preview on a SurfaceView and turns each NV21 preview frame into
 * separate Y, Cb and Cr planes, which it hands to the data receiver. The planes are cropped,
 * rotated or mirrored to match the camera's display rotation and facing. startPreview opens the
 * camera at once when the surface is ready; otherwise it stores the id so surfaceCreated can start
 * it later, and surfaceDestroyed and destroyVideoRecorder stop and release it. Frames arrive in
 * onPreviewFrame through a fixed set of callback buffers, each of which must be handed back with
 * addCallbackBuffer, and are thinned to one per timebase slot before conversion. With
 * useMultiThread they are queued for FrameProcessingTask instead, and a one-shot NoFrameCheckTask
 * reports an error when no frame arrives within three seconds of starting.
 */
package com.lorvalio.ysmplayer.recorder;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorvalio.ysmplayer.FlyMediaStatusMessage;
import com.lorvalio.ysmplayer.IFlySnapshotListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class FlyVideoRecorder implements Camera.PreviewCallback, SurfaceHolder.Callback, IFlyVideoRecorderController {

	/**
	 * Camera ids used by callers. initCamera opens the front-facing camera for CAMERA_FRONT and
	 * the back-facing one for any other id, and processCameraData compares cameraId with both to
	 * choose mirroring.
	 */
	public static final int CAMERA_BACK = 0;
	public static final int CAMERA_FRONT = 1;
	private static String TAG = FlyVideoRecorder.class.getName();
	private SurfaceView mSurfaceview = null;
	private SurfaceHolder mSurfaceHolder = null;
	/**
	 * Package-private so FrameProcessingTask can hand processed buffers back to the camera; null
	 * whenever no camera is open.
	 */
	Camera mCamera = null;
	/**
	 * True once the surface exists (set by surfaceCreated, or when startPreview finds the view
	 * shown); false after surfaceDestroyed, which makes startPreview defer opening the camera.
	 */
	private boolean surfaceCreated = false;

	protected boolean previewRunning = false;
	/**
	 * onPreviewFrame drops frames while recorderPaused is set. resume adds now minus
	 * pauseStartTime to totalPausedTime, which stopPreview, stopRecording and doStartPreview reset
	 * to zero.
	 */
	protected boolean recorderPaused = false;
	protected long pauseStartTime = 0;
	protected long totalPausedTime = 0;
	protected boolean recorderRunning = false;
	/**
	 * Requested size only; doStartPreview replaces cameraVideoWidth/Height with the best fit the
	 * camera supports.
	 */
	protected int wantedVideoWidth = 480; // default video resolution
	protected int wantedVideoHeight = 480;
	/**
	 * Actual preview size in pixels. Zero means not chosen yet, which makes initCamera pick a best
	 * fit from the opened camera's parameters.
	 */
	protected int cameraVideoWidth = 0;
	protected int cameraVideoHeight = 0;
	/**
	 * Output size after cropping and rotation, recomputed by updateTargetVideoSize whenever the
	 * camera size, crop or rotation changes.
	 */
	protected int mTargetWidth = wantedVideoWidth;
	protected int mTargetHeight = wantedVideoHeight;
	protected boolean wildScreenMode = false;
	/**
	 * Halves getOutputFrameWidth/Height and makes rotateNV21Degree90ToNV12 sample every second
	 * pixel and row.
	 */
	protected boolean scaleToHalf = false;
	protected boolean doNotMirrorFrontCamera = false;
	/**
	 * Id of the open camera, or -1 for none. Before the surface exists it holds the id that
	 * surfaceCreated will start.
	 */
	protected int cameraId = -1;
	/**
	 * Fps scaled by 1000, as in the camera's fps ranges, so 15000 means 15 fps; used to choose the
	 * fps range and to derive timebase.
	 */
	protected int cameraMaxFps = 15000; // default video fps
	protected int cameraZoomMax = 0;
	protected int cameraCurrentZoom = 0;
	/**
	 * firstFrameTime is the wall-clock ms of the first accepted frame (-1 before it);
	 * lastFrameInTU is the timebase slot of the last accepted frame.
	 */
	protected long firstFrameTime = -1L;
	protected int lastFrameInTU = -1;
	/**
	 * Slot length in ms for frame thinning. The division is integer, so 1000000 / 16000 gives 62,
	 * a slot a little shorter than the 66.7 ms between frames at 15 fps.
	 */
	protected float timebase = (1000000 / (cameraMaxFps + 1000));
	/**
	 * Output planes reused for every frame and only reallocated when a frame needs more than
	 * mTargetYSize luma bytes; the receiver gets these same arrays each time.
	 */
	protected byte[] mY = null;
	protected byte[] mCb = null;
	protected byte[] mCr = null;
	/**
	 * Number of preview buffers given to the camera, and also the capacity of mCameraDataPool, so
	 * the queue can hold every buffer at once.
	 */
	protected final int CALLBACK_BUFFER_COUNT = 10;
	protected byte[][] mPreviewCallbackBuffers = null;
	protected int mTargetYSize = 0;
	private boolean useMultiThread = false;
	/**
	 * Carries filled buffers from the preview callback to FrameProcessingTask when useMultiThread
	 * is set.
	 */
	private LinkedBlockingQueue<byte[]> mCameraDataPool = new LinkedBlockingQueue<byte[]>(CALLBACK_BUFFER_COUNT);
	protected List<String> mSupportedEffects = null;
	/**
	 * Requested preview format. initCamera fails if the camera does not list it, and
	 * processCameraData only converts NV21.
	 */
	protected int pixelFormat = ImageFormat.NV21;
	/**
	 * A Surface.ROTATION_* constant, not degrees. It sets the display orientation and, unless a
	 * simulated rotation is active, the output size.
	 */
	protected int screenRotation = Surface.ROTATION_90;
	/**
	 * Degrees (0, 90, 180 or 270) from getCameraDisplayOrientation; processCameraData picks its
	 * conversion path from this value.
	 */
	protected int cameraRotation = 0;
	/**
	 * When useSimulatedScreenRotation is set, this Surface.ROTATION_* value replaces
	 * screenRotation for frame conversion and output size, while the on-screen preview keeps the
	 * real rotation.
	 */
	protected int simulatedScreenRotation = 0;
	protected boolean useSimulatedScreenRotation = false;
	protected boolean cropVideo = false;
	/**
	 * Counts every preview callback, including dropped frames; reset by doStartPreview and read by
	 * NoFrameCheckTask.
	 */
	protected long totalFrameCount = 0;
	/**
	 * Package-private so NoFrameCheckTask can clear it after it fires.
	 */
	Timer checkNoFrameTimer = null;
	private static final int maxNoFrameTime = 3000;
	private Handler messageHandler = null;
	protected IFlyMediaDataReceiver dataReceiver = null;
	private IFlySnapshotListener snapshotListener = null;
	/**
	 * Set by takeSnapshot and consumed by the preview callback, which may run on another thread,
	 * hence volatile.
	 */
	private volatile boolean requestSnapshot = false;

	/**
	 * Registers for surface callbacks so that surface creation and destruction start and tear down
	 * the camera; the surface view must be non-null.
	 */
	public FlyVideoRecorder(Handler messageHandler, IFlyMediaDataReceiver dataReceiver, SurfaceView surfaceView) {
		this.messageHandler = messageHandler;
		this.dataReceiver = dataReceiver;
		this.mSurfaceview = surfaceView;
		mSurfaceHolder = this.mSurfaceview.getHolder();
		mSurfaceHolder.addCallback(this);
	}

	/**
	 * Hook for subclasses: true exchanges the two chroma bytes read from each NV21 pair in
	 * cropNV21ToYuv420 and in the NV12 rotations.
	 */
	protected boolean swapUVPlane() {
		return false;
	}

	/**
	 * Opens and starts the camera for pCameraId in order: it chooses the best-fit size, then
	 * initCamera configures the camera, then the preview and the no-frame timer start. Returns
	 * false if any step fails; if startPreview itself fails, the camera is released first.
	 */
	private boolean doStartPreview(int pCameraId) {
		boolean ret = false;
		if (mCamera != null) {
			// Because mCamera is null after this, initCamera below always reopens the camera
			// rather than reusing it.
			mCamera.release();
			mCamera = null;
		}
		Point bestSize = FlyCameraUtil.getBestFitResolution(pCameraId, wantedVideoWidth, wantedVideoHeight);
		if (bestSize == null || bestSize.x == 0 || bestSize.y == 0) {
			Log.e(TAG, "Get best fit resolution failed for camera: " + pCameraId);
			return ret;
		}
		cameraVideoWidth = bestSize.x;
		cameraVideoHeight = bestSize.y;
		updateTargetVideoSize();
		totalFrameCount = 0;
		cameraCurrentZoom = 0;
		// Clears the black background set by stopPreview, which would otherwise cover the preview.
		mSurfaceview.setBackgroundColor(Color.TRANSPARENT);
		mSurfaceview.invalidate();
		if (!initCamera(pCameraId)) {
			return ret;
		}
		// Discards frames queued from an earlier session, whose buffers belonged to the released
		// camera.
		if (useMultiThread){
			mCameraDataPool.clear();
		}
		try {
			mCamera.startPreview();
		} catch (Exception e) {
			if (mCamera != null) {
				mCamera.release();
				mCamera = null;
			}
			Log.e(TAG, "startPreview exception: " + e.getMessage());
			return ret;
		}
		// previewRunning must be true before the timer and worker start, since both check it and
		// the worker loop exits as soon as it is false.
		previewRunning = true;
		totalPausedTime = 0;
		startCheckNoFrameTimer();
		if (useMultiThread){
			startProcessingThread();
		}
		ret = true;
		return ret;
	}

	/**
	 * Returns the degrees the preview must be turned to look upright. Example: a back camera with
	 * sensor orientation 90 at ROTATION_90 gives (90 - 90 + 360) % 360 = 0; a front camera with
	 * orientation 270 at ROTATION_0 gives 270, mirrored to (360 - 270) % 360 = 90. Unknown
	 * rotation values count as 0.
	 */
	private int getCameraDisplayOrientation(int pScreenRotation, int pCameraId) {
		int degrees = 0;
		android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
		Camera.getCameraInfo(pCameraId, info);
		switch (pScreenRotation) {
			case Surface.ROTATION_0:
				degrees = 0;
				break;
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
		}
		int result = 0;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360; // compensate the mirror
		} else { // back-facing
			result = (info.orientation - degrees + 360) % 360;
		}
		return result;
	}

	/**
	 * Waits at most 20 ms for a queued buffer so the worker loop can re-check previewRunning;
	 * returns null on timeout or interrupt.
	 */
	final byte[] getDataFromBuffer() {
		byte[] result = null;
		try {
			result = mCameraDataPool.poll(20, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Opens the camera if the id differs or none is open. It then reads the parameters to fix
	 * size, format, fps range, flash, focus, zoom and orientation, allocates the callback buffers
	 * and applies the parameters. Returns false on failure; the explicit failure paths release the
	 * camera and null mCamera.
	 */
	@TargetApi(14)
	private boolean initCamera(int pCameraId) {
		boolean ret = false;
		Log.i(TAG, "Enter initCamera: " + pCameraId);
		if (!FlyCameraUtil.hasCamera(pCameraId)) {
			Log.e(TAG, "camera id not supported: " + pCameraId);
			return ret;
		}
		if (pCameraId != cameraId || mCamera == null) {
			if (mCamera != null)
				mCamera.release();
			try {
				// Any id other than CAMERA_FRONT opens the back-facing camera.
				if (pCameraId == CAMERA_FRONT) {
					mCamera = Camera.open(FlyCameraUtil.findFrontFacingCamera());
				} else {
					mCamera = Camera.open(FlyCameraUtil.findBackFacingCamera());
				}
				mCamera.setPreviewDisplay(mSurfaceHolder);
			} catch (Exception e) {
				if (mCamera != null) {
					mCamera.release();
					mCamera = null;
				}
				Log.e(TAG, "setPreviewDisplay exception: " + e.getMessage());
				return ret;
			}
			// cameraId changes only after both the open and setPreviewDisplay succeeded.
			cameraId = pCameraId;
		}
		Camera camera = mCamera;
		try {
			if (camera != null) {
				Camera.Parameters lParms = mCamera.getParameters();
				mSupportedEffects = lParms.getSupportedColorEffects();
				if (mSupportedEffects != null) {
					Log.i("Supported Color Effects: ", Arrays.toString(mSupportedEffects.toArray()));
				} else {
					Log.w("Supported Color Effects: ", "None");
				}
				List<Integer> supportedFormats = lParms.getSupportedPreviewFormats();
				if (supportedFormats != null) {
					Log.i("Supported Preview Format: ", Arrays.toString(supportedFormats.toArray()));
				} else {
					Log.w("Supported Preview Format: ", "None");
				}
				// Skipped when doStartPreview already chose a size; otherwise the best fit comes
				// from the opened camera's own parameters.
				if (cameraVideoWidth == 0 || cameraVideoHeight == 0) {
					Point bestSize = FlyCameraUtil.getBestFitResolution(lParms, wantedVideoWidth, wantedVideoHeight);
					if (bestSize == null || bestSize.x == 0 || bestSize.y == 0) {
						cameraVideoWidth = 0;
						cameraVideoHeight = 0;
						mCamera.release();
						mCamera = null;
						Log.e(TAG, "initCamera failed when get best fit resolution!");
						return ret;
					} else {
						cameraVideoWidth = bestSize.x;
						cameraVideoHeight = bestSize.y;
						updateTargetVideoSize();
					}
				}
				supportedFormats = lParms.getSupportedPreviewFormats();
				boolean isSupported = false;
				for (Integer format : supportedFormats) {
					Log.i("Supported pixel format: ", String.format("%d", format));
					if (format == pixelFormat) {
						isSupported = true;
					}
				}
				if (!isSupported) {
					mCamera.release();
					mCamera = null;
					Log.e(TAG, "initCamera failed when get supported formats!");
					return ret;
				}
				// Among ranges whose span contains cameraMaxFps, a later range replaces the
				// current pick only if its maximum is not larger and its minimum not smaller.
				// Example with 15000 and ranges [7500,30000], [15000,15000], [15000,30000]: the
				// first is taken, then replaced by the second, and the third fails 30000 <= 15000.
				// Ranges with fewer than two entries are skipped.
				List<int[]> supportedFpsRanges = lParms.getSupportedPreviewFpsRange();
				int maxFps = Integer.MAX_VALUE;
				int maxMinFps = 0;
				int maxFpsPossible = 0;
				int maxMinFpsPossible = 0;
				for (int[] fpsRange : supportedFpsRanges) {
					if (fpsRange.length > 1) {
						if (fpsRange[1] <= maxFps && fpsRange[1] >= cameraMaxFps) {
							if (fpsRange[0] >= maxMinFps && fpsRange[0] <= cameraMaxFps) {
								maxFps = fpsRange[1];
								maxMinFps = fpsRange[0];
							}
						}
						if (fpsRange[1] > maxFpsPossible) {
							maxFpsPossible = fpsRange[1];
							maxMinFpsPossible = fpsRange[0];
						}
					}
					Log.i("Supported FPS range: ", Arrays.toString(fpsRange));
				}
				// If no range contained cameraMaxFps, this falls back to the range with the
				// highest maximum.
				if (maxFps == Integer.MAX_VALUE) {
					maxFps = maxFpsPossible;
				}
				if (maxMinFps == 0) {
					maxMinFps = maxMinFpsPossible;
				}
				Log.i(TAG, "Selected FPS range: " + maxMinFps + "-" + maxFps);
				List<String> supportedFlashModes = lParms.getSupportedFlashModes();
				if (supportedFlashModes != null && supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
					lParms.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				}
				List<String> supportedFocusModes = lParms.getSupportedFocusModes();
				if (supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
					lParms.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				}
				if (lParms.isZoomSupported()) {
					cameraZoomMax = lParms.getMaxZoom();
					Log.i(TAG, "Zoom supported: max = " + cameraZoomMax);
					// Reapplies a zoom remembered from setCameraZoom. doStartPreview zeroes
					// cameraCurrentZoom first, so on that path no zoom is set here.
					if (cameraCurrentZoom > 0 && cameraCurrentZoom <= cameraZoomMax) {
						lParms.setZoom(cameraCurrentZoom);
					}
				}

				lParms.setPreviewFormat(pixelFormat);
				lParms.setPreviewSize(cameraVideoWidth, cameraVideoHeight);

				// try to set fps ranges
				lParms.setPreviewFpsRange(maxMinFps, maxFps);

				// The display orientation always uses the real screen rotation; the simulated
				// value only replaces cameraRotation, which drives frame conversion.
				cameraRotation = getCameraDisplayOrientation(screenRotation, pCameraId);
				Log.i(TAG, "Camera rotation = " + cameraRotation + ", Screen rotation = " + screenRotation);
				mCamera.setDisplayOrientation(cameraRotation);
				if (useSimulatedScreenRotation) {
					cameraRotation = getCameraDisplayOrientation(simulatedScreenRotation, pCameraId);
					Log.i(TAG, "Simulated Camera rotation = " + cameraRotation + ", Screen rotation = " + simulatedScreenRotation);
				}

				// Bytes per frame: NV21 has 12 bits per pixel, so 640x480 needs 640 * 480 * 12 / 8
				// = 460800 bytes, the same size onPreviewFrame checks for.
				int callbackBufferSize = cameraVideoWidth * cameraVideoHeight * ImageFormat.getBitsPerPixel(lParms.getPreviewFormat()) / 8;
				mPreviewCallbackBuffers = new byte[CALLBACK_BUFFER_COUNT][callbackBufferSize];
				for (int i = 0; i < CALLBACK_BUFFER_COUNT; i++) {
					mCamera.addCallbackBuffer(mPreviewCallbackBuffers[i]);
				}
				// With buffered callbacks the camera fills only buffers handed to it, so each one
				// must come back through addCallbackBuffer, or frames are dropped once all buffers
				// are out.
				mCamera.setPreviewCallbackWithBuffer(this);
				mCamera.setParameters(lParms);
			}
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}

		return ret;
	}

	/**
	 * Queues the buffer when there is room and returns false when the queue is full.
	 */
	private boolean putDataToBuffer(byte[] data) {
		boolean ret = false;
		if (mCameraDataPool.remainingCapacity() > 0) {
			try {
				mCameraDataPool.put(data);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * Replaces any pending timer with a single run after maxNoFrameTime (3000 ms).
	 */
	private void startCheckNoFrameTimer() {
		stopCheckNoFrameTimer();
		try {
			checkNoFrameTimer = new Timer();
			checkNoFrameTimer.schedule(new NoFrameCheckTask(this), maxNoFrameTime);
		} catch (Exception e) {
			e.printStackTrace();
			Log.w(TAG, "startCheckNoFrameTimer failed: " + e.getMessage());
		}
	}

	/**
	 * Starts a fresh worker thread for each session; the thread ends once previewRunning turns
	 * false.
	 */
	private void startProcessingThread() {
		Thread newTask = new Thread(new FrameProcessingTask(this));
		newTask.start();
	}

	private void stopCheckNoFrameTimer() {
		if (checkNoFrameTimer != null) {
			checkNoFrameTimer.cancel();
			checkNoFrameTimer = null;
		}
	}

	protected boolean canReceiverProcessData() {
		return dataReceiver.canReceiveVideoData();
	}

	/**
	 * Copies a centered window targetWidth pixels wide from an NV21 frame into separate Y, Cb and
	 * Cr planes. mirror reverses each row and reverse writes rows bottom-up, so both together turn
	 * the image 180 degrees. Returns false without writing when the frame is taller than wide.
	 * Example: 640x480 with targetWidth 480 gives offset 80, a 480x480 luma plane and two 240x240
	 * chroma planes.
	 */
	protected boolean cropNV21ToYuv420(byte[] nv21, byte[] oy, byte[] ocb, byte[] ocr, int frameWidth, int frameHeight, int targetWidth, boolean mirror, boolean reverse) {
		boolean ret = false;
		if (frameHeight > frameWidth) {
			return ret;
		}
		int offset = (frameWidth - targetWidth) / 2;
		int dstOffset = reverse ? frameHeight - 1 : 0;
		for (int i = 0; i < frameHeight; ++i) {
			if (mirror) {
				reverseCopy(nv21, i * frameWidth + offset, oy, dstOffset * targetWidth, targetWidth);
			} else {
				System.arraycopy(nv21, i * frameWidth + offset, oy, dstOffset * targetWidth, targetWidth);
			}
			dstOffset = reverse ? dstOffset - 1 : dstOffset + 1;
		}
		int uvOffset = frameWidth * frameHeight;
		// Rounds the crop start down to an even byte so each read begins on a V/U pair.
		offset = (offset / 2) * 2;
		dstOffset = 0;
		// hLoop ends as the number of interleaved chroma bytes per output row: 480 / 2 pairs times
		// 2 bytes gives 480. A chroma row's stride in the source is frameWidth bytes.
		int hLoop = targetWidth / 2;
		int vLoop = frameHeight / 2;
		hLoop *= 2;
		// chroma rows are walked bottom-up when reversing
		int row = reverse ? vLoop - 1 : 0;
		while (true) {
			if (mirror) {
				// Mirroring walks the pairs right to left but keeps the two bytes of each pair in
				// order.
				for (int i = offset + hLoop - 2; i >= offset; i -= 2) {
					if (swapUVPlane()) {
						ocb[dstOffset] = nv21[row * frameWidth + uvOffset + i + 1];
						ocr[dstOffset] = nv21[row * frameWidth + uvOffset + i];
					} else {
						// Without swapUVPlane, the first byte of each NV21 pair (V) goes to the
						// third parameter, which processCameraData fills with mCr.
						ocb[dstOffset] = nv21[row * frameWidth + uvOffset + i];
						ocr[dstOffset] = nv21[row * frameWidth + uvOffset + i + 1];
					}

					++dstOffset;
				}
			} else {
				for (int i = offset; i < offset + hLoop; i += 2) {
					if (swapUVPlane()) {
						ocb[dstOffset] = nv21[row * frameWidth + uvOffset + i + 1];
						ocr[dstOffset] = nv21[row * frameWidth + uvOffset + i];
					} else {
						ocb[dstOffset] = nv21[row * frameWidth + uvOffset + i];
						ocr[dstOffset] = nv21[row * frameWidth + uvOffset + i + 1];
					}

					++dstOffset;
				}
			}
			// The loop ends after the last chroma row in the chosen direction; it has no other
			// exit.
			if (reverse) {
				--row;
				if (row < 0)
					return true;
			} else {
				++row;
				if (row >= vLoop)
					return true;
			}
		}
	}

	/**
	 * Detaches the preview display and callback, then stops the preview and releases the camera.
	 */
	@Override
	public void destroyVideoRecorder() {
		try {
			if (mCamera != null) {
				mCamera.setPreviewDisplay(null);
				mCamera.setPreviewCallback(null);
				// stopPreview also resets the timing state and cameraId when a preview was
				// running.
				stopPreview();
				mCamera.release();
				mCamera = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCameraId() {
		return cameraId;
	}

	@Override
	public int getCameraMaxZoom() {
		return cameraZoomMax;
	}

	/**
	 * Integer halving when scaleToHalf is set: 480 becomes 240, and 481 also becomes 240.
	 */
	@Override
	public int getOutputFrameHeight() {
		return scaleToHalf ? mTargetHeight / 2 : mTargetHeight;
	}

	@Override
	public int getOutputFrameWidth() {
		return scaleToHalf ? mTargetWidth / 2 : mTargetWidth;
	}

	@Override
	public List<String> getSupportedColorEffects() {
		return mSupportedEffects;
	}

	/**
	 * Only records the screen rotation; always returns true.
	 */
	@Override
	public boolean initVideoRecorder(int screenRotation) {
		this.setScreenRotation(screenRotation);
		return true;
	}

	public boolean isRunning() {
		return previewRunning;
	}

	/**
	 * Wraps the status type and code in a FlyMediaStatusMessage for the video recorder and posts
	 * it to the handler; does nothing without a handler. It is also called from the timer thread.
	 */
	protected void notifyStatusChange(int statusType, int statusCode) {
		if (messageHandler != null) {
			FlyMediaStatusMessage mMsg = new FlyMediaStatusMessage(FlyMediaStatusMessage.ID_VIDEO_RECORDER);
			mMsg.setMessageType(statusType);
			mMsg.setIntValue(statusCode);
			Message message = messageHandler.obtainMessage();
			message.obj = mMsg;
			messageHandler.sendMessage(message);
		}
	}

	/**
	 * Called once per session with the wall-clock ms of the first accepted frame, before
	 * firstFrameTime is set.
	 */
	protected void onBeginProcessCameraData(long milliseconds) {
		// override in child class when necessary
	}

	/**
	 * Runs for each filled buffer: counts it, serves a pending snapshot, then either converts the
	 * frame or drops it. It drops frames while paused, while the receiver cannot take data, when
	 * they fall in the same timebase slot as the last accepted frame, or when their size is off.
	 * Every dropped buffer goes straight back to the camera.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Counted before any filtering, so NoFrameCheckTask sees frames even while paused.
		++totalFrameCount;
		// Checked before the pause test, so a snapshot is served even while paused or when the
		// receiver is not ready.
		if (requestSnapshot) {
			// The next preview frame, copied before its buffer goes back to the camera.
			requestSnapshot = false;
			if (snapshotListener != null)
				snapshotListener.onImageArrived(new YuvImage(data.clone(), ImageFormat.NV21, cameraVideoWidth, cameraVideoHeight, null),
						cameraRotation, cameraVideoWidth, cameraVideoHeight);
		}
		// firstFrameTime is kept across a pause, so after resume the slot index jumps past the
		// paused time.
		if (recorderPaused) {
			camera.addCallbackBuffer(data);
			return;
		}
		if (!canReceiverProcessData()) {
			camera.addCallbackBuffer(data);
			return;
		}
		// Thinning example with timebase 62: after a first frame at t, a frame at t+40 falls in
		// slot 0 and is dropped, and one at t+70 falls in slot 1 and is kept. A 30 fps camera
		// yields about 16 kept frames a second.
		long nowTime = System.currentTimeMillis();
		if (firstFrameTime < 0) { // first frame
			onBeginProcessCameraData(nowTime);
			firstFrameTime = nowTime;
			lastFrameInTU = 0;
		} else {
			int currentFrameInTU = (int) ((nowTime - firstFrameTime) / timebase);
			if (currentFrameInTU == lastFrameInTU) {
				camera.addCallbackBuffer(data);
				return;
			}
			lastFrameInTU = currentFrameInTU;
		}
		// Expects exactly w*h luma bytes plus two quarter-size chroma blocks; for 640x480 that is
		// 307200 + 2 * 76800 = 460800.
		int frameSize = cameraVideoWidth * cameraVideoHeight;
		int qFrameSize = frameSize / 4;
		if (data.length != frameSize + 2 * qFrameSize) {
			Log.w("onPreviewFrame:", "video frame size not expected: " + data.length);
			Camera.Size previewSize = camera.getParameters().getPreviewSize();
			Log.w("onPreviewFrame:",
					String.format("video size: %dx%d format: %d", previewSize.width, previewSize.height, camera.getParameters().getPreviewFormat()));
			camera.addCallbackBuffer(data);
			return;
		}
		if (useMultiThread){
			// The worker returns this buffer to the camera after processing.
			this.putDataToBuffer(data);
		} else {
			processCameraData(data);
			// The buffer goes back only after conversion because processCameraData reads it
			// directly. The receiver gets the shared output planes, which the next frame
			// overwrites.
			camera.addCallbackBuffer(data);
		}
	}

	@Override
	public void setSnapshotListener(IFlySnapshotListener listener) {
		snapshotListener = listener;
	}

	/**
	 * One-shot: the next preview frame goes to the snapshot listener as an NV21 image at camera
	 * size, together with cameraRotation.
	 */
	@Override
	public void takeSnapshot() {
		requestSnapshot = true;
	}

	/**
	 * Repeated calls keep the first pause start time.
	 */
	@Override
	public void pause() {
		if (!recorderPaused) {
			recorderPaused = true;
			pauseStartTime = System.currentTimeMillis();
		}
	}

	/**
	 * Converts one NV21 frame into mY, mCb and mCr and passes them to the receiver with the output
	 * width and height. With cropVideo the width is cut to the frame height: 640x480 becomes
	 * 480x480, needing 230400 luma bytes and 57600 bytes per chroma plane.
	 */
	protected void processCameraData(byte[] data) {
		int frameWidth = cameraVideoWidth;
		int frameHeight = cameraVideoHeight;
		int targetWidth = cameraVideoWidth;
		if (cropVideo) {
			targetWidth = cameraVideoHeight;
		}

		int nframeSize = targetWidth * frameHeight;
		int qFrameSize = nframeSize / 4;
		// Buffers only grow; a smaller frame reuses the larger arrays.
		if (mTargetYSize < nframeSize) {
			mY = new byte[nframeSize];
			mCb = new byte[qFrameSize];
			mCr = new byte[qFrameSize];
			mTargetYSize = nframeSize;
		}
		byte[] oy = mY;
		byte[] ocb = mCb;
		byte[] ocr = mCr;

		// Output width and height swap for 90 and 270. The front camera is mirrored unless
		// doNotMirrorFrontCamera is set. For the back
		// camera at 180, mirror plus reverse makes a 180 degree turn.
		if (pixelFormat == ImageFormat.NV21) { // NV21
			if (cameraRotation == 90) {
				rotateNV21Degree90ToYuv420(data, oy, ocb, ocr, frameWidth, frameHeight, cropVideo, cameraId == CAMERA_FRONT && !doNotMirrorFrontCamera);
			} else if (cameraRotation == 270) {
				rotateNV21Degree270ToYuv420(data, oy, ocb, ocr, frameWidth, frameHeight, cropVideo, cameraId == CAMERA_FRONT && !doNotMirrorFrontCamera);
			} else {
				boolean mirror;
				// A front camera at 180 gets reverse alone, which is a vertical flip.
				if ((cameraId == CAMERA_FRONT && cameraRotation == 0 && !doNotMirrorFrontCamera) || (cameraId == CAMERA_BACK && cameraRotation == 180)) {
					mirror = true;
				} else {
					mirror = false;
				}
				boolean reverse;
				if (cameraRotation == 180) {
					reverse = true;
				} else {
					reverse = false;
				}
				if (cropVideo) {
					// ocr and ocb are passed in swapped order because cropNV21ToYuv420 writes each
					// pair's first (V) byte into its third parameter.
					cropNV21ToYuv420(data, oy, ocr, ocb, frameWidth, frameHeight, frameHeight, mirror, reverse);
				} else {
					cropNV21ToYuv420(data, oy, ocr, ocb, frameWidth, frameHeight, frameWidth, mirror, reverse);
				}
			}
			// For 90 and 270 the rotated planes are targetWidth rows of frameHeight pixels, so
			// 640x480 uncropped arrives as 480 wide and 640 high.
			if (cameraRotation == 90 || cameraRotation == 270) {
				dataReceiver.onRecvVideoData(oy, ocb, ocr, frameHeight, targetWidth); // yuv420
			} else {
				dataReceiver.onRecvVideoData(oy, ocb, ocr, targetWidth, frameHeight); // yuv420
			}
		} else {
			Log.e("onPreviewFrame:", "unsupported image format: " + pixelFormat);
		}
	}

	/**
	 * Adds the time since the pause began to totalPausedTime; does nothing when not paused.
	 */
	@Override
	public void resume(long lastPts) {
		if (recorderPaused) {
			long now = System.currentTimeMillis();
			recorderPaused = false;
			totalPausedTime += now - pauseStartTime;
		}
	}

	/**
	 * Writes src[start + len - 1] down to src[start] into dst from dstOffset; for example, len 3
	 * at start 10 copies bytes 12, 11, 10.
	 */
	protected void reverseCopy(byte[] src, int start, byte[] dst, int dstOffset, int len) {
		int srcIndex = start + len - 1;
		for (int i = 0; i < len; ++i) {
			dst[dstOffset + i] = src[srcIndex--];
		}
	}

	/**
	 * Rotates an NV21 frame into one NV12 buffer. Each output row is one source column read top to
	 * bottom; columns are taken right to left, or left to right when mirror is set. copyDirect
	 * first crops the centered square and returns false for a portrait frame. Chroma follows the
	 * luma with U before V in each pair.
	 */
	protected boolean rotateNV21Degree270ToNV12(byte[] nv21, byte[] nv12, int imageWidth, int imageHeight, boolean copyDirect, boolean mirror) {
		boolean ret = false;
		int offset = 0;
		int w = imageWidth;
		if (copyDirect) {
			if (imageHeight > imageWidth) {
				return ret;
			}
			offset = (imageWidth - imageHeight) / 2;
			w = imageHeight;
		}
		int dstOffset = 0;
		if (mirror) {
			for (int i = offset; i < offset + w; ++i) {
				for (int j = 0; j < imageHeight; ++j) {
					nv12[dstOffset++] = nv21[j * imageWidth + i];
				}
			}
		} else {
			for (int i = offset + w - 1; i >= offset; --i) {
				for (int j = 0; j < imageHeight; ++j) {
					nv12[dstOffset++] = nv21[j * imageWidth + i];
				}
			}
		}
		// hLoop is the byte stride of a chroma row, and targetV is the number of chroma pairs per
		// row kept after cropping; 640x480 cropped gives 640 and 240.
		int uvOffset = imageWidth * imageHeight;
		offset = (offset / 2) * 2;
		int vLoop = (imageHeight / 2);
		int hLoop = (imageWidth / 2) * 2;
		int targetV = w / 2;
		if (mirror) {
			for (int i = offset; i < targetV * 2 + offset; i += 2) {
				for (int j = 0; j < vLoop; ++j) {
					if (swapUVPlane()) {
						nv12[dstOffset] = nv21[j * hLoop + uvOffset + i];
						nv12[dstOffset + 1] = nv21[j * hLoop + uvOffset + i + 1];
					} else {
						nv12[dstOffset + 1] = nv21[j * hLoop + uvOffset + i];
						nv12[dstOffset] = nv21[j * hLoop + uvOffset + i + 1];
					}
					dstOffset += 2;
				}
			}
		} else {
			// Walks pairs from the right, starting on the second byte of the last pair, so i - 1
			// is that pair's first byte.
			for (int i = offset + targetV * 2 - 1; i >= offset; i -= 2) {
				for (int j = 0; j < vLoop; ++j) {
					if (swapUVPlane()) {
						nv12[dstOffset] = nv21[j * hLoop + uvOffset + i - 1];
						nv12[dstOffset + 1] = nv21[j * hLoop + uvOffset + i];
					} else {
						nv12[dstOffset + 1] = nv21[j * hLoop + uvOffset + i - 1];
						nv12[dstOffset] = nv21[j * hLoop + uvOffset + i];
					}
					dstOffset += 2;
				}
			}
		}
		ret = true;
		return ret;
	}

	/**
	 * Luma is walked as in rotateNV21Degree270ToNV12, but chroma goes to separate planes: each
	 * pair's first byte into ocr and its second into ocb.
	 */
	protected boolean rotateNV21Degree270ToYuv420(byte[] nv21, byte[] oy, byte[] ocb, byte[] ocr, int imageWidth, int imageHeight, boolean copyDirect, boolean mirror) {
		boolean ret = false;
		int offset = 0;
		int w = imageWidth;
		if (copyDirect) {
			if (imageHeight > imageWidth) {
				return ret;
			}
			offset = (imageWidth - imageHeight) / 2;
			w = imageHeight;
		}
		int dstOffset = 0;
		if (mirror) {
			for (int i = offset; i < offset + w; ++i) {
				for (int j = 0; j < imageHeight; ++j) {
					oy[dstOffset++] = nv21[j * imageWidth + i];
				}
			}
		} else {
			for (int i = offset + w - 1; i >= offset; --i) {
				for (int j = 0; j < imageHeight; ++j) {
					oy[dstOffset++] = nv21[j * imageWidth + i];
				}
			}
		}
		int uvOffset = imageWidth * imageHeight;
		offset = (offset / 2) * 2;
		int vLoop = (imageHeight / 2);
		int hLoop = (imageWidth / 2) * 2;
		int targetV = w / 2;
		dstOffset = 0;
		if (mirror) {
			for (int i = offset; i < targetV * 2 + offset; i += 2) {
				for (int j = 0; j < vLoop; ++j) {
					ocr[dstOffset] = nv21[j * hLoop + uvOffset + i];
					ocb[dstOffset++] = nv21[j * hLoop + uvOffset + i + 1];
				}
			}
		} else {
			for (int i = offset + targetV * 2 - 1; i >= offset; i -= 2) {
				for (int j = 0; j < vLoop; ++j) {
					ocr[dstOffset] = nv21[j * hLoop + uvOffset + i - 1];
					ocb[dstOffset++] = nv21[j * hLoop + uvOffset + i];
				}
			}
		}
		ret = true;
		return ret;
	}

	/**
	 * Output rows are source columns read bottom to top, taken left to right, or right to left
	 * when mirror is set. With scaleToHalf it keeps every second column and row, so 640x480 gives
	 * a luma block 240 wide and 320 high.
	 */
	protected boolean rotateNV21Degree90ToNV12(byte[] nv21, byte[] nv12, int imageWidth, int imageHeight, boolean copyDirect, boolean mirror) {
		boolean ret = false;
		int offset = 0;
		int w = imageWidth;
		if (copyDirect) {
			if (imageHeight > imageWidth) {
				return ret;
			}
			offset = (imageWidth - imageHeight) / 2;
			w = imageHeight;
		}
		int iWidthChange;
		int jHeightChange;
		if (scaleToHalf) {
			iWidthChange = 2;
			jHeightChange = 2;

		} else {
			iWidthChange = 1;
			jHeightChange = 1;
		}
		int dstOffset = 0;
		if (mirror) {
			for (int i = offset + w - 1; i >= offset; i -= iWidthChange) {
				for (int j = imageHeight - 1; j >= 0; j -= jHeightChange) {
					nv12[dstOffset++] = nv21[j * imageWidth + i];
				}
			}

		} else {
			for (int i = offset; i < offset + w; i += iWidthChange) {
				for (int j = imageHeight - 1; j >= 0; j -= jHeightChange) {
					nv12[dstOffset++] = nv21[j * imageWidth + i];
				}
			}
		}
		int uvOffset = imageWidth * imageHeight;
		offset = (offset / 2) * 2;
		int vLoop = (imageHeight / 2);
		int hLoop = (imageWidth / 2) * 2;
		int targetV = w / 2;

		// With scaleToHalf the chroma walk skips every other pair (4 bytes) and every other chroma
		// row.
		if (scaleToHalf) {
			iWidthChange = 4;
			jHeightChange = 2;
		} else {
			iWidthChange = 2;
			jHeightChange = 1;
		}
		if (mirror) {
			for (int i = offset + targetV * 2 - 1; i >= offset; i -= iWidthChange) {
				for (int j = vLoop - 1; j >= 0; j -= jHeightChange) {
					if (swapUVPlane()) {
						nv12[dstOffset] = nv21[j * hLoop + uvOffset + i - 1];
						nv12[dstOffset + 1] = nv21[j * hLoop + uvOffset + i];
					} else {
						nv12[dstOffset + 1] = nv21[j * hLoop + uvOffset + i - 1];
						nv12[dstOffset] = nv21[j * hLoop + uvOffset + i];
					}
					dstOffset += 2;
				}
			}
		} else {
			for (int i = offset; i < targetV * 2 + offset; i += iWidthChange) {
				for (int j = vLoop - 1; j >= 0; j -= jHeightChange) {
					if (swapUVPlane()) {
						nv12[dstOffset] = nv21[j * hLoop + uvOffset + i];
						nv12[dstOffset + 1] = nv21[j * hLoop + uvOffset + i + 1];
					} else {
						nv12[dstOffset + 1] = nv21[j * hLoop + uvOffset + i];
						nv12[dstOffset] = nv21[j * hLoop + uvOffset + i + 1];
					}
					dstOffset += 2;
				}
			}
		}
		ret = true;
		return ret;
	}

	/**
	 * Luma is walked as in rotateNV21Degree90ToNV12 without scaling; chroma pairs are split into
	 * ocr (first byte) and ocb (second byte).
	 */
	protected boolean rotateNV21Degree90ToYuv420(byte[] nv21, byte[] oy, byte[] ocb, byte[] ocr, int imageWidth, int imageHeight, boolean copyDirect, boolean mirror) {
		boolean ret = false;
		int offset = 0;
		int w = imageWidth;
		if (copyDirect) {
			if (imageHeight > imageWidth) {
				return ret;
			}
			offset = (imageWidth - imageHeight) / 2;
			w = imageHeight;
		}
		int dstOffset = 0;
		if (mirror) {
			for (int i = offset + w - 1; i >= offset; --i) {
				for (int j = imageHeight - 1; j >= 0; --j) {
					oy[dstOffset++] = nv21[j * imageWidth + i];
				}
			}
		} else {
			for (int i = offset; i < offset + w; ++i) {
				for (int j = imageHeight - 1; j >= 0; --j) {
					oy[dstOffset++] = nv21[j * imageWidth + i];
				}
			}
		}
		int uvOffset = imageWidth * imageHeight;
		offset = (offset / 2) * 2;
		int vLoop = (imageHeight / 2);
		int hLoop = (imageWidth / 2) * 2;
		int targetV = w / 2;
		dstOffset = 0;
		if (mirror) {
			for (int i = offset + targetV * 2 - 1; i >= offset; i -= 2) {
				for (int j = vLoop - 1; j >= 0; --j) {
					ocr[dstOffset] = nv21[j * hLoop + uvOffset + i - 1];
					ocb[dstOffset++] = nv21[j * hLoop + uvOffset + i];
				}
			}
		} else {
			for (int i = offset; i < targetV * 2 + offset; i += 2) {
				for (int j = vLoop - 1; j >= 0; --j) {
					ocr[dstOffset] = nv21[j * hLoop + uvOffset + i];
					ocb[dstOffset++] = nv21[j * hLoop + uvOffset + i + 1];
				}
			}
		}
		ret = true;
		return ret;
	}

	/**
	 * Downsamples NV12 in place to half width and height by keeping every second pixel, row,
	 * chroma pair and chroma row. Working in place works because the write index never passes the
	 * read index. For 640x480 this leaves 76800 luma bytes and 38400 chroma bytes at the front of
	 * the array; the rest is left as it was.
	 */
	void scaleNV12ToHalf(byte[] nv12, int imageWidth, int imageHeight) {
		int dstOffset = 0;
		for (int h = 0; h < imageHeight; h += 2) {
			for (int w = 0; w < imageWidth; w += 2) {
				nv12[dstOffset++] = nv12[h * imageWidth + w];
			}
		}

		int uvOffset = imageWidth * imageHeight;
		int targetV = imageHeight / 2;
		for (int v = 0; v < targetV; v += 2) {
			for (int w = 0; w < imageWidth; w += 4) {
				nv12[dstOffset++] = nv12[v * imageWidth + uvOffset + w];
				nv12[dstOffset++] = nv12[v * imageWidth + uvOffset + w + 1];
			}
		}
	}

	@Override
	public void setBandwidth(int bandwidthInBps) {
	}

	/**
	 * Sets one focus area with sides of 2 * radius around the given point, only when the camera
	 * reports metering-area support. The point is used as is, so it must already be in the
	 * camera's -1000 to 1000 area coordinates.
	 */
	@TargetApi(14)
	public void setCameraFocusArea(int clickX, int clickY, int radius) {
		if (Build.VERSION.SDK_INT >= 14 && mCamera != null) {
			try {
				Camera.Parameters params = mCamera.getParameters();
				if (params.getMaxNumMeteringAreas() > 0) { // check that metering areas are supported
					List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();

					Rect areaRect1 = new Rect(clickX - radius, clickY - radius, clickX + radius, clickY + radius);
					meteringAreas.add(new Camera.Area(areaRect1, 600)); // set weight to 60%
					params.setFocusAreas(meteringAreas);
					mCamera.setParameters(params);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stores fps times 1000, treating anything up to 1 as 1 fps, and recomputes the slot length at
	 * once: 30 gives 30000 and 1000000 / 31000 = 32 ms. The fps range itself only changes at the
	 * next initCamera.
	 */
	@Override
	public void setCameraFps(int maxFps) {
		if (maxFps <= 1) {
			cameraMaxFps = 1 * 1000;
		} else {
			cameraMaxFps = maxFps * 1000;
		}
		timebase = 1000000 / (cameraMaxFps + 1000);
	}

	/**
	 * Uses the wanted size as the camera size for now so the output size can be computed early;
	 * doStartPreview later replaces it with the best fit.
	 */
	@Override
	public void setCameraResolution(int width, int height, boolean cropVideo, boolean wildScreenMode) {
		this.cropVideo = cropVideo;
		this.wildScreenMode = wildScreenMode;
		this.wantedVideoWidth = width;
		this.wantedVideoHeight = height;
		cameraVideoWidth = wantedVideoWidth;
		cameraVideoHeight = wantedVideoHeight;
		updateTargetVideoSize();
	}

	/**
	 * Accepts 1 to cameraZoomMax. That maximum stays 0 until initCamera reads it, so calls before
	 * then are rejected.
	 */
	@Override
	public void setCameraZoom(int zoom) {
		if (zoom <= 0 || zoom > cameraZoomMax) {
			Log.w(TAG, "Unsupported zoom value: " + zoom);
			return;
		}
		cameraCurrentZoom = zoom;
		if (mCamera != null) {
			try {
				Camera.Parameters params = mCamera.getParameters();
				params.setZoom(cameraCurrentZoom);
				mCamera.setParameters(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A null effect resets to EFFECT_NONE; exceptions from the camera are caught and printed.
	 */
	@Override
	public void setColorEffect(String effect) {
		Camera camera = mCamera;
		try {
			if (camera != null) {
				Camera.Parameters lParams = mCamera.getParameters();
				if (effect == null){
					lParams.setColorEffect(Camera.Parameters.EFFECT_NONE);
				}else{
					lParams.setColorEffect(effect);
				}
				mCamera.setParameters(lParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setNotMirrorFrontCamera(boolean noMirror) {
		this.doNotMirrorFrontCamera = noMirror;
	}

	@Override
	public void setScaleOutputSizeToHalf(boolean scaleToHalf) {
		this.scaleToHalf = scaleToHalf;
	}

	@Override
	public void setScreenRotation(int rotationMode) {
		this.screenRotation = rotationMode;
	}

	/**
	 * degree is compared with Surface.ROTATION_* constants, like screenRotation. cameraRotation is
	 * updated at once only while a preview runs; otherwise initCamera applies the value later.
	 */
	@Override
	public void setSimulatedScreenRotation(boolean simulateRotation, int degree) {
		useSimulatedScreenRotation = simulateRotation;
		simulatedScreenRotation = degree;
		if (useSimulatedScreenRotation && previewRunning && cameraId >= 0) {
			cameraRotation = getCameraDisplayOrientation(simulatedScreenRotation, cameraId);
		}
		updateTargetVideoSize();
	}

	@Override
	public void setTestMode(int testMode) {
	}

	@Override
	public void setWrongUVColor(boolean useWrongUVColor) {
	}

	/**
	 * Returns true without action if a preview is already running. A shown view counts as a ready
	 * surface; without one, the id is stored for surfaceCreated and true is returned.
	 */
	@Override
	public boolean startPreview(int pCameraId) {
		boolean ret = true;
		if (!previewRunning) {
			if (mSurfaceview.isShown()) {
				surfaceCreated = true;
			}
			if (surfaceCreated) {
				ret = doStartPreview(pCameraId);
			} else {
				cameraId = pCameraId;
			}
		}
		return ret;
	}

	/**
	 * Fails only when the surface exists but no preview runs; without a surface it succeeds.
	 */
	@Override
	public boolean startRecording() {
		boolean ret = true;
		if (surfaceCreated && !previewRunning) {
			Log.e(TAG, "Please start preview first!");
			ret = false;
		} else {
			recorderRunning = true;
		}
		return ret;
	}

	/**
	 * Stops but does not release the camera. It clears the timing state so the next first frame
	 * calls onBeginProcessCameraData again, and sets cameraId to -1 so a new surface will not
	 * restart this preview.
	 */
	@Override
	public void stopPreview() {
		if (previewRunning) {
			if (mCamera != null) {
				mCamera.stopPreview();
			}
			mSurfaceview.setBackgroundColor(Color.BLACK);
			mSurfaceview.invalidate();
			previewRunning = false;
			recorderPaused = false;
			totalPausedTime = 0;
			firstFrameTime = -1L;
			lastFrameInTU = -1;
			cameraId = -1;
			stopCheckNoFrameTimer();
		}
	}

	/**
	 * Resets timing so the next accepted frame counts as a new first frame.
	 */
	@Override
	public void stopRecording() {
		totalPausedTime = 0;
		firstFrameTime = -1L;
		lastFrameInTU = -1;
		recorderRunning = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.i(TAG, "surfaceChanged");
	}

	/**
	 * Starts a preview that startPreview deferred; on failure it forgets the id and posts
	 * ERROR_START_PREVIEW.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i(TAG, "surfaceCreated");
		surfaceCreated = true;
		if (cameraId >= 0) {
			if (!doStartPreview(cameraId)) {
				cameraId = -1;
				notifyStatusChange(FlyMediaStatusMessage.MSG_ERROR, FlyMediaStatusMessage.ERROR_START_PREVIEW);
			}
		}
	}

	/**
	 * Releases the camera. Because stopPreview clears cameraId, a recreated surface does not
	 * restart the preview by itself.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i(TAG, "surfaceDestroyed");
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			stopPreview();
			mCamera.release();
			mCamera = null;
		}
		surfaceCreated = false;
	}

	/**
	 * With cropVideo, 640x480 becomes 480x480. At ROTATION_0 or ROTATION_180 width and height swap
	 * (640x480 becomes 480 wide and 640 high); at other rotations, or in wildScreenMode, they stay
	 * as they are.
	 */
	protected void updateTargetVideoSize() {
		int frameWidth = cameraVideoWidth;
		int frameHeight = cameraVideoHeight;
		if (cropVideo) {
			if (frameWidth > frameHeight) {
				frameWidth = frameHeight;
			} else {
				frameHeight = frameWidth;
			}
		}
		int useRotation = screenRotation;
		if (useSimulatedScreenRotation) {
			useRotation = simulatedScreenRotation;
		}
		if (!wildScreenMode) {
			if (useRotation == Surface.ROTATION_0 || useRotation == Surface.ROTATION_180) {
				mTargetWidth = frameHeight;
				mTargetHeight = frameWidth;
			} else {
				mTargetWidth = frameWidth;
				mTargetHeight = frameHeight;
			}
		} else {
			mTargetWidth = frameWidth;
			mTargetHeight = frameHeight;
		}
	}

}
