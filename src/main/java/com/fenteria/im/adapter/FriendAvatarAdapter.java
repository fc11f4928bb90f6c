/*
 * Binds a list of players to rows that show an avatar and a nickname, and opens the tapped
 * player's personal info page. getView stores the row position in the avatar's tag on every bind.
 * onClick reads that position back, fetches the player and passes its uid as the "uid" extra.
 */
package com.fenteria.im.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.obtazo.library.abs.BaseListAdapter;

public final class FriendAvatarAdapter extends BaseListAdapter<Player> implements View.OnClickListener {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AvatarViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_friend, null);
			holder = new AvatarViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			// The listener is attached once per inflated row. The position tag set on each bind
			// keeps a recycled row pointing at its current item.
			holder.avatar.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (AvatarViewHolder) convertView.getTag();
		}

		Player player = getItemAt(position);

		int imgResid = R.drawable.default_avatar;

		holder.avatar.setTag(position);
		loadImage(holder.avatar, position, ImageUrlUtils.ensureAbsoluteUrl(player.headImgPath), imgResid);
		holder.nickname.setText(player.nickName);

		return convertView;
	}

	@Override
	public void onClick(View v) {

		int position = (int) v.getTag();
		Player player = getItemAt(position);
		Intent personInfoIntent = new Intent(v.getContext(), PersonalInfoActivity.class);
		personInfoIntent.putExtra("uid", player.uid);
		v.getContext().startActivity(personInfoIntent);
	}

}
