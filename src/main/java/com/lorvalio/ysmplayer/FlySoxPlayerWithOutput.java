/*
 * Starts the receiver with an input file and an output file instead of a single path, and ties
 * playerRunning to the receiver's reported result. The inherited single-path start always returns
 * false and starts nothing.
 */
package com.lorvalio.ysmplayer;

import android.app.Activity;

public class FlySoxPlayerWithOutput extends FlySoxPlayer
{
	public FlySoxPlayerWithOutput(Activity activity)
	{
		super(activity);
	}

	@Override
	public boolean initPlayer()
	{
		return audioReceiver.initReceiver(true);
	}

	@Override
	public boolean start(String path, int playMode)
	{
		return false;
	}

	public boolean start(String inputFile, String outputFile, int playMode)
	{
		boolean result = false;

		displayOn = true;
		playerMode = playMode;		
		result = audioReceiver.startWithOutput(inputFile, outputFile, playMode);
		playerRunning = result;
		
		return result;
	}
}
