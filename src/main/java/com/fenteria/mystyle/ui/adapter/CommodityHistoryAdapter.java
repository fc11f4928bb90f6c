/*
 * Lists gift purchase history. Each row's views are cached in a CommodityHistoryHolder kept in the
 * view tag. When the item is a CommodityHistory, the row is filled with the order number, room,
 * price, commodity name, send time and recipient. Items of any other BaseModel2 type are not
 * bound, so a recycled row keeps its earlier text.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.box.CommodityHistory;
import com.fenteria.mystyle.utils.DialogUtils;
import com.fenteria.mystyle.utils.StringUtils;
import com.fenteria.mystyle.utils.TimeFormatter;
import com.obtazo.library.abs.BaseListAdapter;
import com.obtazo.library.abs.BaseModel2;

public final class CommodityHistoryAdapter extends BaseListAdapter<BaseModel2>{
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommodityHistoryHolder holder = null;
		if (convertView == null) {
			holder = new CommodityHistoryHolder();
			convertView = View.inflate(parent.getContext(), R.layout.item_my_commodity_history, null);
			holder.orderNoView = (TextView) convertView.findViewById(R.id.order_no);
			holder.commodityNameView = (TextView) convertView.findViewById(R.id.commodity_name);
			holder.priceView = (TextView) convertView.findViewById(R.id.commodity_my_commodity_expense);
			holder.giftTimeView = (TextView) convertView.findViewById(R.id.commodity_send_time);
			holder.extraView = (TextView) convertView.findViewById(R.id.commodity_extra);
			holder.roomView = (TextView) convertView.findViewById(R.id.commodity_room);
			holder.toNickView = (TextView) convertView.findViewById(R.id.commodity_nick);
			convertView.setTag(holder);
		} else {
			holder = (CommodityHistoryHolder) convertView.getTag();
		}
		BaseModel2 model = getItemAt(position);
		if (model instanceof CommodityHistory) {
			CommodityHistory entity = (CommodityHistory) model;
			
			// extraView is hidden on every bound row.
			holder.extraView.setVisibility(View.GONE);
			holder.orderNoView.setText("订单号:" + entity.orderNo);
			holder.roomView.setText("目标包厢:" + StringUtils.nullToEmpty(entity.roomName));
			// payType "0" shows unitPrice as given with the 钻 suffix. "1" divides by 100 for yuan,
			// so "1250" becomes 12.5 before formatTwoDecimals. Any other payType leaves the price
			// text untouched.
			if (entity.payType.equals("0")) {
				holder.priceView.setText("花费:" + StringUtils.formatNumber(entity.unitPrice) + "钻");
			} else if (entity.payType.equals("1")) {
				try {
					holder.priceView.setText("花费:" + DialogUtils.formatTwoDecimals(Double.parseDouble(entity.unitPrice)/100) + "元");
				} catch (Exception e1) {
					// A non-numeric or null unitPrice throws in parseDouble and leaves only the
					// label.
					holder.priceView.setText("花费:");
				}
			}
			holder.commodityNameView.setText("商品名称:" + StringUtils.nullToEmpty(entity.commodityName));
			try {
				holder.giftTimeView.setText("赠送时间:" + TimeFormatter.formatDateSmart(entity.creationTime));
			} catch (NumberFormatException e) {
				holder.giftTimeView.setText("");
				e.printStackTrace();
			}
			holder.toNickView.setText("赠送给:" + entity.toNickName);
		}
		return  convertView;
	}

}
