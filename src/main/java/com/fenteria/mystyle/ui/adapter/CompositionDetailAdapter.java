/*
 * Binds composition items to detail rows showing the cover, media badge, date, nickname, remark
 * and five counters, with views cached in a CompositionDetailHolder stored as the row tag. These
 * rows have no title, V label or share icon. Each newly inflated row shows its content container
 * and hides the hidden view.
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

public final class CompositionDetailAdapter extends
		BaseListAdapter<CompositionList> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CompositionDetailHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_composition_detail, null);
			holder = new CompositionDetailHolder();
			holder.coverView = (ImageView) convertView.findViewById(R.id.cover);
			holder.badgeView = (ImageView) convertView.findViewById(R.id.badge);
			holder.dateView = (TextView) convertView.findViewById(R.id.date);
			holder.nicknameView = (TextView) convertView.findViewById(R.id.nickname);
			holder.remarkView = (TextView) convertView.findViewById(R.id.remark);
			holder.recordCountView = (TextView) convertView.findViewById(R.id.record_count);
			holder.showToCountView = (TextView) convertView.findViewById(R.id.show_to_count);
			holder.shareCountView = (TextView) convertView.findViewById(R.id.share_count);
			holder.commentCountView = (TextView) convertView.findViewById(R.id.comment_count);
			holder.praiseCountView = (TextView) convertView.findViewById(R.id.praise_count);
			holder.contentContainer = convertView.findViewById(R.id.content_container);
			holder.hiddenView = (TextView) convertView.findViewById(R.id.hidden_view);
			// These visibilities are set once at inflation and never changed while binding, so
			// every reused row keeps the container shown.
			holder.contentContainer.setVisibility(View.VISIBLE);
			holder.hiddenView.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (CompositionDetailHolder) convertView.getTag();
		}
		CompositionList entity = getItemAt(position);

		String url = ImageUrlUtils.ensureAbsoluteUrl(entity.songPath);
		// The cover comes from songPath made absolute, with the default portrait as the
		// placeholder, and the position is passed through to loadImage.
		loadImage(holder.coverView, position, url, R.drawable.default_portrait);
		// 是视频不是视频
		if (entity.mediaType.equals("0")) {
			// Any mediaType other than "0" shows the badge; mediaType must not be null here.
			holder.badgeView.setVisibility(View.GONE);
		} else {
			holder.badgeView.setVisibility(View.VISIBLE);
		}
		String time = TimeFormatter.formatTimestamp(entity.uploadDate);
		holder.dateView.setText(time);
		holder.nicknameView.setText(entity.nickName);
		String remark = entity.remark;
		// remark must not be null. An empty remark hides the view, while the highlighted text is
		// still assigned below.
		if (remark.length() > 0) {
			holder.remarkView.setVisibility(View.VISIBLE);
		} else {
			holder.remarkView.setVisibility(View.GONE);
		}
		holder.remarkView.setText(StringUtils.highlightTags(remark));
		// Each counter goes through StringUtils.formatCount before it is displayed.
		holder.recordCountView.setText(StringUtils.formatCount(entity.recordCount));
		holder.showToCountView.setText(StringUtils.formatCount(entity.showToCount));
		holder.shareCountView.setText(StringUtils.formatCount(entity.shareCount));
		holder.commentCountView.setText(StringUtils.formatCount(entity.commentCount));
		holder.praiseCountView.setText(StringUtils.formatCount(entity.praiseCount));
		return convertView;
	}

}
