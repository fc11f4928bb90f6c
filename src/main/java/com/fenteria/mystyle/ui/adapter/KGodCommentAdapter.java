/*
 * Shows reviews as rows, with views cached in a holder on each row's tag. A row shows the
 * reviewer's avatar and name, or a default avatar and a fixed anonymous label, then the text and a
 * chat-style time. The average score appears twice: as five star icons and as a number with a
 * points suffix.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.kshen.KGodCommentModel;
import com.fenteria.mystyle.utils.FileUtil;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.util.DateUtil;

public class KGodCommentAdapter extends AbsAdapter<KGodCommentModel> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_kgod_comment, null);
			vh = new ViewHolder();
			vh.iv_user = (ImageView) convertView.findViewById(R.id.iv_user);
			vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			vh.ll_star = (LinearLayout) convertView.findViewById(R.id.ll_star);
			vh.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		KGodCommentModel item = getItem(position);
		// Zero means a named review; any other flag value hides the reviewer's identity and skips
		// the image load.
		if (item.anonymousFlag == 0) {
			loadImage(vh.iv_user, position, FileUtil.getMediaUrl(item.headImgPath), R.drawable.icon_defaultuser);
			vh.tv_name.setText(item.nickName);
		} else {
			vh.iv_user.setImageResource(R.drawable.icon_defaultuser);
			vh.tv_name.setText("匿名用户");
		}
		vh.tv_content.setText(item.content);
		vh.tv_time.setText(DateUtil.getChatTimeDetail(item.timestamp));
		setStar(item.getAverageScore(), vh.ll_star);
		vh.tv_score.setText(item.getAverageScoreFormat() + "分");
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_user;
		TextView tv_content;
		TextView tv_name;
		TextView tv_time;
		LinearLayout ll_star;
		TextView tv_score;
	}

	/**
	 * Paints the first five children of the star layout, which must all be ImageViews. A star is
	 * full when the score exceeds its index plus one half, half when it exceeds only the index,
	 * and empty otherwise. For 3.3, stars 0-2 are full, star 3 is half (3.3 > 3 but not > 3.5) and
	 * star 4 is empty; 3.7 gives four full and one empty.
	 */
	private void setStar(double number, LinearLayout viewRoot) {
		for (int i = 0; i < 5; i++) {
			ImageView iv = (ImageView) viewRoot.getChildAt(i);
			if (number > i + 0.5) {
				iv.setVisibility(View.VISIBLE);
				iv.setImageResource(R.drawable.icon_k_star);
			} else if (number > i) {
				iv.setVisibility(View.VISIBLE);
				iv.setImageResource(R.drawable.icon_k_star_half);
			} else {
				iv.setVisibility(View.VISIBLE);
				iv.setImageResource(R.drawable.icon_k_star_empty);
			}
		}
	}
}
