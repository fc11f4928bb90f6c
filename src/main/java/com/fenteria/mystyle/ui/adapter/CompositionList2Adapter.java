/*
 * Binds chorus-work rows in a list. Each row is inflated once from item_composition_chorus, and
 * its child views are cached in a Holder stored as the view tag. Later binds reuse that Holder to
 * fill the song name, cover image, media badge, upload time, player name, remark and five
 * formatted counters from the CompositionList at that position.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.utils.FileUtil;
import com.fenteria.mystyle.utils.StringUtil;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.util.DateUtil;

/**
 * 合唱作品列表
 * 
 */
public final class CompositionList2Adapter extends AbsAdapter<CompositionList> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_composition_chorus, null);
			holder = new Holder();
			holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
			holder.img_mv = (ImageView) convertView.findViewById(R.id.img_mv);
			holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
			holder.txt_playername = (TextView) convertView.findViewById(R.id.txt_playername);
			holder.txt_composition_remark = (TextView) convertView.findViewById(R.id.txt_composition_remark);
			holder.txt_play = (TextView) convertView.findViewById(R.id.txt_play);
			holder.txt_gift = (TextView) convertView.findViewById(R.id.txt_gift);
			holder.txt_share = (TextView) convertView.findViewById(R.id.txt_share);
			holder.txt_comment = (TextView) convertView.findViewById(R.id.txt_comment);
			holder.txt_praise_count = (TextView) convertView.findViewById(R.id.txt_praise_count);
			holder.rl_sign_bottom = convertView.findViewById(R.id.rl_sign_bottom);
			holder.txt_chorus_count = (TextView) convertView.findViewById(R.id.txt_chorus_count);
			holder.txt_songname = (TextView) convertView.findViewById(R.id.txt_songname);
			// These two views are set only at inflation and never touched again, so every recycled
			// row keeps the bottom bar visible and the chorus count hidden.
			holder.rl_sign_bottom.setVisibility(View.VISIBLE);
			holder.txt_chorus_count.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			// A recycled view always carries the Holder set on its first inflation, because this
			// adapter sets the tag only there.
			holder = (Holder) convertView.getTag();
		}
		CompositionList composition = getItem(position);

		String songpath = FileUtil.getMediaUrl(composition.songPath);

		holder.txt_songname.setText(composition.songName);
		// The image is loaded from the media URL built from songPath, with the default-user
		// drawable passed alongside it.
		loadImage(holder.img_head, position, songpath, R.drawable.icon_defaultuser);
		// Only mediaType "0" hides the video badge and any other value shows it; a null mediaType
		// would throw here.
		if (composition.mediaType.equals("0"))
			holder.img_mv.setVisibility(View.GONE);
		else
			holder.img_mv.setVisibility(View.VISIBLE);
		String time = DateUtil.getChatTimeDetail(composition.uploadDate);

		holder.txt_time.setText(time);
		holder.txt_playername.setText(composition.nickName);

		String remark = composition.remark;

		// Visibility is reset on every bind because rows are recycled. An empty remark hides the
		// field, but its text is still set below.
		if (remark.length() > 0)
			holder.txt_composition_remark.setVisibility(View.VISIBLE);
		else
			holder.txt_composition_remark.setVisibility(View.GONE);
		holder.txt_composition_remark.setText(StringUtil.parseRemark(remark));
		// Each counter is unboxed with longValue() before formatting, so these fields must be
		// non-null.
		holder.txt_play.setText(StringUtil.FormatNumber(composition.recordCount.longValue()));
		holder.txt_gift.setText(StringUtil.FormatNumber(composition.showToCount.longValue()));
		holder.txt_share.setText(StringUtil.FormatNumber(composition.shareCount.longValue()));
		holder.txt_comment.setText(StringUtil.FormatNumber(composition.commentCount.longValue()));
		holder.txt_praise_count.setText(StringUtil.FormatNumber(composition.praiseCount.longValue()));
		return convertView;
	}

	private static final class Holder {
		ImageView img_head;
		ImageView img_mv;
		TextView txt_songname, txt_time, txt_playername, txt_composition_remark, txt_play, txt_gift, txt_share, txt_comment, txt_praise_count, txt_chorus_count;
		View rl_sign_bottom;
	}

}
