/*
 * Lists users with avatar, nickname, VIP level, singer and wealth grades, special number, age and
 * constellation, plus a follow button. Rows are reused through a holder kept in the view's tag,
 * and the button's tag carries the bound position. Tapping the button for an unfollowed user marks
 * the entry as followed and switches the button to its followed look at once. It then builds a
 * follow request from the logged-in user to that user and runs it as a task. A callback on the
 * task receives the adapter, user, player copy, position and view.
 */
package com.fenteria.mystyle.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.composition_handler.PlayerFocusPlayerTask;
import com.fenteria.mystyle.task.composition_handler.PlayerFocusPlayerTask.PlayerFocusPlayerRequest;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.obtazo.library.abs.BaseListAdapter;

import java.util.List;

public final class UserListAdapter extends BaseListAdapter<UserInfo> implements
		OnClickListener {

	Activity activity;

	public UserListAdapter(List<UserInfo> items, final Activity activity) {
		super(items);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(),
					R.layout.list_row_11, null);

			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.subtitle = (TextView) convertView
					.findViewById(R.id.subtitle);
			holder.info = (TextView) convertView.findViewById(R.id.info);
			holder.extra = (TextView) convertView.findViewById(R.id.price);
			holder.badge = (TextView) convertView.findViewById(R.id.badge);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.detail = (TextView) convertView.findViewById(R.id.btn_describe);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.detail.setTag(position);

		final UserInfo entity = getItemAt(position);
		loadImage(holder.icon, position, ImageUrlUtils.ensureAbsoluteUrl(entity.headImgPath), R.drawable.icon_user_default);
		// A followed user gets a selected button with no listener. The listener is set or cleared
		// on every bind because a recycled row may have held a user in the other state.
		if(entity.isFollow != null && entity.isFollow){
			holder.detail.setText("已关注");
			holder.detail.setSelected(true);
			holder.detail.setOnClickListener(null);
		}else{
			holder.detail.setText("+关注");
			holder.detail.setSelected(false);
			holder.detail.setOnClickListener(this);
		}
		holder.title.setText(entity.nickName);
		holder.subtitle.setText("VIP" + entity.vipGrade);

		// An empty grade and the literal text "null" both fall back to a default label: 新手 for the
		// singer grade and 奋斗中 for the wealth grade.
		if (TextUtils.isEmpty(entity.songerGrade) || entity.songerGrade.equals("null"))
			holder.info.setText("新手");
		else
			holder.info.setText(entity.songerGrade);
		
		if (TextUtils.isEmpty(entity.wealthGrade) || entity.wealthGrade.equals("null"))
			holder.extra.setText("奋斗中");
		else
			holder.extra.setText(entity.wealthGrade);
		if (entity.guid != null && !entity.guid.isEmpty()) {
			holder.status.setText("靓号:" + entity.guid);
			holder.status.setVisibility(View.VISIBLE);
		}else{
			// The text is cleared and hidden so a recycled row doesn't keep the previous user's
			// number.
			holder.status.setText(null);
			holder.status.setVisibility(View.GONE);
		}

		StringBuilder builder = new StringBuilder();
		builder.append(entity.age);
		builder.append("岁 ");
		builder.append(entity.constellation);

		holder.badge.setText(builder.toString());
		return convertView;
	}

	@Override
	public void onClick(View v) {
		UserInfo user = AppConfig.getUserInfo();
		// Without a logged-in user the tap is ignored and nothing changes.
		if (user == null) {
			return;
		}
		final int position = (Integer) v.getTag();
		final UserInfo entity = getItemAt(position);
		// The entry is updated before the request is made, so a later rebind of this position
		// already shows it as followed.
		entity.isFollow = true;
		final Player player = new Player();
		player.uid = entity.uid;
		player.nickName = entity.nickName;
		player.headImgPath = entity.headImgPath;
		player.isFollow = true;
		TextView btn = (TextView) v;
		btn.setText("已关注");
		btn.setSelected(true);
		btn.setOnClickListener(null);

		PlayerFocusPlayerRequest request = new PlayerFocusPlayerRequest(
				user.uid, entity.uid);

		PlayerFocusPlayerTask task = new PlayerFocusPlayerTask(v.getContext(),
				request, null);
		task.showProgress = false;
		// The callback is attached before refresh is called on the task.
		task.addGlobalListener(new FollowCallback(this, user, player, position, v));
		
		task.refresh();
		
	}
}
