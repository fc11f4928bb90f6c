/*
 * Holds the six text views of a prop order row, looked up once when PropOrderAdapter inflates it.
 */
package com.fenteria.im.adapter;

import android.widget.TextView;

final class PropOrderViewHolder {

	public TextView orderNoView;
	public TextView propNameView;
	public TextView costView;
	public TextView giftTimeView;
	public TextView statusView;
	public TextView targetRoomView;
}
