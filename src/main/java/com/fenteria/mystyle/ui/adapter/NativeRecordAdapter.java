/*
 * Lists the locally stored recordings, shows each one's upload or share state, and plays audio
 * recordings inside their row through a single MediaPlayer supplied by the hosting activity.
 * getView binds rows and records in the holders map which Holder currently shows each record uid.
 * Tapping a row's top area opens a menu that plays, exports, renames or deletes the record. At
 * most one row's player panel is open at a time: openview points to that panel and
 * playing_position holds its list index, and stopPlay, onCompletion, deletion and clearDownHolder
 * reset both together. Upload, share, progress and long-click actions go to the activity when it
 * implements NativeRecordLisenter.
 */
package com.fenteria.mystyle.ui.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenteria.im.activity.ImInputTextActivity;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.SongsAudioEntity;
import com.fenteria.mystyle.ui.dbhelper.LocalRecordDbHelper;
import com.fenteria.mystyle.ui.song.Mp4PlayerActivity;
import com.fenteria.mystyle.ui.upload.NativeRecordNewActivity;
import com.fenteria.mystyle.utils.FileUtil;
import com.fenteria.mystyle.utils.StringUtil;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.dialog.ContextMenuDialog;
import com.obtazo.library.manager.ThreadPoolManager;
import com.obtazo.library.util.ToastUtil;
import com.obtazo.library.widget.MySeekBar;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class NativeRecordAdapter extends AbsAdapter<SongsAudioEntity> implements View.OnClickListener, MediaPlayer.OnCompletionListener,
		MySeekBar.OnProgressChangeListener, View.OnLongClickListener {

	/**
	 * Maps a record uid to the Holder currently bound to it, so getHolder can reach a row's views
	 * without scanning the list; getView moves an entry when a recycled view is rebound to another
	 * record.
	 */
	private final ConcurrentHashMap<String, Holder> holders = new ConcurrentHashMap<String, Holder>();
	/**
	 * List index of the row whose player panel is open, or -1 when none is open; it is kept in
	 * step with openview.
	 */
	public int playing_position = -1;
	private final Activity activiy;
	/**
	 * The rl_player panel of the open row. Its tag is that row's Holder, which changeTime and
	 * onStopTrackingTouch read back.
	 */
	public View openview;
	private final MediaPlayer mediaPlayer;
	/**
	 * Set while the user drags the seek bar; cleared when the drag ends or clearDownHolder runs.
	 */
	public boolean isChanging;
	/**
	 * Index of the row last long-pressed or picked from the menu; the delete confirmation listener
	 * acts on this index when its button is pressed.
	 */
	public int deleteindex;
	/**
	 * Request code for the rename screen started from the menu; the activity's result handling
	 * must match on this value.
	 */
	public static final int MODIFY_SONG_NAME = 20030;

	public NativeRecordAdapter(NativeRecordNewActivity context, MediaPlayer player) {
		super();
		activiy = context;
		mediaPlayer = player;
		// Registering here lets onCompletion close the open panel when a recording finishes.
		player.setOnCompletionListener(this);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.native_record_list_item, null);
			holder = new Holder();
			holder.btn_upload = (TextView) convertView.findViewById(R.id.btn_upload);
			holder.btn_share = (TextView) convertView.findViewById(R.id.btn_share);
			holder.txt_flag = (TextView) convertView.findViewById(R.id.txt_flag);
			holder.progressBar1 = (ProgressBar) convertView.findViewById(R.id.progressBar1);
			holder.txt_song = (TextView) convertView.findViewById(R.id.songname);
			holder.txt_singer = (TextView) convertView.findViewById(R.id.singername);
			holder.rl_player = convertView.findViewById(R.id.rl_player);
			holder.skb_audio = (MySeekBar) convertView.findViewById(R.id.sb_process);
			holder.img_play = (ImageView) convertView.findViewById(R.id.img_play_status);
			holder.txt_start_time = (TextView) convertView.findViewById(R.id.txt_starttime);
			holder.txt_end_time = (TextView) convertView.findViewById(R.id.txt_endtime);
			holder.topLay = convertView.findViewById(R.id.topLay);
			holder.btn_upload.setOnClickListener(this);
			holder.btn_share.setOnClickListener(this);
			holder.img_play.setOnClickListener(this);
			holder.skb_audio.setOnProgressChangeListener(this);
			holder.topLay.setOnClickListener(this);
			holder.topLay.setOnLongClickListener(this);
			holder.progressBar1.setOnClickListener(this);
			// The holder goes under a second tag key because the plain tag of btn_upload is
			// overwritten with the position on every bind.
			holder.btn_upload.setTag(R.string.tag_first, holder);
			convertView.setTag(holder);
		} else {
			// A recycled view still carries its previous record's uid; removing that entry keeps
			// the old uid from pointing at a row that now shows another record.
			holder = (Holder) convertView.getTag();
			if (holder.uid != null)
				holders.remove(holder.uid);
		}

		// Positions are stored as tags so onClick and onLongClick can find the item; they are
		// refreshed on every bind because the view may be reused.
		holder.btn_upload.setTag(position);
		holder.btn_share.setTag(position);
		holder.progressBar1.setTag(position);
		holder.topLay.setTag(position);

		SongsAudioEntity record = getItem(position);
		holder.uid = record.uid;
		holders.put(record.uid, holder);
		// Media type "1" gets the video label and any other value the audio label; a chorus record
		// then overrides it.
		holder.txt_flag.setText(record.getMediaType().equals("1") ? "视频" : "音频");

		if (record.isChorus != null && record.isChorus) {
			holder.txt_flag.setText("合唱");
		}

		// Upload state: "1" with a non-empty share uid shows only the share button (the view
		// button for chorus records). "2" means uploading and shows the progress bar. Any other
		// value, including "1" with an empty share uid, shows the upload button.
		if (record.getIsUpload().equals("1") && record.getShareUid().length() > 0) {
			holder.btn_share.setVisibility(View.VISIBLE);
			if (record.isChorus != null && record.isChorus) {
				holder.btn_share.setText("查看");
				holder.btn_share.setCompoundDrawablesWithIntrinsicBounds(activiy.getResources().getDrawable(R.drawable.search), null, null,
						null);
			} else {
				holder.btn_share.setText("分享");
				holder.btn_share.setCompoundDrawablesWithIntrinsicBounds(activiy.getResources().getDrawable(R.drawable.share), null, null,
						null);
			}
			holder.btn_upload.setVisibility(View.GONE);
			holder.progressBar1.setVisibility(View.GONE);

		} else if (record.getIsUpload().equals("2")) {
			holder.btn_share.setVisibility(View.GONE);
			holder.btn_upload.setVisibility(View.VISIBLE);
			holder.progressBar1.setVisibility(View.VISIBLE);
			holder.btn_upload.setText("上传中");
			if (record.progress != null) {
				holder.progressBar1.setProgress(record.progress.intValue());
			}
			// On each bind of an uploading row, the record and its upload button are handed to the
			// activity.
			if (activiy != null && activiy instanceof NativeRecordLisenter && !activiy.isFinishing()) {
				((NativeRecordLisenter) activiy).isUploading(record, holder.btn_upload);
			}
		} else {
			holder.btn_share.setVisibility(View.GONE);
			holder.btn_upload.setVisibility(View.VISIBLE);
			holder.progressBar1.setVisibility(View.GONE);
			holder.btn_upload.setText("上传");
		}

		holder.txt_song.setText(record.getSongName());
		// The second text line shows the recording time.
		holder.txt_singer.setText(record.getRecordtime());
		holder.img_play.setTag(position);
		holder.rl_player.setTag(holder);

		// When the playing row is rebound, the panel moves to this row's views. The old openview
		// is hidden, duration and play state are copied from the player, and openview is pointed
		// at this holder's panel so changeTime updates the visible seek bar.
		if (position == playing_position) {
			if (openview != null) {
				openview.setVisibility(View.GONE);
				if (mediaPlayer != null) {
					holder.img_play.setSelected(mediaPlayer.isPlaying());
				}
				int duration = mediaPlayer.getDuration();
				holder.skb_audio.setMax(duration);
				holder.txt_end_time.setText(StringUtil.MsToSecond(duration));
				holder.rl_player.setVisibility(View.VISIBLE);
				openview = holder.rl_player;
				changeTime(mediaPlayer.getCurrentPosition());
			}
		} else {
			// Hiding is needed because a recycled view may still show the panel it had for another
			// row.
			holder.rl_player.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Every view registered with this listener carries an Integer position tag set in getView.
		int position = (Integer) v.getTag();
		final SongsAudioEntity clicked_songs = getItem(position);
		int i = v.getId();
		if (i == R.id.btn_upload) {
			// The holder is registered again for this uid before the activity starts the upload.
			holders.put(clicked_songs.uid, (Holder) v.getTag(R.string.tag_first));
			if (activiy != null && activiy instanceof NativeRecordLisenter && !activiy.isFinishing()) {
				((NativeRecordLisenter) activiy).clickUpload(clicked_songs);
			}
		} else if (i == R.id.btn_share) {
			if (activiy != null && activiy instanceof NativeRecordLisenter && !activiy.isFinishing()) {
				((NativeRecordLisenter) activiy).clickShare(clicked_songs);
			}
		} else if (i == R.id.progressBar1) {
			if (activiy != null && activiy instanceof NativeRecordLisenter && !activiy.isFinishing()) {
				((NativeRecordLisenter) activiy).clickProgress(clicked_songs, position);
			}
		} else if (i == R.id.img_play_status) {
			// Toggles the shared player and the button's selected state; onStopTrackingTouch reads
			// that state to decide whether to resume.
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					v.setSelected(false);
					mediaPlayer.pause();
				} else {
					v.setSelected(true);
					mediaPlayer.start();
				}
			}
		} else if (i == R.id.topLay) {
			showMenuDialog(v);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning true consumes the press, so no click on topLay follows it.
		deleteindex = (Integer) v.getTag();

		if (activiy != null && activiy instanceof NativeRecordLisenter && !activiy.isFinishing()) {
			((NativeRecordLisenter) activiy).longClickSong(getItem(deleteindex));
		}
		return true;
	}

	/** 菜单 */
	@Override
	public void onCreateMenuDialog(ContextMenuDialog menuDialog, final View v) {
		SongsAudioEntity song_or_audio = getItem((Integer) v.getTag());
		// Item ids 0 to 3 must match the cases in onMemuDialogItemSelected.
		menuDialog.add(0, 0, "播放作品");

		// 视频导出到相册
		menuDialog.add(0, 1, "导出到相册");

		menuDialog.add(0, 2, "更改歌名");

		menuDialog.add(0, 3, "删除", true);
	}

	/** 菜单项选择 */
	@Override
	public void onMemuDialogItemSelected(View v, CharSequence itemTitle, int groupId, int itemId, int position) {
		deleteindex = (Integer) v.getTag();
		super.onMemuDialogItemSelected(v, itemTitle, groupId, itemId, position);
		switch (itemId) {
		case 0:

			// Choosing play on the row that is already playing acts as stop: the panel closes and
			// the player stops.
			if (deleteindex == playing_position) {
				if (openview != null) {
					openview.setVisibility(View.GONE);
					openview = null;
				}
				playing_position = -1;
				stopPlay();
			} else {
				SongsAudioEntity entity = getItem(deleteindex);
				// Playback goes ahead only if a Holder is registered for this uid; otherwise the
				// choice does nothing.
				Holder old_holder = holders.get(entity.uid);
				if (old_holder != null) {
					// Any other open panel is closed and the player stopped first, so only one
					// panel is open at a time.
					if (openview != null) {
						openview.setVisibility(View.GONE);
						openview = null;
						playing_position = -1;
						if (mediaPlayer != null) {
							try {
								mediaPlayer.stop();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					// Videos open in a separate player screen that gets the file path; audio plays
					// in this row's panel.
					if ("1".equals(entity.getMediaType())) {
						// 这里是播放video
						Intent intent = new Intent(v.getContext(), Mp4PlayerActivity.class);
						intent.putExtra("filename", entity.getFilePath());
						v.getContext().startActivity(intent);
					} else {
						// 播放音频
						old_holder.rl_player.setVisibility(View.VISIBLE);
						openview = old_holder.rl_player;
						playing_position = deleteindex;
						playMp3(deleteindex, old_holder);
					}
				}
			}
			break;
		case 1:
			final SongsAudioEntity entity = getItem(deleteindex);
			// Runs on a background pool; synchronizing on the adapter makes exports started from
			// it run one at a time.
			ThreadPoolManager.cacheExecute(new Runnable() {

				@Override
				public void run() {
					synchronized (NativeRecordAdapter.this) {
						if (MApplication.hasSdCard()) {
							File videoFile = new File(entity.filePath);
							if (videoFile.exists()) {
								// The copy goes to a fixed folder under external storage and keeps
								// the source file name; an existing file with that name is deleted
								// first so the copy replaces it.
								File dir = new File(Environment.getExternalStorageDirectory(), "演唱汇/" + videoFile.getName());
								if (dir.exists()) {
									dir.delete();
								}
								boolean result = FileUtil.copyFile(videoFile, dir);
								if (result) {
									FileUtil.saveVideoToSystemAlbum(dir, entity.songName);
								} else {
									ToastUtil.showErrorToast("导出失败");
								}

							} else {
								ToastUtil.showErrorToast("文件不存在");
							}
						} else {
							ToastUtil.showErrorToast("未检测到SD卡");
						}
					}
				}
			});
			break;
		case 2:
			final SongsAudioEntity audioEntity = getItem(deleteindex);
			// Renaming is refused for records with no ktvId, with a singer name, or marked as
			// chorus. Any other record can be renamed unless it is uploading ("2").
			if (TextUtils.isEmpty(audioEntity.ktvId) || !TextUtils.isEmpty(audioEntity.singerName)
					|| (audioEntity.isChorus != null && audioEntity.isChorus)) {
				ToastUtil.showErrorToast("非录像不能修改歌名");
			} else {
				if (!audioEntity.isUpload.equals("2")) {
					// The activity is told about the record before the rename screen opens, as on
					// a long press; the title is limited to 60 characters.
					if (activiy != null && activiy instanceof NativeRecordLisenter && !activiy.isFinishing()) {
						((NativeRecordLisenter) activiy).longClickSong(getItem(deleteindex));
					}
					Intent intent = new Intent(v.getContext(), ImInputTextActivity.class);
					intent.putExtra("title", "修改歌名");
					intent.putExtra("maxLength", 60);
					intent.putExtra("text", audioEntity.songName);
					((Activity) (v.getContext())).startActivityForResult(intent, MODIFY_SONG_NAME);
				} else {
					ToastUtil.showErrorToast("上传中,不能修改歌名");
				}
			}
			break;
		case 3:
			// Both buttons share listener_back, and only the positive button acts.
			AlertDialog isExit = new AlertDialog.Builder(v.getContext()).create();
			isExit.setMessage("确定要删除吗？");
			isExit.setButton(DialogInterface.BUTTON_POSITIVE, "确定", listener_back);
			isExit.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", listener_back);
			isExit.show();
		}
	}

	private final DialogInterface.OnClickListener listener_back = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			// The negative button does nothing.
			case DialogInterface.BUTTON_POSITIVE:
				// Deletion is refused while Constants.map_task holds any entry.
				if (Constants.map_task != null && Constants.map_task.keySet().size() > 0) {
					Toast.makeText(MApplication.getInstance(), "作品上传中...\n请稍后删除", Toast.LENGTH_LONG).show();
				} else {
					// Deletes the database row by uid, then the file, then removes the item from
					// the activity's list and from this adapter.
					SongsAudioEntity songaudio = getItem(deleteindex);
					LocalRecordDbHelper helper = new LocalRecordDbHelper();
					HashMap<String, Object> audiomaps = new HashMap<String, Object>();
					audiomaps.put("uid", songaudio.getUid());
					helper.delete(audiomaps);
					helper.close();
					String songpath = songaudio.getFilePath();
					// playing_position is adjusted before the item is removed. Deleting the
					// playing row stops playback, and deleting an earlier row shifts the index
					// down by one: with 5 playing, deleting row 2 makes it 4.
					if (deleteindex == playing_position) {
						stopPlay();
					} else if (deleteindex < playing_position) {
						playing_position--;
					}
					File file = new File(songpath);
					if (file.exists())
						file.delete();

					// The activity's full record list is kept in step with this adapter's list.
					((NativeRecordNewActivity) activiy).audioEntities.remove(songaudio);
					holders.remove(songaudio.uid);
					// The remaining holders keep their map entries but lose their uid, so a later
					// rebind of such a view leaves its old entry in place.
					for (String i : holders.keySet()) {
						Holder holder = holders.get(i);
						holder.uid = null;
					}
					remove(deleteindex);
				}
				break;
			}
		}
	};

	/**
	 * Returns null when the map is empty or uid is null; otherwise returns the holder registered
	 * for that uid, if there is one.
	 */
	public Holder getHolder(String uid) {
		if (holders != null && holders.size() >= 1 && uid != null)
			return holders.get(uid);
		return null;
	}

	/**
	 * Resets row tracking and panel state but does not stop the player.
	 */
	public void clearDownHolder() {
		if (holders != null)
			holders.clear();
		openview = null;
		playing_position = -1;
		isChanging = false;
	}

	/**
	 * Callbacks the hosting activity can implement; every call site first checks that the activity
	 * implements them and is not finishing.
	 */
	public interface NativeRecordLisenter {
		public void clickUpload(SongsAudioEntity record);

		public void clickShare(SongsAudioEntity record);

		public void isUploading(SongsAudioEntity record, TextView btnLoading);

		public void longClickSong(SongsAudioEntity song);

		public void clickProgress(SongsAudioEntity record, int posi);
	}

	public static final class Holder {
		public TextView txt_song;
		public TextView txt_singer;
		public TextView btn_upload;
		public TextView btn_share;
		public View topLay;
		public TextView txt_flag;
		public ProgressBar progressBar1;

		/** 播放功能 */
		public View rl_player;
		public MySeekBar skb_audio;
		public View img_play;
		public TextView txt_start_time;
		public TextView txt_end_time;

		/**
		 * uid of the record this holder shows, or null after a delete cleared it; getView uses it
		 * to drop the old map entry when the view is rebound.
		 */
		public String uid;
	}

	/**
	 * Linear search by uid; returns null when the list is empty or nothing matches.
	 */
	public SongsAudioEntity getSongsaAudioByUid(String uid) {
		List<SongsAudioEntity> list = getList();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				SongsAudioEntity entity = list.get(i);
				if (entity.uid.equals(uid)) {
					return entity;
				}
			}
		}
		return null;
	}

	/**
	 * Removes only the first matching record and refreshes the list; playing_position is not
	 * adjusted here.
	 */
	public void removeSongsAudioByUid(String uid) {

		List<SongsAudioEntity> list = getList();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				SongsAudioEntity entity = list.get(i);
				if (entity.uid.equals(uid)) {
					list.remove(i);
					notifyDataSetChanged();
					break;
				}
			}
		}

	}

	/**
	 * Exceptions thrown by stop are printed and ignored, so openview and playing_position are
	 * cleared in every case.
	 */
	public void stopPlay() {
		if (openview != null) {
			openview.setVisibility(View.GONE);
		}

		try {
			if (mediaPlayer != null) {
				try {
					mediaPlayer.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		}
		openview = null;
		playing_position = -1;
	}

	/**
	 * Loads the record's file with a blocking prepare and starts it. On failure the play button is
	 * deselected and stopPlay closes the panel, so the seek bar max and end time are set from the
	 * duration only after a successful start.
	 */
	public void playMp3(int position, final Holder holder) {
		try {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				// reset returns the player to its idle state, which setDataSource requires before
				// it can load a new file.
				mediaPlayer.reset();
			}
			mediaPlayer.setDataSource(getItem(position).getFilePath());
			holder.img_play.setSelected(true);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IllegalStateException | IOException e) {
			e.printStackTrace();
			holder.img_play.setSelected(false);
			stopPlay();
			return;
		}
		// Runs only when preparing succeeded.
		int duration = mediaPlayer.getDuration();
		holder.skb_audio.setMax(duration);
		holder.txt_end_time.setText(StringUtil.MsToSecond(duration));
	}

	/**
	 * time is in milliseconds, the same unit as the seek bar's max; does nothing when no panel is
	 * open.
	 */
	public void changeTime(int time) {
		if (openview != null) {
			Holder holder = (Holder) openview.getTag();
			holder.skb_audio.setProgress(time);
			holder.txt_start_time.setText(StringUtil.MsToSecond(time));
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Hides the panel and clears playing_position.
		if (!mp.isPlaying() && openview != null) {
			openview.setVisibility(View.GONE);
			openview = null;
			playing_position = -1;
		}
	}

	@Override
	public void onProgressChanged(MySeekBar seekbar, int progress, boolean isTouch) {

	}

	@Override
	public void onStartTrackingTouch(MySeekBar seekbar) {
		// Pausing stops playback while the thumb is dragged; img_play stays selected, so
		// onStopTrackingTouch can resume playback afterwards.
		isChanging = true;
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}

	}

	@Override
	public void onStopTrackingTouch(MySeekBar seekbar) {
		if (openview != null) {
			Holder holder = (Holder) openview.getTag();
			// Seeks to the dragged millisecond position and resumes only if the play button is
			// still selected.
			mediaPlayer.seekTo(seekbar.getProgress());
			holder.txt_start_time.setText(StringUtil.MsToSecond(seekbar.getProgress()));
			if (holder.img_play.isSelected()) {
				mediaPlayer.start();
			}
		}
		isChanging = false;
	}

}
