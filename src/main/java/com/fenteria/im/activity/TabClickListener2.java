/*
 * Switches the pager when one of three tabs is clicked and marks only that tab as selected.
 */
package com.fenteria.im.activity;

import android.view.View;
import android.view.ViewGroup;

import com.fenteria.mystyle.R;

class TabClickListener2 implements View.OnClickListener {

	final ImViewPagerActivity activity;
	
	TabClickListener2(ImViewPagerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		int currentItem = activity.pager.getCurrentItem();
		int newItem = 0;
		switch (v.getId()) {
		case R.id.tab1:
			newItem = 0;
			break;
		case R.id.tab2:
			newItem = 1;
			break;
		case R.id.tab3:
			newItem = 2;
			break;
		}
		// An id outside the three tabs maps to page 0; when the page is already current, tab
		// selection is left unchanged.
		if (currentItem != newItem) {
			activity.pager.setCurrentItem(newItem, true);
			for (ViewGroup tabView : activity.tabViews) {
				if (tabView.getId() == v.getId()) {
					tabView.dispatchSetSelected(true);
				} else {
					tabView.dispatchSetSelected(false);
				}
			}
		}
	}

}
