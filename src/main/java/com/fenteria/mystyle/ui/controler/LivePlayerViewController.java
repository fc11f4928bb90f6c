/*
 * Wraps a FlyRtmpPlayer that plays a stream into a SurfaceView placed inside a given container.
 * initPlayerView() must run first: it creates the player, attaches the optional callback, adds the
 * video view and initializes the player. Every other method uses the player without a null check.
 * The two resize methods read the source video size from the player and rebuild the surface's
 * layout params to crop-fill or fit-to-height the container.
 */
package com.fenteria.mystyle.ui.controler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorvalio.ysmplayer.FlyRtmpPlayer;
import com.lorvalio.ysmplayer.IFlyMediaCallback;

public class LivePlayerViewController {
	private static final String TAG = "LivePlayerViewController"; 
	private FlyRtmpPlayer rtmpPlayer = null;
	private Activity mainActivity = null;	
	private IFlyMediaCallback iFlyMediaCallback = null;	
	private SurfaceView sView = null;
	private ViewGroup viewGroup;
	
	public LivePlayerViewController(Activity activity, ViewGroup viewGroup, IFlyMediaCallback iFlyMediaCallback) {
		mainActivity = activity;		
		this.viewGroup = viewGroup;
		this.iFlyMediaCallback = iFlyMediaCallback;
	}
	
	public boolean initPlayerView() {		
		// The player is created and gets the callback even when there is no container, in which
		// case the method returns false.
		rtmpPlayer = new FlyRtmpPlayer(mainActivity);
		if (null != iFlyMediaCallback) {
			rtmpPlayer.setStatusCallback(iFlyMediaCallback);
		}
		boolean init_ok = false;
		if (viewGroup != null) {
			ViewGroup.LayoutParams lp = viewGroup.getLayoutParams(); 
			// Asks for a view sized from the container width, with height = width * 4 / 3. Adding
			// it at index 0 places it behind the container's other children.
			sView = rtmpPlayer.getVideoView(new Point(lp.width, lp.width*4/3));			
			viewGroup.addView(sView, 0);
			init_ok = rtmpPlayer.initPlayer();
			if (!init_ok) {
				Log.e(TAG, "rtmpPlayer init failed!");
			}
		}	
		return init_ok;
	}

	public FlyRtmpPlayer getRtmpPlayer() {
		return rtmpPlayer;
	}

	public SurfaceView getSurfaceView() {
		return sView;
	}
	
	@SuppressLint("NewApi")
	public void changeSurfaceViewLayoutParams() { 
		int surfaceHeight = 0;
		Point srcVideoSize = rtmpPlayer.getSourceVideoSize();
		int surfaceWidth = 0;
		RelativeLayout.LayoutParams surfaceViewLayoutParams = null;
		// A zero source dimension skips resizing entirely and also avoids dividing by zero.
		if (srcVideoSize.x!=0 && srcVideoSize.y!=0) {
			if (srcVideoSize.y>=srcVideoSize.x) {
				surfaceWidth = this.viewGroup.getLayoutParams().width;
				// Portrait or square source: the surface matches the container width and the
				// height scales. For example, width 720 with a 480x640 source gives height 960 and
				// topMargin -120.
				surfaceHeight = (this.viewGroup.getLayoutParams().width*srcVideoSize.y)/srcVideoSize.x;
				surfaceViewLayoutParams = new RelativeLayout.LayoutParams(surfaceWidth, surfaceHeight);
				surfaceViewLayoutParams.topMargin = -(surfaceHeight-surfaceWidth)/2;
			} else if (srcVideoSize.y<srcVideoSize.x) {
				surfaceHeight = this.viewGroup.getLayoutParams().height;
				// Landscape source: the surface matches the container height and the width scales.
				// For example, height 720 with a 640x480 source gives width 960 and leftMargin
				// -120.
				surfaceWidth = (this.viewGroup.getLayoutParams().height*srcVideoSize.x)/srcVideoSize.y;
				surfaceViewLayoutParams = new RelativeLayout.LayoutParams(surfaceWidth, surfaceHeight);
				surfaceViewLayoutParams.leftMargin = -(surfaceWidth-surfaceHeight)/2;
			}
			Log.i("jitx", "\nsrcVideoSize.x:" + srcVideoSize.x + "\nsrcVideoSize.y:" + srcVideoSize.y);
			Log.i("jitx", "\nsurfaceWidth:" + surfaceWidth + "\nsurfaceHeight:" + surfaceHeight);
			Log.i("jitx", "\nviewGroup.getLayoutParams().width:" + this.viewGroup.getLayoutParams().width + 
					"\nviewGroup.getLayoutParams().height:" + this.viewGroup.getLayoutParams().height);
			
			rtmpPlayer.setVideoViewSize(surfaceWidth, surfaceHeight);
			sView.setLayoutParams(surfaceViewLayoutParams);
			sView.requestLayout();
		}
	}
	
	@SuppressLint({ "InlinedApi", "NewApi" })
	public void changeSurfaceViewLayoutParams2() {		 
		Point srcVideoSize = rtmpPlayer.getSourceVideoSize();
		if (srcVideoSize.x!=0 && srcVideoSize.y!=0) {
			// Fits to the container height and centers horizontally. For example, a 1080x720
			// container with a 640x480 source gives width 960 and leftMargin 60; a wider result
			// gives a negative margin.
			int surfaceHeight = this.viewGroup.getLayoutParams().height; 
			int surfaceWidth = (this.viewGroup.getLayoutParams().height*srcVideoSize.x)/srcVideoSize.y;
			RelativeLayout.LayoutParams surfaceViewLayoutParams = new RelativeLayout.LayoutParams(surfaceWidth, surfaceHeight);
			surfaceViewLayoutParams.leftMargin = (this.viewGroup.getLayoutParams().width-surfaceWidth)/2;
			
			Log.i("jitx", "\nsrcVideoSize.x:" + srcVideoSize.x + "\nsrcVideoSize.y:" + srcVideoSize.y);
			Log.i("jitx", "\nsurfaceWidth:" + surfaceWidth + "\nsurfaceHeight:" + surfaceHeight);
			Log.i("jitx", "\nviewGroup.getLayoutParams().width:" + this.viewGroup.getLayoutParams().width + 
					"\nviewGroup.getLayoutParams().height:" + this.viewGroup.getLayoutParams().height);
			
			rtmpPlayer.setVideoViewSize(surfaceWidth, surfaceHeight);
			sView.setLayoutParams(surfaceViewLayoutParams);
			sView.requestLayout();
		}
	}
	
	public void startPlay(String rtmpUrl) {
		// Stops a running stream first so the new URL replaces it.
		if (rtmpPlayer.isRunning()) {
			rtmpPlayer.stop();
		}
		rtmpPlayer.start(rtmpUrl);
	}
	
	public void stopPlay() {
		rtmpPlayer.stop();
		rtmpPlayer.clearView();
	}
	
	public void turnOnDisplay(boolean needDisplay) {
		rtmpPlayer.turnOnDisplay(needDisplay);
	}
	
	public void turnOnAudio(boolean needAudio) {
		// Muting works through volume 0.0 rather than stopping audio.
		if (needAudio) {
			rtmpPlayer.setVolume(1.0f);	
		} else {
			rtmpPlayer.setVolume(0.0f);
		}
	}
	
	public void destroy() {
		rtmpPlayer.stop();
		rtmpPlayer.destroyPlayer();
	}
	
	public boolean isRunning() {
		return rtmpPlayer.isRunning();
	}
	
}
