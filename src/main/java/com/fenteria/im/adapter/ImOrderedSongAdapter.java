/*
 * Lists on-demand songs and lets the user download a song's video over the room's Wi-Fi, tracking
 * progress in the rows. down_holder maps a song uid to the row holder that currently shows it, so
 * download callbacks update whichever recycled row now displays that song. getView rebuilds that
 * map on every bind, and removeHolder unlinks a recycled holder from its old uid first. A finished
 * download is turned into a SongsAudioEntity, appended to localHistory, saved through
 * LocalRecordDbHelper and written to a file, after which isDownload reports the song as
 * downloaded. The vod.isDownload flag holds "1" for done, "2" for in progress and "0" after a
 * failure.
 */
package com.fenteria.im.adapter;

import com.fenteria.mystyle.config.AppConfig;
import android.content.Intent;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.SongsAudioEntity;
import com.fenteria.mystyle.model.box.VodList;
import com.fenteria.mystyle.ui.dbhelper.LocalRecordDbHelper;
import com.fenteria.mystyle.ui.upload.NativeRecordNewActivity;
import com.fenteria.mystyle.utils.FileUtil;
import com.fenteria.mystyle.utils.WifiUtil;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.manager.FileDownLoadManager;
import com.obtazo.library.util.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 纳网点播列表adapter
 *
 */
public class ImOrderedSongAdapter extends AbsAdapter<VodList> implements View.OnClickListener{

	/**
	 * Wi-Fi name checked before a download starts; downloads run only while the device is on this
	 * network.
	 */
	public String roomName;
	private int source;
	/**
	 * Base URL that each song's videoPath is appended to when building the download address.
	 */
	private static final String host = "http://192.168.43.1:8080/";
	/**
	 * Concurrent map because it is changed by the download callbacks as well as by getView.
	 */
	private final ConcurrentHashMap<String, OrderHolder> down_holder = new ConcurrentHashMap<String, OrderHolder>();
	public String ktvId ="";

	private static final class OrderHolder {

		public ImageView iv_user_head;
		public TextView tv_song_name;
		public TextView tv_user_nickname;
		public TextView tv_status;
		public ProgressBar progressBar1;
		public TextView btn_down;
		public TextView btn_user_review;
		public TextView tv_num;
		public View layout_down;
		public ImageView img_lrcx;

	}

	/**
	 * Must be set before a download can finish, because the finish callback appends the new entry
	 * to this list.
	 */
	private List<SongsAudioEntity> localHistory;

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		OrderHolder holder;
		if (null == convertView) {
			holder = new OrderHolder();
			convertView = View.inflate(viewGroup.getContext(), R.layout.list_item_ordered_song, null);
			holder.iv_user_head = (ImageView) convertView.findViewById(R.id.iv_user_head);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_song_name = (TextView) convertView.findViewById(R.id.tv_song_name);
			holder.tv_user_nickname = (TextView) convertView.findViewById(R.id.tv_user_nickname);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.layout_down = convertView.findViewById(R.id.layout_down);
			holder.btn_down = (TextView) convertView.findViewById(R.id.btn_down);
			holder.progressBar1 = (ProgressBar) convertView.findViewById(R.id.progressBar1);
			holder.btn_user_review = (TextView) convertView.findViewById(R.id.btn_user_review);
			holder.img_lrcx=(ImageView)convertView.findViewById(R.id.img_lrcx);
			holder.btn_user_review.setOnClickListener(this);

			convertView.setTag(holder);
		} else {
			holder = (OrderHolder) convertView.getTag();
		}

		// The download button carries the holder as its plain tag and the row position under a
		// resource-id key, because View.setTag with a key requires an app resource id.
		holder.btn_down.setTag(holder);
		holder.btn_down.setTag(R.drawable.icon_nowplay, position);//保存数据
		VodList vod = getItem(position);
		// Shows a 1-based index, for example position 0 shows " 1".
		holder.tv_num.setText(" " + (position+1));
		holder.tv_song_name.setText(vod.songName);

		// The lyric icon is shown only when source is below 2 and the song's hasLyric is "0";
		// every other case hides it.
		if (this.source<2){
			if ("0".equals(vod.hasLyric))
				holder.img_lrcx.setVisibility(View.VISIBLE);
			else
				holder.img_lrcx.setVisibility(View.GONE);
		}else {
			holder.img_lrcx.setVisibility(View.GONE);
		}

		loadImage(holder.iv_user_head, position, FileUtil.getMediaUrl(vod.headPath), R.drawable.icon_defaultuser);

		String videoPath = vod.videoPath;

		// A song counts as downloadable only if videoPath is non-null, not blank and not the
		// literal text "null".
		if(videoPath != null && videoPath.trim().length() > 0 && !videoPath.equals("null")) {
			holder.tv_user_nickname.setText(vod.singerName);
			holder.layout_down.setVisibility(View.GONE);
			holder.tv_status.setVisibility(View.GONE);
			holder.btn_user_review.setVisibility(View.GONE);

			// Already in localHistory: marks the item done, shows the review button and unlinks
			// this holder so no download callback can redraw it.
			if(isDownload(vod.uid)){

				vod.isDownload = "1";
				holder.progressBar1.setVisibility(View.GONE);
				holder.btn_down.setVisibility(View.GONE);
				holder.layout_down.setVisibility(View.GONE);
				holder.btn_user_review.setVisibility(View.VISIBLE);
				removeHolder(holder);


			}else {

				holder.layout_down.setVisibility(View.VISIBLE);
				holder.btn_down.setVisibility(View.VISIBLE);

				// A download in progress, either linked in the map or flagged "2", rebinds its uid
				// to this holder so progress keeps showing in the row now on screen.
				if ((down_holder.containsKey(vod.uid) || vod.isDownload.equals("2"))) {
					vod.isDownload = "2";
					removeHolder(holder);
					down_holder.put(vod.uid, holder);
					holder.progressBar1.setVisibility(View.VISIBLE);

				} else {
					// Only idle rows get a click listener, so a row that is downloading cannot
					// start the same download again.
					holder.btn_down.setOnClickListener(this);

					holder.progressBar1.setVisibility(View.GONE);
					removeHolder(holder);
				}

			}

		} else {
			// Without a video path the row shows a status instead of a download button.
			holder.layout_down.setVisibility(View.GONE);
			holder.tv_status.setVisibility(View.VISIBLE);
			holder.btn_user_review.setVisibility(View.GONE);
			if (vod.isDownload.equals("1")) {
				holder.tv_user_nickname.setText(vod.nickName);
				// A status of "1" swaps the text for the now-playing icon.
				if ("1".equals(vod.status)) {
					holder.tv_status.setBackgroundResource(R.drawable.icon_nowplay);
					holder.tv_status.setText("");
				} else {
					holder.tv_status.setBackgroundDrawable(null);
					holder.tv_status.setText("下载完成");
				}

			} else {

				holder.tv_user_nickname.setText(vod.nickName);
				// Waiting rows are linked so that callbacks keyed by this uid can reach them.
				if (!down_holder.containsKey(vod.uid)) {
					down_holder.put(vod.uid, holder);
				}
				holder.tv_status.setBackgroundDrawable(null);
				holder.tv_status.setText("下载中"); // 等待远程下载
			}
		}

		return convertView;
	}

	private void removeHolder(OrderHolder objectHolder){

		// Removes every key that points at this holder, so one recycled holder never answers for
		// two songs; ConcurrentHashMap allows removal while iterating its key set.
		if(down_holder.containsValue(objectHolder)){
			for(String key:down_holder.keySet()){
				if(down_holder.get(key)==objectHolder){
					down_holder.remove(key);
				}
			}
		}
	}

	@Override
	public void onClick(final View v) {
		int id = v.getId();
		// 用户录音
		if (id == R.id.btn_user_review) {

			Intent i = new Intent(v.getContext(),NativeRecordNewActivity.class);
			v.getContext().startActivity(i);

		} else if (id == R.id.btn_down) {
			// Taps made off the room's Wi-Fi are ignored without any message.
			if (WifiUtil.checkIsCurrentWifi(v.getContext(), roomName)) {

				final OrderHolder holder = (OrderHolder) v.getTag();
				int position = (Integer) v.getTag(R.drawable.icon_nowplay);
				final VodList vod = getItem(position);

				final String downloadurl = host + vod.videoPath;

				// The holder is linked before the download starts so the first callbacks can find
				// the row.
				down_holder.put(vod.uid, holder);
				holder.progressBar1.setProgress(0);
				holder.progressBar1.setVisibility(View.VISIBLE);

				FileDownLoadManager.download(downloadurl, false, new FileDownLoadManager.DownloadObserver(vod) {
					@Override
					public void onDownloadStart(String url, int length) {
						// Each callback gets the song back by casting object to VodList and finds
						// its row through the uid, because the tapped holder may since have been
						// recycled for another song.
						final VodList vod = (VodList) object;
						if (vod != null) {
							if (down_holder.containsKey(vod.uid)) {

								OrderHolder holder = down_holder.get(vod.uid);
								holder.progressBar1.setVisibility(View.VISIBLE);
								holder.progressBar1.setProgress(0);
							}
							vod.isDownload = "2";
						}
						Log.d("nero", Formatter.formatFileSize(MApplication.getInstance(), length));
					}

					@Override
					public void onDownloadFinish(String url, File file) {
						final VodList vod = (VodList) object;
						if (vod != null) {

							if (down_holder.containsKey(vod.uid)) {// 用户点歌下载歌曲


								OrderHolder holder = down_holder.get(vod.uid);
								holder.progressBar1.setVisibility(View.GONE);
								holder.btn_down.setVisibility(View.GONE);
								holder.layout_down.setVisibility(View.GONE);
								holder.btn_user_review.setVisibility(View.VISIBLE);
							}

								//设置下载文件格式，通知界面下载完成
								SongsAudioEntity songsaudio = new SongsAudioEntity(true);

								songsaudio.setFilePath(file.getAbsolutePath());
								songsaudio.isChorus = false;
								songsaudio.setFileSize("");
								songsaudio.setLyricPath("");
								songsaudio.setSingerId("");
								songsaudio.setSingerName("");
								songsaudio.setSongName(vod.songName);
								songsaudio.setSongId(vod.uid);
								songsaudio.setUid(vod.uid);
								songsaudio.parentsCount = 1;
								songsaudio.setMediaType("1");
								songsaudio.setPlayedTimes(vod.videoTime+"");

								// The player id is the logged-in user's uid, or an empty string
								// when there is no user or the uid is empty.
								if (Constants.getUser() != null && !Constants.getUser().uid.isEmpty()) {
									songsaudio.setPlayerId(Constants.getUser().uid);
								} else {
									songsaudio.setPlayerId("");
								}

								songsaudio.setRemark("");
								songsaudio.setKtvId(ktvId);
								songsaudio.setFrontCover("");

								// Unlinking the row and flagging "1" before adding to localHistory
								// means the next bind takes the downloaded branch.
								down_holder.remove(vod.uid);
								vod.isDownload = "1";
								localHistory.add(songsaudio);
								//保存数据库
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								String nowrecordtime = sdf.format(new Date());

								songsaudio.setRecordtime(nowrecordtime);
								songsaudio.setIsCar(AppConfig.carMode?"1":"0");

								LocalRecordDbHelper dbHelper = new LocalRecordDbHelper();
								dbHelper.saveOrUpdate(songsaudio, false);
								dbHelper.close();

								songsaudio.writeToFile(songsaudio);


						}

					}

					@Override
					public void onDownloadInProgress(String url, int progress) {

						final VodList vod = (VodList) object;

						if (vod != null) {
							if (down_holder.containsKey(vod.uid)) {

								OrderHolder holder = down_holder.get(vod.uid);
								holder.progressBar1.setVisibility(View.VISIBLE);
								holder.progressBar1.setProgress(progress);
							}
						}
					}

					@Override
					public void onDownloadFail(String url, int error_code, String error) {
						ToastUtil.showErrorToast("下载失败");
						final VodList vod = (VodList) object;
						if (vod != null) {

							// Resetting the flag to "0" lets the next bind show the download
							// button with a click listener again.
							vod.isDownload = "0";
							if (down_holder.containsKey(vod.uid)) {

								OrderHolder holder = down_holder.get(vod.uid);
								holder.progressBar1.setProgress(0);
								holder.progressBar1.setVisibility(View.GONE);
								down_holder.remove(vod.uid);
							}
						}

					}

				});

				// Disables the tapped button for 2000 ms, so repeated taps in that window are
				// ignored.
				v.setEnabled(false);
				v.postDelayed(new Runnable() {
					@Override
					public void run() {
						v.setEnabled(true);
					}
				}, 2000);
			}
		}
	}


	public void setLocalHistory(List<SongsAudioEntity> localHistory) {
		this.localHistory = localHistory;

	}

	/**
	 * Linear search by uid over localHistory, returning false while the list has not been set.
	 */
	public boolean isDownload(String uid){
		if (localHistory!=null) {
			for (SongsAudioEntity songsAudioEntity : localHistory) {

				if (songsAudioEntity.uid.equals(uid)) {

					return true;
				}
			}
		}

		return false;

	}

	public void setSource(int source) {
		// Refreshes only when the value changes, since source decides whether lyric icons show.
		if(this.source != source) {
			this.source = source;
			notifyDataSetChanged();
		}
	}
}
