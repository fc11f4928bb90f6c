package com.fenteria.mystyle.ui.upload;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.obtazo.library.abs.BaseListAdapter;

import java.util.List;

/**
 * The server's tags in SelectTagActivity's list, one name per row.
 */
final class TagAdapter extends BaseListAdapter<String> {

	public void setTags(List<String> tags) {
		setItems(tags, true);
	}

	/**
	 * The tag of a row, by the position the list reports.
	 */
	public String getDataItem(int position) {
		return getItemAt(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.layout_autocomplete_item, null);
		}
		((TextView) convertView).setText(getItemAt(position));
		return convertView;
	}
}
