/*
 * Receives download events for one song, whose VodList is the listener tag. It shows them on
 * whichever row is registered for that song's uid in the adapter's holdersByUid map. isDownload
 * becomes "2" on progress, "1" on success and "0" on failure. On success the file is recorded as a
 * local song: it is added to the adapter's songs list, inserted through LocalRecordDao and saved.
 */
package com.fenteria.im.adapter;

import android.text.format.Formatter;
import android.util.Log;
import android.view.View;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.SongsAudioEntity;
import com.fenteria.mystyle.model.box.VodList;
import com.fenteria.mystyle.ui.store.LocalRecordDao;
import com.obtazo.library.image.DownloadListener2;
import com.obtazo.library.util.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

class VodDownloadCallback extends DownloadListener2 {
	final VodListAdapter adapter;

	VodDownloadCallback(VodListAdapter adapter, Object tag) {
		super(tag);
		this.adapter = adapter;
	}

	@Override
	public void onProgress(String url, int bytesWritten) {
		// The progress bar is shown and reset to 0 here; onStatus sets the actual progress value.
		VodList tag = (VodList) this.tag;
		if (tag != null) {
			if (adapter.holdersByUid.containsKey(tag.uid)) {
				VodViewHolder holder = adapter.holdersByUid.get(tag.uid);
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.progressBar.setProgress(0);
			}
			tag.isDownload = "2";
		}
		Log.d("nero", Formatter.formatFileSize(MApplication.getInstance(), bytesWritten));
	}

	@Override
	public void onSuccess(String url, File file) {
		VodList tag = (VodList) this.tag;
		if (tag == null)
			return;
		String uid = tag.uid;
		// A row registered for the uid is updated; the song is recorded even when its row has
		// scrolled away and been reused.
		VodViewHolder holder = adapter.holdersByUid.get(uid);
		if (holder != null) {
			holder.progressBar.setVisibility(View.GONE);
			holder.downloadButton.setVisibility(View.GONE);
			holder.downloadRow.setVisibility(View.GONE);
			holder.recordButton.setVisibility(View.VISIBLE);
		}
		// Most descriptive fields are left blank. The song's uid serves as both song id and uid,
		// and its video time becomes the played-times field.
		SongsAudioEntity song = new SongsAudioEntity(true);
		song.setFilePath(file.getAbsolutePath());
		song.isChorus = false;
		song.setFileSize("");
		song.setLyricPath("");
		song.setSingerId("");
		song.setSingerName("");
		song.setSongName(tag.songName);
		song.setSongId(tag.uid);
		song.setUid(tag.uid);
		song.parentsCount = 1;
		song.setMediaType("1");
		song.setPlayedTimes(tag.videoTime + "");
		// The player id is the logged-in user's uid, or empty when there is no user info or its
		// uid is empty.
		if (AppConfig.getUserInfo() != null && !AppConfig.getUserInfo().uid.isEmpty()) {
			song.setPlayerId(AppConfig.getUserInfo().uid);
		} else {
			song.setPlayerId("");
		}
		song.setRemark("");
		song.setKtvId(adapter.extraInfo);
		song.setFrontCover("");
		// Unregistering the uid stops later events from touching a row. Adding the song to songs
		// makes hasSong true, so the next bind shows the record button.
		adapter.holdersByUid.remove(uid);
		tag.isDownload = "1";
		adapter.songs.add(song);
		// The record time is the current local time formatted as yyyy-MM-dd HH:mm:ss.
		song.setRecordtime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		song.setIsCar(AppConfig.carMode ? "1" : "0");
		LocalRecordDao dao = new LocalRecordDao();
		dao.insert(song, false);
		dao.close();
		song.saveRecord(song);
	}

	@Override
	public void onFailure(String url, String errorMessage) {
		ToastUtils.show2("下载失败");
		VodList tag = (VodList) this.tag;
		if (tag != null) {
			// Resetting to "0" lets the row show an active download button again on its next bind.
			tag.isDownload = "0";
			if (adapter.holdersByUid.containsKey(tag.uid)) {
				VodViewHolder holder = adapter.holdersByUid.get(tag.uid);
				holder.progressBar.setProgress(0);
				holder.progressBar.setVisibility(View.GONE);
				adapter.holdersByUid.remove(tag.uid);
			}
		}
	}

	@Override
	public void onStatus(String url, int progress) {
		VodList tag = (VodList) this.tag;
		if (tag != null && adapter.holdersByUid.containsKey(tag.uid)) {
			VodViewHolder holder = adapter.holdersByUid.get(tag.uid);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressBar.setProgress(progress);
		}
	}
}
