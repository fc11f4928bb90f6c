/*
 * Lists players with a checkbox on each row and tracks the ones picked for a group in selectedUids
 * and the parallel selectedPlayers set. The mode passed at construction decides whether the
 * caller's uids start out selected (create) or are shown locked as already chosen (chrous,
 * setting). getView paints each row from the player and the current sets. onClick updates the sets
 * when a checkbox is tapped, then shows or hides the tip view, so setTipView must be called before
 * the first tap. A tap on an avatar opens that player's info page for a result.
 */
package com.fenteria.im.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenteria.im.activity.CreateGroupMode;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.fenteria.mystyle.utils.TimeFormatter;
import com.obtazo.library.abs.BaseListAdapter;
import com.obtazo.library.util.LocationUtil;

import java.util.HashSet;

public final class PlayerSelectAdapter extends BaseListAdapter<Player> implements View.OnClickListener {

	public HashSet<String> selectedUids;
	/**
	 * Applied only in chrous mode. It stays 10 unless the three-argument constructor sets it.
	 */
	private int maxSelectCount = 10;

	public HashSet<String> excludedUids;
	public HashSet<Player> selectedPlayers;
	private boolean selectable;
	private CreateGroupMode mode;

	private TextView tipView;

	public void setTipView(TextView tipView) {
		this.tipView = tipView;
	}

	public PlayerSelectAdapter() {
		super();
	}

	public PlayerSelectAdapter(HashSet<String> uids, CreateGroupMode mode, int i) {
		super();

		// Set before init so the limit is in place before any selection can happen.
		this.maxSelectCount = i;

		init(uids, mode);
	}

	public PlayerSelectAdapter(HashSet<String> uids, CreateGroupMode mode) {

		super();

		init(uids, mode);

	}

	/**
	 * The mode decides which set receives the caller's uids. Only chrous and setting allocate
	 * excludedUids.
	 */
	private void init(HashSet<String> uids, CreateGroupMode mode) {

		this.mode = mode;
		this.selectable = true;

		switch (mode) {
		case create:
			// In create mode the caller's own set becomes the selection, so later taps add to and
			// remove from that same object.
			selectedUids = uids;
			selectedPlayers = new HashSet<Player>();
			break;
		case chrous:
		case setting:
			selectedUids = new HashSet<String>();
			excludedUids = uids;
			selectedPlayers = new HashSet<Player>();
			break;

		// Other modes assign none of the sets.
		default:
			break;
		}

	}

	/**
	 * Hides tv for a null or empty string and for the literals "0" and "null", so a zero grade is
	 * never shown. Any other value is shown as it is.
	 */
	public void setTextOrHide(String str, TextView tv) {
		if (!TextUtils.isEmpty(str)) {
			if (str.equals("0") || str.equals("null")) {
				tv.setVisibility(View.GONE);
				return;
			}
			tv.setVisibility(View.VISIBLE);
			tv.setText(str);
		} else {
			tv.setVisibility(View.GONE);
		}
	}

	public boolean isSelectable() {
		return selectable;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PlayerViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.list_item_fans_selectable, null);

			holder = new PlayerViewHolder();
			holder.checkbox = convertView.findViewById(android.R.id.checkbox);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.divider = convertView.findViewById(R.id.divider_divider);
			holder.avatar.setOnClickListener(this);
			holder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.lastLoginText = (TextView) convertView.findViewById(R.id.tv_last_login);
			holder.ageText = (TextView) convertView.findViewById(R.id.tv_age);
			holder.constellationText = (TextView) convertView.findViewById(R.id.tv_constellation);
			holder.singerGradeText = (TextView) convertView.findViewById(R.id.tv_singer_grade);
			holder.wealthGradeText = (TextView) convertView.findViewById(R.id.tv_wealth_grade);
			holder.locationText = (TextView) convertView.findViewById(R.id.tv_location);
			holder.signature = (TextView) convertView.findViewById(R.id.tv_signature);
			holder.avatar.setOnClickListener(this);

			convertView.setTag(holder);
		} else {
			holder = (PlayerViewHolder) convertView.getTag();
		}

		int imgResid = R.drawable.default_avatar;
		Player player = getItemAt(position);

		loadImage(holder.avatar, position, ImageUrlUtils.ensureAbsoluteUrl(player.headImgPath), imgResid);
		// The tag is reset on every bind, so a click on a recycled row's avatar resolves to that
		// row's current position.
		holder.avatar.setTag(position);

		if (player != null) {
			switch (player.gender) {
			case 0:
				// 如果是女
				Drawable drawable = parent.getContext().getResources().getDrawable(R.drawable.icon_girl);
				holder.ageText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				break;
			case 1:
				// 如果是男
				Drawable drawable2 = parent.getContext().getResources().getDrawable(R.drawable.icon_boy);
				holder.ageText.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
				break;
			// Gender values other than 0 and 1 clear the icon, so a recycled row never keeps the
			// previous player's icon.
			default:
				holder.ageText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				break;
			}
		}

		holder.nickname.setText(player.nickName);
		holder.signature.setText(player.signature);
		holder.ageText.setText(player.age + "岁");

		if (!TextUtils.isEmpty(player.constellation)) {
			holder.constellationText.setVisibility(View.VISIBLE);
			holder.constellationText.setText(player.constellation);
		} else {
			holder.constellationText.setVisibility(View.GONE);
		}

		setTextOrHide(player.wealthGrade, holder.wealthGradeText);
		setTextOrHide(player.songerGrade, holder.singerGradeText);

		// A coordinate of exactly 0 on either axis counts as no location, and the text is hidden.
		if (player.latitude != 0 && player.longitude != 0) {
			holder.locationText.setVisibility(View.VISIBLE);
			holder.locationText.setText(LocationUtil.formatLocation(player.latitude, player.longitude));
		} else {
			holder.locationText.setVisibility(View.GONE);
		}
		if (player.lastLoginTime != null) {
			// An epoch time of 0 is treated the same as a missing time.
			if (player.lastLoginTime.getTime() != 0) {
				holder.lastLoginText.setVisibility(View.VISIBLE);
				holder.lastLoginText.setText(TimeFormatter.formatElapsed(player.lastLoginTime.getTime()));
			} else {
				holder.lastLoginText.setVisibility(View.GONE);
			}
		} else {
			holder.lastLoginText.setVisibility(View.GONE);
		}

		// 如果是最后一个分割线隐藏
		if (position == getCount2() - 1) {
			// INVISIBLE rather than GONE keeps the last row's height equal to the others.
			holder.divider.setVisibility(View.INVISIBLE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}

		// The checkbox is made visible here but never hidden. Rows bound while selectable is false
		// skip this whole block, which is the case for the no-argument constructor.
		if (selectable) {
			if (holder.checkbox.getVisibility() == View.GONE) {
				holder.checkbox.setVisibility(View.VISIBLE);
			}

			holder.checkbox.setTag(player);
			// The checks run in this order. A uid already in selectedUids stays tappable so it can
			// be deselected. In setting or chrous mode an excluded uid is shown checked with no
			// listener, so it cannot be removed. Every other row is tappable and unchecked. Both
			// the listener and the state are reset on each bind because rows are recycled.
			if (selectedUids.contains(player.uid)) {
				holder.checkbox.setSelected(true);
				holder.checkbox.setOnClickListener(this);
			} else if ((CreateGroupMode.setting == mode) || (CreateGroupMode.chrous == mode)) {
				if (excludedUids.contains(player.uid)) {
					holder.checkbox.setSelected(true);
					holder.checkbox.setOnClickListener(null);
				} else {
					holder.checkbox.setOnClickListener(this);
					holder.checkbox.setSelected(false);
				}
			} else {
				holder.checkbox.setOnClickListener(this);
				holder.checkbox.setSelected(false);
			}
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case android.R.id.checkbox:
			Player playerItem = (Player) v.getTag();
			// The view's selected flag holds the toggle state, so tapping a checked box removes
			// the player from both sets.
			if (v.isSelected()) {
				selectedUids.remove(playerItem.uid);
				v.setSelected(false);
				selectedPlayers.remove(playerItem);
			} else {

				if (mode == CreateGroupMode.chrous) {

					// With a limit of 10 and 10 already chosen, the eleventh tap shows a toast and
					// changes neither the sets nor the checkbox.
					if (selectedUids.size() >= maxSelectCount) {
						Toast.makeText(MApplication.getInstance(), "最多邀请" + maxSelectCount + "人",
								Toast.LENGTH_SHORT).show();
						return;
					}

				}

				// With no logged-in user the self check is skipped and the player is added.
				if (AppConfig.getUserInfo() == null) {

				} else if (playerItem.uid.equals(AppConfig.getUserInfo().uid)) {
					Toast.makeText(MApplication.getInstance(), "不能选择自己", Toast.LENGTH_LONG).show();
					return;
				}

				selectedUids.add(playerItem.uid);
				selectedPlayers.add(playerItem);
				v.setSelected(true);

			}

			// 如果选中了某些，就显示tipview
			if (selectedPlayers.size() > 0) {
				tipView.setVisibility(View.VISIBLE);
			} else {
				// 合唱模式下不隐藏
				if (mode != CreateGroupMode.chrous) {
					tipView.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.iv_avatar:

			// Reads the position that getView stored on the avatar.
			int position = (Integer) v.getTag();
			Intent intent = new Intent(v.getContext(), PersonalInfoActivity.class);
			Player tempPlayer = getItemAt(position);
			// The activity is started through the hosting Activity with request code 100, so the
			// view's context must be an Activity.
			intent.putExtra("uid", tempPlayer.uid);

			((Activity) v.getContext()).startActivityForResult(intent, 100);

			break;
		default:
			break;
		}
	}
}
