/*
 * Binds a grouped friend list to an ExpandableListView: each group is a map entry of group name to
 * players, and each child row shows a player's avatar, name, signature, age with a gender icon,
 * constellation, grades, distance, last-online time and a selection checkbox. Selection lives in
 * checkUids and checkPlayers, which onClick changes together and getChildView reads to paint each
 * checkbox; tempUids holds members that show as checked but cannot be toggled. Use a constructor
 * that calls init; the no-argument one leaves isOpenCheckBox false, so the checkbox logic is
 * skipped. setBtn_title_right must be called before any checkbox tap, because onClick shows or
 * hides that button from the selection count.
 */
package com.fenteria.im.adapter;

import com.fenteria.im.activity.CreateGroupMode;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenteria.im.activity.ImCreateGroupActivity;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.mystyle.utils.FileUtil;
import com.obtazo.library.abs.AbsExpandableListAdapter;
import com.obtazo.library.util.DateUtil;
import com.obtazo.library.util.DistanceUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 好友列表
 */
public final class ImFriendListAdapter
		extends AbsExpandableListAdapter<Map.Entry<String, List<Player>>, Player>
		implements View.OnClickListener {

	/**
	 * Only init sets this to true, so with the no-argument constructor getChildView skips the
	 * checkbox branch and isChildSelectable returns true for every row.
	 */
	private boolean isOpenCheckBox;

	/**
	 * Filled only by onClick, so players whose uids were preselected through checkUids are absent
	 * here until they are tapped off and on again.
	 */
	public HashSet<Player> checkPlayers;// 选中的好友对象集合

	/**
	 * Read by getChildView to decide the checked state; in create mode this is the caller's own
	 * set, so every toggle also changes that set.
	 */
	public HashSet<String> checkUids;// 组员uid的集合

	/**
	 * Assigned only in setting and chrous modes and null in create mode, which is why each read is
	 * guarded by a mode check.
	 */
	public HashSet<String> tempUids; // 不可让点击的对象，即已在列表的人名单

	private CreateGroupMode type;

	private TextView btn_title_right;// 分组那里

	/** 最多邀请成员数 */
	private int maxLength = 10;

	public ImFriendListAdapter() {
	}

	/**
	 * 建议用这个
	 * 
	 * @param checkUIds
	 * @param type
	 */
	public ImFriendListAdapter(HashSet<String> checkUIds, CreateGroupMode type) {
		init(checkUIds, type);
	}

	/**
	 * 最大邀请成员数
	 * 
	 * @param checkUIds
	 * @param type
	 * @param maxLength
	 */
	public ImFriendListAdapter(HashSet<String> checkUIds, CreateGroupMode type,
			int maxLength) {
		// Assigned before init so the limit is in place before any row binds; onClick enforces it
		// only in chrous mode.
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

		// In create mode the passed uids are preselected and can be toggled. In chrous and setting
		// mode they become fixed members in tempUids, and checkUids starts empty, so the invite
		// limit counts only newly picked players. Any other mode leaves all three sets null.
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
	public List<Player> getChildList(final Map.Entry<String, List<Player>> group) {
		return group.getValue();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_im_friend_list_group, parent, false);
		}
		// The group layout's root view must itself be a TextView, or this cast fails.
		final TextView textView = (TextView) convertView;
		final Map.Entry<String, List<Player>> players = getGroup(groupPosition);
		textView.setText(players.getKey());// 显示组名称。
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			final boolean isLastChild, final View convertView,
			final ViewGroup parent) {
		final ChildHolder holder;
		View myView = convertView;
		if (myView == null) {
			myView = View.inflate(parent.getContext(),
					R.layout.item_im_search, null);
			holder = new ChildHolder();
			// Kept as a plain View: checked state is shown and read through setSelected and
			// isSelected, not through a CheckBox's checked flag.
			holder.checkbox = myView.findViewById(android.R.id.checkbox);
			holder.imgHead = (ImageView) myView.findViewById(R.id.imgHead);
			holder.line = myView.findViewById(R.id.line);
			holder.imgHead.setOnClickListener(this);
			holder.txtName = (TextView) myView.findViewById(R.id.txtName);
			holder.txtTime = (TextView) myView.findViewById(R.id.txtTime);

			holder.tv_player_age = (TextView) myView
					.findViewById(R.id.tv_player_age);
			holder.tv_player_constellation = (TextView) myView
					.findViewById(R.id.tv_player_constellation);
			holder.tv_player_song_grader = (TextView) myView
					.findViewById(R.id.tv_player_song_grader);
			holder.tv_player_wealth_grader = (TextView) myView
					.findViewById(R.id.tv_player_wealth_grader);
			holder.tv_player_distance = (TextView) myView
					.findViewById(R.id.tv_player_distance);
			holder.txtSign = (TextView) myView.findViewById(R.id.txtSign);

			holder.imgHead.setOnClickListener(this);
			myView.setTag(holder);
		} else {
			holder = (ChildHolder) myView.getTag();
		}
		final Player entity = getChild(groupPosition, childPosition);

		// 头像
		long packedPosition = ExpandableListView.getPackedPositionForChild(
				groupPosition, childPosition);
		// The parent is cast to ExpandableListView, so this adapter only works inside one;
		// loadImage receives the flat list position of this child rather than its child index.
		loadImage(holder.imgHead,
				((ExpandableListView) parent).getFlatListPosition(packedPosition),
				FileUtil.getMediaUrl(entity.headImgPath),
				R.drawable.icon_defaultuser);
		// The packed group and child position is stored so onClick can recover which player's
		// avatar was tapped.
		holder.imgHead.setTag(packedPosition);

		// 设置性别
		if (entity != null)
			switch (entity.gender) {
			// 0：女；1：男；其他：不显示
			case 0:
				holder.tv_player_age.setCompoundDrawablesWithIntrinsicBounds(
						parent.getContext().getResources()
								.getDrawable(R.drawable.chat_female), null,
						null, null);
				break;
			case 1:
				holder.tv_player_age.setCompoundDrawablesWithIntrinsicBounds(
						parent.getContext().getResources()
								.getDrawable(R.drawable.chat_male), null, null,
						null);
				break;
			default:
				holder.tv_player_age.setCompoundDrawablesWithIntrinsicBounds(
						null, null, null, null);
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
			// Distance shows only when both coordinates are nonzero; for example latitude 0 with
			// longitude 116.4 hides the label.
			holder.tv_player_distance.setVisibility(View.VISIBLE);
			holder.tv_player_distance.setText(DistanceUtil.getDistanceString(
					entity.latitude, entity.longitude));
		} else {
			holder.tv_player_distance.setVisibility(View.GONE);
		}

		// 最后登录时间
		if (entity.lastLoginTime != null) {
			// A timestamp of 0 counts as unknown and hides the time, the same as a null date.
			if (entity.lastLoginTime.getTime() != 0) {
				holder.txtTime.setVisibility(View.VISIBLE);
				holder.txtTime
						.setText(DateUtil.getOnLine(entity.lastLoginTime
								.getTime()));
			} else {
				holder.txtTime.setVisibility(View.GONE);
			}
		} else {
			holder.txtTime.setVisibility(View.GONE);
		}

		// 横线
		if (isLastChild) {
			// INVISIBLE rather than GONE keeps the row height the same for the last child.
			holder.line.setVisibility(View.INVISIBLE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}

		if (isOpenCheckBox) {
			// 默认隐藏checkbox
			if (holder.checkbox.getVisibility() == View.GONE) {
				holder.checkbox.setVisibility(View.VISIBLE);
			}
			// Tagging the player lets onClick identify the row without knowing its position.
			holder.checkbox.setTag(entity);
			// Order matters: a uid found in checkUids stays toggleable even if it is also in
			// tempUids. The listener is reassigned in every branch because recycled rows may carry
			// a null listener from a locked member.
			if (checkUids.contains(entity.uid)) { //判断是否选中了
				holder.checkbox.setSelected(true);
				holder.checkbox.setOnClickListener(this);// 添加到设置成员页面，如果已经是创建群的成员，要可选。
			} else if ((type == CreateGroupMode.setting || type == CreateGroupMode.chrous)
					&& tempUids.contains(entity.uid)) {// 如果是设置页面，且已在tempUids集合中，则不可选择去掉。
				holder.checkbox.setSelected(true);
				holder.checkbox.setOnClickListener(null);// 保持已是成员的人，不可让点击添加。
			} else {
				holder.checkbox.setOnClickListener(this);
				holder.checkbox.setSelected(false);
			}

		}

		return myView;
	}

	private static final class ChildHolder {
		View checkbox;
		ImageView imgHead;
		TextView txtName;
		TextView txtTime;
		View line;

		TextView tv_player_age, tv_player_constellation, tv_player_song_grader,
				tv_player_wealth_grader, tv_player_distance;
		TextView txtSign;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case android.R.id.checkbox:
			// The view's current selected state chooses between removing and adding, so both sets
			// and the view must stay in step.
			final Player entity = (Player) v.getTag();
			if (v.isSelected()) {
				this.checkUids.remove(entity.uid);
				v.setSelected(false);
				checkPlayers.remove(entity);
			} else {
				// 判断若是发起群聊的话，超过最多邀请成员数浮现警示
				if (type == CreateGroupMode.chrous && checkUids.size() >= maxLength) {
					Toast.makeText(MApplication.getInstance(),
							"最多邀请" + maxLength + "人", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				this.checkUids.add(entity.uid);
				this.checkPlayers.add(entity);
				v.setSelected(true);
			}

			// 如果又全选的，要显示
			if (checkPlayers.size() > 0) {
				btn_title_right.setVisibility(View.VISIBLE);
			} else {
				btn_title_right.setVisibility(View.GONE);
			}

			break;

		case R.id.imgHead:
			// The tag set in getChildView is unpacked back into group and child indexes to find
			// the player's uid.
			long packedPosition = (Long) v.getTag();
			Intent intent = new Intent(v.getContext(),
					PersonalInfoActivity.class);
			int groupPosition = ExpandableListView
					.getPackedPositionGroup(packedPosition);
			int childPosition = ExpandableListView
					.getPackedPositionChild(packedPosition);
			String uid = getChild(groupPosition, childPosition).uid;
			intent.putExtra("uid", uid);
			((Activity) v.getContext()).startActivityForResult(intent, 100);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returns false only when selection is on, the mode is setting or chrous and the uid is in
		// tempUids; for example, in setting mode with tempUids {"a"}, uid "a" is not selectable
		// and any other uid is.
		final Player entity = getChild(groupPosition, childPosition);
		// 判断是不是选择模式，如果是，就判断是否显示不可选择
		if (!isOpenCheckBox
				|| (type != CreateGroupMode.setting && type != CreateGroupMode.chrous)
				|| (type == CreateGroupMode.setting && !tempUids.contains(entity.uid))
				|| (type == CreateGroupMode.chrous && !tempUids.contains(entity.uid))) {
			return true;
		} else {
			return false;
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
		// TextUtils.isEmpty covers both null and "", so the "0" and "null" checks run only on
		// non-empty text.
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
