package com.lorvalio.ysmplayer;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorvalio.ysmplayer.utils.FilenameUtils;

/**
 * The Class HyperAudioRecorder.
 */
public class HyperAudioRecorder implements Handler.Callback
{
	
	/** The Constant TAG. */
	static String TAG = HyperAudioRecorder.class.getName();
	
	/** The status callback. */
	private IFlyMediaCallback statusCallback = null;
	
	/** The recorder running. */
	boolean recorderRunning = false;
	
	/** The recorder paused. */
	boolean recorderPaused = false;
	
	/** The initialized. */
	private boolean initialized = false;
	
	/** The file player. */
	FlySoxPlayer filePlayer = null;
	
	/** The file recorder. */
	FlyFileRecorder fileRecorder = null;
	
	/** The record player audio. */
	private boolean recordPlayerAudio = false;
	
	/** The solo recording. */
	private boolean soloRecording = false;
	
	/** The is start event notified. */
	private boolean isStartEventNotified = false;
	
	/** The player status handler. */
	private PlayerStatusHandler playerStatusHandler = new PlayerStatusHandler(this, this);
	
	/** The recorder status handler. */
	private RecorderStatusHandler recorderStatusHandler = new RecorderStatusHandler(this, this);

	/**
	 * Instantiates a new hyper audio recorder.
	 *
	 * @param activity the activity
	 * @param recordPlayerAudio the record player audio
	 */
	public HyperAudioRecorder(Activity activity, boolean recordPlayerAudio) {
		this.recordPlayerAudio = recordPlayerAudio;
		// The FlySoxPlayerWithOutput choice here is what makes the cast in start valid when
		// recordPlayerAudio is set.
		if (recordPlayerAudio)
			filePlayer = new FlySoxPlayerWithOutput(activity);
		else
			filePlayer = new FlySoxPlayer(activity);			
		
		fileRecorder = new FlyFileRecorder(0, null, activity);
	}
	
	/**
	 * Destory recorder.
	 */
	public void destoryRecorder()
	{
		initialized = false;
		filePlayer.destroyPlayer();
		fileRecorder.destroyRecorder();		
	}

	/**
	 * Enable mic echo.
	 *
	 * @param enable the enable
	 * @return true, if successful
	 */
	public boolean enableMicEcho(boolean enable)
	{
		return fileRecorder.enableMicEcho(enable);
	}

	/**
	 * Gets the audio pts.
	 *
	 * @return the audio pts
	 */
	public long getAudioPts()
	{
		// Recording with no music uses the recorder's clock; otherwise the music player's
		// timestamp is used.
		if (soloRecording)
			return fileRecorder.getAudioPts();
		
		return filePlayer.getAudioTimestamp();
	}
	
	/**
	 * Gets the bgm output name.
	 *
	 * @param originalName the original name
	 * @return the bgm output name
	 */
	public String getBgmOutputName(String originalName)
	{
		String path = FilenameUtils.getFullPath(originalName);
		String baseName = FilenameUtils.getBaseName(originalName);
		
		// Adds no separator, so the path must already end with one. For example, "dir/take1.m4a"
		// becomes "dir/take1.bgm.wav".
		return path + baseName + ".bgm.wav";
	}

	/* (non-Javadoc)
	 * @see android.os.Handler.Callback#handleMessage(android.os.Message)
	 */
	@Override
	public boolean handleMessage(Message msg)
	{		
		// Only sender 100 is acted on. Other status messages are still consumed, and a missing
		// callback returns false.
		if (msg.obj instanceof FlyMediaStatusMessage)
		{
			FlyMediaStatusMessage rcvMsg = (FlyMediaStatusMessage)msg.obj;
			// sender 100: recorder engine
			if (rcvMsg.getSenderId() == FlyMediaStatusMessage.ID_SELF)
			{
				if (statusCallback == null)
				{
					Log.w(TAG, "statusCallback == null!");
					return false;
				}
						
				switch (rcvMsg.getMessageType())
				{
				case FlyMediaStatusMessage.MSG_START:				
					statusCallback.engineStart();
					break;
				case FlyMediaStatusMessage.MSG_STOP:
					statusCallback.engineStop();			
					break;
				case FlyMediaStatusMessage.MSG_ERROR:
					statusCallback.engineError(rcvMsg.getIntValue(), rcvMsg.getStrValue());
					break;
				default:
					Log.e(TAG,
							"Message not implemented: " + rcvMsg.getMessageType());
					break;
				}			
			}
			return true;
		}
		else
		{
			Log.e(TAG, "Unknown message received!");
			return false;
		}
	}

	/**
	 * Inits the recorder.
	 *
	 * @return true, if successful
	 */
	public boolean initRecorder()
	{
		boolean result = false;
		
		// The player is initialized and gets its handler first. If recorder init then fails,
		// initialized stays false but the player stays initialized.
		if (filePlayer.initPlayer())
		{
			filePlayer.setStatusCallback(playerStatusHandler);	
			
			if (fileRecorder.initRecorder(0))
			{
				fileRecorder.setStatusCallback(recorderStatusHandler);
				initialized = true;
				result = true;
			}
		}		
		
		return result;
	}

	/**
	 * Checks if is mic echo enabled.
	 *
	 * @return true, if is mic echo enabled
	 */
	public boolean isMicEchoEnabled()
	{
		return fileRecorder.isMicEchoEnabled();
	}
	
	/**
	 * Checks if is paused.
	 *
	 * @return true, if is paused
	 */
	public boolean isPaused()
	{
		return recorderPaused;
	}

	/**
	 * Checks if is running.
	 *
	 * @return true, if is running
	 */
	public boolean isRunning()
	{
		return recorderRunning;
	}

	/**
	 * Notify error.
	 *
	 * @param errCode the err code
	 * @param errMsg the err msg
	 */
	public void notifyError(int errCode, String errMsg)
	{		
		if (statusCallback != null)
		{
			statusCallback.engineError(errCode, errMsg);
		}
	}
	
	/**
	 * Notify pause.
	 */
	public void notifyPause()
	{		
		if (statusCallback != null)
		{
			statusCallback.enginePause();
		}
	}
	
	/**
	 * Notify resume.
	 */
	public void notifyResume()
	{
		
		if (statusCallback != null)
		{
			statusCallback.engineResume();
		}
	}
	
	/**
	 * Notify start.
	 */
	public void notifyStart()
	{
		if (statusCallback != null)
		{
			// Set only when a callback is present. notifyStop reports only after a reported start,
			// and only once per start.
			isStartEventNotified = true;
			statusCallback.engineStart();
		}
	}
	
	/**
	 * Notify stop.
	 */
	public void notifyStop()
	{
		if (statusCallback != null && isStartEventNotified)
		{
			isStartEventNotified = false;
			statusCallback.engineStop();
		}
	}	

	/**
	 * Pause.
	 */
	public void pause()
	{
		// The flag is set without checking recorderRunning. The player is paused before the
		// recorder.
		recorderPaused = true;
		filePlayer.pause();
		fileRecorder.pause();
	}
	
	/**
	 * Player first data arrived.
	 */
	public void playerFirstDataArrived()
	{
		Log.w(TAG, "engineFirstDataArrived: " + System.currentTimeMillis());
		// The recorder receives the player's ignore-byte count at the moment the first music data
		// arrives.
		fileRecorder.setWriteFlag(filePlayer.getIgnoreBytes(false));
		if (statusCallback != null)
		{
			statusCallback.engineFirstDataArrived();
		}
	}

	/**
	 * Resume.
	 */
	public void resume()
	{
		recorderPaused = false;
		// The sync timestamp is read while the player is still paused, before it resumes.
		fileRecorder.resume(filePlayer.getSyncTimestamp());
		filePlayer.resume();
	}	

	/**
	 * Sets the audio recorder sample rate.
	 *
	 * @param sampleRate the new audio recorder sample rate
	 */
	public void setAudioRecorderSampleRate(int sampleRate)
	{		
		fileRecorder.setAudioRecorderSampleRate(sampleRate);				
	}	

	/**
	 * Sets the mic volume.
	 *
	 * @param level the new mic volume
	 */
	public void setMicVolume(int level)
	{
		fileRecorder.setMicVolume(level);
	}

	/**
	 * Sets the music pitch level.
	 *
	 * @param level the new music pitch level
	 */
	public void setMusicPitchLevel(int level)
	{
		filePlayer.setPlayerPitchLevel(level);
	}
	
	/**
	 * Sets the music volume.
	 *
	 * @param level the new music volume
	 */
	public void setMusicVolume(int level)
	{		
		filePlayer.setPlayerVolume(level);
	}

	/**
	 * Sets the status change listener.
	 *
	 * @param listener the new status change listener
	 */
	public void setStatusChangeListener(IFlyMediaCallback listener)
	{		
		this.statusCallback = listener;
	}

	/**
	 * Start.
	 *
	 * @param musicFile the music file
	 * @param outputFile the output file
	 * @return true, if successful
	 */
	public boolean start(String musicFile, String outputFile)
	{
		boolean result = false;
		
		if (!initialized)
		{
			Log.e(TAG, "Not initialized!");
		}
		else if (recorderRunning)
		{
			Log.w(TAG, "Recorder already running!");
			result = true;
		}
		else
		{
			// A null musicFile means solo recording. The recorder is told whether music
			// accompanies it.
			if (musicFile == null)
				soloRecording = true;
			else
				soloRecording = false;

			if (!fileRecorder.start(outputFile, !soloRecording))
			{
				Log.e(TAG, "Start recorder failed!");
			}
			else
			{
				if (musicFile == null)
					recorderRunning = true;
				else
				{
					recorderRunning = false;
					if (recordPlayerAudio)
					{					
						String outputBgmFile = getBgmOutputName(outputFile);
						Log.i(TAG, "getBgmOutputName return: " + outputBgmFile);
						// The music output goes next to the recording, named by getBgmOutputName.
						recorderRunning = ((FlySoxPlayerWithOutput)filePlayer).start(musicFile, outputBgmFile, FlySoxPlayer.PLAYER_MODE_NORMAL);
					}
					else
						recorderRunning = filePlayer.start(musicFile, FlySoxPlayer.PLAYER_MODE_NORMAL);
					
					if (!recorderRunning)
					{
						Log.e(TAG, "Start player failed!");
						fileRecorder.stop();
					}
				}
				// With music, the result is true only if the player also started.
				result = recorderRunning;
			}						
		}
		
		return result;
	}
	
	/**
	 * Stop.
	 */
	public void stop()
	{
		if (!recorderRunning)
		{
			Log.w(TAG, "Recorder not running!");
		}
		else
		{
			// Flags are cleared before stopping the engines, so their stop reports see the
			// recorder as not running.
			recorderRunning = false;
			recorderPaused = false;
			if (!fileRecorder.stop())			
				Log.w(TAG, "Stop recorder failed!");

			if (!filePlayer.stop())
				Log.w(TAG, "Stop player failed!");
		}
	}
}
