/*
 * Shows each song tag's name in a row inflated from item_select_song_r. The layout's root must be
 * a TextView because the row is cast to one, and recycled rows are reused as they are.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.SongTagsEntity;

/**
 * 歌曲标签适配器
 */
public final class SongTagAdapter extends com.obtazo.library.abs.AbsAdapter<SongTagsEntity> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = TextView.inflate(parent.getContext(),
					R.layout.item_select_song_r, null);
		} else {
			view = convertView;
		}
		((TextView) view).setText(getItemAt(position).name);
		return view;
	}

}
