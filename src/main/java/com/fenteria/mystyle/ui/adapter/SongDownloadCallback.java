/*
 * Tracks one song file download started by SongListAdapter.downloadSong, and uses the song's list
 * position as the listener's tag. Each callback looks the song up by that position. When
 * rowHolders holds a holder for the song's uid, the callback switches that row's controls. The
 * song's isDown flag goes to 2 during progress, 1 on success and 0 on failure, and only success
 * stores the song through a SongDao.
 */
package com.fenteria.mystyle.ui.adapter;

import android.text.format.Formatter;
import android.util.Log;
import android.view.View;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.SongsEntity;
import com.fenteria.mystyle.ui.store.SongDao;
import com.obtazo.library.image.DownloadListener2;
import com.obtazo.library.util.ToastUtils;

import java.io.File;

final class SongDownloadCallback extends DownloadListener2 {
	final SongListAdapter adapter;

	public SongDownloadCallback(SongListAdapter adapter, int position) {
		super(Integer.valueOf(position));
		this.adapter = adapter;
	}

	@Override
	public void onProgress(String localFile, int downloadedBytes) {
		// The tag is the Integer passed to the super constructor; if the list changed after the
		// download began, this position may now name another song.
		int position = (int) tag;
		SongsEntity song = adapter.getItemAt(position);
		if (song != null) {
			String id = song.getUid();
			// Only rows that cached their holder under this uid are touched; getView removes the
			// entry of a holder that was recycled.
			if (this.adapter.rowHolders.containsKey(id)) {
				SongItemViewHolder holder = this.adapter.rowHolders.get(id);

				holder.progressBar.setVisibility(View.VISIBLE);
				holder.orderButton.setVisibility(View.GONE);
				holder.cancelButton.setVisibility(View.VISIBLE);
			}

			// 2表示歌曲下载中
			song.setIsDown("2");
		}

		// The byte count is formatted only for the log and does not reach the row.
		String message = Formatter.formatFileSize(MApplication.getInstance(),
				downloadedBytes);
		Log.d("nero", message);
	}

	@Override
	public void onSuccess(String remoteUrl, File localFile) {

		int position = (int) tag;

		SongsEntity song = adapter.getItemAt(position);
		if (song != null) {
			String id = song.getUid();
			if (this.adapter.rowHolders.containsKey(id)) {
				SongItemViewHolder holder = this.adapter.rowHolders.get(id);
				holder.playButton.setVisibility(View.VISIBLE);
				holder.cancelButton.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.GONE);
			}

			// 1表示歌曲已下载
			song.isDown = "1";

			SongDao dao = new SongDao();
			dao.save(song, false);
			dao.close();
		}
	}

	@Override
	public void onFailure(String remoteUrl, String message) {

		Log.i("nero", message);
		ToastUtils.show2(message);
		// Called on every failure, before the row is reset to show the order button.
		AppConfig.pickFirstAvailableServer();
		int position = (int) tag;

		SongsEntity song = adapter.getItemAt(position);
		if (song != null) {
			String id = song.getUid();
			if (this.adapter.rowHolders.containsKey(id)) {
				SongItemViewHolder holder = this.adapter.rowHolders.get(id);
				holder.orderButton.setVisibility(View.VISIBLE);
				holder.playButton.setVisibility(View.GONE);
				holder.cancelButton.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.GONE);
			}

			// 0表示歌曲未下载
			song.setIsDown("0");
		}

	}

	@Override
	public void onStatus(String remoteUrl, int progress) {
		int position = (int) tag;
		SongsEntity song = adapter.getItemAt(position);
		if (song != null) {
			String id = song.getUid();
			if (this.adapter.rowHolders.containsKey(id)) {
				SongItemViewHolder holder = this.adapter.rowHolders.get(id);
				holder.progressBar.setProgress(progress);

			}
		}
	}

}
