/*
 * Shows chat groups under titled headers in an ExpandableListView. Each header is a map entry
 * whose key is the title and whose value list supplies the children. getChildView reuses a
 * GroupChildHolder, loads the avatar under the row's flat list position, and fills in the name,
 * location, description and member count. Because parent is cast, the adapter only works when
 * attached to an ExpandableListView.
 */
package com.fenteria.im.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.im.model.ImGroup;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.obtazo.library.abs.ExpandableDataAdapter;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupExpandableAdapter
    extends ExpandableDataAdapter<AbstractMap.SimpleEntry<String, ArrayList<ImGroup>>, ImGroup> {

  @Override
  public List<ImGroup> getChildren(AbstractMap.SimpleEntry<String, ArrayList<ImGroup>> item) {
    return item.getValue();
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
      View convertView, ViewGroup parent) {
    GroupChildHolder holder;
    if (convertView == null) {
      convertView = View.inflate(parent.getContext(), R.layout.fragment_group_item, null);
      holder = new GroupChildHolder(this);
      holder.avatar = (ImageView) convertView.findViewById(R.id.photo);
      holder.name = (TextView) convertView.findViewById(R.id.title);
      holder.desc = (TextView) convertView.findViewById(R.id.subtitle2);
      holder.memberCount = (TextView) convertView.findViewById(R.id.subtitle1);
      holder.location = (TextView) convertView.findViewById(R.id.tvFrom);
      convertView.setTag(holder);
    } else {
      holder = (GroupChildHolder) convertView.getTag();
    }

    ImGroup group = getChildItem(groupPosition, childPosition);

    // loadImage takes one int position, so the group and child indexes are packed and then turned
    // into a flat index. For example, with no list headers and group 0 expanded with 3 children,
    // group 1's header is at flat position 4 and child (1,0) is at flat position 5.
    long packed = ExpandableListView.getPackedPositionForChild(groupPosition,
        childPosition);
    // The cast requires parent to be the ExpandableListView itself.
    int flat = ((ExpandableListView) parent).getFlatListPosition(packed);
    loadImage(holder.avatar, flat, ImageUrlUtils.ensureAbsoluteUrl(group.head),
        R.drawable.ic_launcher);

    holder.name.setText(group.name);
    // A null or empty location clears the field, so a recycled row does not keep the previous
    // group's text.
    if (!TextUtils.isEmpty(group.location)) {
      holder.location.setText(group.location);
    } else {
      holder.location.setText("");
    }
    if (!TextUtils.isEmpty(group.desc)) {
      holder.desc.setText(group.desc);
    } else {
      holder.desc.setText("");
    }
    // Shows the member count over the maximum, e.g. 12 and 50 give "12/50".
    holder.memberCount.setText(group.numMember + "/" + group.maxMember);
    return convertView;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
      ViewGroup parent) {
    if (convertView == null) {
      convertView = LayoutInflater.from(parent.getContext()).inflate(
          R.layout.fragment_group_im_title, null);
    }
    Map.Entry<String, ArrayList<ImGroup>> item = getGroup(groupPosition);
    ((TextView) convertView).setText(item.getKey());
    return convertView;
  }
}
