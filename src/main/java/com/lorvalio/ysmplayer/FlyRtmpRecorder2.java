/*
 * Wires a video recorder, an audio recorder and a FlyRtmpPublisher2 into one recording pipeline.
 * The constructor creates messageHandler, with this object as its callback, and the publisher that
 * posts to it. initRecorder then picks and initializes a video recorder (when video is enabled)
 * and an audio recorder, initializes the publisher with the fitted sample rate, and pushes the
 * inherited settings into all of them. Every recorder gets the same handler and the publisher as
 * its output, and the settings fields have to be set before initRecorder because that is where
 * they are read.
 */
package com.lorvalio.ysmplayer;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceView;

import com.lorvalio.ysmplayer.recorder.FlyAudioRecorder;
import com.lorvalio.ysmplayer.recorder.FlyAudioRecorderHardware;
import com.lorvalio.ysmplayer.recorder.FlyRtmpPublisher2;
import com.lorvalio.ysmplayer.recorder.FlyVideoRecorder;
import com.lorvalio.ysmplayer.recorder.FlyVideoRecorderHardware;
import com.lorvalio.ysmplayer.recorder.GpuImageVideoRecorder;
import com.lorvalio.ysmplayer.recorder.GpuImageVideoRecorderHardware;

public class FlyRtmpRecorder2 extends AbsFlyRtmpRecorder implements Handler.Callback, IFlySnapshotListener {
	
	/**
	 * Needed only by the GPU-filter video recorders, which are the only ones constructed with it.
	 */
	protected Activity activity = null;

	public FlyRtmpRecorder2(SurfaceView sView, Activity activity) {
		// Handler(Callback) binds to the calling thread's Looper, so the constructor has to run on
		// a thread that has one (normally the UI thread).
		messageHandler = new Handler(this);
		surfaceView = sView;		
		this.activity = activity;
		rtmpPublisher = new FlyRtmpPublisher2(messageHandler);
	}
	
	@Override
	public boolean initRecorder(int screenRotation) {
		boolean ret = false;
		if (isVideoEnabled()) {
			// Hardware encoding needs both API 16+ and the flag; for example, on API 15 with
			// useHardwareEncodeOnVideo set, the software FlyVideoRecorder or GpuImageVideoRecorder
			// is chosen instead.
			if (Build.VERSION.SDK_INT >= 16 && useHardwareEncodeOnVideo) {
				if (enableGPUFilter) {
					videoRecorder = new GpuImageVideoRecorderHardware(messageHandler, activity, rtmpPublisher, surfaceView);
				} else {
					FlyVideoRecorderHardware vrHardware = new FlyVideoRecorderHardware(messageHandler, rtmpPublisher, surfaceView);
					// The fixed output size is applied only on the hardware, non-GPU path; the
					// other three recorders never receive it.
					if (useFixedOutputVideoSize)
						vrHardware.setUseFixedOutputVideoSize(useFixedOutputVideoSize, fixedOutputVideoWidth, fixedOutputVideoHeight);
					videoRecorder = vrHardware;
				}
			} else {
				if (enableGPUFilter) {
					videoRecorder = new GpuImageVideoRecorder(messageHandler, activity, rtmpPublisher, surfaceView);
				} else {
					videoRecorder = new FlyVideoRecorder(messageHandler, rtmpPublisher, surfaceView);
				}
			}
			
			// A video init failure returns before any audio recorder or publisher setup, so
			// nothing further is created.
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
			
		// The sample rate is fitted once and written back, so the audio recorder and the publisher
		// below are initialized with the same value.
		audioSampleRate = FlyMediaUtils.findBestFitAudioSampeRate(audioSampleRate);
		audioRecorder.enableMicEcho(enableMicEcho);
		audioRecorder.setChannelNumber(channelNumber);
		// Only counts above 1 are forwarded; 0 or 1 keeps the recorder's default buffering.
		if (recBufferCount > 1)
			audioRecorder.setUseDoubleRecBuffer(recBufferCount);
		ret = audioRecorder.initRecorder(audioSampleRate);
		if (!ret)
			return false;
		
		ret = rtmpPublisher.initPublisher(audioSampleRate);
		if (!ret)
			return false;
		
		this.screenRotation = screenRotation;
		// Video options are applied only after audio and publisher init both succeeded, and are
		// skipped when there is no video recorder.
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

			// Snapshot results come back to this object through IFlySnapshotListener.
			videoRecorder.setSnapshotListener(this);
		}
		if (useHardwareEncodeOnVideo) {
			rtmpPublisher.setHardwareEncoding(true);
		}
		rtmpPublisher.setAudioBitrate(audioBitrate);
		// Mute and mode flags are forwarded only when true; false leaves the publisher's current
		// state untouched.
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

	
}
