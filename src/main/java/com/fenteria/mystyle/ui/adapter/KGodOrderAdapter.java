/*
 * Lists orders. Each row shows the order number, creation date, player name and avatar, a
 * start-date-plus-duration line, an optional skills line, a status label, a complaint label and an
 * icon after the name chosen by pubStatus. The status label is picked from nested status codes.
 * Because every branch writes to a reused view, a code with no matching case leaves the previous
 * row's text in place.
 */
package com.fenteria.mystyle.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.kshen.KGodOrderDetailModel;
import com.fenteria.mystyle.utils.FileUtil;
import com.fenteria.mystyle.utils.FormatUtils;
import com.fenteria.mystyle.utils.StringUtil;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.util.DateUtil;
import com.obtazo.library.widget.RoundImageView;

public class KGodOrderAdapter extends AbsAdapter<KGodOrderDetailModel> {

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		OrderHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(viewGroup.getContext(), R.layout.layout_kshen_order_list_adapter_layout, null);
			holder = new OrderHolder();
			holder.order_id = (TextView) convertView.findViewById(R.id.order_id);
			holder.order_time = (TextView) convertView.findViewById(R.id.order_time);
			holder.tv_kgod_name = (TextView) convertView.findViewById(R.id.tv_kgod_name);
			holder.tv_order_finish_status = (TextView) convertView.findViewById(R.id.tv_order_finish_status);
			holder.tv_time_length = (TextView) convertView.findViewById(R.id.tv_time_length);
			holder.imgHead = (RoundImageView) convertView.findViewById(R.id.imgHead);
			holder.tv_order_complained = (TextView) convertView.findViewById(R.id.tv_order_complained);
			holder.tv_kgod_skill = (TextView) convertView.findViewById(R.id.tv_kgod_skill);
			// The pressed state is cleared once when the row is created; binding does not touch it
			// again.
			holder.tv_kgod_skill.setPressed(false);
			convertView.setTag(holder);
		} else {
			holder = (OrderHolder) convertView.getTag();
		}

		KGodOrderDetailModel bean = getItem(position);
		holder.order_id.setText("订单号:" + bean.order.orderNo);
		holder.tv_kgod_name.setText(bean.player.nickName);
		// The line is the start date, two spaces, then the duration followed directly by the unit
		// text; e.g. a duration of 2 gives "<date>  2" plus the unit.
		holder.tv_time_length.setText(FormatUtils.getStartDate(bean.order.startTime) + "  " + bean.order.duration
				+ bean.order.unitType);
		holder.order_time.setText(DateUtil.getPublishDate(bean.order.createTime));
		loadImage(holder.imgHead, position, FileUtil.getMediaUrl(bean.player.headImgPath), R.drawable.icon_defaultuser);

		// completedStatus 1 reads answerStatus (0 awaiting acceptance, 1 accepted, 2 refused, 3
		// cancelled). Values 2 and 4 both read evaluationStatus (1 awaiting review, 2 finished).
		// Value 3 means cancelled whatever the other fields hold. E.g. completedStatus 4 with
		// evaluationStatus 1 shows the awaiting-review label.
		switch (bean.order.completedStatus) {
		case 1:// 未完成

			switch (bean.order.answerStatus) {
			case 0:
				holder.tv_order_finish_status.setText("待接单");
				break;
			case 1:
				holder.tv_order_finish_status.setText("已接单");
				break;
			case 2:
				holder.tv_order_finish_status.setText("已拒绝");
				break;
			case 3:
				holder.tv_order_finish_status.setText("已取消");
				break;
			}
			break;
		case 2:
		case 4:
			switch (bean.order.evaluationStatus) {
			case 1:
				holder.tv_order_finish_status.setText("待评价");
				break;
			case 2:
				holder.tv_order_finish_status.setText("结束");
				break;
			}
			break;
		case 3:
			holder.tv_order_finish_status.setText("已取消");
			break;
		default:
			break;
		}
		// Unlike the status label, the complaint label is always rewritten; it is blank for any
		// code other than 1 (being handled) or 2 (handled).
		switch (bean.order.complainedStatus) {
		case 1:
			holder.tv_order_complained.setText("投诉处理中");
			break;
		case 2:
			holder.tv_order_complained.setText("投诉处理完成");
			break;
		default:
			holder.tv_order_complained.setText("");
			break;
		}
		// ConvertNull makes a null skills value count as empty, which hides the line.
		if (!TextUtils.isEmpty(StringUtil.ConvertNull(bean.order.skills))) {
			holder.tv_kgod_skill.setVisibility(View.VISIBLE);
			holder.tv_kgod_skill.setText(bean.order.skills);
		} else {
			holder.tv_kgod_skill.setVisibility(View.GONE);
		}
		// Values 1 and 2 pick different drawables for the right side of the name, and 0 removes
		// it; any other value keeps what the recycled row had.
		if (bean.order.pubStatus != 0) {
			if (bean.order.pubStatus == 1) {
				holder.tv_kgod_name.setCompoundDrawablesWithIntrinsicBounds(null, null, viewGroup.getContext()
						.getResources().getDrawable(R.drawable.pub_order), null);
			} else if (bean.order.pubStatus == 2) {
				holder.tv_kgod_name.setCompoundDrawablesWithIntrinsicBounds(null, null, viewGroup.getContext()
						.getResources().getDrawable(R.drawable.grab_order), null);
			}
		} else {
			holder.tv_kgod_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		return convertView;
	}

	public static final class OrderHolder {

		public TextView order_id;

		public TextView tv_order_finish_status;

		public TextView order_time;

		public TextView tv_kgod_name;

		public TextView tv_kgod_skill;

		public TextView tv_time_length;

		public TextView tv_order_complained;// 所属投诉处理

		public RoundImageView imgHead;
	}

}
