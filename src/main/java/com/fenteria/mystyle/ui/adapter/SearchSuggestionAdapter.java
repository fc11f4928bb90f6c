package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.obtazo.library.abs.AbsAdapter;

/**
 * The recent searches shown under the search bar, one word a row.
 */
public final class SearchSuggestionAdapter extends AbsAdapter<String> {

	/**
	 * The search word of a row, put back into the search field when the row is tapped.
	 */
	public String getItemText(int position) {
		return getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_search_suggestion, null);
		}
		((TextView) convertView.findViewById(R.id.tv_suggestion)).setText(getItemText(position));
		return convertView;
	}
}
