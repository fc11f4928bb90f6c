/*
 * Each entry pairs a player with his K-god data. Player fields drive head, name, online time, tags
 * and distance; K-god fields drive signature, price and order count. Rows reuse a holder kept as
 * the row tag. The uid read in the constructor and in setUserId decides which row is the viewer's
 * own, and setUserId redraws the list so rows rebind with it.
 */
package com.fenteria.mystyle.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.PlayerShort;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.kshen.KGodModel;
import com.fenteria.mystyle.model.kshen.NearKShenModel;
import com.fenteria.mystyle.utils.FileUtil;
import com.fenteria.mystyle.utils.StringUtil;
import com.fenteria.mystyle.view.KShenTagLayout;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.util.DateUtil;
import com.obtazo.library.util.DistanceUtil;
import com.obtazo.library.widget.RoundImageView;

/**
 * The K-god list of the hub, nearby ones first: head, name, tags, signature, price, orders taken,
 * when last online and how far away. The viewer's own entry is 0m away.
 */
public final class KShenListAdapter extends AbsAdapter<NearKShenModel> {

	/**
	 * Null when no user is logged in, so no row matches.
	 */
	private String uid;

	public KShenListAdapter() {
		setUserId();
	}

	/**
	 * Re-reads the logged-in user's uid; with no user no entry counts as the viewer's own.
	 */
	public void setUserId() {
		UserInfo user = Constants.getUser();
		// uid is only re-read here, so a login or logout shows in the list only after setUserId is
		// called.
		uid = user == null ? null : user.uid;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_kshen_list, null);
			holder = new Holder();
			holder.headView = (RoundImageView) convertView.findViewById(R.id.imgHead);
			holder.nameView = (TextView) convertView.findViewById(R.id.txtName);
			holder.tagLayout = (KShenTagLayout) convertView.findViewById(R.id.txtInfo);
			holder.signView = (TextView) convertView.findViewById(R.id.txtSign);
			holder.priceView = (TextView) convertView.findViewById(R.id.txt_price);
			holder.countView = (TextView) convertView.findViewById(R.id.tv_receive_order);
			holder.timeView = (TextView) convertView.findViewById(R.id.txtTime);
			holder.distanceView = (TextView) convertView.findViewById(R.id.tv_player_distance);
			holder.line = convertView.findViewById(R.id.line_1);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		NearKShenModel item = getItem(position);
		PlayerShort player = item.player;
		KGodModel kgod = item.kgod;
		loadImage(holder.headView, position, FileUtil.getMediaUrl(player.headImgPath), R.drawable.icon_defaultuser);
		holder.nameView.setText(player.nickName);
		holder.timeView.setText(DateUtil.getOnLine(player.lastLoginTime));
		holder.tagLayout.setValue(player.constellation, player.age + "", kgod.tag, player.gender);
		holder.signView.setText(kgod.signature);
		// The price text is kgod.getPrice() with "元" appended, with no division done here.
		holder.priceView.setText(kgod.getPrice() + "元");
		holder.countView.setText("接单" + kgod.orderCount + "次");

		// Visibility is reset first because a recycled row may have hidden the distance.
		holder.distanceView.setVisibility(View.VISIBLE);
		holder.line.setVisibility(View.VISIBLE);
		// Distance is chosen in order: the own entry shows 0m; else a stored distance string is
		// parsed and formatted; else one is computed from latitude and longitude; if that is empty
		// too, the distance and its line view are hidden.
		if (uid != null && uid.equals(player.uid)) {
			holder.distanceView.setText("0m");
		} else if (!StringUtil.isEmpty(player.distance)) {
			// Double.valueOf throws NumberFormatException on a non-numeric string, so a non-empty
			// distance must hold a number.
			holder.distanceView.setText(DistanceUtil.getDistanceString(Double.valueOf(player.distance)));
		} else {
			String dis = DistanceUtil.getDistanceString(player.latitude, player.longitude);
			if (!TextUtils.isEmpty(dis)) {
				holder.distanceView.setText(dis);
			} else {
				// The line view goes with the distance, and both are reset to VISIBLE on the next
				// bind.
				holder.distanceView.setVisibility(View.GONE);
				holder.line.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Views of one row, looked up once when the row is inflated.
	 */
	private static final class Holder {
		RoundImageView headView;
		TextView nameView, signView, priceView, countView, timeView, distanceView;
		KShenTagLayout tagLayout;
		View line;
	}
}
