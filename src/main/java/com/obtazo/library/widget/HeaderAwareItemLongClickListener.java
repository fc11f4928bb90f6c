/*
 * Long-click counterpart of the header-aware click wrapper: the position is lowered by the list's
 * header count before the call is passed on. The wrapped listener's return value decides whether
 * the long click is consumed.
 */
package com.obtazo.library.widget;

import android.view.View;
import android.widget.AdapterView;

class HeaderAwareItemLongClickListener implements AdapterView.OnItemLongClickListener {
	
	final OverScrollListView listView;
	
	private final AdapterView.OnItemLongClickListener longClickListener;

	HeaderAwareItemLongClickListener(OverScrollListView listView, AdapterView.OnItemLongClickListener longClickListener) {
		this.listView = listView;
		
		this.longClickListener = longClickListener;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		position -= listView.getHeaderViewsCount();
		
		return longClickListener.onItemLongClick(parent, view, position, id);
	}
}
