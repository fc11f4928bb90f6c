/*
 * Binds players to rows with an avatar and a nickname; tapping an avatar opens
 * PersonalInfoActivity for that player's uid. The avatar's tag carries the row position, and
 * onClick reads it back to find the player.
 */
package com.fenteria.mystyle.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.mystyle.utils.ImageUrlUtils;

public final class PlayerAdapter extends com.obtazo.library.abs.AbsAdapter<Player>
		implements OnClickListener {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		PlayerViewHolder2 holder;
		if (view == null) {
			view = View
					.inflate(parent.getContext(), R.layout.item_near_man, null);

			holder = new PlayerViewHolder2(this);
			holder.avatar = (ImageView) view.findViewById(R.id.icon_auother);
			holder.nickname = (TextView) view.findViewById(R.id.auother_name);

			view.setTag(holder);
			// Set once per inflated row; the adapter itself is the listener shared by all rows.
			holder.avatar.setOnClickListener(this);
		} else {
			holder = (PlayerViewHolder2) view.getTag();
		}

		Player player = getItemAt(position);

		String remoteUrl = ImageUrlUtils.ensureAbsoluteUrl(player.headImgPath);
		loadImage(holder.avatar, position, remoteUrl, R.drawable.img_default);
		holder.nickname.setText(player.nickName);
		// Set again on every bind, so a recycled avatar carries the position of the row it now
		// shows.
		holder.avatar.setTag(position);
		return view;
	}

	@Override
	public void onClick(View view) {

		// The tag is an Integer, so turning it into a string and parsing it back gives the same
		// position.
		int position = Integer.parseInt(view.getTag().toString());
		Player player = getItemAt(position);
		// A null or empty uid makes the tap do nothing.
		if (player.uid != null && !player.uid.isEmpty()) {
			Intent intent = new Intent(view.getContext(),
					PersonalInfoActivity.class);
			intent.putExtra("uid", player.uid);

			view.getContext().startActivity(intent);
		}

	}

}
