/*
 * Lists box songs and drives their downloads. A song with no videoPath shows only a status text. A
 * playable song shows a download button, a progress bar, or a record button once it is among the
 * local songs passed to setSongs. holdersByUid maps each song uid to the row holder that
 * VodDownloadCallback updates. getView keeps this map in step with view recycling, and onClick
 * registers a row and starts the download.
 */
package com.fenteria.im.adapter;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenteria.mystyle.model.SongsAudioEntity;
import com.fenteria.mystyle.model.box.VodList;
import com.fenteria.mystyle.ui.upload.NativeRecordNewActivity;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.fenteria.mystyle.utils.WifiUtil;
import com.obtazo.library.abs.BaseListAdapter;
import com.obtazo.library.image.Downloader;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class VodListAdapter extends BaseListAdapter<VodList> implements View.OnClickListener {

	public String roomId;
	/**
	 * A concurrent map lets releaseHolder remove entries while it iterates the key set.
	 */
	final ConcurrentHashMap<String, VodViewHolder> holdersByUid = new ConcurrentHashMap<String, VodViewHolder>();
	List<SongsAudioEntity> songs;

	public String extraInfo = "";

	/**
	 * Drops every uid still mapped to this holder, so a recycled row no longer receives progress
	 * for a song it has stopped showing.
	 */
	private void releaseHolder(VodViewHolder holder) {
		if (!holdersByUid.containsValue(holder))
			return;
		for (String uid : holdersByUid.keySet()) {
			if (holdersByUid.get(uid) == holder) {
				holdersByUid.remove(uid);
			}
		}
	}

	public void setSongs(List<SongsAudioEntity> songs) {
		this.songs = songs;
	}

	/**
	 * Matches by uid, and returns false when setSongs has not been called.
	 */
	public boolean hasSong(String uid) {
		if (songs != null)
			for (SongsAudioEntity song : songs) {
				if (song.uid.equals(uid))
					return true;
			}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VodViewHolder holder = null;
		if (convertView == null) {
			holder = new VodViewHolder();
			convertView = View.inflate(parent.getContext(), R.layout.item_vod_song, null);
			holder.cover = (ImageView) convertView.findViewById(R.id.iv_user_head);
			holder.index = (TextView) convertView.findViewById(R.id.tv_num);
			holder.songName = (TextView) convertView.findViewById(R.id.tv_song_name);
			holder.singerName = (TextView) convertView.findViewById(R.id.tv_user_nickname);
			holder.downloadStatus = (TextView) convertView.findViewById(R.id.tv_status);
			holder.downloadRow = convertView.findViewById(R.id.layout_down);
			holder.downloadButton = (Button) convertView.findViewById(R.id.btn_down);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
			holder.recordButton = (TextView) convertView.findViewById(R.id.btn_user_review);
			holder.lyricIcon = (ImageView) convertView.findViewById(R.id.img_lrcx);
			holder.recordButton.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (VodViewHolder) convertView.getTag();
		}
		// The button carries its holder and, under a resource id used as the tag key, its
		// position; onClick reads both.
		holder.downloadButton.setTag(holder);
		holder.downloadButton.setTag(R.drawable.icon_nowplay, Integer.valueOf(position));
		VodList item = getItemAt(position);
		holder.index.setText(" " + (position + 1));
		holder.songName.setText(item.songName);
		// The lyric icon is shown only when hasLyric equals "0".
		if (!TextUtils.isEmpty(item.hasLyric)) {
			if (item.hasLyric.equals("0")) {
				holder.lyricIcon.setVisibility(View.VISIBLE);
			} else {
				holder.lyricIcon.setVisibility(View.GONE);
			}
		} else {
			holder.lyricIcon.setVisibility(View.GONE);
		}
		loadImage(holder.cover, position, ImageUrlUtils.ensureAbsoluteUrl(item.headPath), R.drawable.icon_defaultuser);
		String videoPath = item.videoPath;
		// A null, blank or literal "null" path counts as no video, so the row shows only the
		// status text.
		if (videoPath == null || videoPath.trim().length() <= 0 || videoPath.equals("null")) {
			holder.downloadRow.setVisibility(View.GONE);
			holder.downloadStatus.setVisibility(View.VISIBLE);
			holder.recordButton.setVisibility(View.GONE);
			// With isDownload "1", status "1" shows the now-playing icon and any other status
			// shows "下载完成". Any other isDownload marks the row as downloading and registers it,
			// unless the uid already has a row.
			if (item.isDownload.equals("1")) {
				holder.singerName.setText(item.nickName);
				if (item.status.equals("1")) {
					holder.downloadStatus.setBackgroundResource(R.drawable.icon_nowplay);
					holder.downloadStatus.setText("");
				} else {
					holder.downloadStatus.setBackgroundDrawable(null);
					holder.downloadStatus.setText("下载完成");
				}
			} else {
				holder.singerName.setText(item.nickName);
				if (!holdersByUid.containsKey(item.uid)) {
					holdersByUid.put(item.uid, holder);
				}
				holder.downloadStatus.setBackgroundDrawable(null);
				holder.downloadStatus.setText("下载中");
			}
		} else {
			holder.singerName.setText(item.singerName);

			holder.downloadRow.setVisibility(View.GONE);
			holder.downloadStatus.setVisibility(View.GONE);
			holder.recordButton.setVisibility(View.GONE);
			// A song already stored locally is marked "1" and shows the record button.
			if (hasSong(item.uid)) {
				item.isDownload = "1";
				holder.progressBar.setVisibility(View.GONE);
				holder.downloadButton.setVisibility(View.GONE);
				holder.downloadRow.setVisibility(View.GONE);
				holder.recordButton.setVisibility(View.VISIBLE);
				releaseHolder(holder);
			} else {
				holder.downloadRow.setVisibility(View.VISIBLE);
				holder.downloadButton.setVisibility(View.VISIBLE);
				// A row for a download in progress is moved: it first drops its old uid entries
				// and is then mapped to this song, so callbacks reach the visible row.
				if (holdersByUid.containsKey(item.uid) || item.isDownload.equals("2")) {
					item.isDownload = "2";
					releaseHolder(holder);
					holdersByUid.put(item.uid, holder);
					holder.progressBar.setVisibility(View.VISIBLE);
				} else {
					// An idle row gets the click listener that starts a download, and no progress
					// bar.
					holder.downloadButton.setOnClickListener(this);
					holder.progressBar.setVisibility(View.GONE);
					releaseHolder(holder);
				}
			}
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_user_review:
			v.getContext().startActivity(new Intent(v.getContext(), NativeRecordNewActivity.class));
			break;
		case R.id.btn_down:
			// The tap is ignored when WifiUtil.checkIsCurrentWifi returns false for "Room-" plus
			// roomId.
			if (!WifiUtil.checkIsCurrentWifi(v.getContext(), "Room-" + roomId))
				break;
			VodViewHolder holder = (VodViewHolder) v.getTag();
			VodList song = getItemAt((Integer) v.getTag(R.drawable.icon_nowplay));
			// The URL is boxVideoHost with the song's videoPath appended.
			String path = AppConfig.boxVideoHost + song.videoPath;
			// Registering before the download starts lets the callback's first events find the
			// row.
			holdersByUid.put(song.uid, holder);
			holder.progressBar.setProgress(0);
			holder.progressBar.setVisibility(View.VISIBLE);

			Downloader.getFile(path, false, new VodDownloadCallback(this, song));
			// The button stays disabled for 2000 ms, then EnableViewRunnable turns it back on.
			v.setEnabled(false);
			v.postDelayed(new EnableViewRunnable(this, v), 2000);
			break;
		}
	}
}
