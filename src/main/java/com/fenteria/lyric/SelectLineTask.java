/*
 * Jumps the list view to currentIndex's row without animation.
 */
package com.fenteria.lyric;

class SelectLineTask implements Runnable
{
	final LyricListView listView;

	SelectLineTask(LyricListView listView)
	{
		this.listView = listView;
	}
	
	@Override
	public void run()
	{
		listView.setSelection(listView.currentIndex);
	}
}
