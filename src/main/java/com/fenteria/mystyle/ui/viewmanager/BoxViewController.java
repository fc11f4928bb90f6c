/*
 * Fills a row container with member cells for a group and device. setUserList picks one of three
 * list tasks by CheckinMode, each asking for the first five entries with this object as listener.
 * onTaskComplete then rebuilds the container from the returned members, and tapping a cell opens
 * that member's profile page.
 */
package com.fenteria.mystyle.ui.viewmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenteria.im.model.ImGroupMember;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.task.box_handler.GetPlayerListTask;
import com.fenteria.mystyle.task.box_handler.GetPlayersBriefTask;
import com.fenteria.mystyle.task.box_handler.GetPlayersCheckedinTask;
import com.fenteria.mystyle.ui.box.CheckinMode;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.mystyle.utils.FileUtil;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.manager.AsyncImageManager;
import com.obtazo.library.util.DipUtil;

import java.util.ArrayList;

public final class BoxViewController implements OnTaskCompleteListener<ArrayList<ImGroupMember>> {

	private LinearLayout ll_parent;
	private Context mContext;

	/**
	 * The context is cast to Activity for inflation and finishing checks, so it must be one.
	 */
	public BoxViewController(Context mContext, LinearLayout ll_pLayout) {
		this.mContext = mContext;
		this.ll_parent = ll_pLayout;
	}

	public void setUserList(String playerId, String groupuid, String deviceId,
			CheckinMode type) {
		// Each mode asks for start 0 and count 5. Only checkinandmember shows the task's progress
		// UI; any other mode sends no request.
		switch (type) {
		case checkedin:
			// 已经签到
			GetPlayersCheckedinTask.GetPlayersCheckedinRequest requestCheckedin = new GetPlayersCheckedinTask.GetPlayersCheckedinRequest(
					Constants.getUser().uid, groupuid, deviceId);
			requestCheckedin.start = 0;
			requestCheckedin.count = 5;
			GetPlayersCheckedinTask taskCheckedin = new GetPlayersCheckedinTask(
					mContext, requestCheckedin, this);
			taskCheckedin.showProgress = false;
			taskCheckedin.start();

			break;
		case member:
			// 群成员
			GetPlayerListTask.GetPlayerListRequest request = new GetPlayerListTask.GetPlayerListRequest(
					Constants.getUser().uid, groupuid);
			request.start = 0;
			request.count = 5;
			GetPlayerListTask task = new GetPlayerListTask(mContext, request,
					this);
			task.showProgress = false;
			task.start();

			break;
		case checkinandmember:

			GetPlayersBriefTask.GetPlayersBriefRequest requestPlayers = new GetPlayersBriefTask.GetPlayersBriefRequest(
					Constants.getUser().uid, groupuid, deviceId);
			requestPlayers.start = 0;
			requestPlayers.count = 5;
			GetPlayersBriefTask taskPlayers = new GetPlayersBriefTask(mContext, requestPlayers, this);
			taskPlayers.showProgress = true;
			taskPlayers.start();
			// 所有签到
			break;
		default:
			break;
		}
	}

	public void onTaskCancel() {

	}

	public void onTaskComplete(ArrayList<ImGroupMember> result) {
		if (!((Activity) mContext).isFinishing()) {
			// Old cells are removed only after a result arrives, so failures and cancels, which
			// are ignored, leave the previous row as it was.
			this.ll_parent.removeAllViews();
			// Each cell is a fifth of the screen width and 90 dip high, so five members fill one
			// screen width.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					DipUtil.getScreenWidth() / 5, DipUtil.getIntDip(90.0F));
			params.gravity = Gravity.CENTER;
			// A null or empty result leaves the row empty, because it was already cleared.
			if (result != null && result.size() > 0) {
				for (int i = 0; i < result.size(); i++) {
					this.ll_parent.addView(getView(result.get(i)), params);
				}
			}
		}

	}

	public void onTaskFailed(String arg0, int code) {

	}

	public void onTaskLoadMoreComplete(ArrayList<ImGroupMember> result) {

	}

	private View getView(ImGroupMember player) {
		View view = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.item_group_user, null);
		ImageView img_fans = (ImageView) view.findViewById(R.id.img_fans);
		TextView txt_fans_name = (TextView) view.findViewById(R.id.txt_fans_name);
		TextView txt_fans_wealthname = (TextView) view
				.findViewById(R.id.txt_fans_wealthname);

		AsyncImageManager.downloadAsync(img_fans,
				FileUtil.getMediaUrl(player.headPath),
				R.drawable.icon_defaultuser);
		txt_fans_name.setText(player.memberName);
		// Only checked-in members get the label; the others get empty text.
		txt_fans_wealthname.setText(player.checkinStatus ? "已签到" : "");
		// The member's uid is stored as the tag and read back when the cell is tapped, so one
		// shared listener shape serves every cell.
		view.setTag(player.playerUid);
		setViewClickListener(view);
		return view;
	}

	private void setViewClickListener(View v) {
		v.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The tag is the member uid set in getView; it is passed to the profile screen as
				// "uid".
				String playerid = v.getTag().toString();
				Intent mIntent = new Intent(mContext, PersonalInfoActivity.class);
				mIntent.putExtra("uid", playerid);
				mContext.startActivity(mIntent);
			}
		});

	}

}
