/*
 * Shows collected works as rows with a cover image, title, author nickname and upload time, and
 * reuses row views through a ViewHolder. The image is fetched by the base adapter's loadImage from
 * the work's media URL and falls back to the default user icon.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.utils.FileUtil;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.util.DateUtil;
import com.obtazo.library.util.DipUtil;

public final class CollectionWorkAdapter extends AbsAdapter<CompositionList> {
	private static final class ViewHolder {
		public ImageView ivHead;
		public TextView tvSongTime;
		public TextView tvSongName;
		public TextView tvSongAuthor;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.my_collection_wrok_item, null);
			holder = new ViewHolder();
			holder.tvSongName = (TextView) convertView.findViewById(R.id.tv_song_name);
			holder.tvSongAuthor = (TextView) convertView.findViewById(R.id.tv_song_author);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_collection_head);
			holder.tvSongTime = (TextView) convertView.findViewById(R.id.tv_song_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CompositionList composition = getList().get(position);
		String songpath = composition.songPath;
		// The raw songPath is passed through FileUtil.getMediaUrl before it is handed to
		// loadImage.
		songpath = FileUtil.getMediaUrl(songpath);
		loadImage(holder.ivHead, position, songpath, R.drawable.icon_defaultuser);

		holder.tvSongName.setText(composition.songName);

		// Both branches set the compound drawables explicitly because a recycled row may still
		// carry the MV icon. A mediaType of "0" clears the icon. Any other value, including null,
		// shows the icon to the right of the title with 5 dip of padding.
		if ("0".equals(composition.mediaType)) {
			holder.tvSongName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		} else {
			holder.tvSongName.setCompoundDrawablePadding(DipUtil.getIntDip(5f));
			holder.tvSongName.setCompoundDrawablesWithIntrinsicBounds(null, null, parent.getContext().getResources()
					.getDrawable(R.drawable.myhome_icon_mv), null);
		}
		holder.tvSongAuthor.setText(composition.nickName);
		holder.tvSongTime.setText(DateUtil.getChatTimeDetail(composition.uploadDate));

		return convertView;
	}

}
