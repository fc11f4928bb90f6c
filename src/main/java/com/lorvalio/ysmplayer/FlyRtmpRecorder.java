/*
 * Captures camera video and microphone audio and publishes them to an RTMP URL through
 * FlyRtmpPublisher, which both recorders feed. initRecorder picks the video recorder variant from
 * the hardware-encode flag (API 16 and up) and the GPU filter flag, initializes video, audio and
 * publisher in that order, then pushes the stored settings into them. Most setters only store a
 * field, so they must be called before initRecorder, or before a startPreview with a new camera
 * id. Publisher status messages come back through a Handler to handleMessage, which forwards them
 * to the app's callback and, when auto-reconnect is on, schedules a delayed reconnect instead of
 * stopping.
 */
package com.lorvalio.ysmplayer;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;

import com.lorvalio.ysmplayer.recorder.FlyAudioRecorder;
import com.lorvalio.ysmplayer.recorder.FlyRtmpPublisher;
import com.lorvalio.ysmplayer.recorder.FlyVideoRecorder;
import com.lorvalio.ysmplayer.recorder.FlyVideoRecorderHardware;
import com.lorvalio.ysmplayer.recorder.GpuImageVideoRecorder;
import com.lorvalio.ysmplayer.recorder.GpuImageVideoRecorderHardware;
import com.lorvalio.ysmplayer.recorder.IFlyVideoRecorderController;

import java.util.List;

public class FlyRtmpRecorder implements Handler.Callback {

	private static final String TAG = FlyRtmpRecorder.class.getName();

	/**
	 * Fallback preview size that startPreview tries when the wanted size fails.
	 */
	private static final int OPTIONAL_CAMERA_WIDTH = 640;
	private static final int OPTIONAL_CAMERA_HEIGHT = 480;
	/**
	 * Default wanted preview size until setCustomPreviewResolution changes it.
	 */
	private static final int OUTPUT_VIDEO_WIDTH = 320;
	private static final int OUTPUT_VIDEO_HEIGHT = 240;

	/**
	 * A message with no object; handleMessage treats it as the delayed reconnect.
	 */
	private static final int MESSAGE_RECONNECT_PUBLISHER = 65281;

	private boolean recorderRunning = false;
	private boolean isReconnectNeed = false;
	/**
	 * True between the publisher's start and stop messages; an error while it is false schedules a
	 * reconnect.
	 */
	private boolean isPublisherStarted = false;

	private IFlyVideoRecorderController videoRecorder = null;
	private FlyAudioRecorder audioRecorder = null;
	private FlyRtmpPublisher rtmpPublisher = null;
	private SurfaceView surfaceView = null;
	private Activity activity = null;

	private int wantedCameraPreviewWidth = OUTPUT_VIDEO_WIDTH;
	private int wantedCameraPreviewHeight = OUTPUT_VIDEO_HEIGHT;
	/**
	 * -1 means no camera chosen yet; start then uses camera 0.
	 */
	private int currentCameraId = -1;
	private int videoFps = 24;
	private int screenRotation = 0;
	private boolean useSimulatedScreenRotation = false;
	private int simulatedScreenRotation = 0;
	private int bandwidth = 300000;
	private boolean useHardwareEncodeOnVideo = false;
	private boolean enableGPUFilter = false;
	private boolean wildScreenModePortrait = false;
	private boolean scaleOutputSizeToHalf = false;
	private boolean cropOutputImage = false;
	private boolean doNotMirrorFrontCamera = false;
	private boolean audioMute = false;
	private boolean videoMute = false;

	private int audioSampleRate = 22050;
	private int audioBitrate = 64000;
	private String rtmpUrl = null;
	private Handler messageHandler;

	private IFlyMediaCallback statusCallback = null;

	/**
	 * The publisher is built first because the audio recorder feeds it. The video recorder exists
	 * only after initRecorder, so start, startPreview, stopPreview and stop need initRecorder
	 * first.
	 */
	public FlyRtmpRecorder(SurfaceView display, Activity activity) {
		messageHandler = new Handler(this);
		surfaceView = display;
		this.activity = activity;

		rtmpPublisher = new FlyRtmpPublisher(messageHandler);
		audioRecorder = new FlyAudioRecorder(messageHandler, rtmpPublisher);
	}

	/**
	 * Needs auto-reconnect on, the recorder running and a URL. It pauses video recording and posts
	 * the reconnect for 3000 ms later while audio keeps recording; true tells the caller to skip
	 * the normal stop.
	 */
	private boolean doReconnectIfNeed() {
		boolean initiated = false;
		// post a reconnect message to messageHandler.
		if (isReconnectNeed && recorderRunning && rtmpUrl != null) {
			if (isVideoEnabled() && videoRecorder != null) {
				videoRecorder.stopRecording();
			}
			messageHandler.sendEmptyMessageDelayed(MESSAGE_RECONNECT_PUBLISHER,
					3000);
			initiated = true;
		}
		return initiated;

	}

	/**
	 * Always true, so every video branch runs.
	 */
	private boolean isVideoEnabled() {
		return true;
	}

	public void destroy() {
		if (rtmpPublisher != null) {
			rtmpPublisher.destroyPublisher();
		}
		if (videoRecorder != null) {
			videoRecorder.destroyVideoRecorder();
		}
	}

	public void enableSoftwareFilter(boolean enable) {
		enableGPUFilter = enable;
	}

	public double getBW() {
		return rtmpPublisher.getBW();
	}

	public int getCameraId() {
		return videoRecorder != null ? videoRecorder.getCameraId() : -1;
	}
	
	public List<String> getSupportedColorEffects() {
		if (isVideoEnabled() && videoRecorder != null) {
			return videoRecorder.getSupportedColorEffects();
		}
		return null;
	}

	public int getVideoFps() {
		return rtmpPublisher.getVideoFps();
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean rc = false;
		if (msg.obj instanceof FlyMediaStatusMessage) {
			Log.i(TAG, msg.obj.toString());
			FlyMediaStatusMessage message = (FlyMediaStatusMessage) msg.obj;
			rc = true;
			if (message.getSenderId() == FlyMediaStatusMessage.ID_PUBLISHER) {
				switch (message.getMessageType()) {
				case FlyMediaStatusMessage.MSG_ERROR:
					if (!isPublisherStarted) {
						doReconnectIfNeed();
					}
					if (statusCallback != null) {
						statusCallback.engineError(message.getIntValue(),
								message.getStrValue());
					}
					break;
				case FlyMediaStatusMessage.MSG_START:
					isPublisherStarted = true;
					if (statusCallback != null) {
						statusCallback.engineStart();
					}
					break;
				case FlyMediaStatusMessage.MSG_STOP:
					isPublisherStarted = false;
					// If a reconnect was scheduled, the app is not told about the stop; otherwise
					// the recorder stops and engineStop is reported.
					if (!doReconnectIfNeed()) {
						Log.i(TAG, "publisher stopped, stopping recorder!");
						stop();
						if (statusCallback != null) {
							statusCallback.engineStop();
						}
					}
					break;
				default:
					Log.e(TAG,
							"Message not implemented: "
									+ message.getMessageType());
				}
			}
		} else { // msg.obj is what ever.
			if (msg.what == MESSAGE_RECONNECT_PUBLISHER) {
				// Checked again because stop() clears rtmpUrl and setAutoReconnect(false) may run
				// during the delay, either of which cancels the retry.
				if (isReconnectNeed && rtmpUrl != null) {
					Log.w(TAG, "publisher reconnect to " + rtmpUrl);
					if (isVideoEnabled() && videoRecorder != null) {
						videoRecorder.startRecording();
					}
					rtmpPublisher.startPublish(rtmpUrl);
				}
			} else {
				Log.e(TAG, "Unknown message received!");
			}
		}
		return rc;
	}

	public boolean initRecorder(int screenRotation) {
		boolean rc = false;
		if (isVideoEnabled()) {
			// E.g. API 21 with hardware on and filter off gives FlyVideoRecorderHardware; below
			// API 16 the software variants are used even when hardware is on.
			if (Build.VERSION.SDK_INT >= 16 && useHardwareEncodeOnVideo) {
				if (enableGPUFilter) {
					videoRecorder = new GpuImageVideoRecorderHardware(
							messageHandler, activity, rtmpPublisher,
							surfaceView);
				} else {
					videoRecorder = new FlyVideoRecorderHardware(
							messageHandler, rtmpPublisher, surfaceView);
				}
			} else {
				if (enableGPUFilter) {
					videoRecorder = new GpuImageVideoRecorder(messageHandler,
							activity, rtmpPublisher, surfaceView);
				} else {
					videoRecorder = new FlyVideoRecorder(messageHandler,
							rtmpPublisher, surfaceView);
				}
			}
		}
		// The first init that fails returns false; screenRotation and the stored settings are
		// applied only after all three succeed.
		do {
			if (!videoRecorder.initVideoRecorder(screenRotation)) {
				break;
			}

			if (!audioRecorder.initRecorder(audioSampleRate)) {
				break;
			}

			if (!rtmpPublisher.initPublisher(audioSampleRate)) {
				break;
			}
			this.screenRotation = screenRotation;

			videoRecorder.setCameraResolution(wantedCameraPreviewWidth,
					wantedCameraPreviewHeight, cropOutputImage,
					wildScreenModePortrait);
			videoRecorder.setCameraFps(videoFps);
			videoRecorder.setBandwidth(bandwidth);
			// These optional settings are pushed only when switched on; otherwise the recorder
			// keeps its own defaults.
			if (scaleOutputSizeToHalf) {
				videoRecorder.setScaleOutputSizeToHalf(true);
			}
			if (doNotMirrorFrontCamera) {
				videoRecorder.setNotMirrorFrontCamera(doNotMirrorFrontCamera);
			}
			if (useSimulatedScreenRotation) {
				videoRecorder.setSimulatedScreenRotation(
						useSimulatedScreenRotation, simulatedScreenRotation);
			}
			if (useHardwareEncodeOnVideo) {
				rtmpPublisher.setHardwareEncoding(true);
			}
			rtmpPublisher.setAudioBitrate(audioBitrate);

			if (audioMute) {
				rtmpPublisher.muteAudio(audioMute);
			}

			if (videoMute) {
				rtmpPublisher.muteVideo(videoMute);
			}

			rc = true;
		} while (false);
		return rc;
	}

	public boolean isRunning() {
		// Stays true while the audio recorder still runs after recorderRunning was cleared.
		return (recorderRunning || audioRecorder.isRunning());
	}

	public boolean isSavingToFile() {
		return rtmpPublisher.isSavingToFile();
	}

	public void muteAudio(boolean mute) {
		// Stored so initRecorder can apply it again, and applied to the publisher now.
		audioMute = mute;
		rtmpPublisher.muteAudio(audioMute);
	}

	public void muteVideo(boolean mute) {
		videoMute = mute;
		rtmpPublisher.muteVideo(videoMute);
	}

	public void setAudioBitrate(int bitrateInKbps) {
		// Applied at the next initRecorder.
		audioBitrate = bitrateInKbps;
	}

	public void setAudioRecorderSampleRate(int sampleRate) {
		audioSampleRate = sampleRate;
	}

	public void setAutoReconnect(boolean autoReconnect) {
		isReconnectNeed = autoReconnect;
	}

	public void setColorEffect(String colorEffect) {
		if (isVideoEnabled() && videoRecorder != null) {
			videoRecorder.setColorEffect(colorEffect);
		}
	}

	/**
	 * Crop the camera output image.
	 * @param crop  true to crop the output image
	 */
	public void setCropOutputImage(boolean crop) {
		cropOutputImage = crop;
	}

	/**
	 * Set custom camera resolution.
	 * 
	 * @param cameraWidth
	 *            Camera output frame width
	 * @param cameraHeight
	 *            Camera output frame height
	 */
	public void setCustomPreviewResolution(int cameraWidth, int cameraHeight,
			int bandwidthInKbit, int fps) {
		wantedCameraPreviewWidth = cameraWidth;
		wantedCameraPreviewHeight = cameraHeight;
		bandwidth = bandwidthInKbit;
		videoFps = fps;
	}
	
	/**
	 * Do not mirror front camera image horizontally.
	 */
	public void setDoNotMirrorFrontCamera(boolean doNotMirror) {
		this.doNotMirrorFrontCamera = doNotMirror;
	}

	/**
	 * Set to use hardware video codec. Only used on API level 16 and above.
	 */
	public void setHardwareEncode(boolean useHardware) {
		Log.w(TAG, "Hardware encode: " + useHardware);
		useHardwareEncodeOnVideo = useHardware;
	}

	public void setRecorderVolume(int volumeLevel) {
		audioRecorder.setVolume(volumeLevel);
	}

	public void setScaleOutputSizeToHalf(boolean halfSize) {
		scaleOutputSizeToHalf = halfSize;
	}

	public void setScreenRotation(int rotationAngle) {
		screenRotation = rotationAngle;
		if (videoRecorder != null) {
			videoRecorder.setScreenRotation(screenRotation);
		}
	}

	public void setSimulatedScreenRotation(boolean simulateRotation,
			int rotationAngle) {
		useSimulatedScreenRotation = simulateRotation;
		simulatedScreenRotation = rotationAngle;
		if (videoRecorder != null) {
			videoRecorder.setSimulatedScreenRotation(useSimulatedScreenRotation,
					simulatedScreenRotation);
		}
	}

	public void setStatusCallback(IFlyMediaCallback appCallback) {
		statusCallback = appCallback;
	}

	/**
	 * Set screen to wild mode in portrait.
	 */
	public void setWildScreenPortraitMode(boolean wildScreen) {
		this.wildScreenModePortrait = wildScreen;
	}

	public boolean start(String rtmpUrl) {
		boolean rc = true;
		do {
			if (rtmpUrl == null) {
				rc = false;
				Log.e(TAG, "start failed: null rtmp url!");
				break;
			}

			// Already running: returns true without restarting.
			if (recorderRunning) {
				break; // Running already.
			}

			// Set before the steps; each failure below undoes the earlier steps and clears it
			// again.
			recorderRunning = true;

			if (currentCameraId < 0) {
				currentCameraId = 0;
			}
			rc = startPreview(currentCameraId);
			if (!rc) {
				recorderRunning = false;
				break;
			}

			rc = videoRecorder.startRecording();
			if (!rc) {
				stopPreview();
				recorderRunning = false;
				break;
			}

			rc = audioRecorder.startRecording();
			if (!rc) {
				stopPreview();
				videoRecorder.stopRecording();
				recorderRunning = false;
				break;
			}

			// Passes only the video recorder's output frame size; the other slots get -1.
			rtmpPublisher.setCodecInfo(-1, -1, videoRecorder
					.getOutputFrameWidth(), videoRecorder
					.getOutputFrameHeight(), -1, -1);
			// Kept for reconnects; stop() clears it.
			this.rtmpUrl = rtmpUrl;
			rc = rtmpPublisher.startPublish(rtmpUrl);
			if (!rc) {
				stopPreview();
				videoRecorder.stopRecording();
				audioRecorder.stopRecording();
				recorderRunning = false;
				break;
			}

		} while (false);

		return rc;
	}
	
	public boolean startPreview(int cameraId) {
		boolean rc = true;
		// The wanted resolution is re-applied only when the camera id changes; on the first start
		// the camera is 0 and initRecorder has already applied it.
		if (currentCameraId != cameraId) {
			videoRecorder.setCameraResolution(wantedCameraPreviewWidth,
					wantedCameraPreviewHeight, cropOutputImage,
					wildScreenModePortrait);
		}

		currentCameraId = cameraId;
		rc = videoRecorder.startPreview(cameraId);
		if (!rc) {
			Log.w(TAG, "startPreview failed: " + cameraId);
			// Retries once at 640x480. That size stays set until another camera id is previewed or
			// initRecorder runs again.
			videoRecorder.setCameraResolution(OPTIONAL_CAMERA_WIDTH,
					OPTIONAL_CAMERA_HEIGHT, cropOutputImage,
					wildScreenModePortrait);
			rc = videoRecorder.startPreview(cameraId);
			if (rc) {
				Log.w(TAG, "startPreview optional: " + cameraId);
			} else {
				Log.w(TAG, "startPreview failed again: " + cameraId);
			}
		}
		return rc;
	}

	public boolean startSaveToFile(String localRtmpFilename) {
		return rtmpPublisher.startSaveToFile(localRtmpFilename);
	}

	public boolean stop() {
		// Does nothing unless running. Clearing rtmpUrl first makes any reconnect message still
		// pending do nothing, and it always returns true.
		if (recorderRunning) {
			recorderRunning = false;
			rtmpUrl = null;
			videoRecorder.stopPreview();
			videoRecorder.stopRecording();
			audioRecorder.stopRecording();
			rtmpPublisher.stopPublish();
		}
		return true;
	}
	

	public void stopPreview() {
		videoRecorder.stopPreview();
	}

	public void stopSaveToFile() {
		rtmpPublisher.stopSaveToFile();
	}

}
