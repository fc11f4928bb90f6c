/*
 * Binds group members as rows of avatar and name; tapping an avatar opens that member's personal
 * info page, passing the member's uid.
 */
package com.fenteria.im.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.im.model.ImGroupMember;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.mystyle.utils.FileUtil;
import com.obtazo.library.abs.AbsAdapter;

public class ImGroupMemberCheckAdapter extends AbsAdapter<ImGroupMember> implements View.OnClickListener {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_im_group_member_list, null);
			holder = new Holder();
			holder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			// The shared listener finds the member through the row index stored in the avatar tag.
			holder.imgHead.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		ImGroupMember m = getItem(position);

		holder.imgHead.setTag(position);
		loadImage(holder.imgHead, position, FileUtil.getMediaUrl(m.headPath), R.drawable.icon_defaultuser);
		holder.txtName.setText(m.memberName);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The tag holds the position set during binding; a null item means nothing is opened.
		ImGroupMember m = getItem((Integer) v.getTag());
		if (m != null) {
			Intent intent = new Intent(v.getContext(), PersonalInfoActivity.class);
			intent.putExtra("uid", m.playerUid);
			v.getContext().startActivity(intent);
		}
	}

	private static final class Holder {
		ImageView imgHead;
		TextView txtName;
	}
}
