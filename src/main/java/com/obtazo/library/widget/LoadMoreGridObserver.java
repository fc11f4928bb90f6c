/*
 * On each adapter change, asks the grid's adapter, if there is one, to prefetch the items between
 * the first and last visible positions.
 */
package com.obtazo.library.widget;

import android.database.DataSetObserver;

class LoadMoreGridObserver extends DataSetObserver {

	final LoadMoreGridView gridView;
	
	LoadMoreGridObserver(LoadMoreGridView gridView) {
		this.gridView = gridView;
	}
	
	@Override
	public void onChanged() {
		if (gridView.adapter != null) {
			gridView.adapter.prefetch(gridView.getFirstVisiblePosition(), gridView.getLastVisiblePosition());
		}
	}
}
