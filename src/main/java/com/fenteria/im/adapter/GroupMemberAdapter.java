/*
 * Lists group members with avatar and name. Tapping an avatar opens PersonalInfoActivity for that
 * member, and the row position travels from getView to onClick in the avatar's tag.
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
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.obtazo.library.abs.BaseListAdapter;

public class GroupMemberAdapter extends BaseListAdapter<ImGroupMember>
    implements View.OnClickListener {

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    MemberHolder holder;
    if (convertView == null) {
      convertView =
          View.inflate(parent.getContext(), R.layout.group_menber_list_item, null);
      holder = new MemberHolder();
      holder.avatar = (ImageView) convertView.findViewById(R.id.photo);
      holder.name = (TextView) convertView.findViewById(R.id.title);
      // The listener is attached once per new row view, and this adapter serves every row.
      holder.avatar.setOnClickListener(this);
      convertView.setTag(holder);
    } else {
      holder = (MemberHolder) convertView.getTag();
    }

    ImGroupMember g = getItemAt(position);
    // The tag is rewritten on every bind because recycled rows change position.
    holder.avatar.setTag(position);
    loadImage(holder.avatar, position, ImageUrlUtils.ensureAbsoluteUrl(g.headPath),
        R.drawable.ic_launcher);

    holder.name.setText(g.memberName);

    return convertView;
  }

  @Override
  public void onClick(View v) {
    Integer position = (Integer) v.getTag();

    ImGroupMember member = getItemAt(position);

    // When getItemAt gives null, nothing is opened.
    if (member != null) {
      Intent intent = new Intent(v.getContext(), PersonalInfoActivity.class);
      // The profile screen is keyed by the member's playerUid under "uid".
      intent.putExtra("uid", member.playerUid);
      v.getContext().startActivity(intent);
    }
  }
}
