/*
 * Single-choice list of reason strings; the row's only text view is stored directly as its tag.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.obtazo.library.abs.AbsAdapter;

/**
 * Reasons to cancel or refuse an order; the row at selectedIndex is shown selected, -1 selects
 * none.
 */
public final class KGodCancelOrderAdapter extends AbsAdapter<String> {

	/**
	 * Assigning this public field does not refresh the list; the list shows the change only once
	 * it is redrawn.
	 */
	public int selectedIndex = -1;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView reasonView;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_kgod_cancel_order, null);
			reasonView = (TextView) convertView.findViewById(R.id.tv_reason);
			convertView.setTag(reasonView);
		} else {
			reasonView = (TextView) convertView.getTag();
		}
		reasonView.setText(getItem(position));
		// Selected state and check mark are set on every bind, since a recycled row may carry
		// another row's state.
		convertView.setSelected(position == selectedIndex);
		convertView.findViewById(R.id.img_check).setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
