/*
 * Drives a video player shown in the activity's current layout, along with a play button and a
 * user photo that covers the video. The constructor finds the views, sizes the top area to a
 * square as wide as the screen, and registers for player status callbacks. setValue loads the
 * photo and starts playback. Taps on the top area show or hide the play button, and a posted run()
 * hides it again three seconds later. The prepared, completion and error callbacks keep the
 * button's selected state equal to the player's isPlaying, and destroy releases the player.
 */
package com.fenteria.mystyle.ui.viewmanager;

import android.app.Activity;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.kshen.KGodDetailModel;
import com.fenteria.mystyle.utils.FileUtil;
import com.fenteria.mystyle.widget.MyMediaPlayer;
import com.obtazo.library.manager.AsyncImageManager;
import com.obtazo.library.util.DipUtil;

public class KGodViewController implements android.view.View.OnClickListener, Runnable,
		MyMediaPlayer.MediaPlayerStatusChangeListener {

	private String uid;
	private TextureView mVideoView;
	private final MyMediaPlayer mediaPlayer;
	private KGodDetailModel kGodDetail;
	private ImageView iv_play, iv_user_photo;
	private Activity activity;
	private RelativeLayout rl_top;

	/**
	 * Views are looked up in the activity, so its content view must already be set before this is
	 * constructed.
	 */
	public KGodViewController(Activity activity, String get_uid) {
		this.activity = activity;
		this.uid = get_uid;
		mediaPlayer = new MyMediaPlayer(activity);
		init();
		initListener();
	}

	private void init() {
		rl_top = (RelativeLayout) activity.findViewById(R.id.rl_top);
		iv_play = (ImageView) activity.findViewById(R.id.iv_play);
		iv_user_photo = (ImageView) activity.findViewById(R.id.iv_user_photo);
		// Screen width is used for both width and height, so rl_top becomes a square, for example
		// 1080 by 1080 pixels.
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(DipUtil.getScreenWidth(),
				DipUtil.getScreenWidth());
		rl_top.setLayoutParams(para);
		addVideoSurfaceView();

	}

	/**
	 * 
	 * <p/>
	 * Description: 获取显示视频的view并设置播放状态监听
	 * <p/>
	 * 
	 */
	private void addVideoSurfaceView() {
		mVideoView = (TextureView) activity.findViewById(R.id.surfaceview);
		// Registering here sends onPrepared, onCompletion and onError back to this controller.
		mediaPlayer.setMediaPlayerStatusChangeListener(this);
	}

	private void initListener() {
		iv_play.setOnClickListener(this);
		rl_top.setOnClickListener(this);
	}

	/**
	 * 
	 * <p/>
	 * Description: 显示头像并开始播放视频
	 * <p/>
	 * 
	 * @param kGodDetail
	 * 
	 */
	public void setValue(KGodDetailModel kGodDetail, boolean showFocus) {
		this.kGodDetail = kGodDetail;
		// A null detail is still stored, but nothing is loaded or played.
		if (kGodDetail != null) {
			AsyncImageManager.downloadAsync(iv_user_photo, FileUtil.getMediaUrl(kGodDetail.player.headImgPath),
					R.drawable.photo_bg);
			// The surface is handed over before playVideo so playback has a view to draw into.
			mediaPlayer.setSurfaceView(mVideoView);
			mediaPlayer.playVideo(FileUtil.getMediaUrl(kGodDetail.kgod.url));
		}
	}

	public void destroy() {
		mediaPlayer.relase();
	}

	public void setCanStart(boolean canStart) {
		mediaPlayer.setCanStart(canStart);
	}

	public void pause() {
		mediaPlayer.pause();
		// The photo goes back over the video, and onPrepared or a later play tap hides it again.
		iv_user_photo.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_top:
			if (activity != null && !activity.isFinishing() && iv_play != null) {
				// Any pending hide is dropped first, so an earlier three-second timer cannot cut
				// the new display short.
				iv_play.removeCallbacks(this);
				if (iv_play.getVisibility() == View.VISIBLE) {
					iv_play.setVisibility(View.GONE);
				} else {
					iv_play.setVisibility(View.VISIBLE);
					boolean isplaying = mediaPlayer.isPlaying();
					iv_play.setSelected(isplaying);
					iv_play.postDelayed(this, 3 * 1000);
				}
			}
			break;
		case R.id.iv_play:
			iv_play.removeCallbacks(this);
			mVideoView.setVisibility(View.VISIBLE);
			// The state is read before toggling, so the button ends up showing its opposite:
			// playing true gives selected false.
			boolean isplaying = mediaPlayer.isPlaying();
			// Only when startOrPause returns true is the photo hidden, after a 500 ms delay.
			if (mediaPlayer.startOrPause()) {
				iv_user_photo.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (iv_user_photo != null) {
							iv_user_photo.setVisibility(View.GONE);
						}
					}
				}, 500);

			}
			iv_play.setSelected(!isplaying);
			iv_play.postDelayed(this, 3 * 1000);
			break;
		default:
			break;
		}

	}

	@Override
	public void run() {
		// This is the delayed hide posted from onClick, three seconds after the last tap.
		if (iv_play != null) {
			iv_play.setVisibility(View.GONE);
		}
	}

	/**
	 * Description: 准备完成了
	 */
	@Override
	public void onPrepared() {
		// Callbacks arriving after the activity starts finishing are ignored.
		if (activity != null && !activity.isFinishing()) {
			if (iv_user_photo != null) {
				iv_user_photo.setVisibility(View.GONE);
				boolean isplaying = mediaPlayer.isPlaying();
				iv_play.setSelected(isplaying);
			}
		}
	}

	/**
	 * Description: 播放完毕
	 */
	@Override
	public void onCompletion() {
		if (activity != null && !activity.isFinishing()) {
			boolean isplaying = mediaPlayer.isPlaying();
			iv_play.setSelected(isplaying);
		}
	}

	@Override
	public void onError() {
		if (activity != null && !activity.isFinishing()) {
			boolean isplaying = mediaPlayer.isPlaying();
			iv_play.setSelected(isplaying);
		}
	}

}
