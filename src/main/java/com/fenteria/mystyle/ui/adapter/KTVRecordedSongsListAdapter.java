/*
 * Shows a box's recorded songs as rows and downloads a chosen song's video to the phone, saving it
 * as a local record. getView fills a row and picks its button state from whether
 * LocalRecordDbHelper already holds a record for the item's uid. It also registers the row's
 * holder in downloadHolder under that uid. onClick resolves the router address and starts
 * FileDownLoadManager with an observer whose callbacks look the holder up again by uid before
 * touching views. The finish callback casts mContext to ImKTVRecordedSongsActivity, so the adapter
 * must be built with that activity.
 */
package com.fenteria.mystyle.ui.adapter;

import com.fenteria.mystyle.config.AppConfig;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.SongsAudioEntity;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.box.VodList;
import com.fenteria.mystyle.ui.box.ImKTVRecordedSongsActivity;
import com.fenteria.mystyle.ui.dbhelper.LocalRecordDbHelper;
import com.fenteria.mystyle.ui.viewmanager.BoxIpController;
import com.fenteria.mystyle.utils.StringUtil;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.manager.FileDownLoadManager;
import com.obtazo.library.util.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

public final class KTVRecordedSongsListAdapter extends AbsAdapter<VodList> implements View.OnClickListener {
	private Context mContext;
	private String groupId;
	private boolean isFamily;
	/**
	 * Maps each uid to the holder most recently bound to it; a recycled holder can stay filed
	 * under an old uid, so every callback also compares the progress bar's tag with the uid before
	 * changing views.
	 */
	private ConcurrentHashMap<String, ViewHolder> downloadHolder = new ConcurrentHashMap<String, ViewHolder>();
	private UserInfo user;

	public KTVRecordedSongsListAdapter(Context mContext,boolean isFamily,String groupId) {
		super();
		this.mContext = mContext;
		// The user is read once here and later supplies the player id of each saved record.
		this.user = Constants.getUser();
		this.isFamily = isFamily;
		this.groupId = groupId;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.layout_video_list_item, null);
			viewHolder = new ViewHolder(convertView);
			viewHolder.btnDownload.setOnClickListener(this);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		VodList data = getItem(position);

		// The progress bar's tag records which uid this holder now shows; download callbacks use
		// it to reject a holder that has since been rebound to another row.
		viewHolder.pbDownloadProgress.setTag(data.uid);
		// Registering here is also what lets a click start a download, since onClick only proceeds
		// when the uid is already a key.
		downloadHolder.put(data.uid, viewHolder);
		viewHolder.tvSongName.setText(data.songName);
		viewHolder.tvSingerName.setText(StringUtil.isEmpty(data.singerName) ? data.nickName : data.singerName);
		viewHolder.tvFileSize.setText(data.getSizeText());
		viewHolder.tvSongTime.setText(data.getDurationText());

		// A stored record means the song was already downloaded, so the pause/resume button
		// replaces the download button; a row rebound mid-download shows the download button until
		// the next progress callback switches it back.
		LocalRecordDbHelper local = new LocalRecordDbHelper();
		SongsAudioEntity queryOne = null;
		queryOne = local.queryOne(data.uid);
		local.close();
		if (null == queryOne) {
			viewHolder.btnDownload.setVisibility(View.VISIBLE);
			viewHolder.btnOnDownloading.setVisibility(View.INVISIBLE);
			viewHolder.btnPauseOrResume.setVisibility(View.INVISIBLE);
			viewHolder.pbDownloadProgress.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.btnDownload.setVisibility(View.INVISIBLE);
			viewHolder.btnOnDownloading.setVisibility(View.INVISIBLE);
			viewHolder.btnPauseOrResume.setVisibility(View.VISIBLE);
			viewHolder.pbDownloadProgress.setVisibility(View.INVISIBLE);
		}

		// onClick reads this untagged position to find the item; the other two views keep theirs
		// under their own ids.
		viewHolder.btnDownload.setTag(position);
		viewHolder.btnPauseOrResume.setTag(R.id.btn_pause_or_resume, position);
		viewHolder.llVideoItem.setTag(R.id.ll_video_item, position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the download button is given this listener in getView, so this is the only branch.
		if (id == R.id.btn_download) {
			VodList data = getItem((Integer) v.getTag());
			// With no router address, family mode tries to resolve one from groupId; if it is
			// still empty, an error toast is shown and nothing is downloaded.
			if(TextUtils.isEmpty(Constants.routerAddr)){
				if(isFamily){
					Constants.routerAddr = BoxIpController.getBoxRequestUrl(groupId, isFamily);
				}
				if(TextUtils.isEmpty(Constants.routerAddr)){
					ToastUtil.showErrorToast("请连接该房间网络");
					return;
				}
			}
			if (downloadHolder.containsKey(data.uid)) {
				// The item is handed to the observer and read back as object in each callback.
				FileDownLoadManager.DownloadObserver downloadObserver = new FileDownLoadManager.DownloadObserver(data) {
					@Override
					public void onDownloadStart(String url, int size_download_already) {
						VodList vod = (VodList) object;
						// isDownload is set to "2" while downloading, "1" once finished and "0"
						// after a failure.
						vod.isDownload = "2";
						final ViewHolder currentViewHolder = downloadHolder.get(vod.uid);
						if (currentViewHolder != null && currentViewHolder.pbDownloadProgress.getTag().equals(vod.uid)) {
							currentViewHolder.btnDownload.setVisibility(View.INVISIBLE);
							currentViewHolder.btnOnDownloading.setVisibility(View.VISIBLE);
							currentViewHolder.btnPauseOrResume.setVisibility(View.INVISIBLE);
							currentViewHolder.pbDownloadProgress.setVisibility(View.VISIBLE);
							currentViewHolder.pbDownloadProgress.setProgress(0);
						}
					}

					@Override
					public void onDownloadInProgress(String url, int percent) {
						VodList vod = (VodList) object;
						final ViewHolder currentViewHolder = downloadHolder.get(vod.uid);
						if (currentViewHolder != null && currentViewHolder.pbDownloadProgress.getTag().equals(vod.uid)) {
							currentViewHolder.btnDownload.setVisibility(View.INVISIBLE);
							currentViewHolder.btnOnDownloading.setVisibility(View.VISIBLE);
							currentViewHolder.btnPauseOrResume.setVisibility(View.INVISIBLE);
							currentViewHolder.pbDownloadProgress.setVisibility(View.VISIBLE);
							currentViewHolder.pbDownloadProgress.setProgress(percent);
						}
					}

					@Override
					public void onDownloadFinish(String url, File file) {
						VodList vod = (VodList) object;
						vod.isDownload = "1";
						
						// Builds the local record with id equal to uid, so getView's queryOne(uid)
						// finds it and later binds show the downloaded state.
						SongsAudioEntity songsaudio = new SongsAudioEntity(true);
						songsaudio.setFilePath(file.getAbsolutePath());
						songsaudio.isChorus = false;// 不是合唱
						songsaudio.setFileSize("");
						songsaudio.setLyricPath(vod.lyricPath);
						songsaudio.setSingerId("");
						songsaudio.setSingerName(vod.singerName);
						songsaudio.setSongName(vod.songName);
						songsaudio.setSongId(vod.songId);
						songsaudio.setUid(vod.uid);
						songsaudio.setId(vod.uid);// 存进去后，id=uid
						songsaudio.parentsCount = 1;
						songsaudio.setMediaType("1");// 类型来自盒子
						songsaudio.setPlayedTimes(vod.videoTime+"");
						// The player id is left empty when there is no user or the user's uid is
						// empty.
						if (user == null || user.uid.isEmpty()) {
							songsaudio.setPlayerId("");
						} else {
							songsaudio.setPlayerId(user.uid);
						}
						songsaudio.setRemark("");
						// The KTV id, room id and a "Room-" prefixed wifi name all come from the
						// hosting activity.
						songsaudio.setKtvId(((ImKTVRecordedSongsActivity)mContext).getKtvId());
						songsaudio.setKtvWifiName("Room-"+((ImKTVRecordedSongsActivity)mContext).getRoomName());
						songsaudio.setKtvRoomId(((ImKTVRecordedSongsActivity)mContext).getRoomId());
						songsaudio.setFrontCover("");

						// The record time is the phone's current time at completion, such as
						// 2000-01-01 13:05:09 in this pattern.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String nowrecordtime = sdf.format(new Date());
						songsaudio.setRecordtime(nowrecordtime);
						// The car flag is "1" only when AppConfig.carMode is on, otherwise "0".
						String iscar = "0";
						if (AppConfig.carMode) {
							iscar = "1";
						}
						songsaudio.setIsCar(iscar);
						LocalRecordDbHelper dbHelper = new LocalRecordDbHelper();
						// The database row is saved before the entity writes itself to file.
						dbHelper.saveOrUpdate(songsaudio, false);
						dbHelper.close();
						songsaudio.writeToFile(songsaudio);
						final ViewHolder currentViewHolder = downloadHolder.get(vod.uid);
						if (currentViewHolder != null && currentViewHolder.pbDownloadProgress.getTag().equals(vod.uid)) {
							currentViewHolder.btnDownload.setVisibility(View.INVISIBLE);
							currentViewHolder.btnOnDownloading.setVisibility(View.INVISIBLE);
							currentViewHolder.btnPauseOrResume.setVisibility(View.VISIBLE);
							currentViewHolder.pbDownloadProgress.setVisibility(View.INVISIBLE);
						}

					}

					@Override
					public void onDownloadFail(String url, int error_code, String error) {
						VodList vod = (VodList) object;
						vod.isDownload = "0";
						// Error code 409 is reported as the file having been deleted; any other
						// code gets the message to keep phone and box on the same local network.
						if(error_code == 409){
							ToastUtil.showErrorToast("文件已被删除");
						}else{
							ToastUtil.showErrorToast("下载失败，请确保手机与盒子在同一局域网内");
						}
						final ViewHolder currentViewHolder = downloadHolder.get(vod.uid);
						if (currentViewHolder != null && currentViewHolder.pbDownloadProgress.getTag().equals(vod.uid)) {
							// The views are only reset while the holder still shows this uid.
							VodList tag = (VodList) object;
							if (tag != null) {
								tag.isDownload = "0";
								currentViewHolder.btnDownload.setVisibility(View.VISIBLE);
								currentViewHolder.btnOnDownloading.setVisibility(View.INVISIBLE);
								currentViewHolder.btnPauseOrResume.setVisibility(View.INVISIBLE);
								currentViewHolder.pbDownloadProgress.setVisibility(View.INVISIBLE);
							}
						}
					}
				};
				
				// Downloads the item's video path; progress and results arrive through the
				// observer above.
				FileDownLoadManager.download(data.getVideoPath(), false, downloadObserver);

			}
		}
	}

	/**
	 * Caches a row's child views once per inflated row so rebinding skips findViewById.
	 */
	private static final class ViewHolder {
		public TextView tvSongName, tvSingerName, tvFileSize, tvSongTime, btnDownload, btnOnDownloading;
		public View btnPauseOrResume;
		public ProgressBar pbDownloadProgress;
		public LinearLayout llVideoItem;

		public ViewHolder(View view) {
			tvSongName = (TextView) view.findViewById(R.id.tv_song_name);
			tvSingerName = (TextView) view.findViewById(R.id.tv_singer_name);
			tvFileSize = (TextView) view.findViewById(R.id.tv_file_size);
			tvSongTime = (TextView) view.findViewById(R.id.tv_song_time);
			btnDownload = (TextView) view.findViewById(R.id.btn_download);
			btnOnDownloading = (TextView) view.findViewById(R.id.btn_on_downloading);
			btnPauseOrResume = view.findViewById(R.id.btn_pause_or_resume);
			pbDownloadProgress = (ProgressBar) view.findViewById(R.id.pb_download_progress);
			llVideoItem = (LinearLayout) view.findViewById(R.id.ll_video_item);
		}
	}
}
