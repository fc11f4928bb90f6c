/*
 * Runs an Android Camera preview on either a SurfaceView or a TextureView, alongside a
 * ScreenEncoder whose compressed output is forwarded to the media receiver. Callers construct it,
 * call initVideoRecorder (the encoder setters dereference mEncoder, so this comes first), then
 * startPreview and startRecording. The flags previewRunning, encoderRunning and isSurfaceCreated
 * are shared with the surface callbacks, so a preview requested before the surface exists, or lost
 * when it is destroyed, is opened later and recording restarted. Encoder callbacks pass frames and
 * SPS/PPS to the receiver, and failures go out as FlyMediaStatusMessage objects through the
 * Handler.
 */
package com.lorvalio.ysmplayer.recorder;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.lorvalio.ysmplayer.FlyMediaStatusMessage;
import com.lorvalio.ysmplayer.IFlySnapshotListener;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ScreenRecorder implements IFlyVideoRecorderController, EncodedFrameListener, SurfaceHolder.Callback, Camera.PreviewCallback, TextureView.SurfaceTextureListener {
	private static String TAG=ScreenRecorder.class.getName();
	/**
	 * In milliseconds: the no-frame timer first fires after 3000 ms, then every 9000 ms
	 * (maxNoFrameTime * 3).
	 */
	private static final int maxNoFrameTime = 3000;
	
	/**
	 * Filled by casting the IFlyMediaDataReceiver given to init, so that argument must also
	 * implement IFlyMediaCompressedDataReceiver or init throws ClassCastException.
	 */
	private IFlyMediaCompressedDataReceiver compressedDataReceiver=null;
	private Handler messageHandler=null;

	
	private Camera mCamera;
	private ScreenEncoder mEncoder;
	private SurfaceView surfaceView;
	private TextureView textureView;
	
	private int mTargetWidth;
	private int mTargetHeight;
	
	private boolean previewRunning;	
	private boolean isSurfaceCreated;
	
	private int cameraId = -1;
	private int cameraPreviewWidth;
	private int cameraPreviewHeight;
	private int cameraRotation;
	/**
	 * Kept in thousandths of a frame per second, the unit of Camera.Parameters fps ranges, so the
	 * default 15000 means 15 fps.
	 */
	private int cameraMaxFps = 15 * 1000;

	/**
	 * Holds a Surface.ROTATION_* constant, not degrees; getCameraDisplayOrientation maps it to
	 * degrees.
	 */
	private int screenRotation = 0;
	private boolean encoderRunning;
	private int cameraZoomMax;
	private int cameraCurrentZoom;
	/**
	 * Incremented by onPreviewFrame and cleared by startPreview and by each run of the no-frame
	 * timer.
	 */
	private long totalFrameCount;
	private boolean useFixedOutputVideoSize;
	private int fixedOutputVideoWidth;
	private int fixedOutputVideoHeight;
	
	private Timer checkNoFrameTimer;

	private IFlySnapshotListener snapshotListener;
	
	/**
	 * Set by takeSnapshot and consumed by the next onPreviewFrame, so one request yields at most
	 * one image.
	 */
	private boolean takeSnapshot;

	public ScreenRecorder(Handler handle,IFlyMediaDataReceiver mediaReceiver, SurfaceView previewSurfaceView) {
		// The view must be stored before init, because updateTargetVideoSize reads it through
		// getCurrentView.
		surfaceView = previewSurfaceView;
		// Registering here lets surfaceCreated and surfaceDestroyed open and release the camera as
		// the surface comes and goes.
		surfaceView.getHolder().addCallback(this);
		init(handle, mediaReceiver);
	}
	
	public ScreenRecorder(Handler handle, IFlyMediaDataReceiver mediaReceiver, TextureView textureView) {
		this.textureView = textureView;
		init(handle, mediaReceiver);
	}

	private void init(Handler handle,IFlyMediaDataReceiver mediaReceiver) {
		messageHandler=handle;
		compressedDataReceiver=(IFlyMediaCompressedDataReceiver)mediaReceiver;
		// Defaults to the highest camera index, e.g. 1 on a device with two cameras, or -1 when
		// there are none.
		cameraId = Camera.getNumberOfCameras()-1;
		updateTargetVideoSize();
	}
	
	@Override
	public boolean initVideoRecorder(int screenRotation) {
		this.screenRotation = screenRotation;
		// The encoder must exist before setCameraResolution, setBandwidth, setCameraFps,
		// startRecording or stopRecording run, since each dereferences mEncoder.
		mEncoder = new ScreenEncoder(getCurrentView().getContext(), compressedDataReceiver);
		if (!mEncoder.setupEncoder()) {					
			Log.e(TAG, "setupEncoder failed!");
			return false;
		}
		// On setup failure the method returns before this line, so the failed encoder stays in
		// mEncoder without a frame listener.
		mEncoder.setFrameListener(this);
		return true;
	}
	
	private View getCurrentView() {
		return surfaceView != null ? surfaceView : textureView;
	}

	private void updateTargetVideoSize() {
		DisplayMetrics metrics = getCurrentView().getContext().getResources().getDisplayMetrics();

		// The default output size is the display size in pixels; getOutputFrameWidth/Height return
		// it unless a fixed size was set.
		mTargetWidth = metrics.widthPixels;
		mTargetHeight = metrics.heightPixels;
	}
	
	@Override
	public void destroyVideoRecorder() {
		Log.i(TAG, "Enter destroyVideoRecorder.");
		stopRecording();
		stopPreview();
	}

	@Override
	public void setCameraResolution(int w, int h, boolean crop, boolean wildScreen) {
		cameraPreviewWidth = w;
		cameraPreviewHeight = h;
		// crop and wildScreen are ignored. The fps is converted back from thousandths, e.g. 15000
		// gives 15. The stored size is applied to the camera only on the next setupCamera.
		mEncoder.setEncoderParam(cameraPreviewWidth, cameraPreviewHeight, this.cameraMaxFps / 1000);
	}

	@Override
	public void setBandwidth(int bitrate) {
		mEncoder.setBitrate(bitrate);
	}
	
	@Override
	public void setCameraFps(int fps) {
		// Stored in thousandths (30 becomes 30000) so setupCamera can match it against supported
		// preview fps ranges.
		cameraMaxFps = fps * 1000;	
		mEncoder.setEncoderParam(cameraPreviewWidth, cameraPreviewHeight, fps);
	}
	
	@Override
	public void setScreenRotation(int rotation) {
		screenRotation = rotation;
	}
	
	@Override
	public void setSimulatedScreenRotation(boolean enable, int rotation) {
		if (enable) {
			Log.e(TAG, "setSimulatedScreenRotation not implemented! rotation=" + rotation);
		}
	}

	@Override
	public boolean startPreview(int cameraId) {
		Log.i(TAG, "startPreview");
		previewRunning = true;
				
		// Because && binds tighter than ||, the start is deferred when there is no view, or when
		// the view is hidden and no surface has been reported; previewRunning stays true so
		// onSurfaceCreated can retry.
		View view = getCurrentView();
		// No surface yet: remember the camera and start once the surface is created
		if (view == null || !view.isShown() && !isSurfaceCreated) {
			this.cameraId = cameraId;
			return true;
		}
		
		// Reuses an already open camera with the same id and only reapplies parameters.
		boolean ret = setupCamera(cameraId);
		if (ret) {
			// Cleared after setupCamera has run, so any zoom it reapplied came from before this
			// call.
			totalFrameCount = 0;
			cameraCurrentZoom = 0;
			try {
				if (surfaceView != null) {
					mCamera.setPreviewDisplay(surfaceView.getHolder());
				} else {
					mCamera.setPreviewTexture(textureView.getSurfaceTexture());
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
				// stopPreview releases the camera and clears previewRunning, so the surface
				// callbacks will not retry this start.
				stopPreview();
				return false;
			}
			mCamera.startPreview();
		} else {
			// Clearing the flag stops onSurfaceCreated from retrying a camera that failed to open
			// or configure.
			previewRunning = false;
		}
		
		return ret;
	}

	@Override
	public void stopPreview() {
		previewRunning = false;
		stopCheckNoFrameTimer();
		if (mCamera != null) {
			// The callback is removed before stopping and releasing so no frame is delivered to a
			// released camera.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}
	
	@SuppressLint("InlinedApi")
	private boolean setupCamera(int cameraId) {
		Log.i(TAG, "Enter setupCamera: " + cameraId);
		if (cameraId != this.cameraId || mCamera == null) {
			if (mCamera != null) {
				mCamera.setPreviewCallback(null);
				mCamera.release();
				mCamera = null;
			}
			try {
				mCamera = Camera.open(cameraId);
			} catch(Exception ex) {
				if (mCamera != null) {
					mCamera.setPreviewCallback(null);
					mCamera.release();
					mCamera = null;
				}
				Log.e(TAG, "Open camera exception: " + ex.getMessage());
				return false;
			}
			// The id is recorded only after a successful open, so a failed switch keeps the
			// previous id.
			this.cameraId = cameraId;
		}
		if (mCamera != null) {
			try {
				Camera.Parameters p = mCamera.getParameters();
				// The loop chooses, among ranges whose min ≤ cameraMaxFps ≤ max, one with a small
				// max. E.g. target 15000 with [15000,15000], [7000,30000] picks [15000,15000].
				int minFps = 0;
				int maxFps = Integer.MAX_VALUE;
				
				// Fallback for when no range contains the target: the range with the highest max,
				// e.g. target 60000 with only 30000-max ranges gives 30000.
				int minFps2=0;
				int maxFps2=0;
				List<int[]> fpss = p.getSupportedPreviewFpsRange();
				for (int[] fpsRange : fpss) {
					if (fpsRange.length > 1) {
						if (fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] <= maxFps) {
							
							if (fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] >= cameraMaxFps && fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] >= minFps && fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] <= cameraMaxFps) {
								maxFps = fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
								minFps = fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];		
							}
							
						}
						if (fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] > maxFps2) {
							maxFps2 = fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
							minFps2 = fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
						}
					}
					Log.i(TAG, "Supported FPS range: " + Arrays.toString(fpsRange));
				}
	
				if (maxFps == Integer.MAX_VALUE) {
					maxFps = maxFps2;
				}
				if (minFps == 0) {
					minFps = minFps2;
				}
				
				Log.i(TAG, "Selected FPS range: " + minFps + ">= " + cameraMaxFps + " <=" + maxFps);
				// With an empty range list maxFps stays 0 and the camera's own fps range is kept.
				if (maxFps > 0) {
					p.setPreviewFpsRange(minFps, maxFps);
				}
				
				List<String> flashModes=p.getSupportedFlashModes();
				// A null list means the camera reports no flash control, so the mode is left
				// alone.
				if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)){
					p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				}
	
				List<String> focusModes = p.getSupportedFocusModes();
				if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)){
					p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				}
				if (p.isZoomSupported()) {
					// The zoom limit is refreshed on every setup, and the saved zoom is reapplied
					// only if it still lies within it.
					cameraZoomMax = p.getMaxZoom();
					Log.i(TAG, "Zoom supported: max = " + cameraZoomMax);
					if (cameraCurrentZoom > 0 && cameraCurrentZoom <= cameraZoomMax) {
						p.setZoom(cameraCurrentZoom);
					}
				}
	
				Log.i(TAG, "Preview size: " + cameraPreviewWidth + "x" + cameraPreviewHeight);
				// Any exception from here to setDisplayOrientation, such as an unsupported preview
				// size, reaches the catch and releases the camera.
				p.setPreviewSize(cameraPreviewWidth, cameraPreviewHeight);
				mCamera.setParameters(p);
				cameraRotation = getCameraDisplayOrientation(screenRotation, cameraId);
				Log.i(TAG, "Camera rotation = " + cameraRotation + ", Screen rotation = " + screenRotation);
				mCamera.setDisplayOrientation(cameraRotation);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "setupCamera failed: " + e.getMessage());
				mCamera.setPreviewCallback(null);
				mCamera.release();
				mCamera = null;
				return false;
			}
		}
		return true;
	}
	
	@SuppressLint("InlinedApi")
	private int getCameraDisplayOrientation(int screenRotation, int cameraId) {
		int rotation;
		Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		
		int degrees = 0;
		switch (screenRotation) {
			case Surface.ROTATION_0: degrees = 0; break;
			case Surface.ROTATION_90: degrees = 90; break;
			case Surface.ROTATION_180: degrees = 180; break;
			case Surface.ROTATION_270: degrees = 270; break;
			default:  break;
		}

		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Front camera preview is mirrored
			rotation = (info.orientation + degrees) % 360;
			rotation = (360 - rotation) % 360;
		} else {
			rotation = (info.orientation - degrees + 360) % 360;
		}
		
		return rotation;
	}
		
	private void startCheckNoFrameTimer() {
		// Cancelling any existing timer first keeps at most one check running.
		stopCheckNoFrameTimer();
		try {
			checkNoFrameTimer = new Timer();
			checkNoFrameTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Reports ERROR_NO_VIDEO when a preview is running and no frame was counted
					// since the previous run, then restarts the count for the next interval.
					if (previewRunning && totalFrameCount <= 0) {
						notifyStatusChange(FlyMediaStatusMessage.MSG_ERROR, FlyMediaStatusMessage.ERROR_NO_VIDEO);
					}
					totalFrameCount = 0;
				}
			}, maxNoFrameTime, maxNoFrameTime * 3);
		} catch (Exception e) {
			e.printStackTrace();
			Log.w(TAG, "startCheckNoFrameTimer failed: " + e.getMessage());
		}
	}

	private void stopCheckNoFrameTimer() {
		if (checkNoFrameTimer != null) {
			checkNoFrameTimer.cancel();
			checkNoFrameTimer = null;
		}
	}

	@Override
	public boolean startRecording() {
		boolean result=false;
		if(!previewRunning){
			Log.w(TAG, "Start preview first!");
		}else{
			// The flag is set before start and cleared on failure, and the result is the encoder's.
			encoderRunning = true;
			boolean succ = mEncoder.start();
			if (!succ) {
				encoderRunning = false;
				Log.w(TAG, "Start encoder failed!");
			} else {
				Log.i(TAG, "Start encoder success!");
			}
			Log.i(TAG, "Start recording success!");
			result=succ;
			
		}
		return result;
	}

	@Override
	public void stopRecording() {
		// Clearing the flag first keeps onSurfaceCreated from restarting the encoder.
		encoderRunning = false;
		mEncoder.stop();
	}

	@Override
	public void pause() {
		mEncoder.pause();
	}

	@Override
	public void resume(long writerPts) {
		mEncoder.resume();
	}
	@Override
	public int getCameraMaxZoom(){
		return cameraZoomMax;
	
	}
	
	@Override
	public void setCameraZoom(int zoom) {
		// Valid values are 1 to cameraZoomMax. cameraZoomMax is 0 until setupCamera finds zoom
		// support, so every value is rejected before then. With no open camera the value is only
		// stored for the next setupCamera.
		if (zoom > 0 && zoom <= cameraZoomMax) {
			cameraCurrentZoom = zoom;
			if (mCamera != null){
				try {
					Camera.Parameters p = mCamera.getParameters();
					p.setZoom(cameraCurrentZoom);
					mCamera.setParameters(p);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			Log.w(TAG, "Unsupported zoom value: " + zoom);
		}
	}

	@Override
	public List<String> getSupportedColorEffects() {
		Log.e(TAG, "getSupportedColorEffects not implemented!");
		return null;
	}

	@Override
	public void setColorEffect(String name) {
		Log.e(TAG, "setColorEffect not implemented!");
	}

	@Override
	public int getCameraId() {
		return cameraId;
	}
	
	/**
	 * Affects only the sizes reported by getOutputFrameWidth/Height; the camera and encoder sizes
	 * come from setCameraResolution.
	 */
	public void setUseFixedOutputVideoSize(boolean useFixedSize, int width, int height) {
		useFixedOutputVideoSize = useFixedSize;
		fixedOutputVideoWidth = width;
		fixedOutputVideoHeight = height;
	}

	@Override
	public int getOutputFrameWidth() {
		return useFixedOutputVideoSize ? fixedOutputVideoWidth : mTargetWidth;
	}
	
	@Override
	public int getOutputFrameHeight() {
		return useFixedOutputVideoSize ? fixedOutputVideoHeight : mTargetHeight;
	}
	
	@Override
	public void setSnapshotListener(IFlySnapshotListener listener) {
		snapshotListener = listener;
	}
	
	@Override
	public void takeSnapshot() {
		if (mCamera != null) {
			takeSnapshot = true;
			mCamera.setOneShotPreviewCallback(this);
		}
	}
	
	@Override
	public void setTestMode(int mode) {
		Log.w(TAG, "setTestMode not implemented!");
	}
	
	@Override
	public void setScaleOutputSizeToHalf(boolean scale) {
		Log.w(TAG, "setScaleOutputSizeToHalf not implemented!");
	}
	@Override
	public void setNotMirrorFrontCamera(boolean not_mirror) {
		Log.w(TAG, "setNotMirrorFrontCamera not implemented!");
	}

	@Override
	public void setWrongUVColor(boolean wrong) {
		Log.w(TAG, "setWrongUVColor not implemented!");
	}

	// Sends a status message to the player's handler
	protected void notifyStatusChange(int what,int extra){
		if (messageHandler != null) {
			// Tagged with ID_VIDEO_RECORDER, with the type from what and the int value from extra.
			// Nothing is sent when no handler was given.
			FlyMediaStatusMessage stMessage=new FlyMediaStatusMessage(FlyMediaStatusMessage.ID_VIDEO_RECORDER);
			stMessage.setMessageType(what);
			stMessage.setIntValue(extra);
			
			Message msg=messageHandler.obtainMessage();	
			msg.obj=stMessage;
			messageHandler.sendMessage(msg);
		}
	}
	
	@Override
	public void frameReceived(byte[] frameData, int length,long timestamp, boolean isKeyFrame) {
		compressedDataReceiver.onRecvCompressedVideoData(frameData, length,timestamp,isKeyFrame);
	}

	@Override
	public void avcParametersSetsEstablished(byte[] sps, byte[] pps) {
		// Null parameter sets are replaced with empty arrays so the receiver always gets a
		// non-null array with length 0.
		if (sps == null) {
			sps = new byte[0];
		}
		if (pps == null) {
			pps = new byte[0];
		}
		Log.i(TAG, String.format("avcParametersSetsEstablished: sps=%d, pps=%d", sps.length, pps.length));
	
		compressedDataReceiver.onRecvConfigurationData(sps, sps.length, pps, pps.length);
	}

	@Override
	public void encodeError(int error) {
		// Stopping first clears encoderRunning, so a later surface recreation will not restart the
		// failed encoder.
		stopRecording();
		Log.w(TAG, String.format("encodeError: 0x%x(%d)", error, error));
		notifyStatusChange(FlyMediaStatusMessage.MSG_ERROR, FlyMediaStatusMessage.ERROR_ENCODER);	
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Set before onSurfaceCreated so that startPreview's deferral check lets the camera open.
		isSurfaceCreated = true;	
		Log.i(TAG, "SurfaceHolder:surfaceCreated");
		onSurfaceCreated();
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.i(TAG, "SurfaceHolder:surfaceChanged");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i(TAG, "SurfaceHolder:surfaceDestroyed");
		isSurfaceCreated = false;
		// The camera is released but previewRunning stays set, so onSurfaceCreated reopens it.
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		Log.i(TAG, "onSurfaceTextureAvailable");
		isSurfaceCreated = true;
		onSurfaceCreated();
	}
	
	// Resumes a preview (and recording) that was requested before the surface existed
	private void onSurfaceCreated() {
		// Acts only when a preview was requested but no camera is open, either because
		// startPreview deferred or because surfaceDestroyed released it.
		if (previewRunning && mCamera == null) {
			boolean ok = startPreview(cameraId);
			if (!ok) {
				notifyStatusChange(FlyMediaStatusMessage.MSG_ERROR, FlyMediaStatusMessage.ERROR_START_PREVIEW);
				return;
			}
			// encoderRunning still set while the encoder is stopped means recording was requested
			// earlier and must be restarted with the new preview.
			if (encoderRunning && !mEncoder.isEncoderRunning()) {
				ok = startRecording();
				if (!ok) {
					notifyStatusChange(FlyMediaStatusMessage.MSG_ERROR, FlyMediaStatusMessage.ERROR_ENCODER);
					return;
				}
			}
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		Log.i(TAG, "onSurfaceTextureSizeChanged");
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		Log.i(TAG, "onSurfaceTextureDestroyed");
		// Returning false tells the TextureView not to release the SurfaceTexture itself.
		return false;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}
	
	protected void onBeginProcessCameraData(long curTime){
		// The encoder's start timestamp is aligned with the receiver's video start time.
		long nativeVideoStartTime=compressedDataReceiver.getVideoStartTime();
		mEncoder.setStartTimestamp(nativeVideoStartTime);
				
		Log.w(TAG,"Can receive video: curTime="+curTime+", nativeVideoStartTime: "+nativeVideoStartTime);
	}

	protected boolean canReceiverProcessData(){
		// Both checks must pass, and a start time of 0 or less counts as not ready.
		return compressedDataReceiver.canReceiveVideoData()&&compressedDataReceiver.getVideoStartTime()>0;
	}

	@Override
	public void onPreviewFrame(final byte[] data, final Camera camera) {
		// Counts each delivered frame for the no-frame timer.
		totalFrameCount++;
		if (takeSnapshot) {
			// Cleared before any work so only one image is produced per takeSnapshot.
			takeSnapshot = false;
			
			if (snapshotListener != null) {
				// Parameters are read on the callback thread, and the YuvImage is built on a new
				// thread so the camera callback returns without waiting. The listener receives the
				// image with three zero extra arguments.
				final Camera.Parameters params = camera.getParameters();
				new Thread() {
					@Override
					public void run() {
						Camera.Size size = params.getPreviewSize();
						YuvImage image = new YuvImage(data, params.getPreviewFormat(), size.width, size.height, null);
						snapshotListener.onImageArrived(image, 0, 0, 0);
					}
				}.start();
			}
		}
	}
}
