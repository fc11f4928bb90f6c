/*
 * Turns a tap on a payment row into a position for the adapter's OptionClickListener. It reads the
 * row's holder from the view tag and the position from the holder's checkbox tag. When no listener
 * is set, the tap is ignored.
 */
package com.fenteria.mystyle.ui.payment;

import android.view.View;

class PayOptionClickListener implements View.OnClickListener {

	final PayOptionAdapter adapter;

	PayOptionClickListener(PayOptionAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			PayOptionViewHolder holder = (PayOptionViewHolder) v.getTag();
			Integer position = (Integer) holder.checkBox.getTag();
			adapter.listener.onOptionClicked(position);
		}
	}

}
