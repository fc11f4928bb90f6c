/*
 * Wraps a FlyRtmpPlayer that shows a stream in a SurfaceView inserted into a container. initPlayer
 * must run first, because play, adjustVideoSize, stopAndClear and release all use the player
 * without a null check. adjustVideoSize uses the surface view created there, so it also needs a
 * non-null container.
 */
package com.fenteria.mystyle.ui.controler;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorvalio.ysmplayer.FlyRtmpPlayer;
import com.lorvalio.ysmplayer.IFlyMediaCallback;

public class LivePlayerController {
	
	private FlyRtmpPlayer player = null;
	private Activity activity = null;
	private IFlyMediaCallback callback = null;
	private SurfaceView surfaceView = null;
	private ViewGroup container;
	
	public LivePlayerController(Activity activity, ViewGroup container, IFlyMediaCallback callback) {
		this.activity = activity;
		this.container = container;
		this.callback = callback;
	}
	
	public void play(String url) {
		if (player.isRunning()) {
			player.stop();
		}
		player.start(url);
	}
	
	/**
	 * Returns true only when the container exists and the native player initialises. With a null
	 * container the player is created but never initialised, and the result is false.
	 */
	public boolean initPlayer() {
		boolean bReturn = false;
		player = new FlyRtmpPlayer(activity);
		if (callback != null) {
			player.setStatusCallback(callback);
		}
		if (container != null) {	
			ViewGroup.LayoutParams lp = container.getLayoutParams();
			// The starting height is width × 4 / 3, with the multiplication done first; a width of
			// 720 gives 960.
			Point size = new Point(lp.width, lp.width * 4/3);
			surfaceView = player.getVideoView(size);
			// Index 0 places the video behind the container's other children.
			container.addView(surfaceView, 0);
			if (!player.initPlayer()) {
				Log.e("LivePlayerViewController", "rtmpPlayer init failed!");
			} else {
				bReturn = true;
			}
		}
		return bReturn;
	}

	public FlyRtmpPlayer getPlayer() {
		return player;
	}

	
	public SurfaceView getSurfaceView() {
		return surfaceView;
	}
	
	
	/**
	 * Resizes the surface to fill the container while keeping the source aspect ratio, and centres
	 * the overflow with a negative margin. Nothing happens until the source size is known in both
	 * dimensions.
	 */
	public void adjustVideoSize() {
		int surfaceWidth = 0;
		int surfaceHeight = 0;
		Point srcVideoSize = player.getSourceVideoSize();
        RelativeLayout.LayoutParams surfaceLayout = null;
        if ( srcVideoSize.x != 0 && srcVideoSize.y != 0) {
        	if(srcVideoSize.y>=srcVideoSize.x) {//宽小于高，

        		surfaceWidth = container.getLayoutParams().width;
        		// Portrait example: source 720×1280 with container width 720 gives height 1280,
        		// and topMargin becomes -(1280-720)/2 = -280.
        		surfaceHeight = container.getLayoutParams().width * srcVideoSize.y / srcVideoSize.x;
        		surfaceLayout = new RelativeLayout.LayoutParams(surfaceWidth,surfaceHeight);
        		surfaceLayout.topMargin = -(surfaceHeight-surfaceWidth)/2;
        	} else if(srcVideoSize.y<srcVideoSize.x) {
        		surfaceHeight = container.getLayoutParams().height;
        		// Landscape example: source 1280×720 with container height 720 gives width 1280,
        		// and leftMargin becomes -280.
        		surfaceWidth = container.getLayoutParams().height * srcVideoSize.x / srcVideoSize.y;
        		surfaceLayout = new RelativeLayout.LayoutParams(surfaceWidth,surfaceHeight);
        		surfaceLayout.leftMargin = -(surfaceWidth - surfaceHeight)/2; 
        	} 

        	Log.i("jitx", "\nsrcVideoSize.x:"+srcVideoSize.x +"\nsrcVideoSize.y:"+srcVideoSize.y);
        	Log.i("jitx", "\nsurfaceWidth:"+surfaceWidth +"\nsurfaceHeight:"+surfaceHeight);
        	Log.i("jitx", "\nviewGroup.getLayoutParams().width:"+container.getLayoutParams().width
        			+"\nviewGroup.getLayoutParams().height:"+container.getLayoutParams().height);

        	// The player is told the new size as well, so rendering matches the resized view.
        	player.setVideoViewSize(surfaceWidth,surfaceHeight);
        	surfaceView.setLayoutParams(surfaceLayout);
        	surfaceView.requestLayout();	
        } 
	}
	
	/**
	 * Stops playback and clears the view but keeps the player, so play can be called again.
	 */
	public void stopAndClear() {
		player.stop();
		player.clearView();
	}
	
	/**
	 * destroyPlayer ends the player's use; the field still refers to it, so play must not be
	 * called afterwards.
	 */
	public void release() {
		player.stop();
		player.destroyPlayer();
	}
}
