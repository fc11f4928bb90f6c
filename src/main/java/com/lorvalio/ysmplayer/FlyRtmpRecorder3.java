/*
 * Builds an RTMP recording pipeline whose video comes from a GLSurfaceVideoRecorder drawing into a
 * GLSurfaceView, with a microphone audio recorder and a FlyRtmpPublisher2 sharing one message
 * Handler. initRecorder fails early if the weakly held Activity is gone or finishing, or if the
 * view is not a GLSurfaceView while video is enabled. Otherwise it initializes video, then audio,
 * then the publisher with the fitted sample rate, and pushes the inherited settings into them.
 * switchRecordingMode talks to the GL recorder directly and depends on initRecorder having created
 * it.
 */
package com.lorvalio.ysmplayer;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;

import com.lorvalio.ysmplayer.recorder.FlyAudioRecorder;
import com.lorvalio.ysmplayer.recorder.FlyAudioRecorderHardware;
import com.lorvalio.ysmplayer.recorder.FlyRtmpPublisher2;
import com.lorvalio.ysmplayer.recorder.GLSurfaceVideoRecorder;

import java.lang.ref.WeakReference;

public class FlyRtmpRecorder3 extends AbsFlyRtmpRecorder implements Handler.Callback, IFlySnapshotListener {
	/**
	 * Held weakly so this recorder does not keep the Activity alive; initRecorder checks for null.
	 */
	private final WeakReference<Activity> activity;

	public FlyRtmpRecorder3(GLSurfaceView sView, Activity activity) {
		messageHandler = new Handler(this);
		surfaceView = sView;		
		this.activity = new WeakReference<Activity>(activity);
		rtmpPublisher = new FlyRtmpPublisher2(messageHandler);
	}

	@Override
	public boolean initRecorder(int screenRotation) {
		boolean ret = false;
		// A strong local reference keeps the Activity reachable for the rest of this init.
		Activity activity = this.activity.get();
		if (activity == null || activity.isFinishing())
			return false;
			
		if (isVideoEnabled()) {
			// The inherited view field is checked again rather than trusting the constructor's
			// parameter type; a mismatch fails before any audio setup.
			if (!(surfaceView instanceof GLSurfaceView)) {
				Log.e(TAG, "Please change view to GLSurfaceView!");
				return false;
			}
			GLSurfaceVideoRecorder vRecorder = new GLSurfaceVideoRecorder(messageHandler, rtmpPublisher, (GLSurfaceView) surfaceView);
			if (useFixedOutputVideoSize)
				vRecorder.setUseFixedOutputVideoSize(useFixedOutputVideoSize, fixedOutputVideoWidth, fixedOutputVideoHeight);
			videoRecorder = vRecorder;
			// A mask is applied only if one was set before initRecorder.
			if (maskBitmap != null)
				vRecorder.setMaskBitmap(maskBitmap);
			vRecorder.setContent(activity);
			ret = videoRecorder.initVideoRecorder(screenRotation);
			if (!ret)
				return false;
		}
		
		if (useHardwareEncodeOnAudio) {
			FlyAudioRecorderHardware arHardware = new FlyAudioRecorderHardware(messageHandler, rtmpPublisher);
			arHardware.setBitrate(audioBitrate);
			audioRecorder = arHardware;
		} else {
			audioRecorder = new FlyAudioRecorder(messageHandler, rtmpPublisher);
		}
		
		// Fitted once and written back, so the audio recorder and publisher below get the same
		// rate.
		audioSampleRate = FlyMediaUtils.findBestFitAudioSampeRate(audioSampleRate);
		audioRecorder.enableMicEcho(enableMicEcho);
		audioRecorder.setChannelNumber(channelNumber);
		if (recBufferCount > 1)
			audioRecorder.setUseDoubleRecBuffer(recBufferCount);
		ret = audioRecorder.initRecorder(audioSampleRate);
		if (!ret)
			return false;
		
		ret = rtmpPublisher.initPublisher(audioSampleRate);
		if (!ret)
			return false;
		
		this.screenRotation = screenRotation;
		// Options are applied only after audio and publisher init both succeeded.
		if (videoRecorder != null) {
			videoRecorder.setCameraResolution(wantedCameraPreviewWidth, wantedCameraPreviewHeight, cropOutputImage, wildScreenModePortrait);
			videoRecorder.setCameraFps(videoFps);
			videoRecorder.setBandwidth(bandwidth);
			if (scaleOutputSizeToHalf)
				videoRecorder.setScaleOutputSizeToHalf(true);
			if (doNotMirrorFrontCamera)
				videoRecorder.setNotMirrorFrontCamera(doNotMirrorFrontCamera);			
			if (useSimulatedScreenRotation)
				videoRecorder.setSimulatedScreenRotation(useSimulatedScreenRotation, simulatedScreenRotation);		

			videoRecorder.setSnapshotListener(this);
		}
		if (useHardwareEncodeOnVideo) {
			rtmpPublisher.setHardwareEncoding(true);
		}
		rtmpPublisher.setAudioBitrate(audioBitrate);
		if (audioMute)
			rtmpPublisher.muteAudio(audioMute);
		if (videoMute)
			rtmpPublisher.muteVideo(videoMute);
		
		if (useAudioOnlyMode)
			rtmpPublisher.setAudioOnlyMode(useAudioOnlyMode);
		if (saveAudioToSeparateFile)
			rtmpPublisher.setSaveAudioToSeparateFile(saveAudioToSeparateFile);
	
		return true;
	}

	/**
	 * The cast requires that initRecorder ran with video enabled; otherwise videoRecorder is null
	 * or some other type and this call throws.
	 */
	public void switchRecordingMode(boolean recordScreen) {
		((GLSurfaceVideoRecorder) videoRecorder).switchRecordingMode(recordScreen);
	}
}
