/*
 * Lists Player entries with an avatar and a nickname, and tapping an avatar opens that player's
 * personal info screen. The adapter itself is attached as the click listener when a row is
 * inflated. The row's position is written into the avatar's tag on every bind, so reused rows
 * resolve to the right player.
 */
package com.fenteria.mystyle.ui.adapter;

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

public final class BlackListAdapter extends AbsAdapter<Player> implements View.OnClickListener {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		{
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(), R.layout.item_black_list, null);

				holder = new Holder();
				holder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
				holder.txtName = (TextView) convertView.findViewById(R.id.txtName);

				convertView.setTag(holder);

				holder.imgHead.setOnClickListener(this);
			} else {
				holder = (Holder) convertView.getTag();
			}
		}

		Player item = getItem(position);
		loadImage(holder.imgHead, position, FileUtil.getMediaUrl(item.headImgPath), R.drawable.icon_defaultuser);
		holder.txtName.setText(item.nickName);

		holder.imgHead.setTag(Integer.valueOf(position));
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Reads back the Integer tag stored at bind time by going through its string form.
		int position = Integer.parseInt(v.getTag().toString());
		Player model = getItem(position);
		// A player with a null or empty uid is ignored, and the tap does nothing.
		if (model.uid != null && !model.uid.isEmpty()) {
			Intent intent = new Intent(v.getContext(), PersonalInfoActivity.class);
			intent.putExtra("uid", model.uid);
			v.getContext().startActivity(intent);
		}

	}

	private final class Holder {
		ImageView imgHead;
		TextView txtName;
	}
}
