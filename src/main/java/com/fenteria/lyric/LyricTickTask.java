/*
 * Timer tick that either ends ticking once the timer is stopped or pushes the current playback
 * time to the timer's views.
 */
package com.fenteria.lyric;

import java.util.TimerTask;

class LyricTickTask extends TimerTask
{
	final LyricTimer timer;

	LyricTickTask(LyricTimer timer)
	{
		this.timer = timer;
	}

	@Override
	public void run()
	{

		if (timer.stopped)
		{
			timer.task.cancel();
			// Clearing task lets a later setStopped(false) schedule a fresh tick.
			timer.task = null;
		}
		else if (timer.timeSource != null)
		{// 更新当前歌词
			long currentTime = timer.timeSource.getTime();
			timer.updateViews(currentTime);
		}
	}
}
