/*
 * Turns the list view's own drawing back on and redraws it so the countdown appears.
 */
package com.fenteria.lyric;

class ShowViewTask implements Runnable
{

	final LyricListView listView;
	
	 ShowViewTask(LyricListView listView)
	{
		this.listView = listView;
	}
	@Override
	public void run()
	{
		listView.setWillNotDraw(false);
		listView.invalidate();
	}

}
