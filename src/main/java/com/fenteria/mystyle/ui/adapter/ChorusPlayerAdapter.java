/*
 * Shows the singers of a chorus in a grid of equal-width cells, followed by one extra cell that
 * follows all of them at once. The players come from the base list. The extra cell's action reads
 * the CompositionDetailEntity passed to setCompositionDetail, so that entity must be set before
 * the cell is clicked. Both kinds of cell send clicks to this adapter's onClick, which tells them
 * apart by view id. A singer avatar opens that singer's PersonalInfoActivity, and the follow cell
 * starts one SetAttentionToChorusOwnerTask whose result goes to AttentionCallback.
 */
package com.fenteria.mystyle.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.CompositionDetailEntity;
import com.fenteria.mystyle.model.PlayerShortInfo;
import com.fenteria.mystyle.task.user_handler.SetAttentionToChorusOwnerTask;
import com.fenteria.mystyle.task.user_handler.SetAttentionToChorusOwnerTask.SetAttentionToChorusOwnerRequest;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.mystyle.utils.DialogUtils;
import com.obtazo.library.abs.BaseListAdapter;
import com.obtazo.library.image.ImageLoader;
import com.obtazo.library.util.DisplayUtil;
import com.obtazo.library.widget.RoundImageView;

public class ChorusPlayerAdapter extends BaseListAdapter<PlayerShortInfo> implements View.OnClickListener {

	private AbsListView.LayoutParams itemLayoutParams;

	private CompositionDetailEntity chorusDetail;

	public ChorusPlayerAdapter() {
		// Takes the screen width minus 30dp and splits it in four. For example, a 1080px screen at
		// 3px per dp gives (1080 - 90) / 4 = 247px per cell, since integer division drops the .5.
		int itemWidth = (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPxInt(30.0F)) / 4;
		this.itemLayoutParams = new AbsListView.LayoutParams(itemWidth, AbsListView.LayoutParams.WRAP_CONTENT);
	}

	public void setCompositionDetail(CompositionDetailEntity detailEntity) {
		this.chorusDetail = detailEntity;
	}

	@Override
	public int getCount() {
		// Returns one more than the player count, so the last position is the follow cell. With 3
		// players there are 4 cells and position 3 is the follow cell; an empty list still shows
		// the follow cell.
		return super.getCount() + 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 is the trailing follow cell and type 0 is a player, which matches the 2 returned
		// by getViewTypeCount.
		if (position == getCount() - 1)
			return 1;
		else
			return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
		case 0:
			// convertView is ignored and a fresh cell is inflated on every call, so no holder is
			// kept in a tag.
			convertView = View.inflate(parent.getContext(), R.layout.inflate_chorus_player_item, null);
			convertView.setLayoutParams(this.itemLayoutParams);

			// Type 0 positions stop one short of getCount(), so this index always falls inside the
			// player list.
			PlayerShortInfo player = getItemAt(position);
			RoundImageView iconView = (RoundImageView) convertView.findViewById(R.id.iconView);
			ImageView maleIconView = (ImageView) convertView.findViewById(R.id.maleIconView);
			ImageView femaleIconView = (ImageView) convertView.findViewById(R.id.femaleIconView);
			TextView nameView = (TextView) convertView.findViewById(R.id.nameView);

			// display icon view
			ImageLoader.display(iconView, player.avatar, R.drawable.default_icon);

			// display male or female icon
			if (player.gender.equals("1")) {
				// Gender "1" shows the male icon and "0" shows the female icon; any other value
				// hides both. A null gender throws on equals.
				maleIconView.setVisibility(View.VISIBLE);
				femaleIconView.setVisibility(View.GONE);
			} else if (player.gender.equals("0")) {
				maleIconView.setVisibility(View.GONE);
				femaleIconView.setVisibility(View.VISIBLE);
			} else {
				maleIconView.setVisibility(View.GONE);
				femaleIconView.setVisibility(View.GONE);
			}

			// display nick name
			nameView.setText(player.nickName);

			// The player id stored in the avatar's tag is what onClick reads to open the profile.
			iconView.setTag(player.playerId);
			iconView.setOnClickListener(this);
			break;
		case 1:
			convertView = View.inflate(parent.getContext(), R.layout.inflate_attention_items, null);
			ImageView all_attention_icon = (ImageView) convertView.findViewById(R.id.all_attention_icon);
			// The icon is reset to unselected each time the cell is built, so it never carries a
			// selected state across rebuilds.
			all_attention_icon.setSelected(false);
			all_attention_icon.setOnClickListener(this);

			convertView.setLayoutParams(this.itemLayoutParams);
			break;
		default:
			break;
		}
		return convertView;

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.all_attention_icon:
			// 一键关注
			if (!DialogUtils.needLogin(view.getContext())) {
				// Builds a comma-separated uid list: the uid in playerMessages first, then each
				// entry of playerList. For example, "a" followed by players "b" and "c" gives
				// "a,b,c". Duplicate uids are kept.
				String playerList = chorusDetail.playerMessages.uid;
				if (chorusDetail.playerList != null && chorusDetail.playerList.size() > 0) {
					for (int i = 0; i < chorusDetail.playerList.size(); i++) {
						playerList = playerList + "," + ((PlayerShortInfo) chorusDetail.playerList.get(i)).uid;
					}
				}
				// The request is sent only when needLogin returned false. The logged-in user's uid
				// is the follower, and the joined list holds the users to follow.
				requestAttention(view.getContext(), AppConfig.getUserInfo().uid, playerList);
			}
			break;
		case R.id.iconView:
			// Reads the player id that getView stored in the avatar's tag.
			String playerId = view.getTag().toString();
			Intent intent = new Intent(view.getContext(), PersonalInfoActivity.class);
			intent.putExtra("uid", playerId);
			view.getContext().startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 关注合唱中的所有用户
	 */
	private void requestAttention(Context context, String uid, String followedUid) {
		// Starts the task at once. Its result comes back through AttentionCallback.
		SetAttentionToChorusOwnerRequest entity = new SetAttentionToChorusOwnerRequest(uid, followedUid);
		new SetAttentionToChorusOwnerTask(context, entity, new AttentionCallback(this)).start();
	}
}
