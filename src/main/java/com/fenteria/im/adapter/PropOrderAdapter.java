/*
 * Lists prop orders. Each row shows the order number, target room, cost, prop name and gift time,
 * and the status view is hidden. Items that are not PropOrder are returned without rebinding, so a
 * recycled row keeps the previous order's text.
 */
package com.fenteria.im.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.box.PropOrder;
import com.fenteria.mystyle.utils.StringUtils;
import com.fenteria.mystyle.utils.TimeFormatter;
import com.obtazo.library.abs.BaseListAdapter;
import com.obtazo.library.abs.BaseModel2;

public class PropOrderAdapter extends BaseListAdapter<BaseModel2> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PropOrderViewHolder viewHolder;
		// Views are looked up once per inflated row and kept in the holder tag for reuse.
		if (convertView == null) {
			viewHolder = new PropOrderViewHolder();
			convertView = View.inflate(parent.getContext(), R.layout.item_layout_prop_order, null);
			viewHolder.orderNoView = (TextView) convertView.findViewById(R.id.prop_order_no);
			viewHolder.propNameView = (TextView) convertView.findViewById(R.id.prop_name);
			viewHolder.costView = (TextView) convertView.findViewById(R.id.cost);
			viewHolder.giftTimeView = (TextView) convertView.findViewById(R.id.gift_time);
			viewHolder.statusView = (TextView) convertView.findViewById(R.id.status);
			viewHolder.targetRoomView = (TextView) convertView.findViewById(R.id.target_room);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PropOrderViewHolder) convertView.getTag();
		}

		BaseModel2 baseModel = getItemAt(position);
		if (baseModel instanceof PropOrder) {
			PropOrder order = (PropOrder) baseModel;

			viewHolder.statusView.setVisibility(View.GONE);
			viewHolder.orderNoView.setText("订单号:" + order.orderNo);
			viewHolder.targetRoomView.setText("目标包厢:" + StringUtils.nullToEmpty(order.roomNo));
			// intValue drops the fraction, so a cost of 12.9 is shown as 12.
			viewHolder.costView.setText("花费:" + Float.valueOf(order.cost).intValue() + "钻");
			viewHolder.propNameView.setText("道具名称:" + StringUtils.nullToEmpty(order.effectiveName));
			// A null or non-numeric buyTime is caught here, and the time is shown empty.
			try {
				viewHolder.giftTimeView.setText("赠送时间:" + TimeFormatter.formatDateSmart(Long.parseLong(order.buyTime)));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				viewHolder.giftTimeView.setText("赠送时间:");
			}
		}

		return convertView;
	}
}
