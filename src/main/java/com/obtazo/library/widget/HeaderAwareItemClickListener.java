/*
 * Wraps an item click listener for OverScrollListView and lowers each position by the header
 * count, so the wrapped listener sees adapter indexes. With 2 headers, position 5 arrives as 3,
 * and a header row arrives as a negative number.
 */
package com.obtazo.library.widget;

import android.view.View;
import android.widget.AdapterView;

class HeaderAwareItemClickListener implements AdapterView.OnItemClickListener {
	
	final OverScrollListView listView;
	
	private final AdapterView.OnItemClickListener clickListener;

	HeaderAwareItemClickListener(OverScrollListView listView, AdapterView.OnItemClickListener clickListener) {
		this.listView = listView;
		
		this.clickListener = clickListener;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		position -= listView.getHeaderViewsCount();
		
		clickListener.onItemClick(parent, view, position, id);
	}
}
