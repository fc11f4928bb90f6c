/*
 * Fills recycled list-item views for a user's compositions and chorus entries, builds small player
 * cards, and switches players on or off the block list. For the current user's own items, a share
 * button flips an item between private and public through a background task. The model object
 * (isShare, opened, isIgnore) is changed on success or before the request, so the button icon and
 * the model stay in step. Requests carry the logged-in user's uid from Constants.getUser(). Views
 * hand data to click handlers through their tags.
 */
package com.fenteria.mystyle.ui.viewmanager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.ChorusEntity;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.PlayerShortInfo;
import com.fenteria.mystyle.task.chorus_handler.SetChorusOpenedStatusTask;
import com.fenteria.mystyle.task.composition_handler.UpdateCompositionShareTask;
import com.fenteria.mystyle.task.player_handler.AddPlayerToBlockedListTask;
import com.fenteria.mystyle.task.player_handler.RemovePlayerFromBlockedListTask;
import com.fenteria.mystyle.ui.dbhelper.PlayerDbHelper;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.mystyle.utils.FileUtil;
import com.fenteria.mystyle.utils.StringUtil;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.manager.AsyncImageManager;
import com.obtazo.library.util.DateUtil;
import com.obtazo.library.util.ToastUtil;
import com.obtazo.library.widget.RoundImageView;

/***
 * @description 评论条目
 */
public final class CommentView {
	
	// 作品Item 设置
	public void setCompositionItem(View view, CompositionList compositionList, int index,String vipgrade,boolean isYourself) {

		// Each id below must exist in the layout passed in; findViewById returns null for a
		// missing id, and the later calls on it would then throw.
		ImageView img_head = (ImageView) view.findViewById(R.id.img_head);
		TextView txt_songname = (TextView) view.findViewById(R.id.txt_songname);
		ImageView img_mv = (ImageView) view.findViewById(R.id.img_mv);
		TextView txt_time = (TextView) view.findViewById(R.id.txt_time);
		TextView txt_playername = (TextView) view.findViewById(R.id.txt_playername);
		TextView txt_dj = (TextView) view.findViewById(R.id.txt_dj);
		TextView txt_composition_remark = (TextView) view.findViewById(R.id.txt_composition_remark);
		TextView txt_play = (TextView) view.findViewById(R.id.txt_play);
		TextView txt_gift = (TextView) view.findViewById(R.id.txt_gift);
		TextView txt_share = (TextView) view.findViewById(R.id.txt_share);
		TextView txt_comment = (TextView) view.findViewById(R.id.txt_comment);
		TextView txt_praise_count = (TextView) view.findViewById(R.id.txt_praise_count);
		final ImageView slipBtn = (ImageView) view.findViewById(R.id.slipBtn);
		
		// Only the owner sees the share button; for others it is hidden and gets no new listener.
		if(isYourself)
		{
			slipBtn.setVisibility(View.VISIBLE);
			
			int isShare=compositionList.isShare;	
			
			// The icon follows isShare: 0 shows share_icon_off, any other value shows
			// share_icon_on.
			if(isShare==0)//0,私密    1,公开
			{	
				slipBtn.setImageResource(R.drawable.share_icon_off);
			}
			else
			{
				slipBtn.setImageResource(R.drawable.share_icon_on);
			}
			
			SetIsShareClickListener(slipBtn, compositionList);
			
		}
		else
			slipBtn.setVisibility(View.GONE);

		String songpath = compositionList.songPath;
		// The stored song path is turned into a full media URL first; icon_defaultuser is given as
		// the fallback image.
		songpath = FileUtil.getMediaUrl(songpath);
		AsyncImageManager.downloadAsync(img_head, songpath, R.drawable.icon_defaultuser);
		txt_songname.setText(compositionList.songName);

		String mediaType = compositionList.mediaType;
		// Only mediaType "0" hides the MV marker; any other value, such as "1", shows it.
		if (mediaType.equals("0"))
		{
			img_mv.setVisibility(View.GONE);
		} else {
			img_mv.setVisibility(View.VISIBLE);
		}
		String time = DateUtil.getChatTimeDetail(compositionList.uploadDate);
		txt_time.setText(time);
		txt_playername.setText(compositionList.nickName);
		// For vipgrade "3" the label reads "V3"; if ConvertNull yields null or an empty string,
		// the label is hidden.
		String s = StringUtil.ConvertNull(vipgrade);
		if (s!=null && s.length()>0) {
			txt_dj.setVisibility(View.VISIBLE);
			txt_dj.setText("V" + s);
		} else
			txt_dj.setVisibility(View.GONE);

		String remark = compositionList.remark;
		// Visibility is decided on the raw remark, while the text shown is the parseRemark output.
		if (remark.length() > 0)
			txt_composition_remark.setVisibility(View.VISIBLE);
		else
			txt_composition_remark.setVisibility(View.GONE);

		txt_composition_remark.setText(StringUtil.parseRemark(remark));

		txt_play.setText(StringUtil.FormatNumber(compositionList.recordCount));
		txt_gift.setText(StringUtil.FormatNumber(compositionList.giftGolds));
		txt_share.setText(StringUtil.FormatNumber(compositionList.shareCount));
		txt_comment.setText(StringUtil.FormatNumber(compositionList.commentCount));
		txt_praise_count.setText(StringUtil.FormatNumber(compositionList.praiseCount));

		// The position is stored under a keyed tag, so the item's plain tag stays free for other
		// use.
		view.setTag(R.string.tag_third, index);

	}
	
	/**
	 * Shows a confirmation dialog, then sends the flipped share value; the local model and icon
	 * change only after the server answers "1".
	 */
	private void SetIsShareClickListener(final ImageView v, final CompositionList composition) {
		
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View clickedView) {
				// The dialog text depends on the current state: one message for going public from
				// 0, another for going private.
				String message = null;
				if(composition.isShare==0)
				{
					message="公开后,您的作品对其他用户可见，是否公开?";
				}
				else
				{
					message="私密后，您的作品将仅个人可见，且会退出排榜，是否私密?";
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
				builder.setMessage(message);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(final DialogInterface dialog, int which) {
						
						// Target value: 0 becomes 1, and any nonzero value (1, or even 2) becomes
						// 0.
						int isShare=composition.isShare;
						String comid=composition.uid;
						if(isShare==0)
							isShare=1;
						else
							isShare=0;
						// With no logged-in user the request goes out with an empty player id.
						String playerid="";
						if(Constants.getUser()!=null)
							playerid=Constants.getUser().uid;
						
						
						new UpdateCompositionShareTask(clickedView.getContext(),
								new UpdateCompositionShareTask.UpdateCompositionShareRequet(isShare,comid,playerid),
						
								new OnTaskCompleteListener<String>() {
									
									@Override
									public void onTaskLoadMoreComplete(String result) {
										
									}
									
									@Override
									public void onTaskFailed(String error, int code) {
								
									}
									
									@Override
									public void onTaskComplete(String result) {
										// The flip is recomputed from composition.isShare at
										// completion rather than reusing the sent value; since the
										// dialog allows one request at a time, both match in
										// normal use.
										if(result.equals("1"))
										{
											int oldShare=composition.isShare;
											composition.isShare=oldShare==0?1:0;
											if(composition.isShare==0)
											{
												v.setImageResource(R.drawable.share_icon_off);
											}
											else
											{
												v.setImageResource(R.drawable.share_icon_on);
											};
										}
										// Any result other than "1", and the empty onTaskFailed,
										// leave model, icon and toast untouched.
										if(!result.equals("1"))
											return;
										// The toast text is picked from isShare as it stands after
										// the flip above.
										String toastStr="作品已公开，对其他用户可见！";
										if(composition.isShare==0)
											toastStr="作品已转成私密，对其他用户不可见！";
										
										Toast.makeText(clickedView.getContext(), toastStr, Toast.LENGTH_LONG).show();
									
									}
									
									@Override
									public void onTaskCancel() {}
								}
								).start();

					}
				});
				// A null listener on the negative button just dismisses the dialog.
				builder.setNegativeButton("取消", null);
				builder.show();
				
			}
		});
		
		
	}
	
	// 合唱Item 设置
	public void setChorus(View convertView, ChorusEntity chorus, boolean isYourself) {

		// Reuses the composition item layout: the bottom bar and player name are hidden and the
		// chorus count is shown.
		ImageView img_head = (ImageView) convertView.findViewById(R.id.img_head);
		TextView txt_time = (TextView) convertView.findViewById(R.id.txt_time);
		TextView txt_playername = (TextView) convertView.findViewById(R.id.txt_playername);
		TextView txt_txt_songname = (TextView) convertView.findViewById(R.id.txt_songname);
		TextView txt_composition_remark = (TextView) convertView.findViewById(R.id.txt_composition_remark);
		convertView.findViewById(R.id.rl_sign_bottom).setVisibility(View.GONE);
		
		TextView txt_chorus_count = (TextView) convertView.findViewById(R.id.txt_chorus_count);
		txt_chorus_count.setVisibility(View.VISIBLE);

		txt_playername.setVisibility(View.GONE);
	
		String imgHeadPath=FileUtil.getMediaUrl(chorus.cover);
		AsyncImageManager.downloadAsync(img_head, imgHeadPath, R.drawable.icon_defaultuser);
		String time = DateUtil.getChatTimeDetail(chorus.eventDate);
		txt_time.setText(time);
		txt_txt_songname.setText(chorus.songName);

		String remark =chorus.comment;
		txt_composition_remark.setText(StringUtil.parseRemark(remark));

		// With compositions = 5 the text reads "已有5人合唱过".
		txt_chorus_count.setText("已有"+chorus.compositions+"人合唱过");
		final ImageView slipBtn = (ImageView) convertView.findViewById(R.id.slipBtn);
		
		// Same owner-only share button as for compositions, driven by chorus.opened.
		if(isYourself)
		{
			slipBtn.setVisibility(View.VISIBLE);
			
			int isShare=chorus.opened;	
			
			if(isShare==0)//0,私密    1,公开
			{	
				slipBtn.setImageResource(R.drawable.share_icon_off);
			}
			else
			{
				slipBtn.setImageResource(R.drawable.share_icon_on);
			}
			
			setChorusClickListener(slipBtn, chorus);
		}
		else
			slipBtn.setVisibility(View.GONE);
		
		
		// The whole entity is stored as the plain tag, for callers that read it back from the
		// view.
		convertView.setTag(chorus);

	}
	
	
	/**
	 * Unlike the composition toggle, there is no confirmation dialog; the request goes out on each
	 * tap.
	 */
	private void setChorusClickListener(final ImageView v, final ChorusEntity chorus) {
		
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View clickedView) {
			
				
				int openstate= chorus.opened;
				String comid=chorus.uid;
				if(openstate==0)
					openstate=1;
				else
					openstate=0;
				String playerid="";
				if(Constants.getUser()!=null)
					playerid=Constants.getUser().uid;
				
				
				// The new state is sent as a string, for example opened 0 sends "1".
				new SetChorusOpenedStatusTask(clickedView.getContext(),
						new SetChorusOpenedStatusTask.SetChorusOpenedStatusRequet(comid,""+openstate,playerid),
						
						new OnTaskCompleteListener<String>() {
							
							@Override
							public void onTaskLoadMoreComplete(String result) {
								
							}
							
							@Override
							public void onTaskFailed(String error, int code) {
						
							}
							
							@Override
							public void onTaskComplete(String result) {
								
								// On "1" the entity's opened flag flips, and the icon and toast
								// follow the new value; other results change nothing.
								if(result.equals("1"))
								{
									int oldShare=chorus.opened;
									chorus.opened=oldShare==0?1:0;
									if(chorus.opened==0)
									{
										v.setImageResource(R.drawable.share_icon_off);
									}
									else
									{
										v.setImageResource(R.drawable.share_icon_on);
									};
									
									String toastStr="合唱已公开，对其他用户可见！";
									
									if(chorus.opened==0)
										toastStr="合唱已转成私密，对其他用户不可见！";
									
									Toast.makeText(clickedView.getContext(), toastStr, Toast.LENGTH_LONG).show();
									
								}
								
						
							}
							
							@Override
							public void onTaskCancel() {}
						}
						).start();

			}
		});
		
		
	}
	
	


	/**
	 * One static listener is shared by every player card; it reads the uid from the clicked view's
	 * tag and opens that player's profile page.
	 */
	private static View.OnClickListener player_clickLisener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String uid = v.getTag().toString();
			Intent intent_personalInfo = new Intent(v.getContext(), PersonalInfoActivity.class);
			intent_personalInfo.putExtra("uid", uid);
			v.getContext().startActivity(intent_personalInfo);
		}
	};

	public static View setPlayerInfo(PlayerShortInfo player, Context context) {

		View view = View.inflate(context, R.layout.item_singer_chorus, null);
		// The tag must hold the player id before the listener is attached, because
		// player_clickLisener calls toString() on it.
		view.setTag(player.playerId);
		RoundImageView headImage = (RoundImageView) view.findViewById(R.id.img_playerheadpath);
		ImageView img_male = (ImageView) view.findViewById(R.id.img_male);
		ImageView img_female = (ImageView) view.findViewById(R.id.img_female);
		TextView nickName = (TextView) view.findViewById(R.id.nickName);
		AsyncImageManager.downloadAsync(headImage, player.avatar, R.drawable.icon_defaultuser);
		// Gender "1" shows the male icon and "0" the female icon; any other value hides both.
		if (player.gender.equals("1")) {
			img_male.setVisibility(View.VISIBLE);
			img_female.setVisibility(View.GONE);
		} else if (player.gender.equals("0")) {
			img_male.setVisibility(View.GONE);
			img_female.setVisibility(View.VISIBLE);
		} else {
			img_male.setVisibility(View.GONE);
			img_female.setVisibility(View.GONE);
		}
		nickName.setText(player.nickName);
		view.setOnClickListener(player_clickLisener);
		return view;
	}

	/**
	 * 保存黑名单
	 * 
	 * @param context
	 * @param playerId
	 * @param player
	 */
	public static void savePlayer(Context context, String playerId, Player player) {
		// isIgnore false routes to setPlayerCancelIgnore; true or null routes to setPlayerIgnore.
		if (player.isIgnore != null && !player.isIgnore)
			setPlayerCancelIgnore(context, playerId, player);
		else
			setPlayerIgnore(context, playerId, player);

	}

	public static void setPlayerIgnore(Context context, String playerId, Player player) {

		// The model is marked as ignored before the request starts, so it already reads true while
		// the task runs.
		player.isIgnore = true;
		final Player player_ignore = player;

		AddPlayerToBlockedListTask task = new AddPlayerToBlockedListTask(context, new RemovePlayerFromBlockedListTask.PlayerSetBlockedList(playerId, player_ignore.uid));
		task.addGlobalListener(new OnTaskCompleteListener<Boolean>() {

			@Override
			public void onTaskLoadMoreComplete(Boolean result) {

			}

			@Override
			public void onTaskFailed(String error, int code) {
				// The server's error text is shown as is.
				ToastUtil.showErrorToast(error);
			}

			@Override
			public void onTaskComplete(Boolean result) {
				ToastUtil.showOkToast("加入黑名单成功");
				// Assumes a logged-in user: Constants.getUser() is dereferenced here without a
				// null check.
				PlayerDbHelper playerDbHelper = new PlayerDbHelper(Constants.getUser().uid);
				// After success, the updated player is written to a PlayerDbHelper scoped to the
				// current user's uid, and the helper is closed straight away.
				playerDbHelper.saveOrUpdate(player_ignore, false);
				playerDbHelper.close();
			}

			@Override
			public void onTaskCancel() {

			}
		});
		task.start();

	}

	public static void setPlayerCancelIgnore(Context context, String playerId, Player player) {

		// Set to false up front; onTaskFailed puts it back to true, so a failed removal leaves the
		// player marked as blocked.
		player.isIgnore = false;
		final Player player_ignore = player;
		RemovePlayerFromBlockedListTask task = new RemovePlayerFromBlockedListTask(context, new RemovePlayerFromBlockedListTask.PlayerSetBlockedList(playerId, player_ignore.uid));
		task.addGlobalListener(new OnTaskCompleteListener<Boolean>() {

			@Override
			public void onTaskLoadMoreComplete(Boolean result) {

			}

			@Override
			public void onTaskFailed(String msg, int respCode) {
				player_ignore.isIgnore = true;
				ToastUtil.showErrorToast(msg);
			}

			@Override
			public void onTaskComplete(Boolean result) {
				ToastUtil.showOkToast("取消黑名单成功");
				// Same user-scoped save as in setPlayerIgnore, here storing isIgnore = false.
				PlayerDbHelper playerDbHelper = new PlayerDbHelper(Constants.getUser().uid);
				playerDbHelper.saveOrUpdate(player_ignore, false);
				playerDbHelper.close();
			}

			@Override
			public void onTaskCancel() {

			}
		});
		task.start();

	}

}
