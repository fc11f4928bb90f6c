/*
 * Shows singers in an expandable list grouped by map entries; each entry's key is the group
 * heading and its value is that group's singers. Group rows and child rows are both single text
 * views, inflated only when no view is recycled.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.SingersEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 歌手分组Adapter
 */
public final class SingerGroupAdapter
		extends
		com.obtazo.library.abs.AbsExpandableAdapter<Map.Entry<String, ArrayList<SingersEntity>>, SingersEntity> {

	@Override
	public List<SingersEntity> getChildren(
			Map.Entry<String, ArrayList<SingersEntity>> group) {
		// Returns the entry's own list, not a copy, so the children follow changes made to that
		// list.
		return group.getValue();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			convertView = View.inflate(parent.getContext(),
					R.layout.item_select_song_r, null);
			// The inflated root is cast to TextView, so this layout must have a TextView as its
			// root.
			view = (TextView) convertView;
		}

		((TextView) view).setText(getChildItem(groupPosition, childPosition)
				.getSingerName());
		return view;
	}

	@Override
	public View getGroupView(int position, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = convertView;

		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(
					R.layout.select_song_extendablelist_group_item, parent,
					false);
			view = (TextView) convertView;
		}

		((TextView) view).setText(getGroup(position).getKey());
		return view;
	}

}
