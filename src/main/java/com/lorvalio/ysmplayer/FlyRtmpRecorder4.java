/*
 * Publishes a capture of a SurfaceView or TextureView over RTMP together with microphone audio.
 * Each public constructor sets one of the two views. When video is enabled, initRecorder wraps
 * that view in a ScreenRecorder. It then picks a hardware or software microphone recorder,
 * negotiates one sample rate for recorder and publisher, and applies the parent's video, encoding
 * and mute options. Mask bitmaps are refused.
 */
package com.lorvalio.ysmplayer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.TextureView;

import com.lorvalio.ysmplayer.recorder.FlyAudioRecorder;
import com.lorvalio.ysmplayer.recorder.FlyAudioRecorderHardware;
import com.lorvalio.ysmplayer.recorder.FlyRtmpPublisher2;
import com.lorvalio.ysmplayer.recorder.IFlyVideoRecorderController;
import com.lorvalio.ysmplayer.recorder.ScreenRecorder;

/**
 * 屏幕录制推流,视频来源为SurfaceView或TextureView
 */
public class FlyRtmpRecorder4 extends AbsFlyRtmpRecorder implements Handler.Callback,IFlySnapshotListener {

    //只能传SurfaceView或者TextureView中的一个
    private TextureView textureView;

    /**
     * Shared setup: the handler sends status messages to this class's handleMessage and is handed
     * to the publisher; both public constructors call this before storing their view.
     */
    private FlyRtmpRecorder4(){
        super();
        messageHandler = new Handler(this);
        rtmpPublisher = new FlyRtmpPublisher2(messageHandler);
    }

    public FlyRtmpRecorder4(SurfaceView sView, Activity activity) {
        this();
        surfaceView = sView;
    }

    /**
     * textureView is used only when surfaceView is null, so this constructor is the one that
     * selects a TextureView.
     */
    public FlyRtmpRecorder4(TextureView sView, Activity activity) {
        this();
        textureView = sView;
    }

    @Override
    public boolean initRecorder(int screenRotation){
        if(isVideoEnabled()) {
            IFlyVideoRecorderController vRecorder = null;
            // surfaceView takes precedence when set; otherwise the TextureView is captured.
            if(surfaceView!=null){
                vRecorder = new ScreenRecorder(messageHandler, rtmpPublisher, surfaceView);
            } else {
                vRecorder = new ScreenRecorder(messageHandler, rtmpPublisher, textureView);
            }

            // Only ScreenRecorder has this setter, hence the cast back from the interface type.
            if (useFixedOutputVideoSize)
                ((ScreenRecorder)vRecorder).setUseFixedOutputVideoSize(useFixedOutputVideoSize, fixedOutputVideoWidth, fixedOutputVideoHeight);
            videoRecorder = vRecorder;
            if (!videoRecorder.initVideoRecorder(screenRotation))
                return false;
        }

        // Only the hardware recorder receives the bitrate here; the publisher gets it further down
        // in either case.
        if(useHardwareEncodeOnAudio){
            FlyAudioRecorderHardware arHardware = new FlyAudioRecorderHardware(messageHandler, rtmpPublisher);
            arHardware.setBitrate(audioBitrate);
            audioRecorder = arHardware;
        } else {
            audioRecorder = new FlyAudioRecorder(messageHandler, rtmpPublisher);
        }
        //选择最合适的采样率
        audioSampleRate = FlyMediaUtils.findBestFitAudioSampeRate(audioSampleRate);


        audioRecorder.enableMicEcho(enableMicEcho);
        audioRecorder.setChannelNumber(channelNumber);
        // A count of 0 or 1 keeps the recorder's default buffering; 2 or more is passed on.
        if (recBufferCount > 1)
            audioRecorder.setUseDoubleRecBuffer(recBufferCount);
        // The recorder and the publisher must both be initialised with the best-fit rate chosen
        // above.
        if(!audioRecorder.initRecorder(audioSampleRate))
            return false;

        if(!rtmpPublisher.initPublisher(audioSampleRate))
            return false;

        this.screenRotation = screenRotation;

        // Options are applied only when a video recorder exists, and only after the audio side has
        // initialised successfully.
        if(videoRecorder!=null) {
            videoRecorder.setCameraResolution(wantedCameraPreviewWidth, wantedCameraPreviewHeight, cropOutputImage, wildScreenModePortrait);
            videoRecorder.setCameraFps(videoFps);
            videoRecorder.setBandwidth(bandwidth);
            if(scaleOutputSizeToHalf)
                videoRecorder.setScaleOutputSizeToHalf(true);
            if(doNotMirrorFrontCamera)
                videoRecorder.setNotMirrorFrontCamera(doNotMirrorFrontCamera);
            if(useSimulatedScreenRotation)
                videoRecorder.setSimulatedScreenRotation(useSimulatedScreenRotation, simulatedScreenRotation);

            videoRecorder.setSnapshotListener(this);
        }
        if(useHardwareEncodeOnVideo) {
            rtmpPublisher.setHardwareEncoding(true);
        }
        rtmpPublisher.setAudioBitrate(audioBitrate);
        if(audioMute)
            rtmpPublisher.muteAudio(audioMute);
        if(videoMute)
            rtmpPublisher.muteVideo(videoMute);

        if (useAudioOnlyMode)
            rtmpPublisher.setAudioOnlyMode(useAudioOnlyMode);
        if (saveAudioToSeparateFile)
            rtmpPublisher.setSaveAudioToSeparateFile(saveAudioToSeparateFile);
        return true;
    }

    /**
     * <font color="red">别用setMaskBitmap了,自己上面盖一层imageView</font>
     * @param mask
     */
    @Deprecated
    @Override
    public void setMaskBitmap(Bitmap mask) {
        // Throws on every call, so any caller of setMaskBitmap on this class fails at run time.
        throw new RuntimeException("别用setMaskBitmap了,自己上面盖一层imageView");
    }
}
