/*
 * Replays the list view's last handled time after its lyric rows are rebuilt.
 */
package com.fenteria.lyric;

class SeekTask implements Runnable
{
	final LyricListView listView;

	SeekTask(LyricListView listView)
	{
		this.listView = listView;
	}

	@Override
	public void run()
	{
		listView.setCurrentTime(listView.currentTime);
	}
}
