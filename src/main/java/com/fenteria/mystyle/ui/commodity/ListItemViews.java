/*
 * Binds list rows for players, choruses and compositions, and starts the block and unblock
 * requests for a player. Player rows are built statically and open a profile through one shared
 * ProfileClickListener. Chorus and composition rows are bound through an instance, which is handed
 * to the toggle listeners so owners can switch an item between private and public. Blocking and
 * unblocking set Player.isIgnore before the request is sent and leave the reply to
 * BlockAddCallback or BlockRemoveCallback, which save the player locally.
 */
package com.fenteria.mystyle.ui.commodity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.ChorusEntity;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.PlayerShortInfo;
import com.fenteria.mystyle.task.player_handler.AddPlayerToBlockedListTask;
import com.fenteria.mystyle.task.player_handler.RemovePlayerFromBlockedListTask;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.fenteria.mystyle.utils.StringUtils;
import com.fenteria.mystyle.utils.TimeFormatter;
import com.obtazo.library.image.ImageLoader;
import com.obtazo.library.widget.RoundImageView;

public final class ListItemViews {
    /**
     * ProfileClickListener holds no state and reads everything from the clicked view, so one
     * instance serves every player row.
     */
    private static View.OnClickListener profileClickListener = new ProfileClickListener();

    public static View createPlayerItem(PlayerShortInfo player, Context context) {
        View view = View.inflate(context, R.layout.commodity_player_list_item, null);
        // ProfileClickListener turns this player id tag into the uid extra of the profile screen.
        view.setTag(player.playerId);
        RoundImageView img = (RoundImageView) view.findViewById(R.id.img_player_logo);
        ImageView facemale = (ImageView) view.findViewById(R.id.iv_facemale);
        ImageView facefemale = (ImageView) view.findViewById(R.id.iv_facefemale);
        TextView name = (TextView) view.findViewById(R.id.tv_p_name);

        ImageLoader.display(img, player.avatar, R.drawable.default_avatar);
        // Gender "1" shows only the male icon, "0" shows only the female icon, and any other value
        // hides both.
        if (player.gender.equals("1")) {
            facemale.setVisibility(View.VISIBLE);
            facefemale.setVisibility(View.GONE);
        } else if (player.gender.equals("0")) {
            facemale.setVisibility(View.GONE);
            facefemale.setVisibility(View.VISIBLE);
        } else {
            facemale.setVisibility(View.GONE);
            facefemale.setVisibility(View.GONE);
        }

        name.setText(player.nickName);

        view.setOnClickListener(profileClickListener);
        return view;
    }

    public static void toggleBlock(Context context, String boxId, Player playerInfo) {
        // A null isIgnore is treated like true, so both null and true lead to blockPlayer, and
        // only false leads to unblockPlayer.
        if (playerInfo.isIgnore == null || playerInfo.isIgnore) {
            blockPlayer(context, boxId, playerInfo);

        } else {
            unblockPlayer(context, boxId, playerInfo);
        }
    }

    private void bindChorusToggle(ImageView alterView, final ChorusEntity chorus) {
        alterView.setOnClickListener(new ChorusOpenClickListener(this, chorus, alterView));
    }

    private void bindShareToggle(ImageView alterView, final CompositionList comps) {
        alterView.setOnClickListener(new CompositionShareClickListener(this, comps, alterView));
    }

    public static void blockPlayer(Context ctx, final String boxId, Player playerInfo) {
        // isIgnore is set before the task starts, and BlockAddCallback later saves the player with
        // this value.
        playerInfo.isIgnore = true;
        final Context context = ctx;
        // Adding and removing build the same request type from boxId and the player's uid; only
        // the task class differs.
        final RemovePlayerFromBlockedListTask.PlayerSetBlockedList playerSetBlockedList = new RemovePlayerFromBlockedListTask.PlayerSetBlockedList(boxId, playerInfo.uid);
        AddPlayerToBlockedListTask task = new AddPlayerToBlockedListTask(context, playerSetBlockedList);
        task.addGlobalListener(new BlockAddCallback(playerInfo));
        task.refresh();
    }

    public static void unblockPlayer(Context ctx, final String boxId, Player playerInfo) {
        // Cleared before the task starts. On success BlockRemoveCallback saves the player with
        // false, and on failure it sets true again.
        playerInfo.isIgnore = false;
        final Context context = ctx;
        final RemovePlayerFromBlockedListTask.PlayerSetBlockedList playerSetBlockedList = new RemovePlayerFromBlockedListTask.PlayerSetBlockedList(boxId, playerInfo.uid);
        RemovePlayerFromBlockedListTask task = new RemovePlayerFromBlockedListTask(context, playerSetBlockedList);
        task.addGlobalListener(new BlockRemoveCallback(playerInfo));
        task.refresh();
    }

    public void bindChorusItem(View view, final ChorusEntity chorus, boolean showAlter) {
        ImageView img = (ImageView) view.findViewById(R.id.iv_opus_cover);

        TextView opustime = (TextView) view.findViewById(R.id.tv_opus_time);
        TextView songname = (TextView) view.findViewById(R.id.tv_chorus_song_name);
        TextView commentTV = (TextView) view.findViewById(R.id.tv_opus_race_name);
        view.findViewById(R.id.tv_chorus_social_share).setVisibility(View.GONE);

        TextView chorusStatus = (TextView) view.findViewById(R.id.tv_chorus_status);
        chorusStatus.setVisibility(View.VISIBLE);
        ImageLoader.display(img, ImageUrlUtils.ensureAbsoluteUrl(chorus.cover), R.drawable.default_avatar);

        opustime.setText(TimeFormatter.formatTimestamp(chorus.eventDate));
        songname.setText(chorus.songName);

        commentTV.setText(StringUtils.highlightTags(chorus.comment));
        // The status line reports chorus.compositions, the number of people who have sung this
        // chorus.
        chorusStatus.setText("已有" + chorus.compositions + "人合唱过");

        ImageView alterView = (ImageView) view.findViewById(R.id.iv_chorus_more);
        // With showAlter false the toggle icon is hidden and no click listener is bound, so only
        // rows bound with showAlter can change visibility.
        if (showAlter) {

            alterView.setVisibility(View.VISIBLE);
            // opened 0 shows the private icon and any other value shows the public one, the same
            // rule ChorusOpenCallback applies after a change.
            if (chorus.opened == 0) {
                alterView.setImageResource(R.drawable.btn_mycomps_private);
            } else {
                alterView.setImageResource(R.drawable.btn_mycomps_public);
            }

            bindChorusToggle(alterView, chorus);
        } else {
            alterView.setVisibility(View.GONE);
        }
        // The whole ChorusEntity is stored as the tag, unlike composition rows, which store their
        // list index under tag_list_item_index.
        view.setTag(chorus);
    }

    public void bindCompositionItem(View view, final CompositionList comp, int index, String vlevel, boolean showAlter) {
        ImageView img = (ImageView) view.findViewById(R.id.iv_opus_cover);
        TextView comppname = (TextView) view.findViewById(R.id.tv_opus_song_name);
        ImageView video = (ImageView) view.findViewById(R.id.iv_video);
        TextView opustime = (TextView) view.findViewById(R.id.tv_opus_time);
        TextView plnickname = (TextView) view.findViewById(R.id.tv_chorus_song_name);
        TextView plvlevel = (TextView) view.findViewById(R.id.tv_p_grade);
        TextView compRemark = (TextView) view.findViewById(R.id.tv_opus_race_name);
        TextView opusfavor = (TextView) view.findViewById(R.id.tv_opus_recording_times);
        TextView opusragement = (TextView) view.findViewById(R.id.tv_opus_cheer_times);

        TextView opusforward = (TextView) view.findViewById(R.id.tv_opus_forward_times);

        TextView comments_opus = (TextView) view.findViewById(R.id.tv_opus_comments_times);
        TextView felicity = (TextView) view.findViewById(R.id.tv_opus_reward_times);
        ImageView alterView = (ImageView) view.findViewById(R.id.iv_chorus_more);

        if (showAlter) {
            alterView.setVisibility(View.VISIBLE);
            // isShare follows the same rule: 0 is private and anything else is public, matching
            // ShareUpdateCallback.
            if (comp.isShare == 0) {
                alterView.setImageResource(R.drawable.btn_mycomps_private);
            } else {
                alterView.setImageResource(R.drawable.btn_mycomps_public);

            }
            bindShareToggle(alterView, comp);
        } else {
            alterView.setVisibility(View.GONE);
        }

        ImageLoader.display(img, ImageUrlUtils.ensureAbsoluteUrl(comp.songPath), R.drawable.default_avatar);
        comppname.setText(comp.songName);
        // mediaType "0" hides the video badge, and any other value shows it.
        if (comp.mediaType.equals("0")) {
            video.setVisibility(View.GONE);
        } else {
            video.setVisibility(View.VISIBLE);
        }

        opustime.setText(TimeFormatter.formatTimestamp(comp.uploadDate));
        plnickname.setText(comp.nickName);
        // After nullToEmpty, a level such as "3" shows as "V3", and an empty or null level hides
        // the label.
        String v = StringUtils.nullToEmpty(vlevel);
        if (v != null && v.length() > 0) {
            plvlevel.setVisibility(View.VISIBLE);
            plvlevel.setText("V" + v);
        } else {
            plvlevel.setVisibility(View.GONE);
        }

        String remark = comp.remark;
        // An empty remark hides its view, but the text is set in both cases, so a row that is
        // bound again holds the current remark even while it is hidden.
        if (remark.length() > 0) {
            compRemark.setVisibility(View.VISIBLE);
        } else {
            compRemark.setVisibility(View.GONE);
        }
        compRemark.setText(StringUtils.highlightTags(remark));
        opusfavor.setText(StringUtils.formatCount(comp.recordCount));
        opusragement.setText(StringUtils.formatCount(comp.showToCount));
        opusforward.setText(StringUtils.formatCount(comp.shareCount));
        comments_opus.setText(StringUtils.formatCount(comp.commentCount));
        felicity.setText(StringUtils.formatCount(comp.praiseCount));
        // The index is stored under tag_list_item_index, so this does not replace the view's plain
        // tag.
        view.setTag(R.id.tag_list_item_index, index);
    }
}
