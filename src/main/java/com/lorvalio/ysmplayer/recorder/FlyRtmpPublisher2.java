/*
 * Wraps a native publisher, held by the integer id from n_CreatePublisher, that sends audio and
 * video over RTMP and can also save to a file. A caller creates the native side with
 * initPublisher, sets codec details, calls initAudioCodec to open the data gate, and connects with
 * startPublish. Data arrives through the IFlyMediaCompressedDataReceiver callbacks and is passed
 * to native code only while isStart is true. Native events go through publisherEventCallback to
 * the onConnect, onDisconnect and onError handlers, which post FlyMediaStatusMessage objects to
 * the Handler given to the constructor.
 */
package com.lorvalio.ysmplayer.recorder;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorvalio.ysmplayer.FlyMediaStatusMessage;

public class FlyRtmpPublisher2 implements IFlyMediaCompressedDataReceiver {

	/**
	 * Event codes that publisherEventCallback switches on; any other code is only logged.
	 */
	private static final int PUBLISHER_DISCONNECT = 0;
	private static final int PUBLISHER_CONNECT = 1;
	private static final int PUBLISHER_START = 2;
	private static final int PUBLISHER_STOP = 3;
	private static final int PUBLISHER_ERROR = 4;
	/**
	 * -1 means no native publisher exists; initPublisher and destroyPublisher move between the two
	 * states.
	 */
	private int publisherId = -1;
	/**
	 * Defaults that setCodecInfo keeps whenever its matching argument is zero or negative.
	 */
	private int sampleRate = 11025;
	private int numChannels = 1;
	private int videoWidth = 320;
	private int videoHeight = 240;
	private int frameRate = 15;
	private int keyFrameInterval = 30;
	private boolean isConnected = false;

	/**
	 * Opened by initAudioCodec and closed by uninitCodecs; every data callback checks it, so no
	 * data reaches native code before initAudioCodec.
	 */
	private boolean isStart = false;
	
	/**
	 * Set to null by destroyPublisher so later events post nothing.
	 */
	private Handler messageHandler = null;
	
	public FlyRtmpPublisher2(Handler handler) {
		messageHandler = handler;
	}

	/**
	 * Maps a native event code to a handler; only connect, disconnect and error change state or
	 * notify the Handler, while start and stop are just logged.
	 */
	private void publisherEventCallback(int event, int value)
	{
		Log.i(toString(), "Got me: "+event+" "+value);
		switch (event) {
			case PUBLISHER_START:
				Log.i(toString(), "Event: PUBLISHER_START");
				break;
			case PUBLISHER_STOP:
				Log.i(toString(), "Event: PUBLISHER_STOP");
				break;
			case PUBLISHER_DISCONNECT:
				onDisconnect();
				break;
			case PUBLISHER_CONNECT:
				onConnect();
				break;
			case PUBLISHER_ERROR:
				onError(value);
				break;
			default:
				Log.w(toString(), "Unhandled Publisher event: " + event);
				break;
		}
	}

	static {
		// Runs once when the class is initialized, loading the library that must provide every n_
		// method below.
		try {
			System.loadLibrary("audiomixer");
		} catch (Exception e) {
			Log.i("FlyRtmpPublisher", "loadLibrary failed: " + e.getMessage());
		}
	}

	/**
	 * Any existing native publisher is destroyed before a new one is made, so calling this twice
	 * does not keep two ids; a negative id means creation failed.
	 */
	public boolean initPublisher(int audioSampleRate) {
		if (publisherId >= 0) {
			n_DestroyPublisher(publisherId);
		}
		publisherId = n_CreatePublisher();

		if (publisherId < 0) {
			Log.i(this.toString(), "n_CreatePublisher return: " + publisherId);
			return false;
		}

		sampleRate = audioSampleRate;
		return true;
	}
	
	/**
	 * Clears the Handler and id but not isStart, so uninitCodecs should come first;
	 * onRecvAudioData also checks the id and stops sending after this.
	 */
	public boolean destroyPublisher() {
		n_DestroyPublisher(publisherId);
		messageHandler = null;
		publisherId = -1;
		return true;
	}

	public int getVideoFps() {
		return n_GetFps(publisherId);
	}
	
	public double getBW() {
		return n_GetBandwidth(publisherId);
	}

	public void setVideoQuality(int level) {
		n_SetVideoQuality(publisherId, level);
	}

	public void setAudioBitrate(int bitrate) {
		n_SetAudioBitrate(publisherId, bitrate);
	}

	/**
	 * Only positive arguments replace stored values, and all six are sent each time. For example
	 * setCodecInfo(0, 0, 640, 480, 0, 0) sends 11025 Hz, 1 channel, 640x480, 15 fps and key
	 * interval 30.
	 */
	public void setCodecInfo(int sampleRate, int numChannels, int width
		, int height, int fps, int kis)
	{
		if (sampleRate > 0)
			this.sampleRate = sampleRate;
		if (numChannels > 0)
			this.numChannels = numChannels;
		if (height > 0)
			this.videoHeight = height;
		if (width > 0)
			this.videoWidth = width;
		if (fps > 0)
			this.frameRate = fps;
		if (kis > 0)
			this.keyFrameInterval = kis;
		
		n_SetCodecInfo(publisherId, this.sampleRate, this.numChannels
			, this.videoWidth, this.videoHeight
			, this.frameRate, this.keyFrameInterval);
	}

	public void setHardwareEncoding(boolean enable) {
		n_SetHardwareEncoding(publisherId, enable);
	}
	
	public void muteAudio(boolean mute) {
		n_MuteAudio(publisherId, mute);
	}

	public void muteVideo(boolean mute) {
		n_MuteVideo(publisherId, mute);
	}

	public void setAudioOnlyMode(boolean audioOnly) {
		n_SetAudioOnly(publisherId, audioOnly);
	}

	public void setSaveAudioToSeparateFile(boolean separate) {
		n_SetSaveAudioToSeparateFile(publisherId, separate);
	}
	
	/**
	 * Opens the data gate even if the native call returns an error code; initVideoCodec does not
	 * touch the gate.
	 */
	public int initAudioCodec() {
		isStart = true;
		return n_InitAudioCodec(publisherId);
	}
	
	public int initVideoCodec() {
		return n_InitVideoCodec(publisherId);
	}
	
	public void uninitCodecs() {
		isStart = false;
		n_UninitCodecs(publisherId);
	}
	
	/**
	 * Splitting on "/" gives the scheme, an empty part, host[:port], app segments and the stream,
	 * so fewer than five parts is rejected. With segments "h:1936", "live", "sub", "cam" this
	 * yields host h, port 1936, app "live/sub" and stream "cam".
	 */
	public boolean startPublish(String url) {
		if (url == null) {
			return false;
		}

		String[] splittedStr = url.split("/");
		int length = splittedStr.length;
		if (length < 5) {
			Log.e(this.toString(), "RTMP URL not correct: " + url);
			return false;
		}
		Log.i(this.toString(), "RTMP URL: " + url);

		String host = splittedStr[2];
		String stream = splittedStr[length - 1];
		String app = splittedStr[3];
		for (int i = 4; i < length - 1; i++)
			app += "/" + splittedStr[i];

		splittedStr = host.split(":");
		// Used when no port is given or when the port text is not a number.
		int port = 1935;
		if (splittedStr.length > 1) {
			host = splittedStr[0];
			try {
				port = Integer.parseInt(splittedStr[1]);
			} catch (NumberFormatException e) {
			}
		}
		// Returns true when the native call returns 0; isConnected changes only later, in
		// onConnect.
		int ret = n_ConnectToServer(publisherId, host, port, app, stream);
		if (ret != 0) {
			Log.e(this.toString(), "ConnectToServer failed: " + ret);
			return false;
		}

		return true;
	}
	
	/**
	 * Tags the message with ID_PUBLISHER and posts it to the Handler's thread; nothing happens
	 * after destroyPublisher.
	 */
	private void notifyStatusChange(int event, int value) {
		if (messageHandler != null) {
			FlyMediaStatusMessage stMessage = new FlyMediaStatusMessage(FlyMediaStatusMessage.ID_PUBLISHER);
        	stMessage.setMessageType(event);
        	stMessage.setIntValue(value);
        	
        	Message msg = messageHandler.obtainMessage();
        	msg.obj = stMessage;
        	messageHandler.sendMessage(msg);
		}
	}

	/**
	 * Leaves isStart alone, so data callbacks keep feeding native code until uninitCodecs.
	 */
	public void stopPublish() {
		isConnected = false;
		n_DisConnectFromServer(publisherId);
	}

	public boolean startSaveToFile(String fileName) {
		return n_StartSaveToFile(publisherId, fileName);
	}

	public void stopSaveToFile() {
		n_StopSaveToFile(publisherId);
	}

	public boolean isSavingToFile() {
		return n_IsSavingToFile(publisherId);
	}
	
	public boolean pause() {
		return n_PauseSavingToFile(publisherId);
	}
	
	public boolean resume() {
		return n_ResumeSavingToFile(publisherId);
	}

	private void onConnect() {
		Log.i(this.toString(), "Event: onConnect");
		isConnected = true;
		notifyStatusChange(FlyMediaStatusMessage.MSG_START, 0);
	}

	private void onDisconnect() {
		Log.i(this.toString(), "Event: onDisconnect");
		isConnected = false;
		notifyStatusChange(FlyMediaStatusMessage.MSG_STOP, 0);
	}

	private void onError(int error) {
		Log.i(this.toString(), "Event: onError " + error);
		notifyStatusChange(FlyMediaStatusMessage.MSG_ERROR, error);
	}

	@Override
	public void onRecvAudioData(byte[] data, int dataLen) {
		if (isStart && publisherId >= 0) {
			n_SendAudioData(publisherId, data, dataLen);
		}
	}

	@Override
	public void onRecvVideoData(byte[] y, byte[] u, byte[] v,
			int width, int height) {
		if (isStart) {
			// Frames that differ from the configured size go to the scaling path, which scales
			// them to videoWidth x videoHeight.
			if (videoWidth == width && videoHeight == height) {
				n_SendVideoData(publisherId, y, u, v, width, height);
			} else {
				n_SendVideoDataWithScale(publisherId, y, u, v, width, height, videoWidth, videoHeight);
			}
		}
	}
	
	@Override
	public void onRecvVideoDataNV21(byte[] data, int width, int height, boolean flip, int rotation) {
		Log.e(toString(), "onRecvVideoDataNV21 not implemented!");
	}
	
	@Override
	public boolean canReceiveData() {
		return isStart;
	}

	@Override
	public boolean canReceiveVideoData() {
		return isStart;
	}

	@Override
	public long getVideoStartTime() {
		// Integer division by 1000 drops the remainder of the native value.
		return n_GetVideoStartTime(publisherId)/1000;
	}

	@Override
	public void onRecvVideoDataRGBA(byte[] data, int width, int height, boolean flip, int rotation) {
		if (!isStart) {
			return;
		}

		// Only pixel counts are compared, so a 480x640 frame passes when 640x480 is configured,
		// leaving rotation to native code.
		if (videoWidth * videoHeight != width * height) {
			Log.e(toString(), "onRecvVideoDataRGBA: scale not implemented!");
			return;
		}

		n_SendVideoDataRGBA(publisherId, data, width, height, rotation, flip);
	}

	@Override
	public void onRecvCompressedVideoData(byte[] data, int dataSize, long presentationTimeUs, boolean isKeyFrame) {
		if (isStart) {
			n_SendCompressedVideoData(publisherId, data, dataSize, presentationTimeUs, isKeyFrame);
		}
	}

	@Override
	public void onRecvCompressedAudioData(byte[] data, int dataSize, long presentationTimeUs) {
		if (isStart) {
			n_SendCompressedAudioData(publisherId, data, dataSize, presentationTimeUs);
		}
	}

	@Override
	public void onRecvConfigurationData(byte[] sps, int spsLength, byte[] pps, int ppsLength) {
		if (isStart) {
			// Passes SPS as the head and PPS as the tail, then posts a status message to the
			// Handler.
			n_SendH264VideoHead(publisherId, sps, spsLength, pps, ppsLength);
			notifyStatusChange(7, 0);
		}
	}

	private native int n_CreatePublisher();

	private native int n_DestroyPublisher(int id);

	private native int n_InitAudioCodec(int id);
	private native int n_InitVideoCodec(int id);
	
	private native void n_UninitCodecs(int id);

	private native int n_ConnectToServer(int id, String host, int port,
			String app, String streamName);

	private native void n_DisConnectFromServer(int id);

	private native void n_SetCodecInfo(int id, int sampleRate, int numChannels
			, int width, int height, int fps, int keyFrameInterval);

	private native void n_SetAudioOnly(int id, boolean enable);

	private native void n_SetSaveAudioToSeparateFile(int id, boolean enable);

	private native void n_SendAudioData(int id, byte[] pData, int dataSize);

	private native void n_SendVideoData(int id, byte[] pY, byte[] pU,
			byte[] pV, int width, int height);

	private native void n_SendVideoDataWithScale(int id, byte[] pY, byte[] pU,
			byte[] pV, int width, int height, int w, int h);
	
	private native void n_SendVideoDataRGBA(int id, byte[] pRGBA, int width, int height, int rotate, boolean flip);
	
	private native void n_SendCompressedVideoData(int id, byte[] data, int dataSize, long presentationTimeUs, boolean isKeyFrame);
	
	private native void n_SendCompressedAudioData(int id, byte[] data, int dataSize, long presentationTimeUs);
	
	private native void n_SendH264VideoHead(int id, byte[] headInfo, int headInfoSize, byte[] tailInfo, int tailInfoSize);
	 
	private native boolean n_StartSaveToFile(int id, String filePath);

	private native int n_StopSaveToFile(int id);
	
	private native long n_GetVideoStartTime(int id);
	
	private native boolean n_PauseSavingToFile(int id);
	
	private native boolean n_ResumeSavingToFile(int id);

	private native boolean n_IsSavingToFile(int id);

	private native void n_SetVideoQuality(int id, int level);

	private native void n_SetAudioBitrate(int id, int bitrate);

	private native void n_SetHardwareEncoding(int id, boolean enable);

	private native double n_GetBandwidth(int id);

	private native int n_GetFps(int id);

	private native void n_MuteAudio(int id, boolean isMute);

	private native void n_MuteVideo(int id, boolean isMute);

}
