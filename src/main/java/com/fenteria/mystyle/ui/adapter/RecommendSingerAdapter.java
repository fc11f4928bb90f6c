/*
 * Binds a list of recommended users to rows showing an avatar, name, grade badges, optional guid
 * and a follow button. getView caches the row's child views in a Holder and stores the row
 * position in the follow button's tag. onClick reads that tag back, marks the item and button as
 * followed at once, and starts a PlayerFocusPlayerTask. On success the followed user is saved to
 * the local player store for the signed-in uid. On failure the row is reverted, but only if the
 * screen is still open and the button still carries the same position.
 */
package com.fenteria.mystyle.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.composition_handler.PlayerFocusPlayerTask;
import com.fenteria.mystyle.ui.dbhelper.PlayerDbHelper;
import com.fenteria.mystyle.utils.FileUtil;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.List;

public final class RecommendSingerAdapter extends AbsAdapter<UserInfo> implements View.OnClickListener {

	/**
	 * Read only when a follow request fails, to skip the rollback once the screen is finishing.
	 */
	private Activity activity;
	public RecommendSingerAdapter(Activity activity)
	{
		this.activity=activity;
	}
	
	public RecommendSingerAdapter(List<UserInfo> items, Activity activity) {
		super(items);
		this.activity=activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// Holder kept in the view tag.
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_recomment_singer, null);
			holder = new Holder();
			holder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.txtLevel = (TextView) convertView.findViewById(R.id.txtLevel);
			holder.txtNew = (TextView) convertView.findViewById(R.id.txtNew);
			holder.txtRich = (TextView) convertView.findViewById(R.id.txtRich);
			holder.txtInfo = (TextView) convertView.findViewById(R.id.txtInfo);
			holder.txtGuid = (TextView) convertView.findViewById(R.id.txtGuid);
			holder.btn_focus = (TextView) convertView.findViewById(R.id.btn_focus);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Rewritten on every bind because recycled views move between rows; onClick and the
		// failure callback both rely on this tag naming the current position.
		holder.btn_focus.setTag(Integer.valueOf(position));

		UserInfo item = this.getItem(position);
		loadImage(holder.imgHead, position, FileUtil.getMediaUrl(item.headImgPath), R.drawable.icon_defaultuser);
		// isFollow is a nullable Boolean, and null counts as not followed. A followed row's button
		// gets no click listener, so the same user cannot be followed twice from it.
		if (item.isFollow != null && item.isFollow) {
			holder.btn_focus.setText("已关注");
			holder.btn_focus.setSelected(true);
			holder.btn_focus.setOnClickListener(null);
		} else {
			holder.btn_focus.setText("+关注");
			holder.btn_focus.setSelected(false);
			holder.btn_focus.setOnClickListener(this);
		}

		holder.txtName.setText(item.nickName);
		holder.txtLevel.setText("VIP" + item.vipGrade);
		// The literal string "null" is treated like an empty grade, so the row falls back to the
		// default label; wealthGrade below follows the same rule.
		if (!TextUtils.isEmpty(item.songerGrade) && !item.songerGrade.equals("null"))
			holder.txtNew.setText(item.songerGrade);
		else
			holder.txtNew.setText("新手");
		if (!TextUtils.isEmpty(item.wealthGrade) && !item.wealthGrade.equals("null"))
			holder.txtRich.setText(item.wealthGrade);
		else
			holder.txtRich.setText("奋斗中");
		if (item.guid != null && !item.guid.isEmpty()) {
			holder.txtGuid.setText("靓号:" + item.guid);
			holder.txtGuid.setVisibility(View.VISIBLE);
		} else {
			// Cleared as well as hidden so a recycled row never keeps the previous user's guid
			// text.
			holder.txtGuid.setText(null);
			holder.txtGuid.setVisibility(View.GONE);
		}
		// Age and constellation share one label, so an age of 23 gives the text 23 followed by 岁,
		// a space and then the constellation.
		StringBuilder builder = new StringBuilder();
		builder.append(item.age).append("岁 ");
		builder.append(item.constellation);
		holder.txtInfo.setText(builder);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Nothing happens unless a user is signed in. That user's uid is the follower and the
		// row's uid is the followee in the request.
		final UserInfo info = Constants.getUser();
		if (info != null) {
			int position = (Integer) v.getTag();
			final UserInfo user = getItem(position);
			// The model and the button change before the request runs, so the list shows the
			// followed state at once. The Player copy is built now for the success callback to
			// store.
			user.isFollow = true;
			final Player player = new Player();
			player.uid = user.uid;
			player.nickName = user.nickName;
			player.headImgPath = user.headImgPath;
			player.isFollow = true;
			((TextView) v).setText("已关注");
			v.setSelected(true);
			v.setOnClickListener(null);
			final PlayerFocusPlayerTask task = new PlayerFocusPlayerTask(v.getContext(), new PlayerFocusPlayerTask.PlayerFocusPlayerRequest(info.uid, user.uid), null);
			task.needToast = false;
			task.addListenerWithOutPost(new OnTaskCompleteListener<Integer>() {

				@Override
				public void onTaskLoadMoreComplete(Integer integer) {
				}

				@Override
				public void onTaskFailed(final String message, int responseCode) {
					if (activity.isFinishing())
					{
						return;
					}
					// roll back only if the button still belongs to the same row
					if(position==((Integer) v.getTag()).intValue())
					{
						// Posting to the view runs the revert on the view's own thread. It resets
						// the model flag, the label, the selected state and the listener, so the
						// row can be followed again.
						v.post(new Runnable() {
							@Override
							public void run() {
								getItem(position).isFollow = false;
								((TextView) v).setText("+关注");
								v.setSelected(false);
								v.setOnClickListener(RecommendSingerAdapter.this);
							}
						});
					}
				}

				@Override
				public void onTaskComplete(Integer integer) {
					// A helper is opened for the follower's uid and closed right after storing the
					// followee prepared above, which has isFollow set to true.
					PlayerDbHelper dbHelper = new PlayerDbHelper(info.uid);
					dbHelper.saveOrUpdate(player, false);
					dbHelper.close();
				}

				@Override
				public void onTaskCancel() {
				}
			});
			task.start();
		}
	}

	private static final class Holder {
		ImageView imgHead;
		TextView txtName;
		TextView txtLevel;
		TextView txtNew;
		TextView txtRich;
		TextView txtInfo;
		TextView txtGuid;
		TextView btn_focus;
	}

}
