/*
 * Binds a mixed list of people and groups. Items that are GetUserByNameResult use the user layout;
 * every other item is treated as an ImGroup and uses the group layout. Each row's holder is kept
 * in the view's tag. The avatar's tag holds the current position, so the shared click handler can
 * find the item and open either the person's profile or the group screen. bindBadge shows or hides
 * the grade labels on user rows.
 */
package com.fenteria.im.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.im.activity.ImCreateGroupActivity;
import com.fenteria.im.model.ImGroup;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.result.GetUserByNameResult;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.fenteria.mystyle.utils.TimeFormatter;
import com.obtazo.library.abs.BaseListAdapter;
import com.obtazo.library.abs.BaseModel2;
import com.obtazo.library.util.GeoUtils;

public final class UserGroupAdapter extends BaseListAdapter<BaseModel2> implements View.OnClickListener {

	/**
	 * Shows the grade text only when it is non-empty and not "0"; an empty grade and "0" both hide
	 * the label.
	 */
	public void bindBadge(String grade, TextView view) {
		if (!TextUtils.isEmpty(grade)) {
			if (!grade.equals("0")) {
				view.setVisibility(View.VISIBLE);
				view.setText(grade);
			} else {
				view.setVisibility(View.GONE);
			}
		} else {
			view.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is for users and 1 for everything else. Because getViewTypeCount returns 2, the
		// list only hands back a recycled view of the same type, so the tag casts in getView
		// match.
		return getItemAt(position) instanceof GetUserByNameResult ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserViewHolder userHolder = null;
		GroupViewHolder groupHolder = null;
		switch (getItemViewType(position)) {
		case 0:
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(), R.layout.item_home_user, null);
				userHolder = new UserViewHolder(this);
				userHolder.avatar = (ImageView) convertView.findViewById(R.id.imgHead);
				userHolder.nickname = (TextView) convertView.findViewById(R.id.txtName);
				userHolder.lastUpdated = (TextView) convertView.findViewById(R.id.txtTime);
				userHolder.genderAge = (TextView) convertView.findViewById(R.id.tv_player_age);
				userHolder.constellation = (TextView) convertView.findViewById(R.id.tv_player_constellation);
				userHolder.songerGrade = (TextView) convertView.findViewById(R.id.tv_player_song_grader);
				userHolder.wealthGrade = (TextView) convertView.findViewById(R.id.tv_player_wealth_grader);
				userHolder.distance = (TextView) convertView.findViewById(R.id.tv_player_distance);
				userHolder.signature = (TextView) convertView.findViewById(R.id.txtSign);
				userHolder.avatar.setOnClickListener(this);
				convertView.setTag(userHolder);
			} else {
				userHolder = (UserViewHolder) convertView.getTag();
			}
			GetUserByNameResult item = (GetUserByNameResult) getItemAt(position);
			// The avatar listener is set once at inflation, but the position tag is refreshed on
			// each bind, because a recycled row shows a different item; onClick relies on this
			// tag.
			userHolder.avatar.setTag(Integer.valueOf(position));
			loadImage(userHolder.avatar, position, ImageUrlUtils.ensureAbsoluteUrl(item.player.headImgPath),
					R.drawable.icon_defaultuser);
			if (item.player != null) {
				// Gender 0 shows the female icon and 1 the male icon; any other value, or a
				// missing player, clears the icon.
				switch (item.player.gender) {
				case 0:
					userHolder.genderAge.setCompoundDrawablesWithIntrinsicBounds(parent.getContext()
							.getResources().getDrawable(R.drawable.smallicon_female), null, null, null);
					break;
				case 1:
					userHolder.genderAge.setCompoundDrawablesWithIntrinsicBounds(parent.getContext()
							.getResources().getDrawable(R.drawable.smallicon_male), null, null, null);
					break;
				default:
					userHolder.genderAge.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					break;
				}
			} else {
				userHolder.genderAge.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			userHolder.nickname.setText(item.player.nickName);
			userHolder.signature.setText(item.player.signature);
			// Age gets the 岁 suffix, so 25 shows as "25岁".
			userHolder.genderAge.setText(item.player.age + "岁");
			if (!TextUtils.isEmpty(item.player.constellation)) {
				userHolder.constellation.setVisibility(View.VISIBLE);
				userHolder.constellation.setText(item.player.constellation);
			} else {
				userHolder.constellation.setVisibility(View.GONE);
			}
			bindBadge(item.player.wealthGrade, userHolder.wealthGrade);
			bindBadge(item.player.songerGrade, userHolder.songerGrade);
			userHolder.distance.setText(GeoUtils.distanceText(item.player.latitude, item.player.longitude));
			// The last-update label is hidden when the time is missing or equals 0 ms; otherwise
			// it shows the elapsed time from TimeFormatter.
			if (item.player.lastUpdateTime != null) {
				if (item.player.lastUpdateTime.getTime() != 0) {
					userHolder.lastUpdated.setVisibility(View.VISIBLE);
					userHolder.lastUpdated.setText(TimeFormatter.formatElapsed(item.player.lastUpdateTime.getTime()));
				} else {
					userHolder.lastUpdated.setVisibility(View.GONE);
				}
			} else {
				userHolder.lastUpdated.setVisibility(View.GONE);
			}
			break;
		case 1:
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(), R.layout.item_home_group, null);
				groupHolder = new GroupViewHolder(this);
				groupHolder.avatar = (ImageView) convertView.findViewById(R.id.imgHead);
				groupHolder.name = (TextView) convertView.findViewById(R.id.txtName);
				groupHolder.description = (TextView) convertView.findViewById(R.id.txtSign);
				groupHolder.memberCount = (TextView) convertView.findViewById(R.id.txt_count);
				groupHolder.location = (TextView) convertView.findViewById(R.id.txt_location);
				groupHolder.distance = (TextView) convertView.findViewById(R.id.txtDistance);
				groupHolder.avatar.setOnClickListener(this);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupViewHolder) convertView.getTag();
			}
			ImGroup group = (ImGroup) getItemAt(position);
			groupHolder.avatar.setTag(Integer.valueOf(position));
			// Groups use their head field, made absolute, as the avatar URL, with the default user
			// icon as placeholder.
			loadImage(groupHolder.avatar, position, ImageUrlUtils.ensureAbsoluteUrl(group.head), R.drawable.icon_defaultuser);
			groupHolder.distance.setText(GeoUtils.distanceText(group.latitude, group.longitude));
			groupHolder.name.setText(group.name);
			groupHolder.location.setText(group.location);
			groupHolder.description.setText(group.desc);
			// Shown as current over maximum members, so 12 and 50 give "12/50".
			groupHolder.memberCount.setText(group.numMember + "/" + group.maxMember);
			break;
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values returned by getItemViewType.
		return 2;
	}

	@Override
	public void onClick(View v) {
		// The position comes from the avatar tag set in getView.
		BaseModel2 baseModel2 = getItemAt(((Integer) v.getTag()).intValue());
		// A user opens the profile screen with its uid, and a group opens ImCreateGroupActivity
		// with the group object as an extra; any other item does nothing.
		if (baseModel2 instanceof GetUserByNameResult) {
			Intent intent = new Intent(v.getContext(), PersonalInfoActivity.class);
			intent.putExtra("uid", ((GetUserByNameResult) baseModel2).player.uid);
			v.getContext().startActivity(intent);
		} else if (baseModel2 instanceof ImGroup) {
			Intent intent = new Intent(v.getContext(), ImCreateGroupActivity.class);
			intent.putExtra("imGroup", (ImGroup) baseModel2);
			v.getContext().startActivity(intent);
		}
	}
}
