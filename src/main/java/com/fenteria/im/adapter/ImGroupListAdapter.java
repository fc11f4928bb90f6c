/*
 * Binds a flat list of `ImGroup` rows showing avatar, name, member count, location, description
 * and either a creator badge or a distance. Two adapter-wide switches, `showLiveFlag` and
 * `showAdmin`, change every row at once. Tapping an avatar opens the group activity for that row's
 * group, unless the login check asks for sign-in first.
 */
package com.fenteria.im.adapter;

import com.fenteria.im.model.GroupRole;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.im.activity.ImCreateGroupActivity;
import com.fenteria.im.model.ImGroup;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.utils.FileUtil;
import com.fenteria.mystyle.utils.Util;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.util.DistanceUtil;

/**
 * 群组row
 */
public final class ImGroupListAdapter extends AbsAdapter<ImGroup> implements View.OnClickListener {

    /**
     * Applies to every row: it adds the live prefix, the live badge and the red title to all
     * groups alike.
     */
    private boolean showLiveFlag;
    /**
     * When set, the distance field is reused to mark the creator instead of showing a distance.
     */
    private boolean showAdmin;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_im_group_list, null);
            holder = new Holder();
            holder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
            holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            holder.txtDistance = (TextView) convertView.findViewById(R.id.txtDistance);
            holder.txtSign = (TextView) convertView.findViewById(R.id.txtSign);
            holder.txt_count = (TextView) convertView.findViewById(R.id.txt_count);
            holder.txt_location = (TextView) convertView.findViewById(R.id.txt_location);
            holder.ivKTVFlag = (ImageView) convertView.findViewById(R.id.iv_ktv_flag);
            holder.ivLiveFlag = (ImageView) convertView.findViewById(R.id.iv_live_flag);
            // One listener serves all rows; the row index stored in the avatar tag tells `onClick`
            // which group was tapped.
            holder.imgHead.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ImGroup imGroup = getItem(position);

        holder.imgHead.setTag(position);
        loadImage(holder.imgHead, position, FileUtil.getMediaUrl(imGroup.head), R.drawable.icon_defaultuser);
        // In admin mode, only the creator role shows the label. Otherwise the distance is shown
        // only when both latitude and longitude are non-zero, so a group at latitude 0 hides its
        // distance.
        if(showAdmin){
            if(imGroup.role == GroupRole.creater){
                holder.txtDistance.setVisibility(View.VISIBLE);
                holder.txtDistance.setText("群主");
            } else {
                holder.txtDistance.setVisibility(View.GONE);
            }
        }else if(imGroup.latitude != 0 && imGroup.longitude != 0){
            holder.txtDistance.setVisibility(View.VISIBLE);
            holder.txtDistance.setText(DistanceUtil.getDistanceString(imGroup.latitude, imGroup.longitude));
        } else {
            holder.txtDistance.setVisibility(View.GONE);
        }
        holder.txtName.setText((showLiveFlag ? "[正在直播]" : "") + imGroup.name);

        // A location stored as the literal text "null" is treated the same as an empty one.
        if (!TextUtils.isEmpty(imGroup.location) && !TextUtils.equals(imGroup.location, "null")) {
            holder.txt_location.setText(imGroup.location);
        } else {
            holder.txt_location.setText(null);
        }

        if(!TextUtils.isEmpty(imGroup.desc)){
            holder.txtSign.setText(imGroup.desc);
        }else{
            holder.txtSign.setText("");
        }

        holder.txt_count.setText(imGroup.numMember + "/" + imGroup.maxMember);
        // `INVISIBLE` rather than `GONE` keeps the badge space reserved, so row layout does not
        // shift.
        holder.ivLiveFlag.setVisibility(showLiveFlag ? View.VISIBLE : View.INVISIBLE);
        holder.ivKTVFlag.setVisibility(imGroup.ktvFlag == 1 ? View.VISIBLE : View.INVISIBLE);
        // The name turns red for live mode or a KTV flag of 1, and is black otherwise.
        int color = parent.getContext().getResources().getColor(showLiveFlag || imGroup.ktvFlag == 1 ? R.color.red_bg : com.fenteria.lyric.R.color.black);
        holder.txtName.setTextColor(color);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Skips navigation when `needOpenLogin` returns true.
        if (!Util.needOpenLogin(v.getContext())) {
            ImGroup imGroup = getItem((Integer) v.getTag());
            Intent intent = new Intent(v.getContext(), ImCreateGroupActivity.class);
            intent.putExtra("imGroup", imGroup);
            v.getContext().startActivity(intent);
        }
    }

    private static final class Holder {
        ImageView imgHead;
        TextView txtName;
        TextView txtDistance;
        TextView txtSign;
        TextView txt_count;
        TextView txt_location;
        ImageView ivLiveFlag, ivKTVFlag;
    }

    public void setShowLiveFlag(boolean showLiveFlag) {
        this.showLiveFlag = showLiveFlag;
    }

    public void setShowAdmin(boolean showAdmin) {
        this.showAdmin = showAdmin;
    }
}
