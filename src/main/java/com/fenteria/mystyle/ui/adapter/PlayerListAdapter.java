/*
 * Shows a list of players, each with a head image, gender icon, VIP level, singer and wealth
 * grades, an optional special number, and age with constellation. After setShowRank(true), rows
 * also show a price, a count and a rank number, with the first three ranks in red. Tapping a head
 * image opens PersonalInfoActivity for that player. One click listener serves all rows and finds
 * the player through the position stored in the head image's tag.
 */
package com.fenteria.mystyle.ui.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.mystyle.utils.FileUtil;
import com.fenteria.mystyle.utils.StringUtil;
import com.obtazo.library.abs.AbsAdapter;

/**
 * 关注列表
 * 
 */
public final class PlayerListAdapter extends AbsAdapter<Player> implements View.OnClickListener {

	/**
	 * Rank mode. It is read when a row is inflated, to show the rank views, and on every bind, to
	 * fill them. So setShowRank belongs before the list creates its rows.
	 */
	private boolean needPrice = false;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_follower_list, null);
			holder = new Holder();
			holder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.txtLevel = (TextView) convertView.findViewById(R.id.txtLevel);
			holder.txtNew = (TextView) convertView.findViewById(R.id.txtNew);
			holder.txtRich = (TextView) convertView.findViewById(R.id.txtRich);
			holder.txtInfo = (TextView) convertView.findViewById(R.id.txtInfo);
			holder.txtGuid = (TextView) convertView.findViewById(R.id.txtGuid);

			holder.ll_right = convertView.findViewById(R.id.ll_right);
			holder.txt_count = (TextView) convertView.findViewById(R.id.txt_count);
			holder.img_next = convertView.findViewById(R.id.img_next);
			holder.txt_money = (TextView) convertView.findViewById(R.id.txt_money);
			holder.txt_top = (TextView) convertView.findViewById(R.id.txt_top);
			
			holder.img_female = convertView.findViewById(R.id.img_female);
			holder.img_male = convertView.findViewById(R.id.img_male);

			// Only rows inflated while rank mode is on get the rank views shown. Nothing here
			// hides them again when the mode is turned off.
			if (needPrice) {
				holder.ll_right.setVisibility(View.VISIBLE);
				holder.img_next.setVisibility(View.GONE);
				holder.txt_top.setVisibility(View.VISIBLE);
			}

			convertView.setTag(holder);
			// A single listener is shared by all rows; getView refreshes the tag at each bind so a
			// recycled row points at its current player.
			holder.imgHead.setOnClickListener(this);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Player player = getItem(position);
		loadImage(holder.imgHead, position, FileUtil.getLittleSizeMediaUrl(player.headImgPath), R.drawable.icon_defaultuser);
		
		int gender = player.gender;
		// Gender 1 shows the male icon; any other value, including 0, shows the female icon.
		if (gender == 1) {
			holder.img_male.setVisibility(View.VISIBLE);
			holder.img_female.setVisibility(View.GONE);
		} else {
			holder.img_male.setVisibility(View.GONE);
			holder.img_female.setVisibility(View.VISIBLE);
		}

		holder.txtName.setText(player.nickName);
		holder.txtLevel.setText("VIP" + player.vipGrade);
		holder.txtNew.setText(player.songerGrade);
		holder.txtRich.setText(player.wealthGrade);
		if (player.guid != null && !player.guid.isEmpty()) {
			holder.txtGuid.setText("靓号:" + player.guid);
			holder.txtGuid.setVisibility(View.VISIBLE);
		} else {
			// The text is cleared as well as hidden, so a recycled row does not keep the previous
			// player's number.
			holder.txtGuid.setText(null);
			holder.txtGuid.setVisibility(View.GONE);
		}

		StringBuilder builder = new StringBuilder();
		builder.append(player.age).append("岁 ").append(player.constellation);
		holder.txtInfo.setText(builder);

		if (needPrice) {
			// intValue drops any fraction before FormatNumber formats price and count.
			holder.txt_money.setText(StringUtil.FormatNumber(player.price.intValue()));
			holder.txt_count.setText(StringUtil.FormatNumber(player.count.intValue()));
			// Rank is position + 1: positions 0 to 2 (ranks 1 to 3) are red, and the rest are grey
			// 0xFF9F9F9F.
			holder.txt_top.setText((position + 1) + "");
			if (position < 3) {
				holder.txt_top.setTextColor(Color.RED);
			} else {
				holder.txt_top.setTextColor(0xFF9F9F9F);
			}
		}

		holder.imgHead.setTag(position);
		return convertView;
	}

	private static final class Holder {
		ImageView imgHead;
		TextView txtName, txtLevel, txtNew, txtRich, txtInfo, txtGuid,
		// 以下为排行榜
		txt_count, txt_money, txt_top;
		View ll_right, img_next;
		
		View img_female, img_male;
	}

	public void setShowRank(boolean needPrice) {
		this.needPrice = needPrice;
	}

	@Override
	public void onClick(View v) {
		// The tag is the Integer position set in getView; toString and parseInt turn it back into
		// an index.
		Player player = getItem(Integer.parseInt(v.getTag().toString()));
		// A player without a uid opens nothing.
		if (player.uid != null && !player.uid.isEmpty()) {
			Intent intent = new Intent(v.getContext(), PersonalInfoActivity.class);
			intent.putExtra("uid", player.uid);
			v.getContext().startActivity(intent);
		}
	}
}
