/*
 * Binds friend-search suggestions to a list, each row showing a player's avatar and nickname.
 * Tapping an avatar reads the row position from the image's tag and opens that player's profile.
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
import com.fenteria.mystyle.utils.FileUtil;
import com.obtazo.library.abs.AbsAdapter;

/**
 * 好友列表搜索提示适配器
 */
public final class ImFriendSearchAdapter extends AbsAdapter<Player> implements
        View.OnClickListener {
	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		final Holder holder;
		View myView = convertView;
		if (myView == null) {
			myView = View.inflate(parent.getContext(),
					R.layout.item_friend_list_child, null);
			holder = new Holder();
			holder.imgHead = (ImageView) myView.findViewById(R.id.imgHead);
			holder.txtName = (TextView) myView.findViewById(R.id.txtName);
			// The listener is attached once when the row is inflated, and each bind only updates
			// the position tag.
			holder.imgHead.setOnClickListener(this);
			myView.setTag(holder);
		} else {
			holder = (Holder) myView.getTag();
		}
		final Player entity = getItem(position);
		// The tag is reset on every bind so a recycled row's avatar points to the player it now
		// shows.
		holder.imgHead.setTag(position);
		loadImage(holder.imgHead, position,
				FileUtil.getMediaUrl(entity.headImgPath),
				R.drawable.icon_defaultuser);
		holder.txtName.setText(entity.nickName);
		return myView;
	}

	private static final class Holder {
		ImageView imgHead;
		TextView txtName;
	}

	@Override
	public void onClick(final View v) {
		final Player entity = getItem((Integer) v.getTag());
		final Intent intent = new Intent(v.getContext(),
				PersonalInfoActivity.class);
        intent.putExtra("uid", entity.uid);
        // Starts the profile with the view's own context and expects no result.
        v.getContext().startActivity(intent);
	}
}
