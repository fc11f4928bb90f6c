/*
 * Runnable, posted when a lyric is removed, that empties the list view's adapter.
 */
package com.fenteria.lyric;

class ClearLyricTask implements Runnable
{
	final LyricListView listView;

	ClearLyricTask(LyricListView listView)
	{
		this.listView = listView;
	}

	@Override
	public void run()
	{
		listView.adapter.clearItems();
	}
}
