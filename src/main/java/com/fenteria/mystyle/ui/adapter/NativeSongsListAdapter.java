/*
 * Lists songs from the local song list, marking each one with a badge for its song type and
 * showing one of three button states for its download flag. Tapping the sing button turns relative
 * file and lyric paths into full URLs and opens the video mixer, or the audio mixer in Bluetooth
 * mode.
 */
package com.fenteria.mystyle.ui.adapter;

import com.fenteria.mystyle.config.AppConfig;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.SongsEntity;
import com.fenteria.mystyle.ui.song.AudioMixerActivity;
import com.fenteria.mystyle.ui.song.VideoMixerActivity;
import com.obtazo.library.abs.AbsAdapter;

/** 本地歌单 */
public final class NativeSongsListAdapter extends AbsAdapter<SongsEntity> implements View.OnClickListener {

	/** 是否为蓝牙模式 */
	public boolean mIsBlueToothMode = false;

	/**
	 * The mode set here chooses which mixer screen startActivity opens.
	 */
	public NativeSongsListAdapter(boolean isBlueToothMode) {
		mIsBlueToothMode = isBlueToothMode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_music_list, null);
			holder = new Holder();
			holder.txt_songname = (TextView) convertView.findViewById(R.id.songname);
			holder.txt_singername = (TextView) convertView.findViewById(R.id.singername);
			holder.btn_sing = (TextView) convertView.findViewById(R.id.btn_sing);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
			holder.btn_singing = (TextView) convertView.findViewById(R.id.btn_user_sing);
			holder.btn_down = (TextView) convertView.findViewById(R.id.btn_down);
			holder.img_hq = (ImageView) convertView.findViewById(R.id.img_hq);
			// Only btn_singing gets the click listener, and it is shown only when isDown is "1".
			holder.btn_singing.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		SongsEntity song = getItem(position);
		holder.btn_singing.setTag(position);
		holder.txt_songname.setText(song.getSongName());
		holder.txt_singername.setText(song.getSingerName());
		String isdown = song.getIsDown();

		// songType 1 and 2 each pick a badge icon; any other value clears the icon so a recycled
		// row shows none.
		switch (song.songType) {
		case 1:
			holder.img_hq.setImageResource(R.drawable.icon_dujia);
			break;
		case 2:
			holder.img_hq.setImageResource(R.drawable.icon_yuanchang);
			break;
		default:
			holder.img_hq.setImageDrawable(null);
			break;
		}

		// isDown null or "0" shows btn_sing, "1" shows btn_singing, and "2" shows btn_down with
		// the progress bar. Any other value leaves the recycled row's visibility as it was.
		if (isdown == null || isdown.equals("0")) {
			holder.btn_singing.setVisibility(View.GONE);
			holder.btn_down.setVisibility(View.GONE);
			holder.btn_sing.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.GONE);
		} else if (isdown.equals("1")) {
			holder.btn_down.setVisibility(View.GONE);
			holder.btn_singing.setVisibility(View.VISIBLE);
			holder.btn_sing.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
		} else if (isdown.equals("2")) {
			holder.btn_down.setVisibility(View.VISIBLE);
			holder.btn_singing.setVisibility(View.GONE);
			holder.btn_sing.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {

		int position = (Integer) v.getTag();
		SongsEntity choosed_song = getItem(position);
		// Paths that do not start with "http" are treated as relative: the file path gets
		// fallbackBaseUrl and the lyric path gets mediaBaseUrl. The entity is changed in place
		// before it is passed on.
		if (!choosed_song.getFilePath().startsWith("http")) {
			choosed_song.setFilePath(AppConfig.fallbackBaseUrl + choosed_song.getFilePath());
		}
		if (!choosed_song.getLyricPath().startsWith("http")) {
			choosed_song.setLyricPath(AppConfig.mediaBaseUrl + choosed_song.getLyricPath());
		}
		startActivity(v.getContext(), choosed_song);
	}

	private void startActivity(Context context, SongsEntity song) {
		Class<?> clzz = VideoMixerActivity.class;
		if (mIsBlueToothMode)
			clzz = AudioMixerActivity.class;
		Intent intent = new Intent(context, clzz);
		// In Bluetooth mode a boolean extra is added next to the song.
		if (mIsBlueToothMode)
			intent.putExtra("PARAM_BLUETOOTH_MODE_ONLY", true);
		// Passing the entity as an extra requires SongsEntity to be Serializable or Parcelable.
		intent.putExtra("song", song);
		context.startActivity(intent);
	}

	private final class Holder {
		public TextView txt_songname;
		public TextView txt_singername;
		public TextView btn_sing;
		public ProgressBar progressBar;
		public TextView btn_singing;
		public TextView btn_down;
		public ImageView img_hq;

	}

}
