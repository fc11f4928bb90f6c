/*
 * Once OverScrollListView has a nonzero height, sizes its empty content view to that height minus
 * the blank header and footer heights, then unregisters itself. Until then it lets each draw go
 * ahead and keeps waiting. Returning false after sizing skips the current frame so the layout can
 * catch up.
 */
package com.obtazo.library.widget;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

class OverScrollListPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	
	final OverScrollListView listView;
	
	OverScrollListPreDrawListener(OverScrollListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean onPreDraw() {
		if (listView.getHeight() != 0) {
			listView.getViewTreeObserver().removeOnPreDrawListener(this);
			
			int headerHeight = listView.getHeight() - listView.blankHeaderHeight
					- listView.blankFooterHeight;
			
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
			
			listView.emptyContentView.setLayoutParams(layoutParams);
			
			return false;
		}
		else {
			return true;
		}
	}
}
