/*
 * Binds search results into list rows of two layouts: people (Player items, or GetUserByNameResult
 * items wrapping a Player) and groups (ImGroup items). getItemViewType picks the layout by item
 * type, getView inflates or reuses a row and fills it, and onClick reads back the position tag
 * that getView stores on the avatar to find the tapped item again. setList and addAll take Player
 * lists and feed them into the base adapter's list of AbsModel.
 */
package com.fenteria.im.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.im.activity.ImCreateGroupActivity;
import com.fenteria.im.model.ImGroup;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.result.GetUserByNameResult;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.mystyle.utils.FileUtil;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.abs.AbsModel;
import com.obtazo.library.util.DateUtil;
import com.obtazo.library.util.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public final class ImSearchAdapter extends AbsAdapter<AbsModel> implements View.OnClickListener {
    /**
     * View cache for a person row, created once per inflated row and kept in the row's tag so
     * later binds skip the findViewById lookups.
     */
    private final class Holder {
        ImageView imgHead;
        TextView txtName, txtSign, txtTime;
        TextView tv_player_age, tv_player_constellation, tv_player_song_grader, tv_player_wealth_grader,
                tv_player_distance;
    }

    /**
     * View cache for a group row, kept in the row's tag like Holder; it belongs only to rows of
     * view type 1.
     */
    private final class GroupHolder {
        ImageView imgHead;
        TextView txtName, txtSign;
        TextView txt_count, txt_location, txtDistance;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Because getViewTypeCount reports two types, a recycled convertView always comes from a
        // row of the same type, so the tag cast below matches the holder class made for that
        // layout.
        switch (getItemViewType(position)) {
            case 0:
                Holder holder;
                if (convertView == null) {
                    convertView = View.inflate(parent.getContext(), R.layout.item_im_search, null);

                    holder = new Holder();

                    holder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
                    holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
                    holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
                    holder.tv_player_age = (TextView) convertView.findViewById(R.id.tv_player_age);
                    holder.tv_player_constellation = (TextView) convertView
                            .findViewById(R.id.tv_player_constellation);
                    holder.tv_player_song_grader = (TextView) convertView.findViewById(R.id.tv_player_song_grader);
                    holder.tv_player_wealth_grader = (TextView) convertView.findViewById(R.id.tv_player_wealth_grader);
                    holder.tv_player_distance = (TextView) convertView.findViewById(R.id.tv_player_distance);
                    holder.txtSign = (TextView) convertView.findViewById(R.id.txtSign);

                    // The listener is attached once at inflation; the position it acts on is
                    // refreshed at every bind through the tag set below.
                    holder.imgHead.setOnClickListener(this);

                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }

                final AbsModel item = getItem(position);
                final Player player;
                // Any type-0 item that is not a Player is cast to GetUserByNameResult, so besides
                // ImGroup the list may hold only those two kinds.
                if (item instanceof Player) {
                    player = (Player) item;
                } else {
                    player = ((GetUserByNameResult) item).player;
                }

                // Stores the current position on the avatar so onClick can look up the item for
                // this recycled row.
                holder.imgHead.setTag(position);

                loadImage(holder.imgHead, position, FileUtil.getMediaUrl(player.headImgPath),
                        R.drawable.icon_defaultuser);
                // Gender 0 puts the female icon left of the age text, 1 the male icon, and any
                // other value clears the icon, so a reused row never keeps the previous person's
                // icon.
                switch (player.gender) {
                    case 0:
                        holder.tv_player_age.setCompoundDrawablesWithIntrinsicBounds(parent.getContext()
                                .getResources().getDrawable(R.drawable.chat_female), null, null, null);
                        break;
                    case 1:
                        holder.tv_player_age.setCompoundDrawablesWithIntrinsicBounds(parent.getContext().getResources()
                                .getDrawable(R.drawable.chat_male), null, null, null);
                        break;
                    default:
                        holder.tv_player_age.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        break;
                }
                holder.txtName.setText(player.nickName);
                holder.txtSign.setText(player.signature);
                // Age is shown as the number followed by a unit suffix, e.g. age 25 gives "25岁".
                holder.tv_player_age.setText(player.age + "岁");

                // An empty or null constellation hides the view instead of leaving an empty label.
                if (!TextUtils.isEmpty(player.constellation)) {
                    holder.tv_player_constellation.setVisibility(View.VISIBLE);
                    holder.tv_player_constellation.setText(player.constellation);
                } else {
                    holder.tv_player_constellation.setVisibility(View.GONE);
                }

                // 富豪/明星等级
                setViewText(player.wealthGrade, holder.tv_player_wealth_grader);

                setViewText(player.songerGrade, holder.tv_player_song_grader);

                // Latitude and longitude are unboxed here, so both must be non-null for every
                // person shown.
                holder.tv_player_distance.setText(DistanceUtil.getDistanceString(player.latitude.doubleValue(),
                        player.longitude.doubleValue()));

                // A missing update time and a time of 0 both hide the online-time label; only a
                // nonzero time is formatted by DateUtil.getOnLine.
                if (player.lastUpdateTime != null) {
                    if (player.lastUpdateTime.getTime() != 0l) {
                        holder.txtTime.setVisibility(View.VISIBLE);
                        holder.txtTime.setText(DateUtil.getOnLine(player.lastUpdateTime.getTime()));
                    } else {
                        holder.txtTime.setVisibility(View.GONE);
                    }
                } else {
                    holder.txtTime.setVisibility(View.GONE);
                }
                break;
            case 1:
                GroupHolder groupHolder;
                if (null == convertView) {
                    convertView = View.inflate(parent.getContext(), R.layout.item_im_group_list, null);

                    groupHolder = new GroupHolder();
                    groupHolder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
                    groupHolder.txtName = (TextView) convertView.findViewById(R.id.txtName);
                    groupHolder.txtSign = (TextView) convertView.findViewById(R.id.txtSign);
                    groupHolder.txt_count = (TextView) convertView.findViewById(R.id.txt_count);
                    groupHolder.txt_location = (TextView) convertView.findViewById(R.id.txt_location);
                    groupHolder.txtDistance = (TextView) convertView.findViewById(R.id.txtDistance);

                    groupHolder.imgHead.setOnClickListener(this);

                    convertView.setTag(groupHolder);
                } else {
                    groupHolder = (GroupHolder) convertView.getTag();
                }
                // Only ImGroup items reach this branch, since getItemViewType returns 1 for them
                // alone.
                final ImGroup imGroup = (ImGroup) getItem(position);
                groupHolder.imgHead.setTag(position);
                loadImage(groupHolder.imgHead, position, FileUtil.getMediaUrl(imGroup.head),
                        R.drawable.icon_defaultuser);
                groupHolder.txtDistance.setText(DistanceUtil.getDistanceString(imGroup.latitude.doubleValue(),
                        imGroup.longitude.doubleValue()));
                groupHolder.txtName.setText(imGroup.name);
                groupHolder.txt_location.setText(imGroup.location);
                groupHolder.txtSign.setText(imGroup.desc);
                // Member count is shown as current over maximum, e.g. 12 members of 50 gives
                // "12/50".
                groupHolder.txt_count.setText(imGroup.numMember + "/" + imGroup.maxMember);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Copies the players into a new list typed as AbsModel, because the base adapter holds
     * AbsModel items; the new list, not the caller's, is handed to the base adapter.
     */
    public void setList(ArrayList<Player> list) {
        final List<AbsModel> list_ = new ArrayList<AbsModel>();
        list_.addAll(list);
        super.setList(list_);
    }

    /**
     * Appends the players to the list returned by getList and calls notifyDataSetChanged so the
     * rows redraw.
     */
    public void addAll(ArrayList<Player> list) {
        getList().addAll(list);

        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The tag is the position set in getView. A GetUserByNameResult opens the person's profile
        // by uid and an ImGroup opens ImCreateGroupActivity with the group as an extra; a bare
        // Player item starts nothing.
        final AbsModel item = getItem((Integer) v.getTag());
        if (item instanceof GetUserByNameResult) {
            final Intent intent = new Intent(v.getContext(), PersonalInfoActivity.class);
            intent.putExtra("uid", ((GetUserByNameResult) item).player.uid);
            v.getContext().startActivity(intent);
        } else if (item instanceof ImGroup) {
            final Intent imGroup = new Intent(v.getContext(), ImCreateGroupActivity.class);
            imGroup.putExtra("imGroup", (ImGroup) item);
            v.getContext().startActivity(imGroup);
        }
    }

    /**
     * Shows the text only when it is non-empty and not exactly "0": "3" is shown, "0" and "" hide
     * the view, and "00" is still shown.
     */
    public void setViewText(String str, TextView tv) {
        if (!TextUtils.isEmpty(str)) {
            if (!str.equals("0")) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(str);
            } else {
                tv.setVisibility(View.GONE);
            }
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, person and group; this count must cover the values getItemViewType returns,
        // 0 and 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // ImGroup maps to 1 (group row), every other item to 0 (person row).
        return getItem(position) instanceof ImGroup ? 1 : 0;
    }

}
