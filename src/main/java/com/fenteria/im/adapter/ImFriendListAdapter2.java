/*
 * Binds a flat list of players with the same row fields, checkbox selection model and modes as the
 * grouped friend list, without groups. checkUids and checkPlayers change together in onClick and
 * drive each row's checkbox in getView, while tempUids marks members that cannot be toggled.
 * onClick also refuses to select the logged-in user, and in chrous mode it leaves the title button
 * visible after the selection empties. Tapping an avatar opens the player's profile for the row
 * position stored on the image's tag.
 */
package com.fenteria.im.adapter;

import com.fenteria.im.activity.CreateGroupMode;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.im.activity.ImCreateGroupActivity;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.mystyle.utils.FileUtil;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.util.DateUtil;
import com.obtazo.library.util.DistanceUtil;
import com.obtazo.library.util.ToastUtil;

import java.util.HashSet;

public final class ImFriendListAdapter2 extends AbsAdapter<Player> implements View.OnClickListener {

	/**
	 * Stays false with the no-argument constructor, in which case getView hides every checkbox
	 * with GONE.
	 */
	private boolean isOpenCheckBox;

	public HashSet<Player> checkPlayers;// 选中的好友对象集合

	/**
	 * In create mode this is the caller's set itself, so toggles change it directly.
	 */
	public HashSet<String> checkUids;// 组员uid的集合

	public HashSet<String> tempUids; // 不可让点击的对象，即已在列表的人名单

	private CreateGroupMode type;

	private TextView btn_title_right;// 分组那里

	/** 最多邀请成员数 */
	private int maxLength = 10;

	public ImFriendListAdapter2() {
	}

	/**
	 * 建议用这个
	 * 
	 * @param checkUIds
	 * @param type
	 */
	public ImFriendListAdapter2(HashSet<String> checkUIds, CreateGroupMode type) {
		init(checkUIds, type);
	}

	/**
	 * 最大邀请成员数
	 * 
	 * @param checkUIds
	 * @param type
	 * @param maxLength
	 */
	public ImFriendListAdapter2(HashSet<String> checkUIds, CreateGroupMode type, int maxLength) {
		// Set before init; onClick enforces it only in chrous mode.
		this.maxLength = maxLength;
		init(checkUIds, type);
	}

	public void setBtn_title_right(TextView btn_title_right) {
		this.btn_title_right = btn_title_right;
	}

	/*
	 * setting/chrous 时 checkUIds 为不可让点击的对象，即已在列表的人名单
	 */
	private void init(HashSet<String> checkUIds, CreateGroupMode type) {
		this.type = type;
		isOpenCheckBox = true;// 对话框默认是打开选择的

		// chrous and setting store the passed uids as locked members in tempUids and start
		// checkUids empty; any other mode leaves the sets null.
		switch (type) {
		case create:
			this.checkUids = checkUIds;
			this.checkPlayers = new HashSet<Player>();
			break;
		case chrous:
		case setting: // 设置页
			this.checkUids = new HashSet<String>();
			this.tempUids = checkUIds;
			this.checkPlayers = new HashSet<Player>();
			break;
		default:
			break;

		}
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ChildHolder holder;
		View myView = convertView;
		if (myView == null) {
			myView = View.inflate(parent.getContext(), R.layout.item_im_search, null);
			holder = new ChildHolder();
			holder.checkbox = myView.findViewById(android.R.id.checkbox);
			holder.imgHead = (ImageView) myView.findViewById(R.id.imgHead);
			holder.line = myView.findViewById(R.id.line);
			holder.imgHead.setOnClickListener(this);
			holder.txtName = (TextView) myView.findViewById(R.id.txtName);
			holder.txtTime = (TextView) myView.findViewById(R.id.txtTime);

			holder.tv_player_age = (TextView) myView.findViewById(R.id.tv_player_age);
			holder.tv_player_constellation = (TextView) myView.findViewById(R.id.tv_player_constellation);
			holder.tv_player_song_grader = (TextView) myView.findViewById(R.id.tv_player_song_grader);
			holder.tv_player_wealth_grader = (TextView) myView.findViewById(R.id.tv_player_wealth_grader);
			holder.tv_player_distance = (TextView) myView.findViewById(R.id.tv_player_distance);
			holder.txtSign = (TextView) myView.findViewById(R.id.txtSign);

			holder.imgHead.setOnClickListener(this);
			myView.setTag(holder);
		} else {
			holder = (ChildHolder) myView.getTag();
		}
		final Player entity = getItem(position);

		// 头像
		loadImage(holder.imgHead, position, FileUtil.getMediaUrl(entity.headImgPath), R.drawable.icon_defaultuser);
		// The row's list position is stored as an Integer so onClick can fetch this player.
		holder.imgHead.setTag(position);

		// 设置性别
		if (entity != null)
			switch (entity.gender) {
			// 0：女；1：男；其他：不显示
			case 0:
				holder.tv_player_age.setCompoundDrawablesWithIntrinsicBounds(
						parent.getContext().getResources().getDrawable(R.drawable.chat_female), null, null, null);
				break;
			case 1:
				holder.tv_player_age.setCompoundDrawablesWithIntrinsicBounds(
						parent.getContext().getResources().getDrawable(R.drawable.chat_male), null, null, null);
				break;
			default:
				holder.tv_player_age.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				break;
			}

		// 昵称
		holder.txtName.setText(entity.nickName);
		// 签名。
		holder.txtSign.setText(entity.signature);
		holder.tv_player_age.setText(entity.age + "岁");
		if (!TextUtils.isEmpty(entity.constellation)) {
			holder.tv_player_constellation.setVisibility(View.VISIBLE);
			holder.tv_player_constellation.setText(entity.constellation);
		} else {
			holder.tv_player_constellation.setVisibility(View.GONE);
		}

		// 财富等级
		setViewText(entity.wealthGrade, holder.tv_player_wealth_grader);
		// 歌手等级
		setViewText(entity.songerGrade, holder.tv_player_song_grader);
		// 距离
		if (entity.latitude != 0 && entity.longitude != 0) {
			holder.tv_player_distance.setVisibility(View.VISIBLE);
			holder.tv_player_distance.setText(DistanceUtil.getDistanceString(entity.latitude, entity.longitude));
		} else {
			holder.tv_player_distance.setVisibility(View.GONE);
		}

		// 最后登录时间
		if (entity.lastLoginTime != null) {
			// A 0 timestamp is treated like a missing one and hides the time.
			if (entity.lastLoginTime.getTime() != 0) {
				holder.txtTime.setVisibility(View.VISIBLE);
				holder.txtTime.setText(DateUtil.getOnLine(entity.lastLoginTime.getTime()));
			} else {
				holder.txtTime.setVisibility(View.GONE);
			}
		} else {
			holder.txtTime.setVisibility(View.GONE);
		}

		// 横线
		if (position == getSize() - 1) {
			holder.line.setVisibility(View.INVISIBLE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}

		// Visibility is set in every branch because recycled rows would otherwise keep the state
		// of the player they showed before.
		if (isOpenCheckBox) {
			holder.checkbox.setTag(entity);
			if (checkUids.contains(entity.uid)) { // 判断是否选中了
				holder.checkbox.setSelected(true);
				holder.checkbox.setOnClickListener(this);// 添加到设置成员页面，如果已经是创建群的成员，要可选。
				holder.checkbox.setVisibility(View.VISIBLE);
			} else if ((type == CreateGroupMode.setting || type == CreateGroupMode.chrous)
					&& tempUids.contains(entity.uid)) {// 如果是设置页面，且已在tempUids集合中，则不可选择去掉。
				holder.checkbox.setSelected(true);
				holder.checkbox.setOnClickListener(null);// 保持已是成员的人，不可让点击添加。
				// Locked members show no checkbox and take no clicks, but INVISIBLE keeps the row
				// layout aligned.
				holder.checkbox.setVisibility(View.INVISIBLE);
			} else {
				holder.checkbox.setOnClickListener(this);
				holder.checkbox.setSelected(false);
				holder.checkbox.setVisibility(View.VISIBLE);
			}
		} else {
			holder.checkbox.setVisibility(View.GONE);
		}

		return myView;
	}

	private static final class ChildHolder {
		View checkbox;
		ImageView imgHead;
		TextView txtName;
		TextView txtTime;
		View line;

		TextView tv_player_age, tv_player_constellation, tv_player_song_grader, tv_player_wealth_grader,
				tv_player_distance;
		TextView txtSign;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case android.R.id.checkbox:
			final Player entity = (Player) v.getTag();
			if (v.isSelected()) {
				this.checkUids.remove(entity.uid);
				v.setSelected(false);
				checkPlayers.remove(entity);
			} else {
				// 判断若是发起群聊的话，超过最多邀请成员数浮现警示
				if (type == CreateGroupMode.chrous && checkUids.size() >= maxLength) {
					ToastUtil.showErrorToast("最多邀请" + maxLength + "人");
					return;
				}
				// 添加的成员不能包括自己
				UserInfo user = Constants.getUser();
				if (user != null && entity.uid.equals(user.uid)) {
					ToastUtil.showErrorToast("不能选择自己");
					return;
				}
				this.checkUids.add(entity.uid);
				this.checkPlayers.add(entity);
				v.setSelected(true);
			}

			// 如果有全选的，要显示
			if (checkPlayers.size() > 0) {
				btn_title_right.setVisibility(View.VISIBLE);
			} else if (type != CreateGroupMode.chrous) {
				btn_title_right.setVisibility(View.GONE);
			}

			break;

		case R.id.imgHead:
			// Reads the position stored in getView for this recycled row.
			int position = (Integer) v.getTag();
			Intent intent = new Intent(v.getContext(), PersonalInfoActivity.class);
			String uid = getItem(position).uid;
			intent.putExtra("uid", uid);
			((Activity) v.getContext()).startActivityForResult(intent, 100);
			break;

		default:
			break;
		}
	}

	public boolean isOpenCheckBox() {
		return isOpenCheckBox;
	}

	/**
	 * 设置TextView，并且为空、"0"、"null"不显示
	 * 
	 * @param text
	 * @param textView
	 */
	public void setViewText(String text, TextView textView) {
		// Empty, "0" and "null" all hide the label; any other text is shown.
		if (!TextUtils.isEmpty(text)) {
			if (!text.equals("0") && !text.equals("null")) {
				textView.setVisibility(View.VISIBLE);
				textView.setText(text);
			} else {
				textView.setVisibility(View.GONE);
			}
		} else {
			textView.setVisibility(View.GONE);
		}
	}
}
