/*
 * Shows each ImButton as a centered grey TextView with its drawable above its name. Every row
 * created here shares one layout params object, whose height starts at 0 and is set through
 * setHeight.
 */
package com.fenteria.im.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.fenteria.im.model.ImButton;
import com.obtazo.library.abs.BaseListAdapter;
import com.obtazo.library.util.DisplayUtil;

public final class ImButtonAdapter extends BaseListAdapter<ImButton> {

	/**
	 * Because every row created here holds this same object, a height change applies to all of
	 * them at their next layout.
	 */
	private final AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);
	private final int iconPadding = DisplayUtil.dpToPxInt(5);
	private final int textColor = Color.parseColor("#737373");

	public void setHeight(int height) {
		// Only a real change calls notifyDataSetChanged, so setting the same height again causes
		// no rebind.
		if (layoutParams.height != height) {
			layoutParams.height = height;
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view;

		// Styling is applied only when a view is created; reused views keep it, and only the text
		// and icon are rebound.
		if (convertView == null) {
			view = new TextView(parent.getContext());
			view.setTextColor(textColor);
			view.setLayoutParams(layoutParams);
			view.setCompoundDrawablePadding(iconPadding);
			view.setGravity(Gravity.CENTER);
		} else {
			view = (TextView) convertView;
		}

		ImButton item = getItemAt(position);
		view.setText(item.name);
		view.setCompoundDrawablesWithIntrinsicBounds(null, item.drawable, null, null);
		return view;
	}


}
