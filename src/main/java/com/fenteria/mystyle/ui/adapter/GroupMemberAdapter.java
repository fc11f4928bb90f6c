/*
 * Binds group members to rows that show an avatar and a name, and reuses views through a
 * GroupMemberViewHolder stored in the view tag.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.im.model.ImGroupMember;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.utils.ImageUrlUtils;

public final class GroupMemberAdapter extends
		com.obtazo.library.abs.AbsAdapter<ImGroupMember> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		GroupMemberViewHolder holder;
		if (view == null) {
			view = View.inflate(parent.getContext(),
					R.layout.item_my_add_group_r, null);

			holder = new GroupMemberViewHolder();
			holder.avatar = (ImageView) view.findViewById(R.id.item_icon);
			holder.name = (TextView) view.findViewById(R.id.item_name);
			holder.extra = (TextView) view.findViewById(R.id.item_number);
			// Hidden once at inflation, and nothing here shows it again, so the third text view
			// stays gone in these rows.
			holder.extra.setVisibility(View.GONE);
			view.setTag(holder);
		} else {
			holder = (GroupMemberViewHolder) view.getTag();
		}

		ImGroupMember member = getItemAt(position);
		String remoteUrl = ImageUrlUtils.ensureAbsoluteUrl(member.headPath);
		// Loads the absolute avatar url into the row, with img_default as the placeholder
		// resource.
		loadImage(holder.avatar, position, remoteUrl, R.drawable.img_default);
		holder.name.setText(member.memberName);

		return view;
	}

}
