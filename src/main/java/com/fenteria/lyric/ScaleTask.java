/*
 * Runnable posted by LyricSurfaceView to apply its stored scale to both axes on the UI thread.
 */
package com.fenteria.lyric;

class ScaleTask implements Runnable
{
	final LyricSurfaceView surfaceView;

	ScaleTask(LyricSurfaceView surfaceView)
	{
		this.surfaceView = surfaceView;
	}

	@Override
	public void run()
	{
		surfaceView.setScaleX(surfaceView.scale);
		surfaceView.setScaleY(surfaceView.scale);
	}

}
