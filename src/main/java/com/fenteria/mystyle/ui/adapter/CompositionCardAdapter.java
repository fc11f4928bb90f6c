/*
 * Renders composition cards showing the cover, media badge, title, date, nickname, remark and five
 * counters, with views cached in a CompositionCardHolder stored as the row tag. When the flag is
 * set, each card also shows a public/private icon. A click on that icon goes through
 * ShareClickListener to a confirmation dialog. ShareConfirmListener and ShareUpdateCallback later
 * reach back into this adapter to clear showShareIcon or to refresh the rows.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.fenteria.mystyle.utils.StringUtils;
import com.fenteria.mystyle.utils.TimeFormatter;
import com.obtazo.library.abs.BaseListAdapter;

public final class CompositionCardAdapter extends
		BaseListAdapter<CompositionList> {
	
	/**
	 * The flag sets showShareIcon, which ShareConfirmListener clears when AppConfig has no user
	 * info.
	 */
	public CompositionCardAdapter(boolean flag) {
		this.showShareIcon = flag;
	}
	
	/**
	 * 是否显示公开/私密按钮
	*/
	boolean showShareIcon = false;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CompositionCardHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(),
					R.layout.item_composition_card, null);
			holder = new CompositionCardHolder();
			holder.coverView = (ImageView) convertView.findViewById(R.id.cover);
			holder.badgeView = (ImageView) convertView.findViewById(R.id.badge);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.dateView = (TextView) convertView.findViewById(R.id.date);
			holder.nicknameView = (TextView) convertView.findViewById(R.id.nickname);
			
			holder.vView = (TextView) convertView.findViewById(R.id.v);
			holder.remarkView = (TextView) convertView.findViewById(R.id.remark);
			holder.recordCountView = (TextView) convertView.findViewById(R.id.record_count);
			holder.showToCountView = (TextView) convertView.findViewById(R.id.show_to_count);
			holder.shareCountView = (TextView) convertView.findViewById(R.id.share_count);
			holder.commentCountView = (TextView) convertView.findViewById(R.id.comment_count);
			holder.praiseCountView = (TextView) convertView.findViewById(R.id.praise_count);
			holder.shareIcon = (ImageView) convertView.findViewById(R.id.is_share);
			
			convertView.setTag(holder);
		} else {
			holder = (CompositionCardHolder) convertView.getTag();
		}
		CompositionList entity = getItems().get(position);

		// The cover is loaded from songPath made absolute, with the default portrait as the
		// placeholder.
		String imageUrl = ImageUrlUtils.ensureAbsoluteUrl(entity.songPath);
		loadImage(holder.coverView, position, imageUrl,
				R.drawable.default_portrait);
		holder.titleView.setText(entity.songName);
		// 是视频不是视频
		if (entity.mediaType.equals("0")) {
			// mediaType "0" hides the video badge; mediaType must not be null, since it is
			// dereferenced here.
			holder.badgeView.setVisibility(View.GONE);
		} else {
			holder.badgeView.setVisibility(View.VISIBLE);
		}
		String time = TimeFormatter.formatTimestamp(entity.uploadDate);
		holder.dateView.setText(time);
		holder.nicknameView.setText(entity.nickName);
		
		// vLevel 恒为空，V 标识始终隐藏
		String vLevel =  "";
		if (vLevel != null && vLevel.length() > 0) {
			holder.vView.setVisibility(View.VISIBLE);
			holder.vView.setText("V" + vLevel);
		} else {
			holder.vView.setVisibility(View.GONE);
		}
		String remark = entity.remark;
		// remark must not be null. An empty remark hides the view, but its text is still set
		// below.
		if (remark.length() > 0) {
			holder.remarkView.setVisibility(View.VISIBLE);
		} else {
			holder.remarkView.setVisibility(View.GONE);
		}
		
		if (showShareIcon) {
			holder.shareIcon.setVisibility(View.VISIBLE);
			// isShare 0 shows the private icon; any other value shows the public one.
			if (entity.isShare == 0) {
				holder.shareIcon.setImageResource(R.drawable.composition_no_public);
			} else {
				holder.shareIcon.setImageResource(R.drawable.composition_public);
			}
			// A new listener is attached on every bind, so a recycled icon acts on the current
			// position rather than the one it was first built for.
			bindShareClick(holder.shareIcon, position);
		} else {
			holder.shareIcon.setVisibility(View.GONE);
		}
		holder.remarkView.setText(StringUtils.highlightTags(remark));
		holder.recordCountView.setText(StringUtils
				.formatCount(entity.recordCount));
		holder.showToCountView.setText(StringUtils
				.formatCount(entity.showToCount));
		
		holder.shareCountView.setText(StringUtils
				.formatCount(entity.shareCount));
		holder.commentCountView.setText(StringUtils
				.formatCount(entity.commentCount));
		holder.praiseCountView.setText(StringUtils
				.formatCount(entity.praiseCount));
		return convertView;
	}

	/**
	 * Passes the icon itself so that the dialog and the update task can get their Context from it
	 * later.
	 */
	private void bindShareClick(View view, int position) {
		view.setOnClickListener(new ShareClickListener(this, position, view));
	}

}
