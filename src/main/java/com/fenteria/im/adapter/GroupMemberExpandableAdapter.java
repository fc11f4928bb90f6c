/*
 * Shows group members under titled sections in an ExpandableListView, where each section is a map
 * entry with a title key and a member list. getChildView stores the child's packed position in the
 * avatar's tag. onClick unpacks it into group and child indexes to find the member and open
 * PersonalInfoActivity. Avatars are loaded under the flat list position, and parent is cast, so
 * the adapter must be attached to an ExpandableListView.
 */
package com.fenteria.im.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.im.model.ImGroupMember;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.obtazo.library.abs.ExpandableDataAdapter;

import java.util.List;
import java.util.Map;

public class GroupMemberExpandableAdapter
    extends ExpandableDataAdapter<Map.Entry<String, List<ImGroupMember>>, ImGroupMember>
    implements View.OnClickListener {

  @Override
  public List<ImGroupMember> getChildren(Map.Entry<String, List<ImGroupMember>> item) {
    return item.getValue();
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
      View convertView, ViewGroup parent) {
    ExpandableMemberHolder holder;
    if (convertView == null) {
      convertView =
          View.inflate(parent.getContext(), R.layout.group_menber_list_item, null);
      holder = new ExpandableMemberHolder();
      holder.avatar = (ImageView) convertView.findViewById(R.id.photo);
      holder.name = (TextView) convertView.findViewById(R.id.title);

      holder.avatar.setOnClickListener(this);
      convertView.setTag(holder);
    } else {
      holder = (ExpandableMemberHolder) convertView.getTag();
    }
    long packed = ExpandableListView.getPackedPositionForChild(groupPosition,
        childPosition);
    // A single packed long keeps both the group and child indexes in one tag; it is boxed to Long,
    // which onClick casts back.
    holder.avatar.setTag(packed);
    ImGroupMember g = getChildItem(groupPosition, childPosition);
    // loadImage needs one int position, so the packed position is turned into the row's flat index
    // in the list.
    int flat = ((ExpandableListView) parent).getFlatListPosition(packed);
    loadImage(holder.avatar, flat, ImageUrlUtils.ensureAbsoluteUrl(g.headPath),
        R.drawable.ic_launcher);
    holder.name.setText(g.memberName);
    return convertView;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
      ViewGroup parent) {
    if (convertView == null) {
      convertView = LayoutInflater.from(parent.getContext()).inflate(
          R.layout.fragment_group_im_title, null);
    }
    Map.Entry<String, List<ImGroupMember>> item = getGroup(groupPosition);
    ((TextView) convertView).setText(item.getKey());
    return convertView;
  }

  @Override
  public void onClick(View v) {
    long packed = (Long) v.getTag();
    // Both indexes come back from the packed value stored in getChildView.
    int g = ExpandableListView.getPackedPositionGroup(packed);
    int c = ExpandableListView.getPackedPositionChild(packed);
    ImGroupMember member = getChildItem(g, c);
    Intent intent = new Intent(v.getContext(), PersonalInfoActivity.class);
    // The profile screen is keyed by the member's playerUid under "uid".
    intent.putExtra("uid", member.playerUid);

    v.getContext().startActivity(intent);
  }
}
