/*
 * Plays a video URL through an Android MediaPlayer that draws onto a TextureView, and resizes that
 * view to the video's aspect ratio. playVideo encodes the URL and builds and prepares a fresh
 * player on a pool thread. The player callbacks here then attach the surface, start playback when
 * canStart is set, and schedule changeVideoSize on the activity's decor view. mSurface comes from
 * the TextureView listener and is read by the pool thread, the prepare callback and the surface
 * callbacks, so a surface that appears before or after preparation gets attached. Status changes
 * go to an optional MediaPlayerStatusChangeListener.
 */
package com.fenteria.mystyle.widget;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.widget.RelativeLayout;

import com.fenteria.mystyle.MApplication;
import com.mato.sdk.proxy.Proxy;
import com.obtazo.library.manager.ThreadPoolManager;
import com.obtazo.library.util.DipUtil;
import com.umeng.socialize.utils.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class MyMediaPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, TextureView.SurfaceTextureListener {

	private MediaPlayer mVideoPlayer;

	private TextureView mVideoView;

	private Surface mSurface;

	private String url;

	/**
	 * Side of the square box the view is fitted into; the longer video edge is scaled to this
	 * width.
	 */
	private final int screenWidth = DipUtil.getScreenWidth();

	/**
	 * Last applied video size. Both start at screenWidth, so a square video counts as already
	 * fitted and changeVideoSize leaves the layout as it is.
	 */
	private double videoW = screenWidth, videoH = videoW;

	/**
	 * True from the start of a prepare on the pool thread until onPrepared, onError, onCompletion,
	 * a setup failure or relase clears it.
	 */
	public boolean isPrepareing;

	/**
	 * Decides whether onPrepared starts playback at once; without it the prepared player waits for
	 * start or startOrPause.
	 */
	public boolean canStart = false;

	private Activity activity;

	public MyMediaPlayer(Activity pactivity) {
		super();
		activity = pactivity;
	}

	public void setSurfaceView(TextureView svr) {
		mVideoView = svr;
		// From here on this object receives the view's surface events, which create and release
		// mSurface.
		mVideoView.setSurfaceTextureListener(this);
	}

	public MediaPlayer getMediaPlayer() {
		return mVideoPlayer;
	}

	public TextureView getSurfaceView() {
		return mVideoView;
	}

	public void playVideo(String path) {
		try {
			// If UTF-8 is refused the path goes on unencoded.
			path = URLEncoder.encode(path, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		path = path.replaceAll("\\+", "%20").replaceAll("%3A", ":").replaceAll("%2F", "/").replaceAll("%3F", "?").replaceAll("%3D", "=").replaceAll("%26", "&");// java的URLEncoder有点残缺
		// A repeated call for the same URL while it is still preparing is ignored, and so is an
		// empty path; a different URL always starts a new prepare.
		if (TextUtils.isEmpty(path) || (TextUtils.equals(path, this.url) && isPrepareing))// 已经在准备别瞎捣乱折腾人了
			return;
		this.url = path;
		// Preparation runs off the calling thread. Each call resets and releases the old player and
		// creates a fresh one.
		ThreadPoolManager.cacheExecute(new Runnable() {
			@Override
			public void run() {
				// The old player is released before a new one replaces it. If a prepare callback
				// for it still arrives, onPrepared drops it because it no longer matches
				// mVideoPlayer.
				if (mVideoPlayer != null) {
					try {
						mVideoPlayer.reset();
						mVideoPlayer.release();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
					isPrepareing = true;
					mVideoPlayer = new MediaPlayer();
					mVideoPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					// The surface is attached now only if the view already has one; otherwise
					// onPrepared or onSurfaceTextureAvailable attaches it later.
					if (mVideoView != null && mSurface != null) {
						try {
							mVideoPlayer.setSurface(mSurface);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					mVideoPlayer.setOnPreparedListener(MyMediaPlayer.this);
					mVideoPlayer.setOnCompletionListener(MyMediaPlayer.this);
					mVideoPlayer.setOnErrorListener(MyMediaPlayer.this);
					// When the flag is on, the stored URL is routed through the proxy library's
					// rewritten URL.
					if (MApplication.isMaaEnable()) {
						mVideoPlayer.setDataSource(Proxy.getProxifiedUrl(MyMediaPlayer.this.url));
					} else {
						mVideoPlayer.setDataSource(MyMediaPlayer.this.url);
					}
					// The outcome comes back through onPrepared or onError.
					mVideoPlayer.prepareAsync();
				} catch (Throwable e) {
					e.printStackTrace();
					// Setup failed before the prepare began, so no callback will clear the flag.
					isPrepareing = false;
				}
			}
		});
	}

	public void setCanStart(boolean c) {
		canStart = c;
	}

	public void start() {
		if (mVideoPlayer != null) {
			// Marks the player as wanted to run so a later onPrepared keeps starting it.
			canStart = true;
			mVideoPlayer.start();
		}
	}

	public boolean isPlaying() {
		return mVideoPlayer != null && mVideoPlayer.isPlaying();
	}

	/**
	 * Returns true when it paused or started a player. Returns false while a prepare is still
	 * pending, where only canStart is set so onPrepared starts playback. Also returns false when
	 * there is no player, where it starts a new prepare of the last URL.
	 */
	public boolean startOrPause() {
		if (mVideoPlayer != null) {
			if (mVideoPlayer.isPlaying()) {
				try {
					mVideoPlayer.pause();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			} else {
				try {
					canStart = true;
					if (!isPrepareing) {
						try {
							mVideoPlayer.start();
						} catch (Exception e) {
							e.printStackTrace();
						}
						return true;
					}
				} catch (Exception e) {
				}
			}
		} else {
			canStart = true;
			try {
				// url is stored encoded, so it is decoded here and playVideo encodes it again. For
				// example "b%20c" decodes to "b c" and re-encodes to "b%20c".
				playVideo(URLDecoder.decode(url, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public void pause() {
		if (mVideoPlayer != null && mVideoPlayer.isPlaying()) {
			try {
				mVideoPlayer.pause();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void stop() {
		if (mVideoPlayer != null) {
			try {
				mVideoPlayer.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void relase() {
		// Clearing the flag lets a later playVideo with the same URL run again.
		isPrepareing = false;
		if (mVideoPlayer != null) {
			mVideoPlayer.release();
			mVideoPlayer = null;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		isPrepareing = false;
		// Only the current player is used; a stale player from an earlier playVideo is reset and
		// released in the else branch.
		if (mp != null && mp == mVideoPlayer) {
			// Video width is still 0 here, so the surface is attached now, built from the view's
			// texture if the surface callback has not yet made one.
			if (mp.getVideoWidth() == 0) {
				if (mSurface == null) {
					if (mVideoView != null && mVideoView.getSurfaceTexture() != null) {
						mSurface = new Surface(mVideoView.getSurfaceTexture());
					}
				}
				if (mSurface != null) {
					try {
						mp.setSurface(mSurface);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (canStart) {
				try {
					mp.start();
					if (activity != null && !activity.isFinishing() && changeListener != null)
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								changeListener.onPrepared();
							}
						});
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The size is read 200 ms later; changeVideoSize keeps retrying while the width is
				// still 0.
				activity.getWindow().getDecorView().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (activity != null && !activity.isFinishing())
							changeVideoSize();
					}
				}, 200);
			}
		} else {
			try {
				mp.reset();
				mp.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (changeListener != null)
			changeListener.onError();
		isPrepareing = false;
		if (activity != null && !activity.isFinishing() && mp == mVideoPlayer) {
			/* 加载失败 */
		}
		// Returning true marks the error as handled, so MediaPlayer does not go on to call
		// onCompletion for it.
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (changeListener != null)
			changeListener.onCompletion();
		isPrepareing = false;
	}

	private void changeVideoSize() {
		if (activity != null && !activity.isFinishing() && mVideoPlayer != null) {
			int cw = mVideoPlayer.getVideoWidth();
			if (cw > 0) {
				int ch = mVideoPlayer.getVideoHeight();
				// Cross-multiplying the two ratios skips relayout when the aspect ratio is
				// unchanged. For example, 1280x720 after 1920x1080 gives 1280*1080 = 720*1920, so
				// it returns.
				if (cw * videoH == ch * videoW)
					return;
				videoW = cw;
				videoH = ch;
				RelativeLayout.LayoutParams video_params = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
				// Worked case: screenWidth 1080 and video 1920x1080 is landscape, so width = 1080
				// and height = (int)(1080*1080/1920) = 607. A portrait video scales its width the
				// same way.
				if (videoW == videoH) {
					video_params.height = video_params.width = screenWidth;
				} else if (videoW > videoH) {
					video_params.width = screenWidth;
					video_params.height = (int) ((double) screenWidth * videoH / videoW);
				} else {
					video_params.height = screenWidth;
					video_params.width = (int) ((double) screenWidth * videoW / videoH);
				}
				mVideoView.requestLayout();
			} else {
				// Width is not known yet, so it checks again every 300 ms until it is or the
				// activity is finishing.
				activity.getWindow().getDecorView().postDelayed(new Runnable() {
					@Override
					public void run() {
						changeVideoSize();
					}
				}, 300);
			}
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int with, int height) {
		Log.i("MyMediaPlayer", "onSurfaceTextureAvailable:" + with + ":" + height);
		// A new Surface wraps each texture and replaces mSurface, which onSurfaceTextureDestroyed
		// releases.
		mSurface = new Surface(surface);
		if (activity != null && !activity.isFinishing() && !TextUtils.isEmpty(url) && mVideoPlayer != null) {
			try {
				mVideoPlayer.setSurface(mSurface);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A player that is prepared and idle is started and then paused about 100 ms later.
			if (!isPrepareing && !mVideoPlayer.isPlaying()) {
				mVideoPlayer.start();
				activity.getWindow().getDecorView().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mVideoPlayer != null)
							mVideoPlayer.pause();
					}
				}, 100);
			}
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int with, int height) {
		Log.i("MyMediaPlayer", "onSurfaceTextureSizeChanged:" + with + ":" + height);
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		Log.i("MyMediaPlayer", "onSurfaceTextureDestroyed");
		// Returning false at the end means the view leaves the texture to this method, which
		// releases it here together with the wrapping Surface.
		surface.release();
		if (mSurface != null)
			mSurface.release();
		mSurface = null;
		if (activity != null && !activity.isFinishing() && !TextUtils.isEmpty(url) && mVideoPlayer != null) {
			try {
				mVideoPlayer.setDisplay(null);
			} catch (Exception e) {

			}
		}
		return false;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}

	public void setMediaPlayerStatusChangeListener(MediaPlayerStatusChangeListener l) {
		changeListener = l;
	}

	/**
	 * onPrepared is posted to the UI thread. onError and onCompletion are called directly from the
	 * MediaPlayer callback.
	 */
	public interface MediaPlayerStatusChangeListener {
		/**
		 * 准备完成
		 */
		public void onPrepared();

		/**
		 * 发生错误
		 */
		public void onError();

		/**
		 * 播放完毕
		 */
		public void onCompletion();
	}

	/**
	 * Stays null until a listener is set; each callback checks for null before using it.
	 */
	private MediaPlayerStatusChangeListener changeListener;
}
