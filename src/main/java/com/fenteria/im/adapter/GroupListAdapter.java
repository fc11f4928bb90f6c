/*
 * Lists chat groups in a flat list, with two display switches. With managerMode on, the label
 * shows a fixed caption only for groups whose role is creater; with it off, the label shows a
 * distance derived from the group's coordinates. With liveMode on, every name gets a live prefix
 * and every row shows the live badge. Tapping an avatar opens ImCreateGroupActivity with that
 * group. The setters only store the flag, so rows already drawn keep their old look until the list
 * is redrawn.
 */
package com.fenteria.im.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.im.activity.ImCreateGroupActivity;
import com.fenteria.im.model.GroupRole;
import com.fenteria.im.model.ImGroup;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.obtazo.library.abs.BaseListAdapter;
import com.obtazo.library.util.LocationUtil;

public final class GroupListAdapter extends BaseListAdapter<ImGroup>
    implements View.OnClickListener {

  private boolean managerMode;
  private boolean liveMode;

  public void setManagerMode(boolean managerMode) {
    this.managerMode = managerMode;
  }

  public void setLiveMode(boolean liveMode) {
    this.liveMode = liveMode;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    GroupListHolder holder;
    if (convertView == null) {
      convertView = View.inflate(parent.getContext(), R.layout.fragment_group_item, null);
      holder = new GroupListHolder();
      holder.avatar = (ImageView) convertView.findViewById(R.id.photo);
      holder.name = (TextView) convertView.findViewById(R.id.title);
      holder.roleLabel = (TextView) convertView.findViewById(R.id.subtitle);
      holder.desc = (TextView) convertView.findViewById(R.id.subtitle2);
      holder.memberCount = (TextView) convertView.findViewById(R.id.subtitle1);
      holder.location = (TextView) convertView.findViewById(R.id.tvFrom);
      holder.liveIcon = (ImageView) convertView.findViewById(R.id.group_on_live_icon);
      holder.liveBadge = (ImageView) convertView.findViewById(R.id.live_badge);
      // One listener serves every avatar; the tag set below tells onClick which row was tapped.
      holder.avatar.setOnClickListener(this);
      convertView.setTag(holder);
    } else {
      holder = (GroupListHolder) convertView.getTag();
    }

    ImGroup group = getItemAt(position);
    // The tag is refreshed on every bind so a recycled row points at its current position.
    holder.avatar.setTag(position);
    loadImage(holder.avatar, position, ImageUrlUtils.ensureAbsoluteUrl(group.head),
        R.drawable.ic_launcher);

    if (managerMode) {
      // In manager mode, the label appears only on groups the user created and is hidden on the
      // rest.
      if (group.role == GroupRole.creater) {
        holder.roleLabel.setVisibility(View.VISIBLE);
        holder.roleLabel.setText("群主");
      } else {
        holder.roleLabel.setVisibility(View.GONE);
      }
    } else {
      // A latitude or longitude of exactly 0 counts as no location and hides the label; e.g.
      // latitude 0 with any longitude hides it.
      if (group.latitude != 0 && group.longitude != 0) {
        holder.roleLabel.setVisibility(View.VISIBLE);
        holder.roleLabel.setText(LocationUtil.formatDistance(group.latitude, group.longitude));
      } else {
        holder.roleLabel.setVisibility(View.GONE);
      }
    }

    // The live prefix depends only on liveMode, not on the group.
    holder.name.setText((liveMode ? "[正在直播]" : "") + group.name);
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
    holder.memberCount.setText(group.numMember + "/" + group.maxMember);
    // INVISIBLE keeps the badge's space in the layout, so rows line up in both modes.
    holder.liveBadge.setVisibility(liveMode ? View.VISIBLE : View.INVISIBLE);
    // The icon shows only when ktvFlag is exactly 1.
    holder.liveIcon.setVisibility(group.ktvFlag == 1 ? View.VISIBLE : View.INVISIBLE);

    // Names turn green when the list is in live mode or the group's ktvFlag is 1, and dark gray
    // otherwise.
    int color = parent.getContext().getResources()
        .getColor((liveMode || group.ktvFlag == 1) ? R.color.line_tab_text_sel_green
            : R.color.commoncolor_text_darkgray);
    holder.name.setTextColor(color);

    return convertView;
  }

  @Override
  public void onClick(View v) {
    // The tag is the position stored in getView.
    Integer position = (Integer) v.getTag();
    ImGroup group = getItemAt(position);
    Intent createGroupIntent = new Intent(v.getContext(), ImCreateGroupActivity.class);
    // The whole group travels in the intent under the key "imGroup".
    createGroupIntent.putExtra("imGroup", group);
    v.getContext().startActivity(createGroupIntent);
  }
}
