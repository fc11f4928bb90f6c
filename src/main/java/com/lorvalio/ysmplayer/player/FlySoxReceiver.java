/*
 * Wraps a native audio player held by an integer handle. The player can be created plain, or with
 * a writer at a fixed 44100 Hz two-channel target, and can play a file with an optional output
 * file. As an IFlyMediaDataProvider it supplies PCM through getAudioData, and on the first call
 * after the native side reports its first audio packet it posts MSG_FIRST_DATA_ARRIVED once. The
 * native layer calls back into onReceiveVideoFrame and playerEventCallback, and native events
 * become FlyMediaStatusMessage posts on the Handler. initReceiver must come before start, and
 * destroyReceiver resets the handle to -1.
 */
package com.lorvalio.ysmplayer.player;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorvalio.ysmplayer.FlyMediaStatusMessage;

public class FlySoxReceiver implements IFlyMediaDataProvider {
	static {
		try {
			// A load failure is only logged, so the class still loads and the first native call
			// fails instead.
			System.loadLibrary("audiomixer");
		} catch (Exception | UnsatisfiedLinkError err) {
			Log.i("FlySoxReceiver", "loadLibrary failed: " + err.getMessage());
		}
	}

	private final static int PLAYER_STOP = 0;
	private final static int PLAYER_START = 1;
	private final static int PLAYER_ERROR = 2;
	private final static int PLAYER_PAUSE = 3;
	private final static int PLAYER_RESUME = 4;
	
	/**
	 * Used only by the writer variant of initReceiver, which asks the native side for 44100 Hz,
	 * 2-channel output.
	 */
	private final static int PLAYER_TARGET_SAMPLE_RATE = 44100;
	private final static int PLAYER_TARGET_NUM_CHANNELS = 2;

	// native methods
	private native int n_CreatePlayer();
	private native int n_CreatePlayerWithWriter(int sampleRate, int channels);
	private native void n_DestroySoxPlayer(int playerId);
	private native byte[] n_GetAudioData(int playerId, int size);
	private native int n_GetAudioPts(int playerId);
	private native int[] n_GetAudioVideoInfo(int playerId);
	private native static long n_GetFileDuration(String musicFullPathname);
	private native long n_GetPlayingFileDuration(int playerId);
	private native boolean n_IsFirstAudioPktProcessed(int playerId);
	private native int n_Pause(int playerId);
	private native int n_Resume(int playerId);
	private native void n_SeekTo(int playerId, long timeStamp);
	private native void n_SetOutputVideoSize(int playerId, int width, int height);
	private native void n_SetPlayerPitchLevel(int playerId, int level);
	private native void n_SetPlayerVolume(int playerId, int vol);
	private native int n_StartPlay(int playerId, String playFileName, int startMode);
	private native int n_StartPlayWithOutput(int playerId, String playFileName, String outFileName, int endMode);
	private native int n_StopPlay(int playerId);
	
	/**
	 * -1 means no native player, both before initReceiver and after destroyReceiver.
	 */
	private int receiverId = -1;
	private Handler messageHandler = null;
	private IFlyMediaDataReceiver videoDataHandler = null;
	/**
	 * Guards the one-time first-packet notice. It is reset on each start so every new play sends
	 * it again.
	 */
	private boolean firstAudioPktProcessed = false;

	public FlySoxReceiver(Handler messageHandler,
			IFlyMediaDataReceiver videoHandler) {
		this.messageHandler = messageHandler;
		this.videoDataHandler = videoHandler;
	}
	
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
	 * Static, so a file's duration can be read without creating a player.
	 */
	public static long getFileDuration(String musicFullPathname) {
		return n_GetFileDuration(musicFullPathname);
	}
	
	private void onError(int errorValue) {
		Log.i(this.toString(), "Event: onError");
		notifyStatusChange(FlyMediaStatusMessage.MSG_ERROR, errorValue);
	}

	private void onFirstAudioPktProcessed() {
		Log.i(this.toString(), "Event: onFirstAudioPktProcessed");
		notifyStatusChange(FlyMediaStatusMessage.MSG_FIRST_DATA_ARRIVED, 0);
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

	public boolean destroyReceiver() {
		n_DestroySoxPlayer(this.receiverId);
		this.receiverId = -1;
		return true;
	}

	@Override
	public byte[] getAudioData(int size) {
		byte[] buffer = n_GetAudioData(this.receiverId, size);
		if (this.firstAudioPktProcessed == false) {
			if (n_IsFirstAudioPktProcessed(this.receiverId)) {
				this.firstAudioPktProcessed = true;
				onFirstAudioPktProcessed();
			}
		}
		return buffer;
	}

	public long getAudioPts() {
		// The native value is an int and is widened to long here.
		return n_GetAudioPts(this.receiverId);
	}

	public int[] getAudioVideoInfo() {
		return n_GetAudioVideoInfo(this.receiverId);
	}

	public long getPlayingFileDuration() {
		return n_GetPlayingFileDuration(this.receiverId);
	}

	public boolean initReceiver(boolean withWriter) {
		if (withWriter) {
			// With a writer, the target rate and channel constants go to native creation;
			// otherwise the plain player is built.
			this.receiverId = n_CreatePlayerWithWriter(PLAYER_TARGET_SAMPLE_RATE, PLAYER_TARGET_NUM_CHANNELS);
		} else {
			this.receiverId = n_CreatePlayer();
		}
		// A negative handle is treated as failure and left in receiverId.
		if (this.receiverId < 0) {
			Log.i(this.toString(), "n_CreatePlayer return: " + this.receiverId);
			return false;
		}
		return true;
	}

	// callbacks from JNI layer
	protected void onReceiveVideoFrame(byte[] rgb, byte[] y, byte[] uv,
			int width, int height) {
		this.videoDataHandler.onRecvVideoData(rgb, y, uv, width, height);
	}

	public void pause() {
		n_Pause(this.receiverId);
	}
	
	/**
	 * 
	 * @param eventType
	 *            event type defined in the native code
	 * @param eventVal
	 *            value used with event
	 */
	protected void playerEventCallback(int eventType, int eventVal) {
		Log.i("FlySoxReceiver Callback", "Got me: " + eventType + " "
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
			Log.w("FlySoxReceiver Callback", "Unhandled player event: "
					+ eventType);
			break;
		}
	}

	public void resume() {
		n_Resume(this.receiverId);
	}
	public void seekTo(long pTimeStamp) {
		this.n_SeekTo(this.receiverId, pTimeStamp);
	}

	public void setOutputVideoSize(int w, int h) {
		this.n_SetOutputVideoSize(this.receiverId, w, h);
	}

	public void setPlayerPitchLevel(int pPitchLevel) {
		this.n_SetPlayerPitchLevel(this.receiverId, pPitchLevel);
	}
	public void setPlayerVolume(int vol) {
		this.n_SetPlayerVolume(this.receiverId, vol);
	}

	public boolean start(String inputUrl, int playMode) {
		// Reset before the native start, so the first getAudioData of this play can post the
		// first-packet notice again.
		this.firstAudioPktProcessed = false;
		int status = this.n_StartPlay(this.receiverId, inputUrl, playMode);
		// A native status of 0 means success; any other value is logged and reported as false.
		if (status != 0) {
			Log.e(this.toString(), "start failed: " + status);
			return false;
		}
		Log.d(this.toString(), "start play success.");
		return true;
	}
	public boolean startWithOutput(String inputUrl, String outputUrl, int playMode) {
		// The same reset as start, for the variant that also takes an output file name.
		this.firstAudioPktProcessed = false;
		int status = this.n_StartPlayWithOutput(this.receiverId, inputUrl, outputUrl, playMode);
		if (status != 0) {
			Log.e(this.toString(), "start failed: " + status);
			return false;
		}
		Log.d(this.toString(), "start play success");
		return true;
	}

	public void stop() {
		// The native status is discarded, and stopping does not destroy the player, so start can
		// be called again on the same handle.
		this.n_StopPlay(this.receiverId);
	}
}
