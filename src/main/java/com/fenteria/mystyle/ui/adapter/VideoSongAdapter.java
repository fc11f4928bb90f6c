/*
 * Lists songs for video recording, showing name and singer and one of three control sets chosen by
 * the song's download status. Only the action button has a click listener. Tapping it completes
 * relative file and lyric paths with base URLs from the app config and opens the video mixer
 * screen with the song. Rows are reused through a holder in the view's tag, and the action
 * button's tag is set to the bound position on each bind.
 */
package com.fenteria.mystyle.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.SongsEntity;
import com.fenteria.mystyle.ui.song.VideoMixerActivity;
import com.obtazo.library.abs.BaseListAdapter;

public final class VideoSongAdapter extends BaseListAdapter<SongsEntity> implements OnClickListener {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoSongViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.list_row_3_1, null);
			holder = new VideoSongViewHolder(this);
			holder.titleText = (TextView) convertView.findViewById(R.id.text1);
			holder.subtitleText = (TextView) convertView.findViewById(R.id.text2);

			holder.placeholderButton = (Button) convertView.findViewById(R.id.btn_extra);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_progress);
			holder.actionButton = (Button) convertView.findViewById(R.id.btn_view);
			holder.statusButton = (Button) convertView.findViewById(R.id.btn_secondary);
			holder.actionButton.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (VideoSongViewHolder) convertView.getTag();
		}
		final SongsEntity entity = getItemAt(position);
		holder.actionButton.setTag(position);
		holder.titleText.setText(entity.getShortSongName());
		holder.subtitleText.setText(entity.getSingerName());

		String status = entity.getIsDown();
		// Null or "0" shows only the placeholder button, "1" only the action button, and "2" the
		// status button with the progress bar. Any other value leaves the four views as the
		// recycled row last had them.
		if (status == null || status.equals("0")) {
			holder.actionButton.setVisibility(View.GONE);
			holder.statusButton.setVisibility(View.GONE);
			holder.placeholderButton.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.GONE);
		} else if (status.equals("1")) {
			holder.statusButton.setVisibility(View.GONE);
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.placeholderButton.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
		} else if (status.equals("2")) {
			holder.statusButton.setVisibility(View.VISIBLE);
			holder.actionButton.setVisibility(View.GONE);
			holder.placeholderButton.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		final SongsEntity entity = getItemAt((Integer) v.getTag());
		// Paths that don't start with "http" are prefixed, so "a.mp4" becomes fallbackBaseUrl +
		// "a.mp4". The entity in the adapter's list is changed in place, not copied.
		if(!entity.getFilePath().startsWith("http"))
		entity.setFilePath(AppConfig.fallbackBaseUrl+entity.getFilePath());
		if(!entity.getLyricPath().startsWith("http"))
		entity.setLyricPath(AppConfig.mediaBaseUrl+entity.getLyricPath());
		Intent intent = new Intent(v.getContext(), VideoMixerActivity.class);
		intent.putExtra("song", entity);
		v.getContext().startActivity(intent);
	}
}
