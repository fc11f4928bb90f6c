/*
 * Plays one audio track at a time for rows of a music list, each row holding an rl_player panel
 * with a seek bar and time labels. play stops the current track when the same url and row are
 * tapped again. Otherwise it stops the track and lets playMp3 create and asynchronously prepare a
 * new MediaPlayer, which onPrepared then starts. A Timer started in the constructor ticks every
 * 100 ms. While a player is playing, a panel is open and isChanging is false, each tick posts
 * changeTimeRunnable to the UI thread to move the bar. Callbacks compare mp with the current
 * field, so replaced players are released instead of driving the UI, and finish stops the timer
 * and releases the player.
 */
package com.fenteria.mystyle.ui.viewmanager;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.ui.photoalbum.AlbumMusicListActivity;
import com.fenteria.mystyle.utils.StringUtil;
import com.obtazo.library.widget.MySeekBar;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class PlayOrStopMusicController implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener {
	public View.OnClickListener playClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The id1 tag holds the url and the plain tag holds the row view. A list-started play
			// triggers one adapter refresh and then clears the flag.
			play(v.getTag(R.id.id1).toString(), (View) v.getTag());
			if (listPlaying) {
				activity.adapter.notifyDataSetChanged();
				listPlaying = false;
			}
		}
	};

	public void play(String url, View v, boolean listPlaying) {
		play(url, v);
		// The flag is set after play, so the next playClick refreshes the adapter.
		this.listPlaying = true;
	}

	public void play(String url, View v) {
		if (activity != null && !activity.isFinishing()) {
			// Both the url and the exact row object must match to toggle off: tapping one row
			// twice starts playback, then stops it.
			if (playUrl != null && url.equals(playUrl) && v != null && clickView == v) {
				stopPlay();
			} else {
				// stopPlay runs first so the old panel is hidden and playUrl is cleared before the
				// new track is set up.
				stopPlay();
				playMp3(url, v);
			}
		}
	}

	private Timer mTimer;
	private TimerTask mTimerTask;

	private void hiddenView() {
		// This only acts when a panel is open. It resets that row's play button and drops both
		// references, so later ticks and callbacks no longer touch those views.
		if (openview != null) {
			openview.setVisibility(View.GONE);
			openview = null;
			if (clickView != null) {
				clickView.findViewById(R.id.iv_play).setSelected(false);
				clickView = null;
			}
		}
	}

	private AlbumMusicListActivity activity;

	public PlayOrStopMusicController(AlbumMusicListActivity activity) {
		this.activity = activity;
		timerTask();
	}

	private void timerTask() {
		if (mTimer == null) {
			if (mTimer == null) {
				mTimer = new Timer();
				mTimerTask = new TimerTask() {
					@Override
					public void run() {
						MediaPlayer player = mediaPlayer; // read once: the UI thread clears the field as it changes tracks
						if (!activity.isFinishing()) {
							// While isChanging is true, no progress update is posted.
							if (!isChanging)
								if (player != null) {
									if (openview != null) {
										try {
											if (player.isPlaying()) {
												activity.runOnUiThread(changeTimeRunnable);
											}
										} catch (IllegalStateException e) {
											e.printStackTrace();
										}
									}
								}
						} else {
							// Once the activity is finishing, the task cancels itself.
							cancel();
						}
					}
				};
				// The first tick runs immediately, then one runs every 100 ms.
				mTimer.schedule(mTimerTask, 0, 100);
			}
		}
	}

	private void changeTime(int i) {
		if (openview != null) {
			MySeekBar sb_process = (MySeekBar) openview.findViewById(R.id.sb_process);
			sb_process.setProgress(i);
			TextView txt_starttime = (TextView) openview.findViewById(R.id.txt_starttime);
			txt_starttime.setText(StringUtil.MsToSecond(i));

		}
	}

	public void finish() {
		// The task and the timer are cancelled and dropped, then the current player is released.
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}

	public boolean isChanging = false;
	public boolean isPlaying = false;
	public boolean listPlaying = false;

	/**
	 * This points the panel references at the given row and sets the bar maximum and end label
	 * from the current player's duration.
	 */
	public void setMusicView(View rlView) {
		clickView = rlView;
		openview = rlView.findViewById(R.id.rl_player);
		if (mediaPlayer != null) {
			int i = mediaPlayer.getDuration();

			if (openview != null) {
				MySeekBar sb_process = (MySeekBar) openview.findViewById(R.id.sb_process);
				sb_process.setMax(i);

				TextView txt_endtime = (TextView) openview.findViewById(R.id.txt_endtime);
				txt_endtime.setText(StringUtil.MsToSecond(i));

			}
		}
	}

	public void playMp3(String url, View v) {
		clickView = v;
		openview = v.findViewById(R.id.rl_player);
		try {
			if (mediaPlayer != null) {
				// The lock is the same one stopPlay's background thread takes, so stop and release
				// on one player do not interleave.
				synchronized (mediaPlayer) {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
					}
					mediaPlayer.release();
				}
				mediaPlayer = null;
			}
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setDataSource(url);
			// prepareAsync returns at once, and start happens later in onPrepared.
			mediaPlayer.prepareAsync();
		} catch (IllegalStateException | IOException e) {
			// On failure the panel stays hidden and playUrl keeps its old value.
			isPlaying = false;
			return;
		}
		isPlaying = true;
		playUrl = url;
		openview.setVisibility(View.VISIBLE);
		if (v != null) {
			v.findViewById(R.id.iv_play).setSelected(true);
		}

	}

	public String playUrl;
	public View clickView;
	private MediaPlayer mediaPlayer;
	public View openview;
	private final Runnable changeTimeRunnable = new Runnable() {

		@Override
		public void run() {
			if (mediaPlayer != null) {
				int i = 0;
				try {
					// If reading the position throws, i stays 0 and the bar is drawn at the start.
					i = mediaPlayer.getCurrentPosition();
				} catch (Exception e) {
					e.printStackTrace();
				}
				changeTime(i);
			}
		}
	};

	public void stopPlay() {
		hiddenView();
		final MediaPlayer mediaPlayer = this.mediaPlayer; // the thread stops this one, not the one playMp3 puts next
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (mediaPlayer != null) {
						synchronized (mediaPlayer) {
							if (mediaPlayer.isPlaying()) {
								try {
									mediaPlayer.stop();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				} catch (Exception e) {

				}
			}
		}).start();
		// playUrl is cleared right away, so tapping the same url again starts a new track instead
		// of toggling off.
		playUrl = null;

	}

	/**
	 * Description:播放完毕调用
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Only the current player's completion closes the panel, and completions from replaced
		// players just release them.
		if (mp == mediaPlayer) {
			hiddenView();
		} else {
			mp.release();
		}
	}

	/**
	 * Description: 准备完成后调用 比如现在要开始播放了
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		isPlaying = true;
		if (activity != null && !activity.isFinishing()) {
			if (mediaPlayer == mp) {

				mediaPlayer.start();
				int i = mediaPlayer.getDuration();
				if (openview != null) {
					MySeekBar sb_process = (MySeekBar) openview.findViewById(R.id.sb_process);
					sb_process.setMax(i);
					TextView txt_endtime = (TextView) openview.findViewById(R.id.txt_endtime);
					txt_endtime.setText(StringUtil.MsToSecond(i));
				}
			} else {
				mp.release();
			}
		} else {
			// If the activity is finishing, the player is released and the field cleared so finish
			// will not release it again.
			mp.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Description: 发生错误的时候 调用的，
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		isPlaying = false;
		if (activity != null && !activity.isFinishing()) {
			// An error on the current player closes its panel and drops the reference before
			// release. Returning true marks the error as handled, so MediaPlayer does not also
			// call onCompletion.
			if (mp == mediaPlayer) {
				hiddenView();
				mediaPlayer = null;
			}
			mp.release();
		}
		return true;
	}
}
