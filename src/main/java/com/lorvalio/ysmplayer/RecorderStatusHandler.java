/*
 * Passes file-recorder events on to the HyperAudioRecorder. Only errors, start and stop are acted
 * on. Recorder start sets the flag that allows a later notifyStop.
 */
package com.lorvalio.ysmplayer;

import android.util.Log;

/**
 * File Recorder递交给上层的状态处理
 *
 */
class RecorderStatusHandler implements IFlyMediaCallback
{
	final HyperAudioRecorder owner;
	HyperAudioRecorder parent = null;

	public RecorderStatusHandler(HyperAudioRecorder owner, HyperAudioRecorder parent)
	{
		this.owner = owner;
		this.parent = parent;
	}

	@Override
	public void engineError(int errCode, String errMsg)
	{
		Log.e(HyperAudioRecorder.TAG, "File recorder engine error: " + errCode);
		parent.notifyError(errCode, errMsg);
	}

	@Override
	public void engineFirstDataArrived()
	{

	}

	@Override
	public void enginePause()
	{

	}

	@Override
	public void engineResume()
	{

	}

	@Override
	public void engineStart()
	{
		parent.notifyStart();
	}

	@Override
	public void engineStop()
	{
		Log.i(HyperAudioRecorder.TAG, "File recorder stopped!");
		
		// Mirrors the player handler: whichever engine stops second sends the single notifyStop,
		// and the first one stops the other.
		owner.recorderRunning = false;
		owner.recorderPaused = false;
		if (owner.filePlayer.isRunning())
		{
			if (!owner.filePlayer.stop())			
				Log.w(HyperAudioRecorder.TAG, "Stop player failed!");
		}
		else
			parent.notifyStop();
	}
}
