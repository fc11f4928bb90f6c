/*
 * Passes file-player events on to the HyperAudioRecorder. In the shown code, owner and parent are
 * the same recorder. Errors, pauses, resumes and first-data events are forwarded. Start is only
 * logged, because the client's start notice comes from the recorder side.
 */
package com.lorvalio.ysmplayer;

import android.util.Log;

/**
 * File player递交给上层的状态处理
 *
 */
class PlayerStatusHandler implements IFlyMediaCallback
{

	final HyperAudioRecorder owner;
	HyperAudioRecorder parent = null;

	public PlayerStatusHandler(HyperAudioRecorder owner, HyperAudioRecorder parent)
	{
		this.owner = owner;
		this.parent = parent;
	}

	@Override
	public void engineError(int errCode, String errMsg)
	{
		Log.e(HyperAudioRecorder.TAG, "Audio player engine error: " + errCode);
		parent.notifyError(errCode, errMsg);
	}

	@Override
	public void engineFirstDataArrived()
	{
		Log.i(HyperAudioRecorder.TAG, "Audio player data arrived!");
		parent.playerFirstDataArrived();
	}

	@Override
	public void enginePause()
	{
		Log.i(HyperAudioRecorder.TAG, "Audio player paused!");
		parent.notifyPause();
	}

	@Override
	public void engineResume()
	{
		Log.i(HyperAudioRecorder.TAG, "Audio player resumed!");
		parent.notifyResume();
	}

	@Override
	public void engineStart()
	{
		Log.i(HyperAudioRecorder.TAG, "Audio player started!");
	}

	@Override
	public void engineStop()
	{
		Log.i(HyperAudioRecorder.TAG, "Audio player stopped!");
		
		// When the player stops, the recorder is stopped too if it still runs. Its own stop event
		// then notifies the client. When the recorder has already stopped, this handler notifies
		// the client itself.
		owner.recorderRunning = false;
		if (owner.fileRecorder.isRunning())
		{
			if (!owner.fileRecorder.stop())
			{
				Log.w(HyperAudioRecorder.TAG, "Stop recorder failed!");
			}
		}
		else
			parent.notifyStop();
	}
}
