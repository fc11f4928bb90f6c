/*
 * Shows group members in an expandable list, with one header per map entry key and the entry's
 * member list as its children. Each avatar tag stores a packed group/child position, which
 * `onClick` unpacks to find the member and open their personal info page.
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
import com.fenteria.mystyle.utils.FileUtil;
import com.obtazo.library.abs.AbsExpandableListAdapter;

import java.util.List;
import java.util.Map;

public class ImGroupMemberExpandaleAdapter extends AbsExpandableListAdapter<Map.Entry<String, List<ImGroupMember>>, ImGroupMember> implements View.OnClickListener {

    @Override
    public List<ImGroupMember> getChildList(Map.Entry<String, List<ImGroupMember>> p) {
        return p.getValue();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The header layout must inflate to a `TextView`, since the view is cast directly
            // below.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_im_group_memeber_group_layout, parent, false);
        }
        TextView textView = (TextView) convertView;
        Map.Entry<String, List<ImGroupMember>> players = getGroup(groupPosition);
        textView.setText(players.getKey());
        return textView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_im_group_member_list, null);
            holder = new Holder();
            holder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
            holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            holder.imgHead.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // A packed long is stored instead of a flat index so the click handler can recover both
        // group and child even as groups expand or collapse.
        long packedPosition = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
        holder.imgHead.setTag(packedPosition);

        final ImGroupMember m = getChild(groupPosition, childPosition);
        // The image key is the flat list position, which requires `parent` to be the
        // `ExpandableListView`.
        loadImage(holder.imgHead, ((ExpandableListView) parent).getFlatListPosition(packedPosition), FileUtil.getMediaUrl(m.headPath), R.drawable.icon_defaultuser);
        holder.txtName.setText(m.memberName);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Unpacks the tag written in `getChildView` back into group and child indices.
        long packedPosition = (Long) v.getTag();
        final ImGroupMember m = getChild(ExpandableListView.getPackedPositionGroup(packedPosition), ExpandableListView.getPackedPositionChild(packedPosition));
        Intent intent = new Intent(v.getContext(), PersonalInfoActivity.class);
        intent.putExtra("uid", m.playerUid);
        v.getContext().startActivity(intent);
    }

    private static final class Holder {
        ImageView imgHead;
        TextView txtName;
    }

}
