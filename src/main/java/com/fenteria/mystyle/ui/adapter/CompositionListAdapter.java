/*
 * Binds the works list of a personal page and lets the owner toggle whether each work is public.
 * getView fills a cached Holder from the CompositionList at the position. When the adapter was
 * built for the user's own list, it also shows a share switch whose icon reflects isShare, and it
 * attaches a click listener to that switch. A click asks for confirmation in a dialog, then sends
 * the toggled flag through UpdateCompositionShareTask. Once the server answers "1", the local flag
 * is flipped and the list is redrawn.
 */
package com.fenteria.mystyle.ui.adapter;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.task.composition_handler.UpdateCompositionShareTask;
import com.fenteria.mystyle.ui.composition.CompositionListAcitivity;
import com.fenteria.mystyle.utils.FileUtil;
import com.fenteria.mystyle.utils.StringUtil;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.util.DateUtil;
import com.obtazo.library.util.ToastUtil;

/**
 * 个人中心作品列表
 * 
 * 
 */
public final class CompositionListAdapter extends AbsAdapter<CompositionList> {

	/**
	 * Decides whether the share switch is shown. It starts from the constructor argument and is
	 * cleared when a toggle is confirmed with no logged-in user.
	 */
	private boolean isYourself=false;

	/**
	 * @param isyourself 是否是自身作品list
	 * */
	public CompositionListAdapter(boolean isyourself) {
		
		isYourself=isyourself;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_composition, null);
			holder = new Holder();
			holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
			holder.img_mv = (ImageView) convertView.findViewById(R.id.img_mv);
			holder.txt_songname = (TextView) convertView.findViewById(R.id.txt_songname);
			holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
			holder.txt_playername = (TextView) convertView.findViewById(R.id.txt_playername);
			holder.txt_dj = (TextView) convertView.findViewById(R.id.txt_dj);
			holder.txt_composition_remark = (TextView) convertView.findViewById(R.id.txt_composition_remark);
			holder.txt_play = (TextView) convertView.findViewById(R.id.txt_play);
			holder.txt_gift = (TextView) convertView.findViewById(R.id.txt_gift);
			holder.txt_share = (TextView) convertView.findViewById(R.id.txt_share);
			holder.txt_comment = (TextView) convertView.findViewById(R.id.txt_comment);
			holder.txt_praise_count = (TextView) convertView.findViewById(R.id.txt_praise_count);
			holder.slipBtn=(ImageView) convertView.findViewById(R.id.slipBtn);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Reads straight from the backing list, so position must be within its size.
		CompositionList composition = getList().get(position);

		String songpath = FileUtil.getMediaUrl(composition.songPath);
		loadImage(holder.img_head, position, songpath, R.drawable.icon_defaultuser);
		holder.txt_songname.setText(composition.songName);
		// Only mediaType "1" shows the video badge; every other value hides it.
		if (composition.mediaType.equals("1"))
			holder.img_mv.setVisibility(View.VISIBLE);
		else
			holder.img_mv.setVisibility(View.GONE);
		String time = DateUtil.getChatTimeDetail(composition.uploadDate);

		holder.txt_time.setText(time);
		holder.txt_playername.setText(composition.nickName);

		String vipgrade = "";
		if (vipgrade != null && vipgrade.length() > 0) {
			holder.txt_dj.setVisibility(View.VISIBLE);
			holder.txt_dj.setText("V" + vipgrade);
		} else {
			holder.txt_dj.setVisibility(View.GONE);
		}
		String remark = composition.remark;

		if (remark.length() > 0)
			holder.txt_composition_remark.setVisibility(View.VISIBLE);
		else
			holder.txt_composition_remark.setVisibility(View.GONE);
		// Both branches set the switch visibility, so a recycled row never keeps the state of
		// another item.
		if (isYourself) {
			holder.slipBtn.setVisibility(View.VISIBLE);
			int isShare=composition.isShare;
			if (isShare==0) {
				holder.slipBtn.setImageResource(R.drawable.share_icon_off);
			}else {
				holder.slipBtn.setImageResource(R.drawable.share_icon_on);
			}
			// The listener is replaced on every bind, so it always carries this row's current
			// position.
			setIsShareClickListener(holder.slipBtn, position);
		}else {
			holder.slipBtn.setVisibility(View.GONE);
		}
		holder.txt_composition_remark.setText(StringUtil.parseRemark(remark));
		holder.txt_play.setText(StringUtil.FormatNumber((long) composition.recordCount));
		// The gift column shows giftGolds here, whereas the chorus list shows showToCount.
		holder.txt_gift.setText(StringUtil.FormatNumber((long) composition.giftGolds));
		holder.txt_share.setText(StringUtil.FormatNumber((long) composition.shareCount));
		holder.txt_comment.setText(StringUtil.FormatNumber((long) composition.commentCount));
		holder.txt_praise_count.setText(StringUtil.FormatNumber((long) composition.praiseCount));
		return convertView;
	}

	/**
	 * 设置是否公开  0-不公开，1-公开
	 * */
	private void setIsShareClickListener(final View v, final int position) {
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The item is looked up again at click time, so the dialog uses the current
				// isShare rather than the value seen when the row was bound.
				final CompositionList composition=getList().get(position);
				String message;
				if (composition.isShare==0) {
					message="公开后,您的作品对其他用户可见，是否公开?";
				}else {
					message="私密后，您的作品将仅个人可见，且会退出排榜，是否私密?";
				}
				AlertDialog.Builder builder=new AlertDialog.Builder(arg0.getContext());
				builder.setMessage(message);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Computed from the flag at confirmation: 0 sends 1, and any other value
						// sends 0. The local field stays unchanged until the task reports success.
						int isShare=composition.isShare==0?1:0;
						// The work is identified by its uid, and the owner by the logged-in user's
						// uid.
						String comid=composition.uid;
						if (Constants.getUser()!=null) {
							String playerid=Constants.getUser().uid;
							new UpdateCompositionShareTask(v.getContext(), new UpdateCompositionShareTask.UpdateCompositionShareRequet(isShare, comid, playerid), new OnTaskCompleteListener<String>() {
								
								@Override
								public void onTaskLoadMoreComplete(String arg0) {
									
								}
								
								// Failure and cancel do nothing, so the switch keeps its old icon
								// and no message is shown.
								@Override
								public void onTaskFailed(String arg0, int arg1) {
									
								}
								
								@Override
								public void onTaskComplete(String result) {
									if (result.equals("1")) {
										// The local flag is flipped only after the server
										// confirms. The list is then redrawn and the static
										// hasDeleted flag on CompositionListAcitivity is set.
										composition.isShare=composition.isShare==0?1:0;
										String toastStr="作品已公开，对其他用户可见！";
										if (composition.isShare==0) {
											toastStr="作品已转成私密，对其他用户不可见！";
										}
										ToastUtil.showOkToast(toastStr);
										CompositionListAdapter.this.notifyDataSetChanged();
										CompositionListAcitivity.hasDeleted=true;
									}
								}
								
								@Override
								public void onTaskCancel() {
									
								}
							}).start();
						}else{
							// With no logged-in user, the request is skipped. Owner mode is turned
							// off and the list redrawn, which hides the switch on every row.
							isYourself=false;
							CompositionListAdapter.this.notifyDataSetChanged();
						}
						
					}
				});
				// A null listener means Cancel only closes the dialog.
				builder.setNegativeButton("取消", null);
				builder.show();

			}
		});
	}

	private static final class Holder {
		ImageView img_head;
		ImageView img_mv;
		ImageView slipBtn;//是否公开开关
		TextView txt_songname, txt_time, txt_playername, txt_dj, txt_composition_remark, txt_play, txt_gift, txt_share, txt_comment, txt_praise_count;
	}

}
