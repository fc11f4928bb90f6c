/*
 * On each adapter change, adds the list's empty header when the adapter is null or empty.
 * Otherwise it prefetches the visible rows, counted in adapter indexes, and removes that header.
 */
package com.obtazo.library.widget;

import android.database.DataSetObserver;

class OverScrollListDataObserver extends DataSetObserver {
	
	final OverScrollListView listView;
	
	OverScrollListDataObserver(OverScrollListView listView) {
		this.listView = listView;
	}
	
	@Override
	public void onChanged() {
		if (listView.absAdapter == null || listView.absAdapter.isEmpty()) {
			listView.addEmptyHeader();
		}
		else {
			int headerCount = listView.getHeaderViewsCount();
			
			// Header rows are subtracted, so with 1 header and rows 0 to 6 visible, the range is
			// -1 to 5.
			int firstVisibleItem = listView.getFirstVisiblePosition() - headerCount;
			int lastVisibleItem = listView.getLastVisiblePosition() - headerCount;
			
			listView.absAdapter.prefetch(firstVisibleItem, lastVisibleItem);
			
			listView.removeEmptyHeader();
		}
	}
}
