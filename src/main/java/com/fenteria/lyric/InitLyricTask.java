/*
 * Runnable that runs the list view's lyric preparation later from its message queue.
 */
package com.fenteria.lyric;

class InitLyricTask implements Runnable
{
	final LyricListView listView;

	InitLyricTask(LyricListView listView)
	{
		this.listView = listView;
	}

	@Override
	public void run()
	{
		listView.prepareLyric();
	}
}
