/*
 * Shows video and a one-line lyric view on a second screen chosen through the support MediaRouter,
 * and switches the MediaPlayer between the phone surface and that screen's surface. Route
 * callbacks, the start of playback and onStart all lead into updatePresentation, which keeps at
 * most one Mp4Presentation matched to the selected route's presentation display. The listener is
 * told after each update whether a second display exists. The caller must supply the MediaPlayer,
 * the origin surface and the lyric path, and must pair onStart with onStop. The presentation's
 * TextureView hands its surface to the player on a background thread once that surface exists.
 */
package com.fenteria.mystyle.ui.viewmanager;

import android.app.Presentation;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.media.MediaControlIntent;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.fenteria.mystyle.ui.controler.LyricViewOneLine;
import com.obtazo.library.util.DipUtil;


/**
 * TV显示界面管理类 使用Presentation类来实现投屏功能
 *
 */
public class CompositionDisplayMgr {
    public static final String TAG = "CompositionDisplayMgr";
    private Context mContext;
    private TextureView mTextureView;
    /**
     * Volatile because the surface-waiting thread in Mp4Presentation.setSurface reads it to detect
     * that its presentation has been replaced or dismissed.
     */
    private volatile Mp4Presentation mPresentation;
    private String mLyricPath = "";
    /**
     * Only VIDEO lets updatePresentation create a presentation; AUDIO makes startPlayMedia tear it
     * down.
     */
    public Media mCurrentPlay = Media.AUDIO;
    private OnDisplayConnectListener mOnDisPalyConnectListener;
    private MediaPlayer mMediaPlayer;
    /**
     * The phone-side surface that setSurface gives back to the player when no presentation display
     * is selected.
     */
    private Surface mOriSurface;
    /**
     * Set to phone by setSurface and to tv by Mp4Presentation.setSurface, so it records which
     * surface was last handed to the player.
     */
    public SurfaceType mSurfaceType = SurfaceType.none;

    public void setOnDisPlayConnectListener(OnDisplayConnectListener onDisPalyConnectListener) {
        this.mOnDisPalyConnectListener = onDisPalyConnectListener;
    }

    /**
     * 有线投屏的类
     */
    private MediaRouter mMediaRouter;
    private MediaRouteSelector mMediaRouteSelector;

    /**
     * data source type
     *
     */
    public enum Media {
        VIDEO, AUDIO,
    }

    // 当前surface的类型
    private enum SurfaceType {
        none, phone, tv,
    }

    public interface OnDisplayConnectListener {
        public void onConnected();

        public void onDisconnected();
    }

    /**
     * data source media router callback
     *
     */
    private final MediaRouter.Callback mMediaRouterCallback = new MediaRouter.Callback() {
        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
            Log.e(TAG, "onRouteSelected ");
            updatePresentation();
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo info) {
            Log.e(TAG, "onRouteUnselected ");
            updatePresentation();
        }

        @Override
        public void onRoutePresentationDisplayChanged(MediaRouter router, MediaRouter.RouteInfo route) {
            Log.e(TAG, "onRoutePresentationDisplayChanged ");
            updatePresentation();
        }
    };

    /**
     * presentation dismiss call back
     *
     */
    private final DialogInterface.OnDismissListener mOnDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // The field is cleared only when the dismissed dialog is the current one, so a late
            // dismiss of a replaced presentation cannot wipe out its successor.
            if (dialog == mPresentation) {
                mPresentation = null;
            }
        }
    };

    /**
     * constructor ;
     *
     * @param ctx
     */
    public CompositionDisplayMgr(Context ctx) {
        this.mContext = ctx;
        mMediaRouter = MediaRouter.getInstance(ctx);
        // Route discovery covers live video, remote playback and live audio, so onStart hears
        // about any route offering one of these.
        mMediaRouteSelector = new MediaRouteSelector.Builder()
                .addControlCategory(MediaControlIntent.CATEGORY_LIVE_VIDEO)
                .addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
                .addControlCategory(MediaControlIntent.CATEGORY_LIVE_AUDIO)
                .build();
    }

    /**
     * 把当前类播放的surface的初始化surface 设置到类中
     *
     * @param surface
     */
    public void setOriginSurface(Surface surface) {
        this.mOriSurface = surface;
    }

    /**
     * 设置投屏播放的MediaPlayer
     *
     * @param m
     */
    public void setMediaPlayer(MediaPlayer m) {
        // The player is stored even when there is no presentation display, so a later setSurface
        // or texture callback can use it.
        this.mMediaPlayer = m;
        // 设置通过投屏连接的android electronic
        if (mMediaRouter != null && mMediaRouter.getSelectedRoute() != null
                && mMediaRouter.getSelectedRoute().getPresentationDisplay() != null) {
            Log.e(TAG, "setSurface to presentation!!!  now no need");
            // 设置surface到media player
            if (mPresentation != null) {
                mPresentation.setSurface();
            } else {
                Log.e(TAG, "interesting !!!! setSurface presentation is null");
            }
        }
    }

    /**
     * 歌词路径更改
     *
     * @param lyricPath
     */
    public void setLyricPath(String lyricPath) {
        // If the presentation is not showing yet, the stored path is picked up later, when
        // Mp4Presentation.onCreate calls loadLryicPath.
        this.mLyricPath = lyricPath;
        if (mPresentation != null) {
            mPresentation.loadLryicPath();
        }
    }

    /**
     * 更新歌词
     *
     * @param playtimes
     */
    public void updateLyric(int playtimes) {
        if (mPresentation != null) {
            mPresentation.updateLyric(playtimes);
        }
    }

    public void setTextureView(TextureView v) {
        this.mTextureView = v;
    }

    /**
     * Gives the player the phone surface only when the selected route has no presentation display.
     * Otherwise the presentation's texture callback sets the TV surface. It needs setOriginSurface
     * and setMediaPlayer first, and logs and does nothing if either is missing.
     */
    public void setSurface() {

        // 设置通过投屏连接的android electronic
        if (mMediaRouter != null && mMediaRouter.getSelectedRoute() != null
                && mMediaRouter.getSelectedRoute().getPresentationDisplay() != null) {
            Log.e(TAG, "setSurface to presentation!!!  now no need");
        } else {
            // 设置本身的surface到media player
            if (mOriSurface != null) {
                if (mMediaPlayer != null) {
                    Log.e(TAG, "setSurface to origin surface");
                    try {
                        mSurfaceType = SurfaceType.phone;
                        // Any failure from the player, for example one thrown in an invalid state,
                        // is caught and printed, so mSurfaceType may say phone even though the
                        // call failed.
                        mMediaPlayer.setSurface(mOriSurface);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                } else {
                    Log.e(TAG, "setSurface mMediaPlayer is null!!!");
                }
            } else {
                Log.e(TAG, "setSurface mOriginSurface is null!!!");
            }
        }
    }

    /**
     * 是否有第二屏幕
     *
     * @return
     */
    public boolean hasSecondDisplay() {
        boolean hasOrNot = false;
        if (mMediaRouter != null && mMediaRouter.getSelectedRoute() != null
                && mMediaRouter.getSelectedRoute().getPresentationDisplay() != null) {
            hasOrNot = true;
        }
        return hasOrNot;
    }

    /**
     * 开始运行添加监听
     */
    public void onStart() {
        Log.e(TAG, "onStart ");
        // listen for route selections.
        mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback,
                MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);

        // Show the presentation display, if available.
        updatePresentation();

    }

    /**
     * stop running remove media router callback , remove secondary screen
     */
    public void onStop() {
        Log.e(TAG, "onStop ");
        // stop listening for route selections.
        mMediaRouter.removeCallback(mMediaRouterCallback);
        // dismiss the presentation when we are not visible.
        if (mPresentation != null) {
            // Dismiss fires mOnDismissListener, which also nulls the field; the explicit
            // assignment keeps the field cleared on this path regardless.
            mPresentation.dismiss();
            mPresentation = null;
        }
    }

    /**
     * remove secondary screen
     */
    private void removeSecondDisplay() {
        if (mPresentation != null) {
            mPresentation.dismiss();
            mPresentation = null;
        }
    }

    /**
     * start to play media
     *
     * @param media
     */
    public void startPlayMedia(Media media) {
        this.mCurrentPlay = media;

        // With only two enum values, the default branch is never taken.
        switch (mCurrentPlay) {
            case AUDIO:
                removeSecondDisplay();
                break;
            case VIDEO:
                updatePresentation();
                break;
            default:
                break;
        }
    }

    /**
     * Update the state of the presentation based on the currently selected route.
     *
     */
    public void updatePresentation() {
        // Get the current route and its presentation display.
        Log.e(TAG, "updatePresentation start");
        MediaRouter.RouteInfo route = mMediaRouter.getSelectedRoute();
        Display presentationDisplay = null;
        if (route != null) {
            Log.e(TAG, "updatePresentation selectedRoute != null");
            presentationDisplay = route.getPresentationDisplay();
        }

        // Dismiss the current presentation if the display has changed.
        if (mPresentation != null && mPresentation.getDisplay() != presentationDisplay) {
            Log.e(TAG, "updatePresentation mPresentation != null && mPresentation.getDisplay() != selectedDisplay");
            mPresentation.dismiss();
            mPresentation = null;
        }

        // Show a new presentation if needed
        if (mPresentation == null && presentationDisplay != null) {
            // A new presentation is made only during video playback, so in audio mode a connected
            // second screen stays blank.
            if (mCurrentPlay == Media.VIDEO) {
                Log.e(TAG, "updatePresentation mPresentation == null && selectedDisplay != null");
                mPresentation = new Mp4Presentation(mContext, presentationDisplay);
                mPresentation.setOnDismissListener(mOnDismissListener);

                try {
                    mPresentation.show();
                } catch (WindowManager.InvalidDisplayException ex) {
                    // Couldn't show presentation - display was already removed.
                    Log.e(TAG, "updatePresentation exception no second display");
                    // Show fails when the display was removed between the route query and show;
                    // the presentation is then dropped.
                    mPresentation = null;
                }
            }
        }
        // The listener is called on every update, not only on changes, so repeated route callbacks
        // can report onConnected several times.
        if (mOnDisPalyConnectListener != null) {
            if (hasSecondDisplay()) {
                mOnDisPalyConnectListener.onConnected();
            } else {
                mOnDisPalyConnectListener.onDisconnected();
            }
        }
    }

    /**
     * 投屏时候的数据显示Presentation类
     *
     */
    private class Mp4Presentation extends Presentation {
        /**
         * Filled from the display in the constructor, so the layout in onCreate uses the second
         * screen's size, not the phone's.
         */
        private Point mScreenSize = new Point();
        private TextureView mVideoView;
        /**
         * Volatile because it is written on the UI thread by the texture callbacks and polled by
         * the thread started in setSurface.
         */
        private volatile Surface mTvSurface;
        private LyricViewOneLine mLyricView;

        /**
         * constructor
         *
         * @param outerContext
         * @param display
         */
        public Mp4Presentation(Context outerContext, Display display) {
            super(outerContext, display);
            mVideoView = null;
            display.getSize(mScreenSize);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Log.e(TAG, "onCreate Mp4Presentation!!!");

            // 1  初始化一个view
            RelativeLayout root = new RelativeLayout(getContext());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(mScreenSize.x, mScreenSize.y);
            root.setLayoutParams(lp);
            setContentView(root);

            mVideoView = new TextureView(getContext());
            mVideoView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    Log.e(TAG, "Mp4Presentation onSurfaceTextureAvailable ");
                    mTvSurface = new Surface(surface);
                    // Calls this presentation's setSurface; since mTvSurface is already set, the
                    // started thread skips its wait and attaches the surface at once.
                    setSurface();
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                    Log.e(TAG, "Mp4Presentation onSurfaceTextureSizeChanged ");
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    Log.e(TAG, "Mp4Presentation onSurfaceTextureDestroyed ");
                    if (mTvSurface != null) {
                        mTvSurface.release();
                        mTvSurface = null;
                    }
                    // Returning true lets the TextureView release the SurfaceTexture itself once
                    // our Surface wrapper has been released.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }
            });

            // A square player as large as the shorter screen side fits either orientation; a
            // 1920×1080 display gives a 1080×1080 view centered in the root.
            int wh = calPlayerWidthAndHeight();
            // 2 设置这个view的位置及其他属性

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(wh, wh);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mVideoView.setLayoutParams(layoutParams);
            root.addView(mVideoView);

            mLyricView = new LyricViewOneLine(getContext());
            // The lyric strip spans the screen width less 40 dp, is 60 dp tall and sits at the
            // bottom centre.
            int lyricW = mScreenSize.x - DipUtil.getIntDip(40);
            int lyricH = DipUtil.getIntDip(60);
            Log.e(TAG, "onCreate lyric w:" + lyricW + "   h:" + lyricH);
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(lyricW, lyricH);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mLyricView.setLayoutParams(layoutParams1);

            loadLryicPath();

            root.addView(mLyricView);
        }

        // 加载歌词文件并显示初始状态
        public void loadLryicPath() {
            // Skipped for a null or empty path, and before onCreate while mLyricView is still
            // null; onCreate calls this again once the view exists.
            if (!TextUtils.isEmpty(mLyricPath) && mLyricView != null) {
                Log.e(TAG, "onCreate loadLrc mLyricPath" + mLyricPath);
                mLyricView.setLyric(mLyricPath);
                mLyricView.updateTime(-1);
            }
        }

        /**
         * @desc 在新线程中等待电视端的surface可用，然后把它设置到media player
         */
        public void setSurface() {
            // Marked tv before the thread runs, so the flag can show tv while the player is still
            // on the phone surface.
            mSurfaceType = SurfaceType.tv;
            Log.e(TAG, "setSurface about start a thread to set tv surface");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Polls every 200 ms until onSurfaceTextureAvailable has created mTvSurface
                    // or this presentation is no longer the current one; an interrupt is only
                    // printed and the wait goes on.
                    while (mTvSurface == null && mPresentation == Mp4Presentation.this) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Read once into a local, since the destroy callback may null the field
                    // between the check and the call.
                    Surface tvSurface = mTvSurface;
                    if (tvSurface == null) {
                        // The loop also ends when this presentation stops being the current one;
                        // if no surface arrived by then, nothing is set.
                        return;
                    }
                    mMediaPlayer.setSurface(tvSurface);

                }
            }).start();

        }

        /**
         * @return
         * @desc 根据横屏或者竖屏模式来返回播放器的宽和高
         */
        private int calPlayerWidthAndHeight() {
            int wh = 0;
            if (mScreenSize.y > mScreenSize.x) { // 竖屏显示模式
                wh = mScreenSize.x;
            } else {
                wh = mScreenSize.y;
            }
            return wh;
        }

        /**
         * 更新歌词
         */
        public void updateLyric(int playtimes) {
            if (mLyricView != null) {
                mLyricView.updateTime(playtimes);
            }
        }
    }
}
