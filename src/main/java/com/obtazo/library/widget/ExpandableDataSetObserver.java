/*
 * Keeps an OverScrollExpandableListView in step with its adapter. Each change first clears the
 * list's current group. For a null or empty adapter it then shows the empty view and hides a
 * visible group header. Otherwise it loads the range between the raw first and last visible
 * positions and removes the empty header.
 */
package com.obtazo.library.widget;

import android.database.DataSetObserver;
import android.view.View;

class ExpandableDataSetObserver extends DataSetObserver {
	
	final OverScrollExpandableListView listView;
	
	ExpandableDataSetObserver(OverScrollExpandableListView listView) {
		this.listView = listView;
	}
	
	@Override
	public void onChanged() {
		listView.currentGroup = -1;
		
		if (listView.absAdapter == null || listView.absAdapter.isEmpty()) {
			listView.showEmptyView();
			
			if (listView.groupHeaderView != null && listView.groupHeaderView.getVisibility() == View.VISIBLE) {
				listView.groupHeaderView.setVisibility(View.GONE);
			}
		}
		else {
			listView.absAdapter.loadRange(listView.getFirstVisiblePosition(), listView.getLastVisiblePosition());
			
			listView.removeEmptyHeader();
		}
	}
}
