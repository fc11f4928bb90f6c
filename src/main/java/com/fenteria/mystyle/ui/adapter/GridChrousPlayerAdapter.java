/*
 * Fills a grid of chorus participants and adds one last cell that follows all of them at once.
 * Player cells show an avatar, a gender icon and a nickname; tapping the avatar opens that
 * player's personal page, using the playerId kept in the avatar's tag. The trailing cell sends the
 * owner's uid and every chorus player's uid to SetAttentionToChorusOwnerTask. Those uids are read
 * from the CompositionDetailEntity set through setCompositionDetailEntity. The adapter itself is
 * the single listener for both kinds of cell and tells them apart by view id.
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
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.CompositionDetailEntity;
import com.fenteria.mystyle.model.PlayerShortInfo;
import com.fenteria.mystyle.task.user_handler.SetAttentionToChorusOwnerTask;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.mystyle.utils.Util;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.manager.AsyncImageManager;
import com.obtazo.library.util.DipUtil;
import com.obtazo.library.util.ToastUtil;
import com.obtazo.library.widget.RoundImageView;

public class GridChrousPlayerAdapter extends AbsAdapter<PlayerShortInfo> implements View.OnClickListener {

	/**
	 * Must be set before the follow cell is tapped, because onClick reads it without a null check.
	 */
	private CompositionDetailEntity compositionDetail;

	public void setCompositionDetailEntity(CompositionDetailEntity compositionDetailEntity) {
		compositionDetail = compositionDetailEntity;
	}

	private AbsListView.LayoutParams params;

	public GridChrousPlayerAdapter() {
		// Four columns share the screen width minus 30dp. For example, if getIntDip(30f) gives 90
		// on a 1080-pixel screen, each cell is (1080 - 90) / 4 = 247 pixels wide after integer
		// division.
		int width = (DipUtil.getScreenWidth() - DipUtil.getIntDip(30f)) / 4;
		params = new AbsListView.LayoutParams(width, AbsListView.LayoutParams.WRAP_CONTENT);
	}

	// one extra trailing cell for the "follow all" button
	@Override
	public int getCount() {
		return super.getCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// With three players getCount() is 4, so only position 3 is the follow cell and positions
		// 0 to 2 map to players.
		return position == getCount() - 1 ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		switch (getItemViewType(position)) {
			case 0:
				// A fresh layout is inflated on every call and the passed view is overwritten, so
				// no holder is kept.
				view = View.inflate(parent.getContext(), R.layout.item_singer_chorus, null);
				view.setLayoutParams(params);
				PlayerShortInfo player = getItem(position);
				RoundImageView headImage = (RoundImageView) view.findViewById(R.id.img_playerheadpath);
				ImageView img_male = (ImageView) view.findViewById(R.id.img_male);
				ImageView img_female = (ImageView) view.findViewById(R.id.img_female);
				TextView nickName = (TextView) view.findViewById(R.id.nickName);
				AsyncImageManager.downloadAsync(headImage, player.avatar, R.drawable.icon_defaultuser);
				// Gender "1" shows the male icon, "0" shows the female icon, and any other value
				// shows neither.
				if (player.gender.equals("1")) {
					img_male.setVisibility(View.VISIBLE);
					img_female.setVisibility(View.GONE);
				} else {
					if (player.gender.equals("0")) {
						img_male.setVisibility(View.GONE);
						img_female.setVisibility(View.VISIBLE);
					} else {
						img_male.setVisibility(View.GONE);
						img_female.setVisibility(View.GONE);
					}
				}
				nickName.setText(player.nickName);
				headImage.setTag(player.playerId);
				headImage.setOnClickListener(this);
				break;
			case 1:
				view = View.inflate(parent.getContext(), R.layout.item_add_foucs_layout, null);
				ImageView imageView = (ImageView) view.findViewById(R.id.img_focus);
				imageView.setSelected(false);
				imageView.setOnClickListener(this);
				view.setLayoutParams(params);
				break;
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.img_focus) {
			// The request is sent only when needOpenLogin returns false, so Constants.getUser() is
			// expected to be set here.
			if (!Util.needOpenLogin(v.getContext())) {
				// The list starts with the owner's uid and appends each player's uid after a
				// comma. An owner "a" with players "b" and "c" gives "a,b,c".
				String playerIds = compositionDetail.playerMessages.uid;
				if (compositionDetail.playerList != null && compositionDetail.playerList.size() > 0) {
					for (int i = 0; i < compositionDetail.playerList.size(); i++) {
						playerIds += "," + compositionDetail.playerList.get(i).uid;
					}
				}
				startAttentionToChorusOwnerTask(v.getContext(), Constants.getUser().uid, playerIds);
			}
		} else if (id == R.id.img_playerheadpath) {
			String uid = v.getTag().toString();
			Intent intent = new Intent(v.getContext(), PersonalInfoActivity.class);
			intent.putExtra("uid", uid);
			v.getContext().startActivity(intent);
		}
	}

	// 关注一起唱主人
	private void startAttentionToChorusOwnerTask(Context context, String playerId, String playerIds) {
		SetAttentionToChorusOwnerTask.SetAttentionToChorusOwnerRequest request = new SetAttentionToChorusOwnerTask.SetAttentionToChorusOwnerRequest(playerId, playerIds);
		SetAttentionToChorusOwnerTask setAttentionToChorusOwnerTask = new SetAttentionToChorusOwnerTask(context, request, new OnTaskCompleteListener<Boolean>() {

			@Override
			public void onTaskComplete(Boolean value) {
				// Only success shows a message; failure, cancel and load-more results are ignored.
				ToastUtil.showOkToast("一键关注成功！");

			}

			@Override
			public void onTaskFailed(String msg, int code) {

			}

			@Override
			public void onTaskCancel() {

			}

			@Override
			public void onTaskLoadMoreComplete(Boolean result) {

			}
		});
		setAttentionToChorusOwnerTask.start();
	}
}
