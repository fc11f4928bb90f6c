/*
 * Shows one karaoke video, chosen by the "uid" intent extra. It fetches the video record, fills
 * the header and comment list, plays the stream in a VideoView, and drives a seek bar and time
 * label from a 100 ms timer. Startup runs init, then initListener, which starts the fetch; the
 * fetch callback runs setValue, which sets the video URI and starts the timer; onPrepared then
 * starts playback on Wi-Fi or after a user tap. The control panel hides itself 5 seconds after the
 * last interaction. isChanging, which the seek bar listener, the timer and hiddenView share,
 * pauses progress updates and hiding while the user drags.
 */
package com.fenteria.mystyle.ui.ktv;

import com.fenteria.mystyle.config.AppConfig;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.CompositionDetailEntity;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.ktvbox.KTVVideoModel;
import com.fenteria.mystyle.task.composition_handler.AddCompositionRecordTask;
import com.fenteria.mystyle.task.ktv_box_handler.GetVideoTask;
import com.fenteria.mystyle.ui.viewmanager.CommentsController;
import com.fenteria.mystyle.ui.viewmanager.SharePopupWindow;
import com.fenteria.mystyle.utils.FileUtil;
import com.fenteria.mystyle.utils.StringUtil;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.manager.AsyncImageManager;
import com.obtazo.library.manager.HttpManger;
import com.obtazo.library.util.DipUtil;
import com.obtazo.library.util.InputMethodUtil;
import com.obtazo.library.util.MyAnimationUtil;
import com.obtazo.library.widget.MySeekBar;
import com.umeng.socialize.media.UMImage;

import java.util.Timer;
import java.util.TimerTask;

public final class VideoDetailActivity extends FenteriaActivity implements View.OnClickListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

	/**
	 * Null until the fetch succeeds; shareClick and the play report in onBackPressed do nothing
	 * while it is null.
	 */
	private KTVVideoModel ktvVideoModel;
	/**
	 * Created by createTimer and cancelled by cancelTask from finish and onDestroy.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * True from setVideoURI until onPrepared, onError or onCompletion; while it is true, a play
	 * tap only sets personStart.
	 */
	private boolean isPreparing;
	private SharePopupWindow mSharePopWindow;
	private RelativeLayout titleLay;
	private VideoView videoView;
	private RelativeLayout rl_video;
	private View headerView;
	private View ll_bottom;
	private TextView tv_share;
	private TextView tv_name;
	private TextView tv_playtimes;
	private TextView tv_time;
	private TextView tv_time_all;
	private MySeekBar sb_process;
	private View iv_play;
	private ImageView iv_user_photo;
	/**
	 * Position saved by onPause; -1 means there is nothing to restore, and onStart sets it back to
	 * -1 after restoring.
	 */
	private int currentPosition = -1;
	/**
	 * Whether the video was playing when onPause saved the position.
	 */
	private boolean wasPlaying = false;
	/**
	 * Set by a play tap made before preparation ends, so that onPrepared starts playback even when
	 * the device is not on Wi-Fi.
	 */
	private boolean personStart = false;
	private CommentsController commentsController;
	private String uid;
	/**
	 * Counts every timer tick while the activity is not finishing, playing or paused; timerCount *
	 * period gives elapsed milliseconds.
	 */
	private int timerCount = 0;
	/**
	 * True while the seek thumb is dragged and for 100 ms after release.
	 */
	private boolean isChanging;
	/**
	 * Timer interval in milliseconds, also used to turn timerCount into time.
	 */
	private final int period = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_video_detail);
		init();
		// init finishes the activity when uid is missing, and the views are then never looked up,
		// so listeners must not be attached.
		if (!isFinishing()) {
			initListener();
		}
	}

	private void init() {
		uid = getIntent().getStringExtra("uid");
		if (TextUtils.isEmpty(uid)) {
			// 没有视频id时直接关闭
			setHasFinishAnimation(true);
			finish();
		} else {
			titleLay = (RelativeLayout) findViewById(R.id.titleLay);
			rl_video = (RelativeLayout) findViewById(R.id.rl_video);
			// Starts at a 4:3 box, for example 1080 wide by 810 tall, until changeVideoSize
			// applies the real aspect ratio.
			rl_video.setLayoutParams(new RelativeLayout.LayoutParams(DipUtil.getScreenWidth(), DipUtil.getScreenWidth() * 3 / 4));
			videoView = (VideoView) findViewById(R.id.videoView);
			// Inflated without a parent and handed to CommentsController in setValue.
			headerView = View.inflate(this, R.layout.include_video_info, null);
			tv_share = (TextView) headerView.findViewById(R.id.tv_share);
			tv_name = (TextView) headerView.findViewById(R.id.tv_name);
			tv_playtimes = (TextView) headerView.findViewById(R.id.tv_playtimes);
			ll_bottom = findViewById(R.id.ll_bottom);
			tv_time = (TextView) findViewById(R.id.tv_time);
			tv_time_all = (TextView) findViewById(R.id.tv_time_all);
			sb_process = (MySeekBar) findViewById(R.id.sb_process);
			iv_play = findViewById(R.id.iv_play);
			iv_user_photo = (ImageView) findViewById(R.id.iv_user_photo);
			mSharePopWindow = new SharePopupWindow(this, com.fenteria.mystyle.ui.viewmanager.SharePopupWindow.ShareType.ktvVideo);
		}
	}

	private void initListener() {
		rl_video.setOnClickListener(this);
		ll_bottom.setOnClickListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnCompletionListener(this);
		sb_process.setOnProgressChangeListener(new SeekBarChangeEvent());
		iv_play.setOnClickListener(this);
		tv_share.setOnClickListener(this);
		// Starts the first 5-second auto-hide countdown.
		showOrHiddenView();
		getVideoTask(uid);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Restores only a position above zero saved by onPause; any exception from the player is
		// swallowed.
		if (currentPosition > 0 && videoView != null) {
			try {
				if (wasPlaying) {
					videoView.start();
				}
				videoView.seekTo(currentPosition);
				iv_play.setSelected(wasPlaying);
				currentPosition = -1;
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		InputMethodUtil.hideInputMethod();
	}

	private void setVideoView(String url) {
		videoView.setVideoURI(Uri.parse(url));
		videoView.requestFocus();
		// Marks the player as preparing so that startOrPause defers instead of calling start too
		// early.
		isPreparing = true;
		createTimer();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rl_video) {
			hiddenOrShowView();
		} else if (id == R.id.iv_play) {
			startOrPause();
			// Reflects the real player state; if playback was only deferred, isPlaying is still
			// false and the button stays unselected.
			iv_play.setSelected(videoView.isPlaying());
		} else if (id == R.id.tv_share) {
			shareClick();
		}
	}

	private void shareClick() {
		if (ktvVideoModel != null) {
			String title = ktvVideoModel.songName;
			String contentUrl = AppConfig.playUrlTemplate + ktvVideoModel.uid;
			String contentShare = ktvVideoModel.nickName;
			String content = "我分享了@" + ktvVideoModel.nickName + "一段演唱汇作品《" + title + "》，快来一起围观吧";
			String headpath = ktvVideoModel.frontCover;
			// With no cover, the user's head image is used instead.
			if (headpath.length() == 0) {
				// 没有封面时取用户头像
				headpath = ktvVideoModel.headImgPath;
			}
			headpath = FileUtil.getMediaUrl(headpath);
			UMImage img_icon = new UMImage(this, headpath);
			img_icon.setTitle(title);
			mSharePopWindow.shareClick(findViewById(R.id.parent_view), contentUrl, content, img_icon, title, contentShare);
		}
	}

	/**
	 * Pauses a playing video; otherwise it starts playback, or, while preparing, records the
	 * request in personStart for onPrepared. The cover image is hidden 500 ms after a start, and
	 * every call restarts the auto-hide countdown.
	 */
	public void startOrPause() {
		if (videoView != null) {
			if (videoView.isPlaying()) {
				videoView.pause();
			} else {
				try {
					if (!isPreparing) {
						videoView.start();
						iv_user_photo.postDelayed(new Runnable() {

							@Override
							public void run() {
								if (!isFinishing() && iv_user_photo != null) {
									iv_user_photo.setVisibility(View.GONE);
								}
							}
						}, 500);
					} else {
						personStart = true;
					}
				} catch (Exception e) {
				}
			}
		}
		showOrHiddenView();
	}

	/**
	 * Copies the fetched model into a CompositionDetailEntity for CommentsController; songPath
	 * receives the cover path.
	 */
	private void setValue() {
		CompositionDetailEntity composition = new CompositionDetailEntity();
		composition.uid = ktvVideoModel.uid;
		composition.path = ktvVideoModel.path;
		composition.songPath = ktvVideoModel.frontCover;
		composition.songName = ktvVideoModel.songName;
		UserInfo user = new UserInfo();
		user.uid = ktvVideoModel.userId;
		user.nickName = ktvVideoModel.nickName;
		user.headImgPath = ktvVideoModel.headImgPath;
		composition.playerMessages = user;
		commentsController = new CommentsController(this, uid, headerView, composition);
		AsyncImageManager.downloadAsync(iv_user_photo, ktvVideoModel.frontCover, R.drawable.photo_bg);
		// With an empty path, no URI is set and the progress timer is never started.
		if (!TextUtils.isEmpty(ktvVideoModel.path)) {
			setVideoView(ktvVideoModel.path);
		}
		setTitle(ktvVideoModel.songName);
		tv_name.setText(ktvVideoModel.name);
		tv_playtimes.setText(ktvVideoModel.listenCount + "次播放");
	}

	/**
	 * A failure goes through onTaskCancel and closes the activity, while a null result leaves the
	 * screen unfilled.
	 */
	private void getVideoTask(String uid) {
		GetVideoTask.GetVideoRequest request = new GetVideoTask.GetVideoRequest(uid);
		GetVideoTask task = new GetVideoTask(this, request, new OnTaskCompleteListener<KTVVideoModel>() {

			@Override
			public void onTaskLoadMoreComplete(KTVVideoModel result) {

			}

			@Override
			public void onTaskFailed(String error, int code) {
				onTaskCancel();
			}

			@Override
			public void onTaskComplete(KTVVideoModel result) {
				if (result != null) {
					ktvVideoModel = result;
					setValue();
				}
			}

			@Override
			public void onTaskCancel() {
				setHasFinishAnimation(true);
				finish();
			}
		});
		task.start();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		isPreparing = false;
		// Autoplay happens only on Wi-Fi or when the user already tapped play.
		if (personStart || HttpManger.isNetworkOnWifi()) {
			videoView.start();
			iv_user_photo.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!isFinishing() && iv_user_photo != null) {
						iv_user_photo.setVisibility(View.GONE);
					}
				}
			}, 500);
		}
		// For example, a 640x360 video on a 1080-pixel-wide screen gives 1080x607.
		changeVideoSize(mp.getVideoWidth(), mp.getVideoHeight());

		int max = videoView.getDuration();
		// The bar's range is the duration in milliseconds, matching the positions that
		// setPlayProgress writes.
		sb_process.setMax(max);
		sb_process.setProgress(videoView.getCurrentPosition());
		tv_time_all.setText(StringUtil.MsToSecond(max));
		iv_play.setSelected(videoView.isPlaying());
	}

	private void cancelTask() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	/**
	 * Cancels any previous timer so only one runs, then ticks every period ms from now. Ticks run
	 * on the Timer thread, so view updates go through runOnUiThread.
	 */
	private void createTimer() {
		cancelTask();
		mTimer = new Timer();
		mTimerTask = new TimerTask() {

			@Override
			public void run() {
				if (!isFinishing()) {
					timerCount++;
					// Skips the update during a drag so the thumb is not pulled back to the
					// playing position.
					if (!isChanging) {
						runOnUiThread(setPlayProgressRunnable);
					}
				}
			}
		};
		mTimer.schedule(mTimerTask, 0, period);
	}

	private Runnable setPlayProgressRunnable = new Runnable() {

		@Override
		public void run() {
			if (!isFinishing()) {
				setPlayProgress();
			}
		}
	};

	private void setPlayProgress() {
		if (videoView != null && !isFinishing()) {
			int playtimes = videoView.getCurrentPosition();
			sb_process.setProgress(playtimes);
			tv_time.setText(StringUtil.MsToSecond(playtimes));
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		isPreparing = false;
		// Returning false leaves the error to VideoView's default handling.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		isPreparing = false;
		iv_play.setSelected(false);
	}

	/**
	 * 改变视频画面大小比例
	 */
	private void changeVideoSize(int videoWidht, int videoHeight) {
		if (videoWidht > 0 && videoHeight > 0) {
			int width = DipUtil.getScreenWidth();
			// Multiplies before dividing so integer math keeps precision: 360 * 1080 / 640 = 607.
			int height = videoHeight * width / videoWidht;
			rl_video.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		}
	}

	/**
	 * Runs 5 seconds after the last interaction and only hides, never shows, and only when the
	 * panel is visible and not mid-animation.
	 */
	private Runnable hiddenOrShowRunnable = new Runnable() {

		@Override
		public void run() {
			if (ll_bottom == null || MyAnimationUtil.isAnimation(ll_bottom)) {
				return;
			}
			if (ll_bottom.getVisibility() == View.VISIBLE) {
				hiddenOrShowView();
			}
		}
	};

	/** 隐藏控制面板 */
	private void hiddenView() {
		// Does not hide during a drag. The panel slides down by its own height and the title
		// slides up, then on KitKat and later the window goes immersive fullscreen.
		if (isFinishing() || isChanging) {
			return;
		}
		ll_bottom.setVisibility(View.GONE);
		iv_play.setVisibility(View.GONE);
		MyAnimationUtil.hide(iv_play);
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, ll_bottom.getHeight());
		animation.setDuration(300);
		ll_bottom.startAnimation(animation);
		if (titleLay.getVisibility() == View.VISIBLE) {
			titleLay.setVisibility(View.GONE);
			TranslateAnimation animation2 = new TranslateAnimation(0, 0, 0, -titleLay.getHeight());
			animation2.setDuration(300);
			titleLay.startAnimation(animation2);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
	}

	/** 显示控制面板 */
	private void showView() {
		if (isFinishing()) {
			return;
		}
		// Syncs the play button before the panel appears. The fullscreen flag is cleared, but the
		// layout flags stay, so content keeps its layout under the system bars.
		if (videoView != null) {
			if (videoView.isPlaying()) {
				iv_play.setSelected(true);
			} else {
				iv_play.setSelected(false);
			}
		}
		iv_play.setVisibility(View.VISIBLE);
		MyAnimationUtil.show(iv_play);
		ll_bottom.setVisibility(View.VISIBLE);
		TranslateAnimation animation = new TranslateAnimation(0, 0, ll_bottom.getHeight(), 0);
		animation.setDuration(300);
		ll_bottom.startAnimation(animation);
		if (titleLay.getVisibility() != View.VISIBLE) {
			titleLay.setVisibility(View.VISIBLE);
			TranslateAnimation animation2 = new TranslateAnimation(0, 0, -titleLay.getHeight(), 0);
			animation2.setDuration(300);
			titleLay.startAnimation(animation2);
		}
		showOrHiddenView();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}
	}

	/** 5秒后自动隐藏控制面板 */
	private void showOrHiddenView() {
		// Removing before posting keeps at most one hide pending.
		getWindow().getDecorView().removeCallbacks(hiddenOrShowRunnable);
		getWindow().getDecorView().postDelayed(hiddenOrShowRunnable, 5000);
	}

	/** 显示或隐藏控制面板 */
	private void hiddenOrShowView() {
		// Taps during a slide are ignored, so the panel cannot be toggled halfway.
		if (isFinishing() || MyAnimationUtil.isAnimation(ll_bottom)) {
			return;
		}
		if (ll_bottom.getVisibility() == View.VISIBLE) {
			hiddenView();
		} else {
			showView();
		}
	}

	@Override
	public void finish() {
		// Stops the timer and the player before the activity goes away, on every path that closes
		// it.
		cancelTask();
		if (videoView != null) {
			videoView.stopPlayback();
		}
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// The comments controller handles back first; only when it returns true does the activity
		// go back.
		if (commentsController == null || commentsController.onBackPressed()) {
			super.onBackPressed();
			// A play is recorded only if the ticks reach AppConfig.minPlayTime. For example, 300
			// ticks report 30000 ms.
			if (ktvVideoModel != null && timerCount * period >= AppConfig.minPlayTime) {
				// Empty when no user is logged in.
				String playerid = "";
				if (Constants.getUser() != null && Constants.getUser().uid != null) {
					playerid = Constants.getUser().uid;
				}
				// Uses the application context because this activity is closing; no listener waits
				// for the result.
				new AddCompositionRecordTask(MApplication.getInstance(), new AddCompositionRecordTask.AddCompositionRecordRequest(playerid,
					ktvVideoModel.uid,
					timerCount * period), null).start();
			}

		}
	}

	private final class SeekBarChangeEvent implements com.obtazo.library.widget.MySeekBar.OnProgressChangeListener {

		@Override
		public void onProgressChanged(com.obtazo.library.widget.MySeekBar seekBar, int progress, boolean inTouch) {
			if (inTouch) {
				String text = StringUtil.MsToSecond(progress);
				tv_time.setText(text);
			}
		}

		@Override
		public void onStartTrackingTouch(com.obtazo.library.widget.MySeekBar seekBar) {
			isChanging = true;
			getWindow().getDecorView().removeCallbacks(hiddenOrShowRunnable);
		}

		@Override
		public void onStopTrackingTouch(com.obtazo.library.widget.MySeekBar seekBar) {
			// Clamps the drop point at 97 percent, then seeks to the clamped progress.
			int percent = seekBar.getProgressPercent();
			if (percent > 97) {
				seekBar.setProgressPercent(97);
			}
			videoView.seekTo(seekBar.getProgress());
			// isChanging is cleared 100 ms later, so the timer does not overwrite the bar right
			// after the seek.
			getWindow().getDecorView().postDelayed(new Runnable() {

				@Override
				public void run() {
					isChanging = false;
				}
			}, 100);
			showOrHiddenView();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mSharePopWindow != null) {
			mSharePopWindow.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onPause() {
		if (videoView != null) {
			// Saved for onStart, which seeks back and resumes only if the video was playing.
			currentPosition = videoView.getCurrentPosition();
			wasPlaying = videoView.isPlaying();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cancels the timer again for paths that destroy the activity without calling finish.
		cancelTask();
		super.onDestroy();
	}

}
