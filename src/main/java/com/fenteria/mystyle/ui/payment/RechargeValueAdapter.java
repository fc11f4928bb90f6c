/*
 * Renders each RechargeValueEntity as a row with its description on the left and its yuan amount
 * plus the currency unit on the right. The row icon depends on the balance type given to
 * setBalanceType. RechargeValueFragment calls setBalanceType before attaching this adapter to its
 * list.
 */
package com.fenteria.mystyle.ui.payment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.RechargeValueEntity;
import com.obtazo.library.abs.BaseListAdapter;

public final class RechargeValueAdapter extends BaseListAdapter<RechargeValueEntity> {

	/**
	 * Gold or diamond.
	 */
	private BalanceType balanceType;

	public void setBalanceType(BalanceType balanceType) {
		this.balanceType = balanceType;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		RechargeValueViewHolder holder;
		// A new row is inflated and gets a RechargeValueViewHolder as its tag, while a recycled
		// row reuses the holder it already carries.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.cell_recharge_value, null);
			holder = new RechargeValueViewHolder(this);
			holder.titleText = (TextView) convertView.findViewById(R.id.recharge_left_title);
			holder.amountText = (TextView) convertView.findViewById(R.id.recharge_right_value);
			convertView.setTag(holder);
		} else {
			holder = (RechargeValueViewHolder) convertView.getTag();
		}

		// Any type other than GOLD, including an unset null, gets the diamond icon.
		if (balanceType == BalanceType.GOLD) {
			holder.titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gold_icon24, 0, 0, 0);
		} else {
			holder.titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.diamond_icon24, 0, 0, 0);
		}
		RechargeValueEntity recharge = getItemAt(pos);
		String tail = parent.getResources().getString(R.string.recharge_rmb_unit);
		holder.titleText.setText(recharge.description);
		holder.amountText.setText(recharge.formatRmbYuan() + tail);
		return convertView;
	}

}
