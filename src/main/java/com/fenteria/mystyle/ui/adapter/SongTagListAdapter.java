package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.SongTagsEntity;
import com.obtazo.library.abs.AbsAdapter;

/**
 * Song tags, one name per row, in the one-TextView row of the singer lists.
 */
public final class SongTagListAdapter extends AbsAdapter<SongTagsEntity> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_singer, null);
		}
		((TextView) convertView).setText(getItem(position).name);
		return convertView;
	}
}
