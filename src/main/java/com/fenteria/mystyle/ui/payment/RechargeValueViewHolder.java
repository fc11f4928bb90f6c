/*
 * Caches a recharge row's title and amount TextViews so that rebinding skips findViewById lookups.
 */
package com.fenteria.mystyle.ui.payment;

import android.widget.TextView;

final class RechargeValueViewHolder {

	final RechargeValueAdapter adapter;

	TextView titleText;

	TextView amountText;

	RechargeValueViewHolder(RechargeValueAdapter adapter) {
		this.adapter = adapter;
	}

}
