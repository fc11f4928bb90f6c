/*
 * Updates a song row and stores a local record while one recorded song downloads. The tag passed
 * in is the VodList being fetched. Each callback finds the row through the adapter's holders map
 * by that song's uid. It changes the row only if the progress bar's tag still equals the uid,
 * because rows are recycled and may now show another song. Progress and status show the cancel
 * button and progress bar, and failure restores the download button and shows an error toast.
 * Success marks the song as downloaded, shows the done icon and saves a SongsAudioEntity.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.SongsAudioEntity;
import com.fenteria.mystyle.model.box.VodList;
import com.fenteria.mystyle.ui.box.ImKTVRecordedSongsActivity;
import com.fenteria.mystyle.ui.store.LocalRecordDao;
import com.obtazo.library.image.DownloadListener2;
import com.obtazo.library.util.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下载回调
 * 
 * 
 */
class DownloadCallback extends DownloadListener2 {

	/**
	 * The click listener that created this callback. Its adapter gives access to the holders map
	 * and the hosting context.
	 */
	final DownloadClickListener parent;

	DownloadCallback(DownloadClickListener parent, Object tag) {
		super(tag);
		this.parent = parent;
	}

	@Override
	public void onProgress(String remoteUri, int progress) {
		// The tag is the VodList that DownloadClickListener passes in, so the cast holds for the
		// callbacks it creates.
		VodList video = (VodList) tag;
		SongViewHolder holder = parent.adapter.holders.get(video.uid);
		if (holder != null && holder.progressBar.getTag().equals(video.uid)) {
			holder.downloadButton.setVisibility(View.INVISIBLE);
			holder.cancelButton.setVisibility(View.VISIBLE);
			holder.doneIcon.setVisibility(View.INVISIBLE);
			holder.progressBar.setVisibility(View.VISIBLE);
			// The bar is reset to 0 here; onStatus is the callback that sets actual values.
			holder.progressBar.setProgress(0);
		}
	}

	@Override
	public void onSuccess(String remoteUri, final File file) {
		VodList video = (VodList) tag;
		// isDownload is set even when no row is showing this song.
		video.isDownload = "1";
		SongViewHolder holder = parent.adapter.holders.get(video.uid);
		if (holder != null && holder.progressBar.getTag().equals(video.uid)) {
			holder.downloadButton.setVisibility(View.INVISIBLE);
			holder.cancelButton.setVisibility(View.INVISIBLE);
			holder.doneIcon.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.INVISIBLE);
		}
		// The local record is written even when the row no longer shows this song.
		SongsAudioEntity songsAudio = new SongsAudioEntity(true);
		songsAudio.setFilePath(file.getAbsolutePath());
		songsAudio.isChorus = false;
		songsAudio.setFileSize("");
		songsAudio.setLyricPath("");
		songsAudio.setSingerId("");
		songsAudio.setSingerName("");
		songsAudio.setSongName(video.songName);
		songsAudio.setSongId(video.uid);
		songsAudio.setUid(video.uid);
		songsAudio.parentsCount = 1;
		// Fields that have no value in VodList get empty strings. The played-times field takes
		// videoTime as text; for example, 245 becomes "245".
		songsAudio.setMediaType("1");
		songsAudio.setPlayedTimes(video.videoTime + "");
		// The player id is the logged-in uid. It is empty when there is no user or the uid is
		// empty; a null uid throws in isEmpty.
		if (AppConfig.getUserInfo() != null && !AppConfig.getUserInfo().uid.isEmpty()) {
			songsAudio.setPlayerId(AppConfig.getUserInfo().uid);
		} else {
			songsAudio.setPlayerId("");
		}
		songsAudio.setRemark("");
		// The adapter's context is cast to ImKTVRecordedSongsActivity, so this works only inside
		// that activity.
		songsAudio.setKtvId(((ImKTVRecordedSongsActivity) parent.adapter.context).getKtvId());
		songsAudio.setFrontCover("");
		// The record time is the current local time in yyyy-MM-dd HH:mm:ss form.
		songsAudio.setRecordtime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		// 车载模式
		songsAudio.setIsCar(AppConfig.carMode ? "1" : "0");
		// The DAO is opened and closed for each save. RecordedSongsAdapter.getView reads the same
		// store with findByUid to decide whether to show the done icon.
		LocalRecordDao dao = new LocalRecordDao();
		dao.save(songsAudio, false);
		dao.close();
		// The entity is also stored a second time through its own saveRecord.
		songsAudio.saveRecord(songsAudio);
	}

	@Override
	public void onFailure(String remoteUri, String msg) {
		VodList video = (VodList) tag;
		SongViewHolder holder = parent.adapter.holders.get(video.uid);
		// The error toast and reset happen only when the row still shows this song. A failed
		// download for a song that has scrolled away is silent, and its isDownload flag is left
		// unchanged.
		if (holder != null && holder.progressBar.getTag().equals(video.uid)) {
			ToastUtils.showError("下载失败");
			VodList item = (VodList) tag;

			if (item != null) {
				item.isDownload = "0";
				holder.downloadButton.setVisibility(View.VISIBLE);
				holder.cancelButton.setVisibility(View.INVISIBLE);
				holder.doneIcon.setVisibility(View.INVISIBLE);
				holder.progressBar.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onStatus(String remoteUri, int progress) {
		VodList video = (VodList) tag;
		SongViewHolder holder = parent.adapter.holders.get(video.uid);
		if (holder != null && holder.progressBar.getTag().equals(video.uid)) {
			holder.downloadButton.setVisibility(View.INVISIBLE);
			holder.cancelButton.setVisibility(View.VISIBLE);
			holder.doneIcon.setVisibility(View.INVISIBLE);
			holder.progressBar.setVisibility(View.VISIBLE);
			// Unlike onProgress, this sets the bar to the reported value.
			holder.progressBar.setProgress(progress);
		}
	}
}
