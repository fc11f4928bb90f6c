/*
 * Adds video output to the audio mixer. The subclass enables video in the native adaptor and
 * registers itself as the frame receiver, then wraps each decoded YUV frame as an I420Frame and
 * queues it to a VideoStreamsView. The view only exists after getVideoView is called, and frames
 * are dropped while it is null or while display is turned off. A change in source size resizes the
 * view's remote endpoint through queueEvent and rebuilds the black frame that drawBackground
 * queues.
 */
package com.lorvalio.ysmplayer;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.SurfaceView;

import com.lorvalio.ysmplayer.player.IFlyMediaDataReceiver;
import com.lorvalio.ysmplayer.player.VideoRenderer.I420Frame;
import com.lorvalio.ysmplayer.player.VideoStreamsView;
import com.lorvalio.ysmplayer.player.VideoStreamsView.Endpoint;

import java.nio.ByteBuffer;

public class MultiFileVideoMixer extends MultiFileAudioMixer implements
                                           IFlyMediaDataReceiver {
    private Activity mainActivity = null;
    VideoStreamsView videoView = null;

    /**
     * Starts at 0x0, so the first frame always counts as a size change. getSourceVideoSize returns
     * this same object, so callers see later updates.
     */
    Point frameSize = new Point(0, 0);
    private I420Frame blackImage = null;
    private boolean displayOn = true;

    public MultiFileVideoMixer(Activity activity) {
        videoEnabled = 1;
        mainActivity = activity;
    }//end constructor
        
    /**
     * 设置源视频的尺寸
     */
    private void setSourceVideoSize(int width, int height) {
        // Only a real size change rebuilds the black image and resizes the view.
        if (width != frameSize.x || height != frameSize.y) {
            frameSize.x = width;
            frameSize.y = height;
            if (videoView != null) {
                blackImage = I420Frame.createBlackImage(width, height);
                // The resize runs later through the view's event queue and reads frameSize when it
                // runs, not when it was queued.
                videoView.queueEvent(new Runnable() {
                    public void run() {
                        videoView.setSize(Endpoint.REMOTE, 
                                          frameSize.x, frameSize.y);
                    }
                });
            }//end if
        }//end if
    }
    //end setSourceVideoSize


    protected void drawBackground() {
        Log.i("FlyRtmpPlayer", "drawBackground called.");
        if (blackImage != null && displayOn && videoView != null) {
            videoView.queueFrame(Endpoint.REMOTE, blackImage);
        }//end if
    }//end drawBackground 

    public Point getSourceVideoSize() {
        return frameSize;
    }//end getSourceVideoSize

    public int getVideoFps() {
        // In mix mode the rate comes from the native mixer. Otherwise it is the view's last
        // measured rate, or 0 when no view exists.
        if( mixerMode == MIXER_MODE_MIX ) {
            return mixerAdaptor.getVideoFps();
        }
        return videoView == null ? 0 : videoView.getLastFps();
    }

    public SurfaceView getVideoView(Point size) {
        // size is only used when the view is first created. Later calls return the existing view
        // and ignore it.
        if (videoView == null) {
            videoView = new VideoStreamsView(mainActivity, size);
        }

        return videoView;
    }//end getVideoView

    @Override
    public boolean initMixer() {
        boolean result = true;

        if (!super.initMixer()) {
            result = false;
        } else {
            // The receiver is registered before video is enabled, so the first decoded frame
            // already has a destination.
            mixerAdaptor.setVideoDataReceiver(this);
            
            mixerAdaptor.enableVideo(true);
        }//end if

        return result;
    }//end initMixer

    @Override
    public void onRecvVideoData(byte[] y, byte[] u, byte[] v,
                                int width, int height) {
        if (displayOn && videoView != null) {
            setSourceVideoSize(width, height);

            ByteBuffer[] byteBuffers = new ByteBuffer[3];
            // The planes follow I420 layout: a full-size Y plane and quarter-size U and V planes.
            // For example, 640x360 gives 230400 bytes of Y and 57600 each of U and V, with strides
            // 640, 320 and 320. wrap shares the given arrays and does not copy them.
            byteBuffers[0] = ByteBuffer.wrap(y, 0, width * height);
            byteBuffers[1] = ByteBuffer.wrap(u, 0, width * height / 4);
            byteBuffers[2] = ByteBuffer.wrap(v, 0, width * height / 4);

            int[] yuvStrides = new int[3];
            yuvStrides[0] = width;
            yuvStrides[1] = width / 2;
            yuvStrides[2] = width / 2;

            I420Frame videoFrame = new I420Frame(width, height,
                    yuvStrides, byteBuffers);
            videoView.queueFrame(Endpoint.REMOTE, videoFrame);
        }//end if
    }//end onRecvVideoData

    public void setVideoViewSize(int width, int height) {
        if (videoView != null) {
            // Display is switched off during the resize so that onRecvVideoData drops frames
            // meanwhile, then the previous state is restored.
            boolean wasOn = displayOn;
            turnOnDisplay(false);
            videoView.setScreenSize(width, height);
            turnOnDisplay(wasOn);
        }//end if
    }//end setVideoViewSize


    /**
     * 控制是否显示
     */
    public void turnOnDisplay(boolean on) {
        displayOn = on;
    }//end turnOnDisplay

}//end class MultiFileVideoMixer
