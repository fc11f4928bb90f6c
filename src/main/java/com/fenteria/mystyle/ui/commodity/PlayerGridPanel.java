/*
 * Loads up to five members of a box and shows them as a row of tiles, each of which opens that
 * member's profile. loadPlayers picks one of three request tasks by CheckinMode and registers the
 * panel itself as their callback. The onUpdate reply goes to showMembers, which rebuilds the
 * container, while onSuccess goes to onMembersUpdated, which does nothing. The context must be an
 * Activity, because both the inflater and the finishing check cast it.
 */
package com.fenteria.mystyle.ui.commodity;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenteria.im.model.ImGroupMember;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.task.box_handler.GetPlayerListTask;
import com.fenteria.mystyle.task.box_handler.GetPlayersBriefTask;
import com.fenteria.mystyle.task.box_handler.GetPlayersCheckedinTask;
import com.fenteria.mystyle.ui.box.CheckinMode;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.image.ImageLoader;
import com.obtazo.library.util.DisplayUtil;

import java.util.ArrayList;

public final class PlayerGridPanel implements DataCallback {
    Context context;
    /**
     * Holds the member tiles; showMembers clears it on every update.
     */
    private LinearLayout progressContainer;

    public PlayerGridPanel(Context context, LinearLayout linearLayout) {
        this.context = context;
        progressContainer = linearLayout;
    }

    /**
     * Builds the tile with avatar, name and check-in state of one member.
     */
    private View createMemberView(ImGroupMember member) {
        View view = ((Activity) context).getLayoutInflater().inflate(
                R.layout.commodity_player_box_item, null);
        ImageView img = (ImageView) view
                .findViewById(R.id.commondity_credits_logo);
        TextView name = (TextView) view
                .findViewById(R.id.commondity_player_name);
        TextView status = (TextView) view
                .findViewById(R.id.commondity_player_status);
        ImageLoader.display(img,
                ImageUrlUtils.ensureAbsoluteUrl(member.headPath),
                R.drawable.default_avatar);
        name.setText(member.memberName);
        // A checked-in member shows the checked-in label, and any other member gets an empty
        // status text.
        status.setText(member.checkinStatus ? "已签到" : "");
        // OpenProfileListener reads this playerUid tag back as the profile's uid.
        view.setTag(member.playerUid);
        setClickListener(view);
        return view;
    }

    /**
     * Opens the member's profile when the tile is clicked.
     */
    private void setClickListener(View view) {
        view.setOnClickListener(new OpenProfileListener(this));
    }

    public void onMembersUpdated(ArrayList<ImGroupMember> members) {
    }

    @Override
    public void onSuccess(Object data) {
        // onSuccess forwards to the empty onMembersUpdated, so tiles are built only from onUpdate.
        onMembersUpdated((ArrayList) data);
    }

    @Override
    public void notifyError(String message, int errorCode) {
    }

    public void loadPlayers(String uid, String boxId, String requestId,
                            CheckinMode status) {
        // Each mode asks for the first five entries (start 0, count 5), matching the five tiles
        // that fit in the row.
        switch (status) {
            case member:
                // The user id comes from AppConfig.getUserInfo() rather than the uid argument, and
                // this mode sends no requestId.
                GetPlayerListTask.GetPlayerListRequest pl_request = new GetPlayerListTask.GetPlayerListRequest(
                        AppConfig.getUserInfo().uid, boxId);
                pl_request.start = 0;
                pl_request.count = 5;

                GetPlayerListTask container = new GetPlayerListTask(context,
                        pl_request, this);
                container.showProgress = false;
                container.refresh();
                break;

            case checkinandmember:
                GetPlayersBriefTask.GetPlayersBriefRequest gp_request = new GetPlayersBriefTask.GetPlayersBriefRequest(
                        AppConfig.getUserInfo().uid, boxId,
                        requestId);
                gp_request.start = 0;
                gp_request.count = 5;
                GetPlayersBriefTask pb = new GetPlayersBriefTask(context, gp_request,
                        this);
                // Only this mode shows the task's progress indicator.
                pb.showProgress = true;
                pb.refresh();
                break;
            case checkedin:
                GetPlayersCheckedinTask.GetPlayersCheckedinRequest cd_request = new GetPlayersCheckedinTask.GetPlayersCheckedinRequest(
                        AppConfig.getUserInfo().uid, boxId,
                        requestId);
                cd_request.start = 0;
                cd_request.count = 5;

                GetPlayersCheckedinTask cd = new GetPlayersCheckedinTask(context,
                        cd_request, this);
                cd.showProgress = false;
                cd.refresh();
                break;
        }
    }

    public void showMembers(ArrayList<ImGroupMember> members) {
        // Skipped while the activity is finishing, so a late reply does not touch a closing
        // screen.
        if (!((Activity) context).isFinishing()) {
            // Clearing first makes each reply replace the previous tiles; a null or empty list
            // leaves the row empty.
            progressContainer.removeAllViews();
            // Each tile is a fifth of the screen width by 90 dp, so five tiles fill one row; on a
            // screen 1080 px wide, each tile is 216 px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    DisplayUtil.getScreenWidth() / 5, DisplayUtil.dpToPxInt(90));
            params.gravity = Gravity.CENTER;
            if (members != null && members.size() > 0) {
                for (int i = 0; i < members.size(); i++) {
                    View view = createMemberView(members.get(i));
                    progressContainer.addView(view, params);
                }
            }
        }
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onUpdate(Object result) {
        showMembers((ArrayList) result);
    }
}
