/*
 * Runs an Android camera preview through a GLSurfaceView and, when recording, feeds the same GL
 * texture to a surface-based AVC encoder whose output frames and parameter sets go to a compressed
 * data receiver. The camera writes into a SurfaceTexture owned by the nested
 * SurfaceTextureManager, which is created on the GL thread in onSurfaceCreated. Each new camera
 * frame triggers requestRender, and onDrawFrame then draws it and, once the receiver accepts
 * video, throttles and encodes it. The expected order is setContent, initVideoRecorder (which
 * creates the encoder used by the setters), startPreview, then startRecording. If the GL surface
 * is not ready yet, startPreview and startRecording only set flags, and onSurfaceCreated finishes
 * the work; a timer watches for missing frames and errors are posted through the Handler.
 */
package com.lorvalio.ysmplayer.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.lorvalio.ysmplayer.FlyMediaStatusMessage;
import com.lorvalio.ysmplayer.IFlySnapshotListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLSurfaceVideoRecorder implements IFlyVideoRecorderController, EncodedFrameListener, 
	GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener,
	SurfaceHolder.Callback, Camera.PreviewCallback
{
	private static String TAG = GLSurfaceVideoRecorder.class.getName();
	/**
	 * Filled by a cast in the constructor, so a receiver that does not implement
	 * IFlyMediaCompressedDataReceiver throws ClassCastException there.
	 */
	private IFlyMediaCompressedDataReceiver compressedDataReceiver = null;
	
	private Handler messageHandler = null;
	/**
	 * Milliseconds: the delay before the first no-frame check and the window over which
	 * SurfaceTextureManager logs the camera frame rate.
	 */
	private static final int maxNoFrameTime = 3000;
	
	protected Bitmap maskBitmap;
		
	protected WeakReference<Context> context;
	
	protected int cameraId = -1;
	/**
	 * Kept in thousandths of a frame per second, the unit of Camera preview fps ranges;
	 * setCameraFps multiplies by 1000 and the encoder gets this value divided by 1000.
	 */
	protected int cameraMaxFps = 15000; // 15fps
	protected int cameraZoomMax = 0;
	protected int cameraCurrentZoom = 0;
	protected int cameraPreviewWidth = 0;
	protected int cameraPreviewHeight = 0;
	protected boolean wildScreenMode = false;
	protected int mTargetWidth;
	protected int mTargetHeight;
	protected int mDisplayWidth;
	protected int mDisplayHeight;
	
	protected boolean requestSnapshot = false;
	private IFlySnapshotListener snapshotListener;
	
	protected int screenRotation = 0;
	protected int cameraRotation = 0;
	
	private boolean useFixedOutputVideoSize = false;
	private int fixedOutputVideoWidth = 0;
	private int fixedOutputVideoHeight = 0;
	
	protected boolean previewRunning = false;
	protected boolean encoderRunning = false;
	
	/**
	 * -1 means no frame has been handed to the encoder since preview last stopped; onDrawFrame
	 * uses it to call onBeginProcessCameraData once.
	 */
	protected long firstFrameTime = -1;
	protected int lastFrameInTU = -1;
	/**
	 * Milliseconds per throttle unit, computed in integer arithmetic: 1000000/(15000+1000) = 62,
	 * so at most about one frame per 62 ms is encoded.
	 */
	protected float timebase = 1000000/(cameraMaxFps+1000);
	
	private GLSurfaceView surfaceView;	
	
	/**
	 * Incremented for each camera frame and cleared by the watchdog timer, so it counts frames per
	 * check period.
	 */
	protected long totalFrameCount = 0;
	private Timer checkNoFrameTimer = null;
	
	
	private SurfaceTextureManager mStManager;
	private Camera mCamera;
	private AvcSurfaceEncoder mEncoder;
	
	/**
	 * Render-when-dirty means frames are drawn only when onFrameAvailable calls requestRender; the
	 * EGL context is kept across pause so the texture can outlive it.
	 */
	public GLSurfaceVideoRecorder(Handler handler, IFlyMediaDataReceiver receiver, GLSurfaceView surfaceView) {
		messageHandler = handler;
		compressedDataReceiver = (IFlyMediaCompressedDataReceiver)receiver;
		
		surfaceView.setEGLContextClientVersion(2);  // Select GLES 2.0
		surfaceView.setRenderer(this);
		surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		surfaceView.setPreserveEGLContextOnPause(true);
		surfaceView.getHolder().addCallback(this);        
		
		this.surfaceView = surfaceView;
		
		// Defaults to the highest camera index; with no cameras this is -1.
		cameraId = Camera.getNumberOfCameras() - 1;
	}
	
	/**
	 * Stored so a later SurfaceTextureManager and encoder start with it, and pushed at once to any
	 * existing render and running encoder.
	 */
	public void setMaskBitmap(Bitmap mask) {
		this.maskBitmap = mask;
		if (mStManager != null) {
			mStManager.getSurfaceRender().resetMaskBitmap(mask);
		}
		if (mEncoder != null && mEncoder.isEncoderRunning()) {
			mEncoder.setMaskBitmap(mask);
		}
	}
	
	public void setContent(Context context) {
		this.context = new WeakReference<Context>(context);
	}
	
	/**
	 * setContent must be called first, because the WeakReference is dereferenced without a check.
	 * Returns false if the Context was collected or encoder setup failed. mEncoder is kept even
	 * when setup fails.
	 */
	@Override
	public boolean initVideoRecorder(int screenRotation) {
		this.screenRotation = screenRotation;
		
		boolean success = false;
		Context context = this.context.get();
		if (context != null) {
			mEncoder = new AvcSurfaceEncoder(context);
			if (!mEncoder.setupEncoder()) {
				Log.e(TAG, "setupEncoder failed!");
			}
			else {
				mEncoder.setMaskBitmap(maskBitmap);
				mEncoder.setFrameListener(this);
				success = true;
			}
		}
		
		return success;
	}
	
	/**
	 * The camera delivers landscape frames, so in portrait rotations the target is swapped: a
	 * 640x480 preview at ROTATION_0 gives 480x640, while ROTATION_90 or wide-screen mode keeps
	 * 640x480.
	 */
	protected void updateTargetVideoSize() {
		int w = cameraPreviewWidth;
		int h = cameraPreviewHeight;
		int rotation = screenRotation;
		
		if (!wildScreenMode && (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)) {
			mTargetWidth = h;
			mTargetHeight = w;
		}
		else {
			mTargetWidth = w;
			mTargetHeight = h;
		}
	}
	
	public void switchRecordingMode(boolean isDesktopCaptureMode) {
		mEncoder.switchRecordingMode(isDesktopCaptureMode);
	}
	
	@Override
	public void destroyVideoRecorder() {
		Log.i(TAG, "Enter destroyVideoRecorder.");
		
		stopPreview();
		stopRecording();
		
		releaseSurfaceTexture();
	
		this.surfaceView = null;		
		maskBitmap = null;
	}

	/**
	 * Needs initVideoRecorder first, since the encoder is used directly; the default 15000 gives
	 * an encoder rate of 15.
	 */
	@Override
	public void setCameraResolution(int w, int h, boolean frame16x9,
			boolean supportWildScreenAspectRatio) {
		cameraPreviewWidth = w;
		cameraPreviewHeight = h;
		wildScreenMode = supportWildScreenAspectRatio;
		updateTargetVideoSize();
		mEncoder.setEncoderParam(mTargetWidth, mTargetHeight, cameraMaxFps/1000);
	}

	@Override
	public void setBandwidth(int bitrate) {
		mEncoder.setBitrate(bitrate);
	}

	/**
	 * Example: 30 gives cameraMaxFps 30000 and timebase 1000000/31000 = 32 ms. The target size is
	 * not recomputed here.
	 */
	@Override
	public void setCameraFps(int fps) {
		cameraMaxFps = fps*1000;
		timebase = 1000000/(cameraMaxFps+1000);
		mEncoder.setEncoderParam(mTargetWidth, mTargetHeight, cameraMaxFps/1000);
	}

	@Override
	public void setScreenRotation(int screenRotation) {
		this.screenRotation = screenRotation;
	}
	
	@Override
	public void setSimulatedScreenRotation(boolean isAutoRotation,
			int simulatedfrontCamaeraScreenRotation) {
		if (isAutoRotation) {
			// TODO: To be implemented.
			Log.e(TAG, "setSimulatedScreenRotation not implemented! rotation=" + simulatedfrontCamaeraScreenRotation);
		}
	}

	/**
	 * previewRunning is set before the readiness check so that, when the surface or texture
	 * manager is missing, onSurfaceCreated sees the flag and calls this again with the stored
	 * cameraId.
	 */
	@Override
	public boolean startPreview(int cameraId) {
		boolean success = true;

		Log.i(TAG, "startPreview");
		previewRunning = true;
		requestSnapshot = false;
		if (surfaceView == null || !surfaceView.isShown() || mStManager == null) {
			this.cameraId = cameraId;
        }
		else {
			success = setupCamera(cameraId);
			if (success) {
				totalFrameCount = 0;

				// setupCamera has already applied any earlier zoom to the camera; clearing the
				// field only stops a later setupCamera from reapplying it.
				cameraCurrentZoom = 0;
								
				// Routes camera frames into the GL texture that onDrawFrame draws and the encoder
				// reads.
				SurfaceTexture st = mStManager.getSurfaceTexture();
				try {
				    mCamera.setPreviewTexture(st);
				} catch (IOException ioe) {
					ioe.printStackTrace();
					// Releases the camera and clears previewRunning so the failed start leaves no
					// open camera.
					stopPreview();
				    return false;
				}
				
				mCamera.startPreview();
				
				startCheckNoFrameTimer();
			}
			else {
				success = false;
				previewRunning = false;				
			}
		}
		
		return success;
	}
	

	@Override
	public void stopPreview() {
		previewRunning = false;
		
		stopCheckNoFrameTimer();
		
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		
		firstFrameTime = -1;
		lastFrameInTU = -1;
	}
	
	
	/**
	 * Opens the camera only when the id changes or none is open, then applies fps range, flash,
	 * focus, zoom, preview size and display orientation. On any failure the camera is released and
	 * null, and false is returned.
	 */
	private boolean setupCamera(int cameraId) {
		Log.i(TAG, "Enter setupCamera: " + cameraId);
		
		if (cameraId != this.cameraId || mCamera == null) {
			if (mCamera != null) {
				mCamera.release();
			}
			try {
				mCamera = Camera.open(cameraId);
			} catch (Exception ex) {
				if (mCamera != null) {
					mCamera.release();
					mCamera = null;
				}
				Log.e(TAG, "Open camera exception: " + ex.getMessage());
				return false;
			}
			this.cameraId = cameraId;
		}

		if (mCamera != null) {
			try {
				Camera.Parameters parameters = mCamera.getParameters();
				
				int maxFps = Integer.MAX_VALUE;
				int minFps = 0;
				
				int maxFpsSupported = 0;
				int minFpsSupported = 0;
				
				// A range is chosen if it contains cameraMaxFps and its max is no larger and its
				// min no smaller than the current pick. Example: with 15000 requested,
				// [15000,15000] is taken and [7000,30000] is skipped. The range with the highest
				// max is tracked as a fallback.
				List<int[]> fpses = parameters.getSupportedPreviewFpsRange();
				for (int[] fps : fpses) {
					if (fps.length > 1) {
						if ((fps[1] <= maxFps) && (fps[1] >= cameraMaxFps) && (fps[0] >= minFps) && fps[0] <= cameraMaxFps) {
							minFps = fps[0];
							maxFps = fps[1];
						}
						
						if ((maxFpsSupported < fps[1])) {
							maxFpsSupported = fps[1];
							minFpsSupported = fps[0];
						}
					}
					Log.i(TAG, "Supported FPS range: " + Arrays.toString(fps));
				}
				
				// When no range matched, the bounds come from the range with the highest maximum.
				if (maxFps == Integer.MAX_VALUE) {
					maxFps = maxFpsSupported;
				}
				if (minFps == 0) {
					minFps = minFpsSupported;
				}

				Log.i(TAG, "Selected FPS range: " + minFps + ">= " + cameraMaxFps + " <=" + maxFps);
				parameters.setPreviewFpsRange(minFps, maxFps);
				
				List<String> flashModes = parameters.getSupportedFlashModes();
				if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				}
				
				List<String> focusModes = parameters.getSupportedFocusModes();
				if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				}
				
				if (parameters.isZoomSupported()) {
					cameraZoomMax = parameters.getMaxZoom();
					Log.i(TAG, "Zoom supported: max = " + cameraZoomMax);
					if (cameraCurrentZoom > 0 && cameraCurrentZoom <= cameraZoomMax) {
						parameters.setZoom(cameraCurrentZoom);
					}
				}
				
				Log.i(TAG, "Preview size: " + cameraPreviewWidth + "x" + cameraPreviewHeight);
				// The preview size must be one the camera supports; otherwise setParameters throws
				// and the catch below releases the camera.
				parameters.setPreviewSize(cameraPreviewWidth, cameraPreviewHeight);
	            
				mCamera.setParameters(parameters);				
				
				cameraRotation = getCameraDisplayOrientation(screenRotation, cameraId);
				Log.i(TAG, "Camera rotation = " + cameraRotation + ", Screen rotation = " + screenRotation);				
				mCamera.setDisplayOrientation(cameraRotation);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "setupCamera failed: " + e.getMessage());	
				mCamera.release();	
				mCamera = null;
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Back camera with sensor 90 at ROTATION_90: (90-90+360)%360 = 0. Front camera with sensor 270
	 * at ROTATION_0: (270+0)%360 = 270, then (360-270)%360 = 90, which offsets the front camera's
	 * mirrored view. An unknown rotation value counts as 0 degrees.
	 */
	private int getCameraDisplayOrientation(int screenRotation, int cameraId) {
	    Camera.CameraInfo info = new Camera.CameraInfo();
	    Camera.getCameraInfo(cameraId, info);
	    int degrees = 0;
	    switch (screenRotation) {
        case Surface.ROTATION_0: degrees = 0; break;
        case Surface.ROTATION_90: degrees = 90; break;
        case Surface.ROTATION_180: degrees = 180; break;
        case Surface.ROTATION_270: degrees = 270; break;
	    }
	    
	    int result;
	    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
	        result = (info.orientation + degrees) % 360;
	        result = (360 - result) % 360;
	    } else {
	        result = (info.orientation - degrees + 360) % 360;
	    }
	    
	    return result;
	}
	
	/**
	 * The first check runs after 3000 ms and then every 9000 ms on the Timer's own thread. It
	 * reports ERROR_NO_VIDEO when no frame arrived during the period, then clears the count.
	 */
	private void startCheckNoFrameTimer() {
		stopCheckNoFrameTimer();
		
		try {
			checkNoFrameTimer = new Timer();
			checkNoFrameTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (previewRunning && totalFrameCount <= 0) {
						notifyStatusChange(FlyMediaStatusMessage.MSG_ERROR, FlyMediaStatusMessage.ERROR_NO_VIDEO);
					}
					totalFrameCount = 0;
				}
			}, maxNoFrameTime, 9000);
		}
		catch (Exception e) {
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

	/**
	 * Requires a running preview. Without a texture manager it returns true with encoderRunning
	 * set, so onSurfaceCreated starts the encoder later. The encoder gets the texture, its ids and
	 * the GL thread's EGL context so it can render the same image.
	 */
	@Override
	public boolean startRecording() {
		boolean success = false;
		if (!previewRunning) {
			Log.w(TAG, "Start preview first!");
		}
		else {
			encoderRunning = true;
			
			if (mStManager == null) {
				Log.w(TAG, "Surface not created yet!");
				return true;
			}
			
			mEncoder.setSurfaceTexture(mStManager.getSurfaceTexture(), mStManager.getSurfaceRender().getTextureIds(), mStManager.getEglContext());
			boolean succ = mEncoder.start();
			if (!succ) {
				encoderRunning = false;
				Log.w(TAG, "Start encoder failed!");
			}
			else {
				Log.i(TAG, "Start encoder success!");
			}
			
			Log.i(TAG, "Start recording success!");
			success = succ;
		}
		
		
		return success;
	}

	@Override
	public void stopRecording() {
		encoderRunning = false;
		
		if (mEncoder != null)
			mEncoder.stop();
	}

	@Override
	public void pause() {
		if (mEncoder != null)
			mEncoder.pause();
	}

	@Override
	public void resume(long writerPts) {
		if (mEncoder != null)
			mEncoder.resume();
	}

	@Override
	public int getCameraMaxZoom() {
		return cameraZoomMax;
	}

	/**
	 * Only values from 1 to cameraZoomMax are accepted; cameraZoomMax stays 0 until setupCamera
	 * finds zoom support, so every value is rejected before that.
	 */
	@Override
	public void setCameraZoom(int value) {
		if (value > 0 && value <= cameraZoomMax) {
			cameraCurrentZoom = value;
			if (mCamera != null) {
				try {
					Camera.Parameters parameters = mCamera.getParameters();
					parameters.setZoom(cameraCurrentZoom);
					mCamera.setParameters(parameters);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else {
			Log.w(TAG, "Unsupported zoom value: " + value);
		}
	}

	@Override
	public List<String> getSupportedColorEffects() {
		Log.e(TAG, "getSupportedColorEffects not implemented!");
		return null;
	}

	@Override
	public void setColorEffect(String effect) {
		Log.e(TAG, "setColorEffect not implemented!");
	}

	@Override
	public int getCameraId() {
		return cameraId;
	}

	public void setUseFixedOutputVideoSize(boolean fixed, int videoWidth,
			int videoHeight) {
		this.useFixedOutputVideoSize = fixed;
		this.fixedOutputVideoWidth = videoWidth;
		this.fixedOutputVideoHeight = videoHeight;
	}

	/**
	 * A fixed size set through setUseFixedOutputVideoSize overrides the size derived from the
	 * preview.
	 */
	@Override
	public int getOutputFrameWidth() {
		return useFixedOutputVideoSize ? fixedOutputVideoWidth : mTargetWidth;
	}

	@Override
	public int getOutputFrameHeight() {
		return useFixedOutputVideoSize ? fixedOutputVideoHeight : mTargetHeight;
	}

	@Override
	public void setSnapshotListener(IFlySnapshotListener snapshotListener) {
		this.snapshotListener = snapshotListener;
	}

	/**
	 * The one-shot callback hands the next preview frame to onPreviewFrame, where requestSnapshot
	 * is checked.
	 */
	@Override
	public void takeSnapshot() {
		if (mCamera != null) {
			requestSnapshot = true;
			try {
				mCamera.setOneShotPreviewCallback(this);
			} catch (Exception e) {}
		}
	}

	@Override
	public void setTestMode(int testMode) {
		Log.w(TAG, "setTestMode not implemented!");
	}

	@Override
	public void setScaleOutputSizeToHalf(boolean flag) {
		Log.w(TAG, "setScaleOutputSizeToHalf not implemented!");
	}

	@Override
	public void setNotMirrorFrontCamera(boolean notMirror) {
		Log.w(TAG, "setNotMirrorFrontCamera not implemented!");
	}

	@Override
	public void setWrongUVColor(boolean flag) {
		Log.w(TAG, "setWrongUVColor not implemented!");
	}

	/**
	 * Called from the timer thread, the GL thread and encoder callbacks; the message is handled on
	 * the Handler's thread, and nothing is sent without a Handler.
	 */
	protected void notifyStatusChange(int messageType, int messageValue) {
		if (messageHandler != null) {
			FlyMediaStatusMessage stMessage = new FlyMediaStatusMessage(FlyMediaStatusMessage.ID_VIDEO_RECORDER);
			stMessage.setMessageType(messageType);
			stMessage.setIntValue(messageValue);
			
			Message msg = messageHandler.obtainMessage();
	        msg.obj = stMessage;
	        messageHandler.sendMessage(msg);
		}
	}
	
	/**
	 * The YuvImage is built on a new thread so the camera callback returns at once; the format and
	 * size come from the camera's current parameters.
	 */
	@Override
	public void onPreviewFrame(final byte[] data, final Camera camera) {
		if (requestSnapshot) {
			requestSnapshot = false;
			if (snapshotListener != null) {
				new Thread(){
					@Override
					public void run() {
						YuvImage image = null;
						try {
							Camera.Parameters parameters = camera.getParameters();
							Camera.Size size = parameters.getPreviewSize();
							image = new YuvImage(data, parameters.getPreviewFormat(), size.width, size.height, null);
						}
						catch (Exception e) {
							e.printStackTrace();
							return;
						}
						
						snapshotListener.onImageArrived(image, 0, 0, 0);					
					}
				}.start();
			}
		}
	}
	
	@Override
	public void frameReceived(byte[] outData, int dataLen,
			long timeStampUs, boolean keyFrame) {
		compressedDataReceiver.onRecvCompressedVideoData(outData, dataLen, timeStampUs, keyFrame);
	}

	/**
	 * Null parameter sets are replaced by empty arrays so the receiver always gets arrays with
	 * matching lengths, possibly 0.
	 */
	@Override
	public void avcParametersSetsEstablished(byte[] sps, byte[] pps) {
		if (sps == null)
			sps = new byte[0];
		
		if (pps == null)
			pps = new byte[0];	
		
		Log.i(TAG, String.format("avcParametersSetsEstablished: sps=%d, pps=%d", sps.length, pps.length));
		compressedDataReceiver.onRecvConfigurationData(sps, sps.length, pps, pps.length);
	}

	/**
	 * The encoder is stopped before the error is reported, so the status handler finds recording
	 * already off.
	 */
	@Override
	public void encodeError(int error) {
		stopRecording();
		Log.w(TAG, String.format("encodeError: 0x%x(%d)", error, error));
		notifyStatusChange(FlyMediaStatusMessage.MSG_ERROR, FlyMediaStatusMessage.ERROR_ENCODER);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i(TAG, "SurfaceHolder:surfaceCreated");
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.i(TAG, "SurfaceHolder:surfaceChanged");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i(TAG, "SurfaceHolder:surfaceDestroyed");
	}

	/**
	 * Runs on the GL thread each time a surface or context is created. It rebuilds the texture
	 * manager, then resumes a preview and recording that were requested while no surface existed.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Log.i(TAG, "Render:onSurfaceCreated");
		prepareSurfaceTexture();
		
		if (previewRunning && mCamera == null) {
			boolean succ = startPreview(cameraId);
			if (!succ) {
				notifyStatusChange(FlyMediaStatusMessage.MSG_ERROR, FlyMediaStatusMessage.ERROR_START_PREVIEW);
			}
			else if (encoderRunning && !mEncoder.isEncoderRunning()) {
				succ = startRecording();
				if (!succ) {
					notifyStatusChange(FlyMediaStatusMessage.MSG_ERROR, FlyMediaStatusMessage.ERROR_ENCODER);
				}
			}
		}
	}
		
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Log.i(TAG, "Render:onSurfaceChanged to: " + width + "x" + height);
		
		mDisplayWidth = width;
		mDisplayHeight = height;
		
		if (mStManager != null) {
			mStManager.getSurfaceRender().surfaceSizeChanged(width, height);
		}
	}

	/**
	 * The image is displayed on every call; only encoding is throttled. With timebase 62 and the
	 * first frame at t0, a frame at t0+50 gives unit 0 and is not encoded, while t0+70 gives unit
	 * 1 and is. No frame is encoded while the encoder records the screen.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		SurfaceTextureManager stMgr = mStManager;
		try {
			if (stMgr != null) {
				mStManager.displayImage();
				if (canReceiverProcessData()) {
					long curTime = System.currentTimeMillis();
					if (firstFrameTime < 0) {					
						onBeginProcessCameraData(curTime);
						firstFrameTime = curTime;
						lastFrameInTU = 0;
					}
					else {
						int tu = (int)((curTime - firstFrameTime)/timebase);
						if (tu == lastFrameInTU) {
							return;
						}
						
						lastFrameInTU = tu;
					}
					
					if (!mEncoder.isRecordScreen()) {
						mEncoder.encodeFrame();
					}
				}
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}		
	}
	
	/**
	 * Aligns the encoder's timestamps with the receiver's video start time so both streams share
	 * one clock base.
	 */
	protected void onBeginProcessCameraData(long curTime) {
		long nativeVideoStartTime = compressedDataReceiver.getVideoStartTime();
		mEncoder.setStartTimestamp(nativeVideoStartTime);
		
		Log.w(TAG, "Can receive video: curTime=" + curTime + ", nativeVideoStartTime: " + nativeVideoStartTime);
	}
	
	/**
	 * Encoding waits until the receiver accepts video and has a positive start time.
	 */
	protected boolean canReceiverProcessData() {
		return compressedDataReceiver.canReceiveVideoData() && compressedDataReceiver.getVideoStartTime() > 0;
	}

	/**
	 * Must run on the GL thread, because the manager creates textures and captures the current EGL
	 * context; it uses the target size known at that moment.
	 */
	private void prepareSurfaceTexture() {
		releaseSurfaceTexture();
		mStManager = new SurfaceTextureManager(this, maskBitmap, mTargetWidth, mTargetHeight);
	}
	
	private void releaseSurfaceTexture() {
		if (mStManager != null) {
			mStManager.release();
			mStManager = null;
		}
	}
		
	/**
	 * Counts frames for the watchdog and schedules a draw; the call comes from
	 * SurfaceTextureManager while it holds its lock.
	 */
	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		totalFrameCount++;
		if (surfaceView != null) {
			surfaceView.requestRender();
		}	
	}
	
	/**
	 * Owns the camera SurfaceTexture, its renderer and the GL thread's EGL context. It passes
	 * frame notices on and keeps a one-slot flag, guarded by mFrameSyncObject, between the thread
	 * that reports frames and the GL thread that draws them.
	 */
	private static class SurfaceTextureManager implements SurfaceTexture.OnFrameAvailableListener {
		private SurfaceTexture.OnFrameAvailableListener ofaListener;
		
	    private CameraSurfaceRender mTextureRender;
	    private SurfaceTexture mSurfaceTexture;
	    private EGLContext mEglContext;
	    
	    private long stTotalFrameAvailable = 0;
	    private long stStartTime = 0;

	    private boolean mFrameAvailable;
	    private Object mFrameSyncObject = new Object();     // guards mFrameAvailable
	    
	    public SurfaceTextureManager(SurfaceTexture.OnFrameAvailableListener ofaListener,  Bitmap mask, int width, int height) {
	    	this.ofaListener = ofaListener;
	    	
			mTextureRender = new CameraSurfaceRender(false);
	        mTextureRender.surfaceCreated(mask, width, height);
	        Log.i(TAG, "SurfaceTextureManager textureID = " + mTextureRender.getTextureId(0));
	        mSurfaceTexture = new SurfaceTexture(mTextureRender.getTextureId(0));
	        mSurfaceTexture.setOnFrameAvailableListener(this);
	        // Taken from the thread running the constructor, which is the GL thread when called
	        // from onSurfaceCreated; the encoder shares this context.
	        mEglContext = EGL14.eglGetCurrentContext();
	        
	        stTotalFrameAvailable = 0;
	        stStartTime = 0;
	    }
	    
	    public void release() {
	    	if (mTextureRender != null) {
	    		mTextureRender = null;
	    	}
	    	
	        if (mSurfaceTexture != null) {
	            mSurfaceTexture.release();
	            mSurfaceTexture = null;
	        }	    	
	    }
	    
	    public SurfaceTexture getSurfaceTexture() {
	        return mSurfaceTexture;
	    }
	    
	    public CameraSurfaceRender getSurfaceRender() {
	    	return mTextureRender;
	    }
	    
	    public EGLContext getEglContext() {
	    	return mEglContext;
	    }
	    
	    /**
	     * updateTexImage needs the EGL context current, so this must be called on the GL thread;
	     * the flag is cleared after drawing so the next frame can be signalled.
	     */
	    public void displayImage() {
	    	synchronized (mFrameSyncObject) {
	    		if (mFrameAvailable) {
                    mSurfaceTexture.updateTexImage();
                    mTextureRender.drawFrame(mSurfaceTexture);
                    mFrameAvailable = false;
                }
	    	}
	    }

		/**
		 * Logs the rate once more than maxNoFrameTime has passed: 95 frames over 3100 ms logs
		 * 30.65. While a frame is still pending, no new notice is passed on. Without an outer
		 * listener the flag is cleared again so displayImage draws nothing.
		 */
		@Override
		public void onFrameAvailable(SurfaceTexture st) {
			 synchronized (mFrameSyncObject) {
				 if (stStartTime <= 0) {
					 stStartTime = System.currentTimeMillis();
				 }
				 else {
					 long timeUsed = System.currentTimeMillis() - stStartTime;
					 if (timeUsed > maxNoFrameTime) {
						 float speed = stTotalFrameAvailable*1000/(float)timeUsed;
						 Log.i(TAG, String.format("Camera FPS: %.2f", speed));
						 
						 stTotalFrameAvailable = 0;
						 stStartTime = System.currentTimeMillis();
					 }
				 }
				 stTotalFrameAvailable++;
				 
				 if (mFrameAvailable) {
					 Log.w(TAG, "mFrameAvailable already set, frame could be dropped");
				 }
				 else {
					 mFrameAvailable = true;
					 if (ofaListener != null)
						 ofaListener.onFrameAvailable(st);
					 else
						 mFrameAvailable = false;
				 }
			 }
		}
	}
}
