/*
 * Plays an RTMP stream: FlyRtmpReceiver pulls the stream, FlyAudioPlayer plays its audio, and
 * decoded video frames arrive through onRecvVideoData and are queued to a VideoStreamsView as I420
 * frames. Both components post FlyMediaStatusMessage objects to one Handler whose callback is this
 * object, and handleMessage drives the next step. When the receiver reports start, the audio
 * player is set up from the stream's info and started. Stopping is a two-step handshake between
 * the receiver and the audio player, steered by playerRunning. Call setStatusCallback before any
 * messages arrive, then initPlayer, then start(url); getVideoView is needed for video to be shown.
 */
package com.lorvalio.ysmplayer;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;

import com.lorvalio.ysmplayer.player.FlyAudioPlayer;
import com.lorvalio.ysmplayer.player.FlyRtmpReceiver;
import com.lorvalio.ysmplayer.player.IFlyMediaDataReceiver;
import com.lorvalio.ysmplayer.player.VideoRenderer;
import com.lorvalio.ysmplayer.player.VideoStreamsView;
import com.lorvalio.ysmplayer.player.VideoStreamsView.Endpoint;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class FlyRtmpPlayer implements Handler.Callback, IFlyMediaDataReceiver {
	
	/**
	 * Set only after the receiver starts; cleared when the receiver reports stop. It decides
	 * whether an audio-player stop still has to stop the receiver.
	 */
	private boolean playerRunning = false;
	private FlyAudioPlayer audioPlayer = null;
	private FlyRtmpReceiver audioReceiver = null;
	private Handler messageHandler = null;
	private IFlyMediaCallback statusCallback = null;
	private Context mainContext = null;
	
	VideoStreamsView videoView = null;
	Point frameSize = new Point(0, 0);
	/**
	 * Built for the current source size and queued by drawBackground to blank the view.
	 */
	private VideoRenderer.I420Frame blackImage = null;
	/**
	 * Gates both live frames and the background image; start resets it to true.
	 */
	private boolean displayOn = true;
	
	public FlyRtmpPlayer(Context context) {
		
		mainContext = context;
		// Handler(Callback) binds to the calling thread's Looper, so this must be built on a
		// thread with one; every status message is then handled on that thread.
		messageHandler = new Handler(this);
		audioReceiver = new FlyRtmpReceiver(messageHandler, this);
		// The player takes the receiver, so the receiver is built first; both report through the
		// same handler.
		audioPlayer = new FlyAudioPlayer(messageHandler, audioReceiver);
	}
	
	private boolean doPublisherStart()
	{
		boolean rc = false;
		do {
			// Used as: [0] sample rate, [1] second audio init value, [2] and [3] video width and
			// height.
			int infos[] = audioReceiver.getAudioVideoInfo();
			Log.i("FlyRtmpPlayer", "AudioVideoInfo: " + Arrays.toString(infos));
			// A zero sample rate means no usable audio info, so setup fails and the caller stops
			// the stream.
			if (infos[0] == 0) {
				Log.e("FlyRtmpPlayer", "initPlayer falied! Sample rate == 0!");
				break;
			}

			if (!audioPlayer.initPlayer(infos[0], infos[1])) {
				Log.e("FlyRtmpPlayer", "initPlayer falied!");
				break;
			}
			setSourceVideoSize(infos[2], infos[3]);

			// Tells the receiver the player's buffer size, which is read only after initPlayer
			// succeeded and before playback starts.
			audioReceiver.setAudioBufferSize(audioPlayer.getAudioBufferSize());
			audioPlayer.startPlay();
			
			//successfully started.
			rc = true;
		} while (false);
		
		return rc;
	}
	
	private void setSourceVideoSize(int width, int height)
	{
		// The black image is rebuilt only when the size changes, e.g. 640x480 then 320x240; a
		// repeat of the same size keeps it.
		if (width != frameSize.x || height != frameSize.y) {
			frameSize.x = width;
			frameSize.y = height;
			//create black image
			if (blackImage == null || blackImage.width != width || blackImage.height != height) {
				Log.i("FlyRtmpPlayer", "createBlackImage: " + width + "x" + height);
				blackImage = VideoRenderer.I420Frame.createBlackImage(width, height);
			}
		}
		
		if (videoView != null && frameSize.x > 0 && frameSize.y > 0) {
			// Runs setSize through the view's event queue. It is skipped while no view exists or
			// either side is zero.
			videoView.queueEvent(new Runnable() {

				@Override
				public void run() {
					videoView
							.setSize(VideoStreamsView.Endpoint.REMOTE, frameSize.x, frameSize.y);
				}
			});
		}
	}

	//clear video frame to background color.
	public void clearView()
	{
		if (videoView != null) {
			drawBackground();
			videoView.clearView();
		}
	}
	
	public void destroyPlayer()
	{
		if (audioReceiver != null) {
			audioReceiver.destroyReceiver();
		}
	}
	
	protected void drawBackground()
	{
		Log.i("FlyRtmpPlayer", "drawBackground called. displayOn = " + displayOn);
		if (displayOn && videoView != null) {
			videoView.queueFrame(Endpoint.REMOTE, blackImage);
		}
	}

	public Point getSourceVideoSize() {
		return frameSize;
	}
	
	/**
	 * Creates the view once; later calls return it and ignore displaySize.
	 */
	public SurfaceView getVideoView(Point displaySize)
	{
		if (videoView == null) {
			videoView = new VideoStreamsView(mainContext, displaySize);
		}
		return videoView;
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean rc = false;
		if (msg.obj instanceof FlyMediaStatusMessage) {
			Log.i("FlyRtmpPlayer:handleMessage", msg.obj.toString());
			FlyMediaStatusMessage message = (FlyMediaStatusMessage)msg.obj;
			rc = true;
			if (message.getSenderId() == FlyMediaStatusMessage.ID_RECEIVER) {
				if (statusCallback == null) {
					Log.e("FlyRtmpPlayer", "statusCallback == null!");
					return false;
				}
				switch (message.getMessageType()) 
				{
				case FlyMediaStatusMessage.MSG_ERROR:
					statusCallback.engineError(message.getIntValue(), message.getStrValue());
					break; 
				case FlyMediaStatusMessage.MSG_START:
					// Receiver start triggers audio setup. If that fails, stop() stops the
					// receiver, because the audio player is not running.
					if (!doPublisherStart()) {
						stop();
					}
					break; 
				case FlyMediaStatusMessage.MSG_STOP:
					// If audio is still playing it is stopped first, and engineStop is reported
					// when the audio player's own stop arrives with playerRunning already false.
					playerRunning = false;
					if (audioPlayer.isRunning()) {
						audioPlayer.stopPlay();
					} else {
						statusCallback.engineStop();
					}
					clearView();
					break;
				case FlyMediaStatusMessage.MSG_PAUSE:
					statusCallback.enginePause();
					break;
				case FlyMediaStatusMessage.MSG_RESUME:
					statusCallback.engineResume();
					break;
					default:
						Log.e("FlyRtmpPlayer", "Message not implemented: " + message.getMessageType());
				}
			} else if (message.getSenderId() == FlyMediaStatusMessage.ID_AUDIO_PLAYER) {
				switch(message.getMessageType())
				{
				case FlyMediaStatusMessage.MSG_START:
					// The app's start callback fires only once audio is actually playing.
					statusCallback.engineStart();
					break;
				case FlyMediaStatusMessage.MSG_STOP:
					//stop player and not called yet.
					if (playerRunning) {
						audioReceiver.stop();
					} else {
						statusCallback.engineStop();
					}
					break;
				default:
					Log.e("FlyRtmpPlayer", "Message not implemented: " + message.getMessageType());
				}
			}
		} else { // msg.obj is what ever.
			Log.e("FlyRtmpPlayer", "Unknown message received!");
		}

		return rc;
	}

	public boolean initPlayer() {
		return audioReceiver.initReceiver();
	}
	
	public boolean isRunning() {
		return playerRunning;
	}
	
	/**
	 * Implement function: onRecvVideoData
	 * Video frame received
	 * @param y Y plane
	 * @param u U plane
	 * @param v V plane
	 * @param width Frame width
	 * @param height Frame height
	 */
	@Override
	public void onRecvVideoData(byte[] y, byte[] u, byte[] v, int width, int height) {
		ByteBuffer[] byteBuffer = new ByteBuffer[3];
		// I420 layout: Y is width*height bytes and U and V a quarter each. For 640x480 that is
		// 307200, 76800 and 76800 bytes, with strides 640, 320 and 320.
		int offset = width * height;
		// wrap does not copy, so the queued frame refers to the caller's arrays.
		byteBuffer[0] = ByteBuffer.wrap(y, 0, offset);
		byteBuffer[1] = ByteBuffer.wrap(u, 0, offset / 4);
		byteBuffer[2] = ByteBuffer.wrap(v, 0, offset / 4);
		
		int[] kStrides = {width, width / 2, width / 2};
		if (displayOn && videoView != null)
			videoView.queueFrame(Endpoint.REMOTE, new VideoRenderer.I420Frame(width, height, kStrides, byteBuffer));
	}
	
	public void setPlayerBufferTimes(int playDelayTime, int playDelayMinTime, int playDelayMaxTime, int playQueueAudioSize)
	{
		if (audioReceiver != null) {
			audioReceiver.setPlayerBufferTimes(playDelayTime, playDelayMinTime, playDelayMaxTime, playQueueAudioSize);
		}
	}
	
	public void setStatusCallback(IFlyMediaCallback appCallback) {
		statusCallback = appCallback;
	}
	
	public void setVideoViewSize(int width, int height) {
		if (videoView != null)
		{
			// The display is held off during the resize and clear, so no live frame is queued
			// meanwhile, and its earlier state is then restored.
			boolean wasOn = displayOn;
			turnOnDisplay(false);
			videoView.setScreenSize(width, height);
			videoView.clearView();
			turnOnDisplay(wasOn);
		}
	}
	
	public void setVolume(float leftVolume)
	{
		// The volume goes to the receiver, not to the audio player.
		audioReceiver.setVolume(leftVolume);
	}
	
	public boolean start(String url) {
		boolean rc = true;
		do{
			// If already running it returns true without restarting.
			if (playerRunning) {
				Log.w("FlyRtmpPlayer:start", "Player already running");
				break; // Running already.
			}

			rc = audioReceiver.start(url);
			if (!rc) {
				Log.e("FlyRtmpPlayer:start", "Start failed");
				rc = false;
				break;
			}
			// displayOn is forced on at each successful start, overriding an earlier
			// turnOnDisplay(false).
			displayOn = true;
			playerRunning = true;
		} while (false);

		return rc;
	}
	
	/**
	 * Only starts the stop; completion is reported through the status messages. It always returns
	 * true.
	 */
	public boolean stop() {
		boolean ret = true;

		if (audioPlayer.isRunning()) {
			audioPlayer.stopPlay();
		} else {
			audioReceiver.stop();
		}
		return ret;
	}
	
	public void turnOnDisplay(boolean turnOn) {
		displayOn = turnOn;
	}
	
}
