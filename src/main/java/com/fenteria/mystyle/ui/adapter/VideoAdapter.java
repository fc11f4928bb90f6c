/*
 * Binds each HotVideo in the adapter's list to a row inflated from item_ktv_video, and reuses a
 * recycled row's views through a holder kept in the row's tag.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.ktvbox.HotVideo;
import com.obtazo.library.abs.AbsAdapter;

/**
 * Room videos two a row: each cell shows the cover, the song and how long the video runs.
 */
public final class VideoAdapter extends AbsAdapter<HotVideo> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A row is inflated only when the list has none to recycle, and the holder stored in its
		// tag lets later binds skip the findViewById lookups.
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_ktv_video, null);
			holder = new Holder();
			holder.coverView = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.songView = (TextView) convertView.findViewById(R.id.tv_head);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		HotVideo video = getItem(position);
		// The base adapter's loadImage gets the row position, the cover URL and the default user
		// icon as its placeholder drawable.
		loadImage(holder.coverView, position, video.frontCover, R.drawable.icon_defaultuser);
		holder.songView.setText(video.songName);
		holder.timeView.setText(video.getPlayedTimes());
		return convertView;
	}

	private static final class Holder {
		ImageView coverView;
		TextView songView, timeView;
	}
}
