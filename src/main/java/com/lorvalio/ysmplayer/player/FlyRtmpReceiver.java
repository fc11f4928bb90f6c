/*
 * Wraps a native player held by an integer handle from n_CreatePlayer, and serves as the
 * IFlyMediaDataProvider that hands decoded audio to a pull-based player. The native layer calls
 * back into onReceiveVideoFrame, which forwards frames to the video receiver, and into
 * playerEventCallback. That method turns event codes into FlyMediaStatusMessage posts on the
 * Handler. initReceiver must succeed before start, and the other wrappers pass the same
 * receiverId.
 */
package com.lorvalio.ysmplayer.player;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorvalio.ysmplayer.FlyMediaStatusMessage;

public class FlyRtmpReceiver implements IFlyMediaDataProvider {
	/**
	 * These values select the handler in playerEventCallback and must match the event codes the
	 * native side sends.
	 */
	private final static int PLAYER_STOP = 0;
	private final static int PLAYER_START = 1;
	private final static int PLAYER_ERROR = 2;
	private final static int PLAYER_PAUSE = 3;
	private final static int PLAYER_RESUME = 4;
	static {
		// A load failure is only logged, so the class still loads and the first native call fails
		// instead.
		try {
			System.loadLibrary("audiomixer");
		} catch (Exception | UnsatisfiedLinkError err) {
			Log.i("FlyRtmpReceiver", "loadLibrary failed: " + err.getMessage());
		}
	}
	/**
	 * Stays 0 until initReceiver stores the native handle, so wrappers called earlier pass 0.
	 */
	private int receiverId = 0;
	/**
	 * Buffer times are kept here so that values set before initReceiver are re-applied once a
	 * player exists.
	 */
	private int minBufferTime = 0;
	private int maxBufferTime = 0;
	private int thresholdBufferTime = 0;
	private int thresholdToleranceTime = 0;
	private Handler messageHandler = null;
	private IFlyMediaDataReceiver videoDataHandler = null;

	public FlyRtmpReceiver(Handler messageHandler,
			IFlyMediaDataReceiver videoDataHandler) {
		this.messageHandler = messageHandler;
		this.videoDataHandler = videoDataHandler;
	}

	// native methods
	private native int n_CreatePlayer();

	private native void n_DestroyPlayer(int playerId);

	private native byte[] n_GetAudioData(int playerId, int size);

	private native int[] n_GetAudioVideoInfo(int playerId);

	private native void n_SetHwAudioPlayerBufferSize(int playerId, int size);

	private native void n_SetOutputVideoSize(int playerId, int width, int height);

	private native void n_SetPlayerBufferTimes(int playerId, int minBufferTime,
			int maxBufferTime, int thresholdBufferTime,
			int thresholdToleranceTime);

	private native void n_SetVolume(int playerId, float volume);

	private native int n_StartPlay(int playerId, String url);

	private native int n_StopPlay(int playerId);

	private void notifyStatusChange(int messageType, int messageExtra) {
		if (this.messageHandler != null) {
			FlyMediaStatusMessage msg = new FlyMediaStatusMessage(FlyMediaStatusMessage.ID_RECEIVER);
			msg.setMessageType(messageType);
			msg.setIntValue(messageExtra);
			Message message = this.messageHandler.obtainMessage();
			message.obj = msg;
			this.messageHandler.sendMessage(message);
		}
	}

	/**
	 * Only the error event carries the native value; the other events below post 0.
	 */
	private void onError(int errorValue) {
		Log.i(this.toString(), "Event: onError");
		notifyStatusChange(FlyMediaStatusMessage.MSG_ERROR, errorValue);
	}

	private void onPause() {
		Log.i(this.toString(), "Event: onPause");
		notifyStatusChange(FlyMediaStatusMessage.MSG_PAUSE, 0);
	}

	private void onResume() {
		Log.i(this.toString(), "Event: onResume");
		notifyStatusChange(FlyMediaStatusMessage.MSG_RESUME, 0);
	}

	private void onStart() {
		Log.i(this.toString(), "Event: onStart");
		notifyStatusChange(FlyMediaStatusMessage.MSG_START, 0);
	}

	private void onStop() {
		Log.i(this.toString(), "Event: onStop");
		notifyStatusChange(FlyMediaStatusMessage.MSG_STOP, 0);
	}

	// repackage native methods
	public boolean destroyReceiver() {
		// Does not reset receiverId, so later wrapper calls still pass the old handle.
		this.n_DestroyPlayer(this.receiverId);
		return true;
	}

	@Override
	public byte[] getAudioData(int size) {
		return this.n_GetAudioData(this.receiverId, size);
	}

	public int[] getAudioVideoInfo() {
		return n_GetAudioVideoInfo(this.receiverId);
	}

	public boolean initReceiver() {
		// A negative handle means creation failed; the buffer times are then not applied.
		this.receiverId = this.n_CreatePlayer();
		if (this.receiverId < 0) {
			Log.i(this.toString(), "n_CreatePlayer return: " + this.receiverId);
			return false;
		}

		// update buffer settings
		if (this.minBufferTime > 0) {
			n_SetPlayerBufferTimes(this.receiverId, this.minBufferTime,
					this.maxBufferTime, this.thresholdBufferTime,
					this.thresholdToleranceTime);
		}
		return true;
	}

	// callbacks from JNI layer
	protected void onReceiveVideoFrame(byte[] rgb, byte[] y, byte[] uv,
			int width, int height) {
		// Runs on whatever thread the native layer calls from, and forwards straight to the
		// receiver with no thread hop.
		this.videoDataHandler.onRecvVideoData(rgb, y, uv, width, height);
	}

	/**
	 * 
	 * @param eventType
	 *            event type defined in the native code
	 * @param eventVal
	 *            value used with event
	 */
	protected void playerEventCallback(int eventType, int eventVal) {
		Log.i("FlyRtmpReceiver Callback", "Got me: " + eventType + " "
				+ eventVal);
		// Codes outside the five constants are only logged, so no message reaches the handler.
		switch (eventType) {
		case PLAYER_START:
			onStart();
			break;
		case PLAYER_STOP:
			onStop();
			break;
		case PLAYER_ERROR:
			onError(eventVal);
			break;
		case PLAYER_PAUSE:
			onPause();
			break;
		case PLAYER_RESUME:
			onResume();
			break;
		default:
			Log.w("FlyRtmpReceiver Callback", "Unhandled player event: "
					+ eventType);
			break;
		}
	}

	public void setAudioBufferSize(int newSize) {
		this.n_SetHwAudioPlayerBufferSize(this.receiverId, newSize);
	}

	public void setOutputVideoSize(int w, int h) {
		this.n_SetOutputVideoSize(this.receiverId, w, h);
	}

	public void setPlayerBufferTimes(int minBufTime, int maxBufTime,
			int thresBufTime, int thresBufTolerance) {
		this.minBufferTime = minBufTime;
		this.maxBufferTime = maxBufTime;
		this.thresholdBufferTime = thresBufTime;
		this.thresholdToleranceTime = thresBufTolerance;
		// Sends the values at once with the current receiverId as well as storing them; before
		// initReceiver that id is 0.
		this.n_SetPlayerBufferTimes(this.receiverId, this.minBufferTime,
				this.maxBufferTime, this.thresholdBufferTime,
				this.thresholdToleranceTime);
	}

	public void setVolume(float val) {
		this.n_SetVolume(this.receiverId, val);
	}

	public boolean start(String url) {
		int status = this.n_StartPlay(this.receiverId, url);
		// A native status of 0 means success; any other value is logged and reported as false.
		if (status != 0) {
			Log.e(this.toString(), "start failed: " + status);
			return false;
		}
		Log.d(this.toString(), "start play");
		return true;
	}

	public void stop() {
		this.n_StopPlay(this.receiverId);
	}
}
