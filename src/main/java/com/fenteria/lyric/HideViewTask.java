/*
 * Runnable that turns off the list view's own onDraw, hiding the countdown images.
 */
package com.fenteria.lyric;

class HideViewTask implements Runnable
{
	final LyricListView listView;
	
	HideViewTask(LyricListView listView)
	{
		this.listView = listView;
	}
	
	@Override
	public void run()
	{
		listView.setWillNotDraw(true);
	}	

}
