/*
 * Sets up an RTMP recording pipeline whose audio side is a FlyMultiInputAudioPlacorder fed by one
 * of two FlyAudioFileDecoder backing tracks, plus an optional camera video recorder.
 * setFirstMusicFile and setSecondMusicFile load the tracks, and playMusic starts both.
 * switchMusicFile makes the other decoder the placorder's data provider, first seeking it to the
 * placorder's current timestamp so playback carries on at the same point. Audio-player status
 * messages on messageHandler become IFlyMediaPlayerCallback calls, and a stop message also stops
 * both decoders. initRecorder must run before the timestamp, pause, resume and running methods,
 * which dereference placorder, null until then.
 */
package com.lorvalio.ysmplayer;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;

import com.lorvalio.ysmplayer.player.FlyAudioFileDecoder;
import com.lorvalio.ysmplayer.player.FlyMultiInputAudioPlacorder;
import com.lorvalio.ysmplayer.recorder.FlyRtmpPublisher2;
import com.lorvalio.ysmplayer.recorder.FlyVideoRecorder;
import com.lorvalio.ysmplayer.recorder.FlyVideoRecorderHardware;
import com.lorvalio.ysmplayer.recorder.GpuImageVideoRecorder;
import com.lorvalio.ysmplayer.recorder.GpuImageVideoRecorderHardware;

public class FlyRtmpRecorder2A extends AbsFlyRtmpRecorder implements Handler.Callback, IFlySnapshotListener {
	private FlyAudioFileDecoder firstFileDecoder = new FlyAudioFileDecoder(0);
	private FlyAudioFileDecoder secondFileDecoder = new FlyAudioFileDecoder(1);
	/**
	 * Tracks which decoder is the placorder's current data provider; switchMusicFile compares
	 * against it to avoid redundant swaps.
	 */
	private FlyAudioFileDecoder activeFileDecoder = firstFileDecoder;
	private FlyMultiInputAudioPlacorder placorder = null;
	private Activity activity = null;
	private IFlyMediaPlayerCallback playerListener = null;
	private boolean musicPlaying = false; // true from playMusic until stopMusic

	public FlyRtmpRecorder2A(SurfaceView sView, Activity activity) {
		messageHandler = new Handler(this);
		surfaceView = sView;		
		this.activity = activity;
		rtmpPublisher = new FlyRtmpPublisher2(messageHandler);
	}
	
	/**
	 * May stay null; handleMessage checks before every callback.
	 */
	public void setPlayerListener(IFlyMediaPlayerCallback listener) {
		playerListener = listener;
	}
	
	@Override
	public boolean initRecorder(int screenRotation) {
		boolean ret = false;
		if (isVideoEnabled()) {
			if (Build.VERSION.SDK_INT >= 16 && useHardwareEncodeOnVideo) {
				if (enableGPUFilter) {
					videoRecorder = new GpuImageVideoRecorderHardware(messageHandler, activity, rtmpPublisher, surfaceView);
				} else {
					FlyVideoRecorderHardware vrHardware = new FlyVideoRecorderHardware(messageHandler, rtmpPublisher, surfaceView);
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
			
			ret = videoRecorder.initVideoRecorder(screenRotation);
			if (!ret)
				return false;
		}

		// The placorder starts out reading from the first decoder, so activeFileDecoder is reset
		// to match, even if switchMusicFile ran before this init.
		placorder = new FlyMultiInputAudioPlacorder(messageHandler, firstFileDecoder, rtmpPublisher);
		activeFileDecoder = firstFileDecoder;
		// Both decoders report to the placorder, so either one can be swapped in as the provider
		// later.
		firstFileDecoder.setPlayerListener(placorder);  
		secondFileDecoder.setPlayerListener(placorder);
		audioSampleRate = FlyMediaUtils.findBestFitAudioSampeRate(audioSampleRate);
		placorder.setAudioBitrate(audioBitrate);
		ret = placorder.initRecorder(audioSampleRate);
		if (!ret)
			return false;
		// Assigned only after its init succeeds, so a failed init leaves audioRecorder as it was.
		audioRecorder = placorder;
		
		ret = rtmpPublisher.initPublisher(audioSampleRate);
		if (!ret)
			return false;
		
		this.screenRotation = screenRotation;
		if (isVideoEnabled() && videoRecorder != null) {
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
	
	// 功能：加载第一个伴奏文件
	// 入参： filePath：文件路径
	// 返回： true 加载成功  false 加载失败
	public boolean setFirstMusicFile(String filePath) {		
		return firstFileDecoder.prepare(filePath);
	}	
	
	// 功能：加载第二个伴奏文件
	// 入参： filePath：文件路径
	// 返回： true 加载成功  false 加载失败
	public boolean setSecondMusicFile(String filePath) {		
		// Prepared state is read before prepare changes it. Example: playMusic runs with only the
		// first file loaded, so the second is not started; a later call here prepares the second
		// and starts it. If the second was already prepared, playMusic started it, and it is not
		// started again.
		boolean wasPrepared = secondFileDecoder.isPrepared();
		boolean prepared = secondFileDecoder.prepare(filePath);
		// A file prepared after playMusic was not started there, so it starts here.
		if (prepared && musicPlaying && !wasPrepared)
			secondFileDecoder.start();
		return prepared;
	}		
		
	// 功能：播放伴奏
	public void playMusic() {
		// Only prepared decoders are started, but musicPlaying becomes true even if neither was.
		if (firstFileDecoder.isPrepared())
			firstFileDecoder.start();
		if (secondFileDecoder.isPrepared())
			secondFileDecoder.start();	
		musicPlaying = true;
	}		
	
	// 功能：停止伴奏
	public void stopMusic() {
		// The flag is cleared first, so a setSecondMusicFile after this will not auto-start the
		// decoder.
		musicPlaying = false;
		firstFileDecoder.stop();
		secondFileDecoder.stop();
	}		
	
	// 功能：切换当前使用的伴奏文件
	// 入参： index：大于0 切换到第二个文件，否则切换到第一个文件
	// 返回：true 切换成功， false 第二个文件未加载
	public boolean switchMusicFile(int index) {
		boolean ret = true;
		// Only a switch to the second file is checked for readiness; switching back to the first
		// is always allowed.
		if (index > 0 && !secondFileDecoder.isPrepared()) {
			Log.w(TAG, "Second audio file not prepared!");
			ret = false;
		} else {
			// Example: index 2 while the first decoder is active seeks the second to the placorder
			// timestamp and makes it the provider; index 0 or -1 while the second is active does
			// the reverse; a repeated request changes nothing but still returns true.
			if (index > 0 && (secondFileDecoder.isPrepared() && activeFileDecoder == firstFileDecoder)) {
				// The seek happens before the provider swap, so the new track continues from the
				// placorder's current position instead of its own.
				secondFileDecoder.seekTo(placorder.getPlayerTimestamp());
				placorder.setDataProvider(secondFileDecoder);
				activeFileDecoder = secondFileDecoder;
			} else if (index <= 0 && activeFileDecoder != firstFileDecoder) {
				firstFileDecoder.seekTo(placorder.getPlayerTimestamp());
				placorder.setDataProvider(firstFileDecoder);
				activeFileDecoder = firstFileDecoder;
			}
			
			// Logged for every accepted request, including those that changed nothing.
			Log.w(TAG, "Switch audio file to: "+ index);
		}
		return ret;
	}		
	
	// 功能：得到当前播放时间戳
	public long getMusicTimestamp() {
		// Comes from the placorder, not the decoders, so it is the same clock used for seeking on
		// a switch.
		return placorder.getPlayerTimestamp();
	}	
	
	// 功能：当前是否暂停
	public boolean isMusicPaused() {
		return placorder.isPaused();
	}		
		
	// 功能：暂停播放中的伴奏
	public void pauseMusic() {
		placorder.pause();
	}
	
	// 功能：恢复播放已暂停的伴奏
	public void resumeMusic() {
		placorder.resume();
	}		
	
	// 功能：当前是否在播放
	public boolean isMusicPlayerRunning() {
		return placorder.isRunning();
	}	
	
	/**
	 * Negative index means the active decoder, 0 the first, anything above 0 the second; e.g. -1
	 * after switching to the second returns the second file's duration.
	 */
	public long getMusicFileDuration(int index) {
		return (index < 0 ? activeFileDecoder.getFileDuration() :
			(index == 0 ? firstFileDecoder.getFileDuration() : secondFileDecoder.getFileDuration()));
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Only status messages from ID_AUDIO_PLAYER are consumed here, and they return true for
		// every message type, including unknown ones; everything else goes to the base handler.
		if (msg.obj instanceof FlyMediaStatusMessage) {
			Log.i(TAG, msg.obj.toString());
			FlyMediaStatusMessage fmsMessage = (FlyMediaStatusMessage) msg.obj;
			if (fmsMessage.getSenderId() == FlyMediaStatusMessage.ID_AUDIO_PLAYER) {
				switch (fmsMessage.getMessageType()) {
				case FlyMediaStatusMessage.MSG_START:
					if (playerListener != null)
						playerListener.playerStart(fmsMessage.getSenderTag());
					break;
				case FlyMediaStatusMessage.MSG_STOP:
					// Stops both decoders and clears musicPlaying before the listener runs, so the
					// listener sees music already stopped.
					stopMusic();
					if (playerListener != null)
						playerListener.playerStop(fmsMessage.getSenderTag());
					break;
				case FlyMediaStatusMessage.MSG_ERROR:
					if (playerListener != null)
						playerListener.playerError(fmsMessage.getSenderTag(), fmsMessage.getIntValue(), fmsMessage.getStrValue());
					break;
				default:
					break;
				}
				return true;
			}
		}
		
		return super.handleMessage(msg);
	}	

	@Override
	public void stopEngine() {
		// Music is stopped before the base engine shuts down.
		stopMusic();
		super.stopEngine();
	}	
}
