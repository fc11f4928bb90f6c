/*
 * Lists singer names for rows that may hold either SingersEntity or VodSinger items, reading the
 * name from whichever type is present. The cast below requires the root of the item_singer layout
 * to be the TextView, so no holder is kept.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.SingersEntity;
import com.fenteria.mystyle.model.VodSinger;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.abs.AbsModel;

public final class SingerListAdapter extends AbsAdapter<AbsModel> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_singer, null);
		}
		TextView txtName = (TextView) convertView;
		AbsModel item = getItem(position);
		// An item of any other AbsModel type leaves the recycled view's previous text unchanged.
		if (item instanceof SingersEntity) {
			SingersEntity singer = (SingersEntity) item;
			txtName.setText(singer.getSingerName());
		} else if (item instanceof VodSinger) {
			VodSinger singer = (VodSinger) item;
			txtName.setText(singer.singerName);
		}
		return convertView;
	}
}
