/*
 * Fills a list with bill records, one row per record. A new row is inflated and its three text
 * views looked up once, then kept as the row's tag; a recycled row reads them back from that tag.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.kshen.BillRecordsModel;
import com.obtazo.library.abs.AbsAdapter;

/**
 * K-god bill: one row per record with what happened, when, and the signed amount.
 */
public final class KGodBillRecordsAdapter extends AbsAdapter<BillRecordsModel> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_kgod_bill_record, null);
			holder = new Holder();
			holder.actionView = (TextView) convertView.findViewById(R.id.tv_action_name);
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_create_date);
			holder.balanceView = (TextView) convertView.findViewById(R.id.tv_balance);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Date and amount come through the model's getters, while the action name is its raw
		// field.
		BillRecordsModel record = getItem(position);
		holder.actionView.setText(record.actionName);
		holder.dateView.setText(record.getCreateDate());
		holder.balanceView.setText(record.getBalance());
		return convertView;
	}

	/**
	 * Set as the tag only on rows inflated here, so the cast on a recycled row holds.
	 */
	private static final class Holder {
		TextView actionView, dateView, balanceView;
	}
}
