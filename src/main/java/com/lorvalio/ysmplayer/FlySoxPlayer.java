/*
 * Plays a media file by pairing a receiver, which reads the source and reports audio/video info,
 * with an audio player, and draws decoded video frames into an optional VideoStreamsView. Both
 * components post FlyMediaStatusMessage objects to one Handler, and handleMessage routes them: a
 * receiver start configures and starts the audio player, and the stop events chain the two
 * components down before the client callback hears engineStop. Callers run initPlayer and
 * setStatusCallback before start, because receiver events are dropped while no callback is set.
 * Video arrives through onRecvVideoData and is queued to the view only while the display is on.
 */
package com.lorvalio.ysmplayer;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;

import com.lorvalio.ysmplayer.player.FlyAudioPlayer;
import com.lorvalio.ysmplayer.player.FlySoxReceiver;
import com.lorvalio.ysmplayer.player.IFlyMediaDataReceiver;
import com.lorvalio.ysmplayer.player.VideoRenderer.I420Frame;
import com.lorvalio.ysmplayer.player.VideoStreamsView;
import com.lorvalio.ysmplayer.player.VideoStreamsView.Endpoint;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class FlySoxPlayer implements Handler.Callback, IFlyMediaDataReceiver
{

	protected boolean playerRunning = false;
	protected FlyAudioPlayer audioPlayer = null;
	protected FlySoxReceiver audioReceiver = null;
	private Handler messageHandler = null;
	private IFlyMediaCallback statusCallback = null;
	private Activity mainActivity = null;
	VideoStreamsView videoView = null;
	/**
	 * Last source video size, zero until known; getSourceVideoSize hands out this same instance.
	 */
	Point frameSize = new Point(0, 0);
	private I420Frame blackImage = null;
	protected boolean displayOn = true;
	protected boolean playerPaused = false;

	public static final int PLAYER_MODE_NORMAL = 0;
	public static final int PLAYER_MODE_AUDIO_ONLY = 1;
	protected int playerMode = PLAYER_MODE_NORMAL;
	
	public FlySoxPlayer(Activity activity)
	{		
		mainActivity = activity;
		messageHandler = new Handler(this);
		audioReceiver = new FlySoxReceiver(messageHandler, this);
		audioPlayer = new FlyAudioPlayer(messageHandler, audioReceiver);
	}

	/**
	 * Runs when the receiver reports start. Index 0 of the info array is the sample rate, 1 is
	 * passed on to the audio player, and 2 and 3 are width and height. A zero in index 2 or 3, or
	 * audio-only mode, leaves the video size untouched.
	 */
	private boolean doPublisherStart()
	{
		boolean result = false;
		int[] avInfo = audioReceiver.getAudioVideoInfo();		
		Log.i("FlyRtmpPlayer", "AudioVideoInfo: " + Arrays.toString(avInfo));

		if (avInfo[0] == 0)
			Log.e("FlyRtmpPlayer", "initPlayer falied! Sample rate == 0!");
		else if (!audioPlayer.initPlayer(avInfo[0], avInfo[1]))
			Log.e("FlyRtmpPlayer", "initPlayer falied!");		
		else
		{
			result = true;
			if (playerMode != PLAYER_MODE_AUDIO_ONLY && avInfo[2] != 0 && avInfo[3] != 0)
				setSourceVideoSize(avInfo[2], avInfo[3]);
			audioPlayer.startPlay();			
		}

		return result;
	}

	public static long getFileDuration(String fileName)
	{		
		return FlySoxReceiver.getFileDuration(fileName);		
	}

	private void setSourceVideoSize(int width, int height)
	{
		// An unchanged size returns early, so the black image and the view are not rebuilt.
		if (width == frameSize.x && height == frameSize.y)
			return;

		frameSize.x = width;
		frameSize.y = height;
		if (null != videoView)
		{
			blackImage = I420Frame.createBlackImage(width, height);
			// The resize runs later on the view's event queue and reads frameSize at that time, so
			// the latest size wins.
			videoView.queueEvent(new Runnable()
			{
				@Override
				public void run()
				{
					videoView.setSize(Endpoint.REMOTE, frameSize.x, frameSize.y);
				}
			});
		}
	}

	public void clearView()
	{
		if (null != videoView)
		{
			drawBackground();
			videoView.clearView();
		}
	}

	public void destroyPlayer()
	{
		// Stops first so that teardown starts the same stop chain as stop().
		stop();

		if (audioReceiver != null)
		{
			audioReceiver.destroyReceiver();
		}
	}

	protected void drawBackground()
	{
		Log.i("FlyRtmpPlayer", "drawBackground called.");
		if (displayOn && videoView != null)
			videoView.queueFrame(Endpoint.REMOTE, blackImage);
	}

	public long getAudioTimestamp()
	{
		return audioReceiver.getAudioPts();
	}

	public int getIgnoreBytes(boolean audioOnly)
	{
		return audioPlayer.getBytesToIgnore(audioOnly);
	}

	public long getPlayingFileDuration()
	{
		if (audioReceiver != null)
			return audioReceiver.getPlayingFileDuration();
		
		return -1;
	}

	public Point getSourceVideoSize()
	{
		return frameSize;
	}

	public long getSyncTimestamp()
	{
		// The buffered time counts twice and the result is clamped at zero. For example, pts 5000
		// with buffer time 1000 gives 3000, and pts 1500 gives 0.
		long timeStamp = audioReceiver.getAudioPts() - audioPlayer.getBufferTime() * 2;
		if (timeStamp > 0)
		{
			return timeStamp;
		}
		else
			return 0;
	}

	public int getVideoFps()
	{
		if (null == videoView)
			return 0;
		return videoView.getLastFps();
	}

	public SurfaceView getVideoView(Point screenResolution)
	{
		if (null == videoView)
		{
			videoView = new VideoStreamsView(mainActivity, screenResolution);
		}
		return videoView;
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		// Returns true for every status message except a receiver message that arrives while no
		// callback is set.
		boolean result = false;

		if (msg.obj instanceof FlyMediaStatusMessage)
		{
			Log.i("FlyRtmpPlayer:handleMessage", msg.obj.toString());
			result = true;
			FlyMediaStatusMessage rcvMsg = (FlyMediaStatusMessage) msg.obj;
			// sender 13: audio receiver
			if (rcvMsg.getSenderId() == FlyMediaStatusMessage.ID_RECEIVER)
			{
				if (statusCallback == null)
				{
					Log.e("FlyRtmpPlayer", "statusCallback == null!");
					return false;
				}

				switch (rcvMsg.getMessageType())
				{
					case FlyMediaStatusMessage.MSG_START:
						// If setup fails, stop() runs. The receiver's later MSG_STOP then reports
						// engineStop, because the audio player never started.
						if (!doPublisherStart())
						{
							stop();
						}
						break;
					case FlyMediaStatusMessage.MSG_STOP:
						// Clearing playerRunning first makes the audio player's own MSG_STOP
						// report engineStop instead of stopping the receiver again.
						playerRunning = false;
						playerPaused = false;
						if (audioPlayer.isRunning())
							audioPlayer.stopPlay();
						else
							statusCallback.engineStop();
						clearView();
						break;
					case FlyMediaStatusMessage.MSG_PAUSE:
						statusCallback.enginePause();
						break;
					case FlyMediaStatusMessage.MSG_ERROR:
						statusCallback.engineError(rcvMsg.getIntValue(), rcvMsg.getStrValue());
						break;
					case FlyMediaStatusMessage.MSG_RESUME:
						statusCallback.engineResume();
						break;
					case FlyMediaStatusMessage.MSG_FIRST_DATA_ARRIVED:
						statusCallback.engineFirstDataArrived();
						break;
					default:
						Log.e("FlyRtmpPlayer",
								"Message not implemented: " + rcvMsg.getMessageType());
						break;
				}
			
			}
			// sender 12: audio player
			else if (rcvMsg.getSenderId() == FlyMediaStatusMessage.ID_AUDIO_PLAYER)
			{
				switch (rcvMsg.getMessageType())
				{
					case FlyMediaStatusMessage.MSG_START:
						statusCallback.engineStart();
						break;
					case FlyMediaStatusMessage.MSG_STOP:
						// Player stopped while playback should continue, so the receiver is
						// stopped. Its MSG_STOP then finishes the chain.
						if (playerRunning)
						{
							audioReceiver.stop();
						}
						else
							statusCallback.engineStop();
						break;
					default:
						Log.e("FlyRtmpPlayer",
								"Message not implemented: " + rcvMsg.getMessageType());
						break;
				}
			}

		}
		else
		{
			Log.e("FlyRtmpPlayer", "Unknown message received!");
		}
		
		return result;
	}

	public boolean initPlayer()
	{
		return audioReceiver.initReceiver(false);
	}

	public boolean isPaused()
	{
		return playerPaused;
	}

	public boolean isRunning()
	{
		return playerRunning;
	}

	@Override
	public void onRecvVideoData(byte[] y, byte[] u, byte[] v, int srcWidth, int srcHeight)
	{
		// Wraps the planes in I420 layout: Y holds w*h bytes and U and V each hold a quarter of
		// that. For 640x480 the sizes are 307200, 76800 and 76800 bytes, with strides 640, 320 and
		// 320.
		ByteBuffer[] yuvPlanes = new ByteBuffer[3];
		yuvPlanes[0] = ByteBuffer.wrap(y, 0, srcWidth * srcHeight);
		yuvPlanes[1] = ByteBuffer.wrap(u, 0, srcWidth * srcHeight / 4);
		yuvPlanes[2] = ByteBuffer.wrap(v, 0, srcWidth * srcHeight / 4);
		int[] yuvStrides = new int[3];
		yuvStrides[0] = srcWidth;
		yuvStrides[1] = srcWidth / 2;
		yuvStrides[2] = srcWidth / 2;
		if (displayOn && videoView != null)
			videoView.queueFrame(Endpoint.REMOTE,
					new I420Frame(srcWidth, srcHeight, yuvStrides, yuvPlanes));
	}

	public void pause()
	{
		if (!playerPaused)
		{
			// Pausing runs player then receiver, and resume runs in reverse, so the player never
			// runs while its source is paused.
			audioPlayer.pause();
			audioReceiver.pause();
			playerPaused = true;
		}
	}

	public void resume()
	{
		if (playerPaused)
		{
			audioReceiver.resume();
			audioPlayer.resume();
			playerPaused = false;
		}
	}

	public void seekTo(long timePos)
	{
		if (playerRunning)
		{
			audioReceiver.seekTo(timePos);
		}
	}

	public void setPlayerPitchLevel(int level)
	{
		audioReceiver.setPlayerPitchLevel(level);
	}

	public void setPlayerVolume(int volLevel)
	{		
		audioReceiver.setPlayerVolume(volLevel);
	}

	public void setStatusCallback(IFlyMediaCallback callback)
	{
		statusCallback = callback;
	}

	public void setVideoViewSize(int formatId, int direction)
	{		
		if (videoView != null)
		{
			// While displayOn is false, neither incoming frames nor clearView's black background
			// are queued. The earlier state is restored afterwards.
			boolean wasOn = displayOn;
			turnOnDisplay(false);
			videoView.setScreenSize(formatId, direction);
			clearView();
			turnOnDisplay(wasOn);
		}
	}

	public boolean start(String path, int playMode)
	{
		boolean result = false;

		if (playerRunning)
		{
			Log.w("FlyRtmpPlayer", "Player still running, stop first!");
		}
		else
		{
			result = true;
			// Set before the receiver starts and returned as true. Whether the start succeeded is
			// reported later through handler messages.
			playerRunning = true;
			displayOn = true;
			playerMode = playMode;
			audioReceiver.start(path, playMode);		
		}
		
		return result;
	}
	
	public boolean stop()
	{		
		boolean result = true;

		// Only one component is stopped here. The other follows through the message chain in
		// handleMessage.
		if (audioPlayer.isRunning())
		{		
			audioPlayer.stopPlay();
		}
		else
		{
			audioReceiver.stop();
		}
		return result;
	}

	// stop updating the display without stopping engine
	public void turnOnDisplay(boolean turnOn)
	{
		displayOn = turnOn;
	}
}
