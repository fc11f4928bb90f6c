/*
 * Lists recorded songs held on a room box and shows for each whether it is downloaded, downloading
 * or not yet downloaded, and lets the user select, play or download it. Each VodList's isDownload
 * string carries that state: "1" once a local .m4a is known (found in the local record database or
 * just downloaded), "2" while a download runs, and "0" or any other value otherwise. getView maps
 * that state onto the row's widgets and records the row's holder by song uid, and download
 * callbacks later look that holder up to update the row. Selection and playback go to the hosting
 * AlbumMusicListActivity, which the context must be.
 */
package com.fenteria.mystyle.ui.adapter.photoalbum;

import com.fenteria.mystyle.config.AppConfig;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.SongsAudioEntity;
import com.fenteria.mystyle.model.StoreEntity;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.box.VodList;
import com.fenteria.mystyle.ui.dbhelper.LocalRecordDbHelper;
import com.fenteria.mystyle.ui.photoalbum.AlbumMusicListActivity;
import com.fenteria.mystyle.ui.viewmanager.BoxIpController;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.manager.FileDownLoadManager;
import com.obtazo.library.util.ToastUtil;
import com.obtazo.library.widget.progress.CircleProgressView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

/**
 * KTV已录制歌曲列表
 * 
 */
@SuppressWarnings("deprecation")
public final class KTVRecordedSongsListAdapter extends
		AbsAdapter<VodList> implements View.OnClickListener {

	/**
	 * Must be an AlbumMusicListActivity, since getView and onClick cast it to reach the player
	 * controller and the selected file fields.
	 */
	private Context mContext;
	private StoreEntity store;
	private int redColor;
	private int grayColor;
	/**
	 * Copied from the store in the constructor; onClick uses it to derive a router address when
	 * none is known.
	 */
	private boolean isFamily;

	public KTVRecordedSongsListAdapter(Context context, StoreEntity store) {
		this.mContext = context;
		this.store = store;
		if (store != null) {
			isFamily = store.isFamily();
		}
		// Resolved once here so that each bind only picks between them: red for the selected
		// song's name and gray for the others.
		this.redColor = mContext.getResources().getColor(R.color.red);
		this.grayColor = mContext.getResources().getColor(R.color.txtcolor555555);
	}

	private static final class ViewHolder {

		public ImageView iv_play;
		public TextView tv_name;
		public ImageView iv_down;
		public TextView tv_info;
		public TextView tv_down_finish;
		public CircleProgressView progressView;
		public View rl_top;
		public View rl_player;

		public ViewHolder(View view) {
			iv_play = (ImageView) view.findViewById(R.id.iv_play);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			iv_down = (ImageView) view.findViewById(R.id.iv_down);
			tv_info = (TextView) view.findViewById(R.id.tv_info);
			tv_down_finish = (TextView) view.findViewById(R.id.tv_down_finish);
			progressView = (CircleProgressView) view.findViewById(R.id.progressView);
			rl_top = view.findViewById(R.id.rl_top);
			rl_player = view.findViewById(R.id.rl_player);
		}
	}

	/**
	 * Maps a song uid to the holder that last bound it. A recycled holder also stays under its old
	 * uid, so every callback also checks the progress view's tag, which getView always sets to the
	 * uid of the song now shown.
	 */
	private ConcurrentHashMap<String, ViewHolder> downloadHolder = new ConcurrentHashMap<String, ViewHolder>();
	/**
	 * Read once when the adapter is created and used as the player id of records saved after a
	 * download.
	 */
	private UserInfo user = Constants.getUser();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.photo_album_music_item, null);
			holder = new ViewHolder(convertView);
			// Listeners are attached once per inflated row; the adapter handles all clicks itself
			// and finds the item through the tags set at the end of getView.
			holder.iv_down.setOnClickListener(this);
			holder.iv_play.setOnClickListener(this);
			holder.rl_top.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VodList vodList = this.getItem(position);

		// Registered on every bind so that a running download can find whichever row currently
		// shows this song.
		downloadHolder.put(vodList.uid, holder);

		holder.tv_name.setText(vodList.songName);
		holder.tv_info.setText(vodList.getLastModifyTime() + "   " + vodList.getDurationText());

		// 检查数据库中是否已经存在这首歌曲，如果在下载列表中不存在
		if (!vodList.isDownload.equals("1")) {
			// Only songs not yet marked "1" cost a database lookup. A stored record counts only
			// when its path ends with .m4a, and the item is then promoted to "1" with that path,
			// so later binds skip the query.
			LocalRecordDbHelper dbHelper = new LocalRecordDbHelper();
			SongsAudioEntity songsAudioEntity = dbHelper
					.queryOne(vodList.uid);
			dbHelper.close();
			if (songsAudioEntity != null
					&& songsAudioEntity.filePath.endsWith(".m4a")) {
				vodList.isDownload = "1";
				vodList.filePath = songsAudioEntity.filePath;
			}
		}

		if (vodList.isDownload.equals("1")) {
			holder.iv_down.setVisibility(View.GONE);
			holder.tv_down_finish.setVisibility(View.VISIBLE);
			holder.progressView.setVisibility(View.GONE);
			// The play strip appears only when the controller is playing list audio whose URL
			// equals this song's file, and this row's view is then handed to the controller; the
			// else branch is needed because a recycled row may still show another song as playing.
			if (((AlbumMusicListActivity) mContext).controller.listPlaying && vodList.filePath.equals(((AlbumMusicListActivity) mContext).controller.playUrl)) {
				holder.rl_player.setVisibility(View.VISIBLE);
				holder.iv_play.setSelected(true);
				((AlbumMusicListActivity) mContext).controller.setMusicView(convertView);
			}else {
				holder.rl_player.setVisibility(View.GONE);
				holder.iv_play.setSelected(false);
			}
		} else if (vodList.isDownload.equals("2")) {
			holder.iv_down.setVisibility(View.GONE);
			holder.tv_down_finish.setVisibility(View.GONE);
			holder.progressView.setVisibility(View.VISIBLE);
		} else {
			holder.iv_down.setVisibility(View.VISIBLE);
			holder.tv_down_finish.setVisibility(View.GONE);
			holder.progressView.setVisibility(View.GONE);
		}

		if (vodList.isSelected) {
			holder.tv_name.setTextColor(redColor);
		} else {
			holder.tv_name.setTextColor(grayColor);
		}

		// Clickable views carry the position for onClick, the progress view carries the uid that
		// the download callbacks compare, and iv_play also carries the row view under R.id.id1 for
		// the controller.
		holder.rl_top.setTag(position);
		holder.iv_down.setTag(position);
		holder.progressView.setTag(vodList.uid);
		holder.iv_play.setTag(position);
		holder.iv_play.setTag(R.id.id1, convertView);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A row tap selects only a downloaded song. Selecting clears the previous selection, gives
		// the activity this song's file, lyric path and name, and redraws so the red name moves;
		// tapping the song that is already selected does nothing.
		if (id == R.id.rl_top) {
			VodList vod = this.getItem((Integer) v.getTag());
			if (!vod.isDownload.equals("1")) {
				ToastUtil.showErrorToast("请先下载歌曲");
			} else if (!vod.isSelected) {
				clearSelected();
				vod.isSelected = true;
				selectedVod = vod;
				((AlbumMusicListActivity) mContext).filePath = vod.filePath;
				((AlbumMusicListActivity) mContext).lrcPath = vod.lyricPath;
				((AlbumMusicListActivity) mContext).name = vod.songName;
				((AlbumMusicListActivity) mContext).setClickView(null);
				notifyDataSetChanged();
			}

		} else if (id == R.id.iv_play) {
			// filePath is set only when the song is known to be local, so an empty path means it
			// has not been downloaded.
			VodList vod = getItem((Integer) v.getTag());
			if (TextUtils.isEmpty(vod.filePath)) {
				ToastUtil.showErrorToast("请先下载歌曲");
			} else {
				((AlbumMusicListActivity) mContext).controller.play(vod.filePath, (View) v.getTag(R.id.id1), true);
			}
		} else if (id == R.id.iv_down) {
			final VodList vodList = this.getItem((Integer) v.getTag());

			// With no router address known, a family store derives one from its groupId; if it is
			// still empty, a toast asks the user to join the room's network and no download
			// starts.
			if (TextUtils.isEmpty(Constants.routerAddr)) {
				if (isFamily && store != null) {
					Constants.routerAddr = BoxIpController
							.getBoxRequestUrl(store.groupId, isFamily);
				}
				if (TextUtils.isEmpty(Constants.routerAddr)) {
					ToastUtil.showErrorToast("请连接该房间网络");
					return;
				}
			}

			if (downloadHolder.containsKey(vodList.uid)) {
				// The observer wraps the VodList, and each callback reads it back from object
				// instead of relying on the row position.
				FileDownLoadManager.DownloadObserver observer = new FileDownLoadManager.DownloadObserver(vodList) {

					@Override
					public void onDownloadStart(String url, int fileSize) {
						final VodList vodList = (VodList) object;
						// Marked as downloading before the row check, so a row that binds this
						// song later shows the progress view even if the current holder was
						// recycled.
						vodList.isDownload = "2";
						ViewHolder currentViewHolder = downloadHolder.get(vodList.uid);
						if (currentViewHolder != null
								&& currentViewHolder.progressView.getTag()
										.equals(vodList.uid)) {
							currentViewHolder.iv_down.setVisibility(View.GONE);
							currentViewHolder.tv_down_finish.setVisibility(View.GONE);
							currentViewHolder.progressView.setVisibility(View.VISIBLE);
							currentViewHolder.progressView.setProgerss(0);
						}
					}

					@Override
					public void onDownloadInProgress(String url, int percent) {
						final VodList vodList = (VodList) object;
						ViewHolder currentViewHolder = downloadHolder.get(vodList.uid);
						if (currentViewHolder != null
								&& currentViewHolder.progressView.getTag()
										.equals(vodList.uid)) {
							currentViewHolder.iv_down.setVisibility(View.GONE);
							currentViewHolder.tv_down_finish.setVisibility(View.GONE);
							currentViewHolder.progressView.setVisibility(View.VISIBLE);
							currentViewHolder.progressView.setProgerss(percent);
						}
					}

					@Override
					public void onDownloadFinish(String url, File file) {
						final VodList vodList = (VodList) object;
						// The state and filePath are set before saving, so the next bind shows the
						// song as done and the play button accepts it.
						vodList.isDownload = "1";

						SongsAudioEntity songsaudio = new SongsAudioEntity(true);
						songsaudio.setFilePath(file.getAbsolutePath());
						vodList.filePath = file.getAbsolutePath();
						songsaudio.isChorus = false;
						songsaudio.setFileSize("");
						songsaudio.setLyricPath(vodList.lyricPath);
						songsaudio.setSingerId("");
						songsaudio.setSingerName(vodList.singerName);
						songsaudio.setSongName(vodList.songName);
						songsaudio.setSongId(vodList.uid);
						songsaudio.setUid(vodList.uid);
						songsaudio.setId(vodList.uid);
						songsaudio.parentsCount = 1;
						songsaudio.setMediaType("1");
						songsaudio.setPlayedTimes("" + vodList.videoTime);
						// The player id falls back to an empty string when there is no user or the
						// user's uid is empty.
						if (user != null && !user.uid.isEmpty()) {
							songsaudio.setPlayerId(user.uid);
						} else {
							songsaudio.setPlayerId("");
						}
						songsaudio.setRemark("");

						if (store != null) {
							songsaudio.setKtvId(store.storeId);
							songsaudio.setKtvWifiName("Room-"	+ store.roomName);
							songsaudio.setKtvRoomId(store.roomId);
						}

						songsaudio.setFrontCover("");
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String nowrecordtime = sdf.format(new Date());
						songsaudio.setRecordtime(nowrecordtime);

						String iscar = AppConfig.carMode ? "1" : "0";
						songsaudio.setIsCar(iscar);

						// The record goes to the local database, keyed by the song uid that
						// getView queries, and is also written out through writeToFile.
						LocalRecordDbHelper dbHelper = new LocalRecordDbHelper();
						dbHelper.saveOrUpdate(songsaudio, false);
						dbHelper.close();
						songsaudio.writeToFile(songsaudio);

						ViewHolder currentViewHolder = downloadHolder.get(vodList.uid);
						if (currentViewHolder != null
								&& currentViewHolder.progressView.getTag()
										.equals(vodList.uid)) {
							currentViewHolder.iv_down.setVisibility(View.GONE);
							currentViewHolder.tv_down_finish.setVisibility(View.VISIBLE);
							currentViewHolder.progressView.setVisibility(View.GONE);
						}
					}

					@Override
					public void onDownloadFail(String url, int errorCode, String errorMsg) {
						final VodList vodList = (VodList) object;
						// Reset so that the row offers the download button again; toasts appear
						// only while a row still shows this song.
						vodList.isDownload = "0";
						ViewHolder currentViewHolder = downloadHolder.get(vodList.uid);
						if (currentViewHolder != null
								&& currentViewHolder.progressView.getTag()
										.equals(vodList.uid)) {
							// Error code 409 gets a "file deleted" message; any other failure gets
							// a message asking that the phone and the box share a local network.
							if (errorCode == 409) {
								ToastUtil.showErrorToast("文件已被删除");
							} else {
								ToastUtil
										.showErrorToast("下载失败，请确保手机与盒子在同一局域网内");
							}

							VodList vod = (VodList) object;
							if (vod != null) {
								vod.isDownload = "0";
								currentViewHolder.iv_down
										.setVisibility(View.VISIBLE);
								currentViewHolder.tv_down_finish
										.setVisibility(View.GONE);
								currentViewHolder.progressView
										.setVisibility(View.GONE);
							}

						}
					}
				};
				FileDownLoadManager.download(vodList.getM4aPath(), false, observer);
			}

		}
	}

	/**
	 * The one selected item, whose isSelected flag is true; onClick sets it and clearSelected
	 * unsets it.
	 */
	public VodList selectedVod;

	/**
	 * 清除选中的歌曲
	 * 
	 * @return 有选中的歌曲被清除时返回true
	 */
	public boolean clearSelected() {
		// Only the flag and the reference are cleared and nothing is redrawn here, so callers
		// refresh the list themselves, as onClick does after selecting a new song.
		boolean result = false;
		if (selectedVod != null) {
			selectedVod.isSelected = false;
			selectedVod = null;
			result = true;
		}
		return result;
	}

}
