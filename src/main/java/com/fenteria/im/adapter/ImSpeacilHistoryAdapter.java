/*
 * Fills the rows of a prop order history list from PropOrder items, reusing each row's views
 * through a holder kept in its tag. Each filled row shows the order number, target room, cost as a
 * whole number, prop name and purchase time, each after its own label.
 */
package com.fenteria.im.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.box.PropOrder;
import com.fenteria.mystyle.utils.StringUtil;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.abs.AbsModel;
import com.obtazo.library.util.DateUtil;

public final class ImSpeacilHistoryAdapter extends AbsAdapter<AbsModel> {
    /**
     * Holds the six text views of one row so recycled rows skip the findViewById lookups.
     */
    private static final class HistoryHolder {
        public TextView tv_order_id;
        public TextView tv_order_name;
        public TextView tv_order_price;
        public TextView tv_order_time;
        public TextView tv_order_contact;
        public TextView tv_order_address;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final HistoryHolder holder;
        if (convertView == null) {
            // The holder is created before inflation and filled right after, then stored in the
            // new row's tag for later reuse.
            holder = new HistoryHolder();
            convertView = View.inflate(viewGroup.getContext(), R.layout.specail_product_history_list_item, null);

            holder.tv_order_id = (TextView) convertView.findViewById(R.id.tv_order_id);
            holder.tv_order_name = (TextView) convertView.findViewById(R.id.tv_order_name);
            holder.tv_order_price = (TextView) convertView.findViewById(R.id.tv_order_price);
            holder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
            holder.tv_order_contact = (TextView) convertView.findViewById(R.id.tv_order_contact);
            holder.tv_order_address = (TextView) convertView.findViewById(R.id.tv_order_address);

            convertView.setTag(holder);
        } else {
            holder = (HistoryHolder) convertView.getTag();
        }
        // Only PropOrder items are filled in; any other AbsModel leaves the row's views untouched.
        final AbsModel model = getItem(position);
        if (model instanceof PropOrder) {
            final PropOrder order = (PropOrder) model;
            // The contact line is not used for prop orders and is hidden on each bind.
            holder.tv_order_contact.setVisibility(View.GONE);
            holder.tv_order_id.setText("订单号:" + order.orderNo);
            holder.tv_order_address.setText("目标包厢:" + StringUtil.ConvertNull(order.roomNo));
            // The cost is read as a float and truncated to an int, so a cost of 12.8 is shown as
            // 12.
            holder.tv_order_price.setText("花费:" + Float.valueOf(order.cost).intValue() + "钻");
            holder.tv_order_name.setText("道具名称:" + StringUtil.ConvertNull(order.effectiveName));
            // buyTime must be a decimal long. If it is not, the error is printed and the time view
            // shows the label with no time.
            try {
                holder.tv_order_time.setText("赠送时间:"
                        + DateUtil.getPublishDate(Long.parseLong(order.buyTime)));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                holder.tv_order_time.setText("赠送时间:");
            }
        }
        return convertView;
    }

}
