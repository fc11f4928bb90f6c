/*
 * Animates the list so that currentIndex's row reaches the top edge over 400 ms.
 */
package com.fenteria.lyric;

class SmoothScrollTask implements Runnable
{
	final LyricListView listView;
	
	SmoothScrollTask(LyricListView listView)
	{
		this.listView = listView;
	}
	
	@Override
	public void run()
	{
		listView.smoothScrollToPositionFromTop(listView.currentIndex, 0, 400);
	}

}
