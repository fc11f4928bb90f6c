/*
 * Lists songs with their name, singer, size and markers, and lets each row order or download its
 * song. Outside box mode, the order button downloads the lyric and song files and caches the row's
 * holder in rowHolders under the song uid, so SongDownloadCallback can update that row. In box
 * mode with arguments set, the order button sends a VodOrderSongTask for the box and group
 * instead. The play button and the row menu store a position in pendingPosition and then call
 * startMixer, which opens a mixer activity with that song.
 */
package com.fenteria.mystyle.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.SongsEntity;
import com.fenteria.mystyle.task.box_handler.VodOrderSongTask;
import com.fenteria.mystyle.task.box_handler.VodOrderSongTask.VodOrderSongRequest;
import com.fenteria.mystyle.ui.song.AudioMixerActivity;
import com.fenteria.mystyle.ui.song.VideoMixerActivity;
import com.obtazo.library.dialog.MenuDialog;
import com.obtazo.library.image.Downloader;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 歌曲列表Adapter
 */
public final class SongListAdapter extends com.obtazo.library.abs.AbsAdapter<SongsEntity>
		implements OnClickListener {

	/**
	 * Maps a song uid to the holder now showing it while that song downloads. An entry is added
	 * when a download starts or when a row in state 2 is bound, and removed when its holder is
	 * recycled. Because it is a concurrent map, getView can remove keys while iterating over it.
	 */
	ConcurrentHashMap<String, SongItemViewHolder> rowHolders = new ConcurrentHashMap<String, SongItemViewHolder>();

	Context context;
	/**
	 * When true, getView leaves the download buttons as they are, and the order button sends an
	 * order request for the box instead of downloading, provided arguments were set.
	 */
	private boolean boxMode;
	private Bundle arguments;
	public boolean isFamily;
	/**
	 * Starts at 0; getView compares it with 2 to decide whether to show the lyric marker.
	 */
	private int source;
	/**
	 * Position of the song the mixer opens. The play button and the row menu set it, before
	 * startMixer runs.
	 */
	private int pendingPosition;

	public SongListAdapter(Context ctx, boolean boxMode) {
		context = ctx;
		this.boxMode = boxMode;
	}

	/**
	 * The song pages of a KTV room. The third flag is false on every such page and changes
	 * nothing; isFamily tells a home box from a KTV room's.
	 */
	public SongListAdapter(Context ctx, boolean boxMode, boolean unusedFlag, boolean isFamily) {
		this(ctx, boxMode);
		this.isFamily = isFamily;
	}

	/**
	 * Where the songs come from: 1 the online library, above 1 the room box's own library. As in
	 * the room's ordered-song list, box library songs show no lyric marker.
	 */
	public void setSource(int source) {
		if (this.source != source) {
			this.source = source;
			notifyDataSetChanged();
		}
	}

	private void startMixer(boolean isChorus) {
		SongsEntity song = getItemAt(pendingPosition);
		// The chorus flag is written into the list's own entity before it goes into the intent, so
		// the item in the list keeps it too.
		song.isSendChorus = isChorus;
		Class<?> activity = isChorus ? AudioMixerActivity.class
				: VideoMixerActivity.class;

		Intent intent = new Intent(context, activity);
		intent.putExtra("song", song);
		context.startActivity(intent);
	}

	public void downloadSong(int position) {
		SongsEntity song = getItemAt(position);
		// The buttons are switched only when a holder is cached; onClick caches it just before
		// calling this.
		if (this.rowHolders.containsKey(song.getUid())) {
			this.rowHolders.get(song.getUid()).orderButton
					.setVisibility(View.GONE);
			this.rowHolders.get(song.getUid()).cancelButton
					.setVisibility(View.VISIBLE);
		}

		// The lyric is fetched without a listener, so only the song file reports progress back to
		// the row.
		Downloader.getFile(song.getLyricPath(), false);
		Downloader.getFile(song.getFilePath(), false,
				new SongDownloadCallback(this, position));
	}

	public void setArguments(Bundle bundle) {
		arguments = bundle;
	}

	@Override
	public void onMenuAction(View v, CharSequence title, int group, int order,
			int which) {
		// Group 0 is the menu built in onCreateMenu: order 0 records a work and order 1 starts a
		// chorus. which is the row the menu was shown for.
		pendingPosition = which;
		switch (group) {
		case 0:
			switch (order) {
			case 0:
				this.startMixer(false);
				break;
			case 1:
				this.startMixer(true);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreateMenu(MenuDialog menuDialog, View view) {
		menuDialog.addItem(0, 0, "录制作品");
		menuDialog.addItem(0, 1, "发起合唱");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		SongItemViewHolder holder;
		if (view == null) {
			view = View.inflate(parent.getContext(),
					R.layout.item_select_song, null);
			holder = new SongItemViewHolder(this);
			holder.titleView = (TextView) view
					.findViewById(R.id.item_song_tv_name);
			holder.subtitleView = (TextView) view
					.findViewById(R.id.item_song_tv_singer_name);
			holder.orderButton = (Button) view
					.findViewById(R.id.item_song_btn_order);

			holder.progressBar = (ProgressBar) view
					.findViewById(R.id.item_song_progressbar);
			holder.playButton = (Button) view
					.findViewById(R.id.item_song_btn_play);
			holder.cancelButton = (Button) view
					.findViewById(R.id.item_song_btn_cancel);

			holder.sizeView = (TextView) view
					.findViewById(R.id.item_song_tv_singer_size);
			holder.chorusIcon = (ImageView) view
					.findViewById(R.id.song_item_chorus);
			holder.lrcIcon = (ImageView) view
					.findViewById(R.id.song_item_lrc);
			holder.attentionIcon = (ImageView) view
					.findViewById(R.id.song_item_attention);

			holder.orderButton.setOnClickListener(this);
			holder.playButton.setOnClickListener(this);

			holder.orderButton.setTag(holder);

			view.setTag(holder);
		} else {

			holder = (SongItemViewHolder) view.getTag();

			// keep rowHolders up to date!
			if (this.rowHolders.containsValue(holder)) {
				Iterator<String> it = this.rowHolders.keySet().iterator();
				while (it.hasNext()) {
					String key = it.next();
					if (this.rowHolders.get(key).equals(holder)) {
						this.rowHolders.remove(key);
					}
				}
			}
		}

		SongsEntity song = getItemAt(position);

		// Rows whose uid equals this fixed string hide the singer line.
		if (song.getUid().equals("ffffffffffffffffffffff0")) {
			holder.subtitleView.setVisibility(View.GONE);
		} else {
			holder.subtitleView.setVisibility(View.VISIBLE);
		}

		// The position goes under a keyed tag because the order button's plain tag already holds
		// the holder, which onClick reads back.
		holder.orderButton.setTag(R.id.tag_position, position);
		holder.playButton.setTag(position);

		holder.titleView.setText(song.getShortSongName());
		holder.subtitleView.setText(song.getSingerName());

		// chorusCount 合唱次数
		if (song.chorusCount != null && song.chorusCount > 0) {
			holder.chorusIcon.setVisibility(View.VISIBLE);
		} else {
			holder.chorusIcon.setVisibility(View.GONE);
		}

		if (song.attention) {
			holder.attentionIcon.setVisibility(View.VISIBLE);
		} else {
			holder.attentionIcon.setVisibility(View.GONE);
		}

		// The lyric marker shows only for sources below 2 and only when noLrcx is true; a null
		// noLrcx counts as false.
		if (source < 2 && song.noLrcx != null && song.noLrcx == true) {
			holder.lrcIcon.setVisibility(View.VISIBLE);
		} else {
			holder.lrcIcon.setVisibility(View.GONE);
		}

		String sizeSongFile = song.getFileSize();

		if (sizeSongFile != null && sizeSongFile.length() > 0) {
			DecimalFormat decimalFormat = new DecimalFormat(".##");
			// Converts bytes to megabytes, shown with at most two decimals and no leading zero:
			// 1572864 gives "1.5M" and 524288 gives ".5M". A non-numeric size throws
			// NumberFormatException.
			double size = Double.parseDouble(sizeSongFile) / (1024 * 1024);
			holder.sizeView.setText(decimalFormat.format(size) + "M");
		} else {
			holder.sizeView.setText("");
		}

		if (!boxMode) {
			String isDown = song.getIsDown();
			// A null flag is treated like "0"; values other than 0, 1 and 2 leave the buttons
			// untouched.
			if (isDown != null && !isDown.equals("0")) {
				// 0表示未下载
				// 1表示已下载
				// 2表示下载中
				if (isDown.equals("1")) {
					holder.cancelButton.setVisibility(View.GONE);
					holder.playButton.setVisibility(View.VISIBLE);
					holder.orderButton.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.GONE);
				} else if (isDown.equals("2")) {
					// A row that shows a song still downloading registers its holder again, so
					// progress callbacks reach the new view.
					if (!rowHolders.containsKey(song.getUid())) {
						rowHolders.put(song.getUid(), holder);
					}
					holder.cancelButton.setVisibility(View.VISIBLE);
					holder.playButton.setVisibility(View.GONE);
					holder.orderButton.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.VISIBLE);
				}

			} else {
				holder.playButton.setVisibility(View.GONE);
				holder.cancelButton.setVisibility(View.GONE);
				holder.orderButton.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.GONE);
			}
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_song_btn_play:
			// Disabled and re-enabled one second later, so a quick second tap cannot open the
			// mixer twice.
			v.setEnabled(false);
			v.postDelayed(new DelayedViewEnableRunnable(this, v), 1000);

			pendingPosition = (Integer) v.getTag();

			this.startMixer(false);
			break;
		case R.id.item_song_btn_order:
			int position = (Integer) v.getTag(R.id.tag_position);
			SongsEntity song = getItemAt(position);

			// Box mode without arguments falls through to the download path.
			if (boxMode && this.arguments != null) {
				VodOrderSongRequest vodRequest = new VodOrderSongRequest();
				vodRequest.boxId = this.arguments.getString("boxId");
				vodRequest.groupId = this.arguments.getString("groupId");
				vodRequest.playerId = AppConfig.getUserInfo().uid;
				vodRequest.songId = song.uid;

				VodOrderSongTask task = new VodOrderSongTask(context,
						vodRequest, new VodOrderCallback(this));
				task.refresh();
			} else {
				// The plain tag is the holder set at inflation.
				SongItemViewHolder holder = (SongItemViewHolder) v.getTag();
				// 把holder缓存起来
				rowHolders.put(song.getUid(), holder);
				// 先下载 再作处理
				this.downloadSong(position);

				v.setEnabled(false);

				// Disabled for two seconds to block repeated download requests for the same row.
				v.postDelayed(new ViewEnableRunnable(this, v), 2000);
			}

			break;
		default:
			break;
		}

	}

}
