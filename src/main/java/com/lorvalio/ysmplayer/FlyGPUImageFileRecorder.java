/*
 * Records camera and microphone into a file through a FlyFilePublisher, always using a GPU-image
 * video recorder. That recorder is hardware-encoded on API 16 or above unless software encoding is
 * requested, and software-encoded otherwise. The constructor creates the publisher and the audio
 * recorder, initRecorder builds and sizes the video recorder, and start, stop, pause and resume
 * drive publisher, video and audio together. Status messages the recorders post to the handler are
 * forwarded to an IFlyMediaCallback. A static flag shared by all instances makes the first
 * setWriteFlag call in the process drop the player's ignore bytes.
 */
package com.lorvalio.ysmplayer;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

import com.lorvalio.ysmplayer.recorder.FlyAudioRecorder;
import com.lorvalio.ysmplayer.recorder.FlyCameraUtil;
import com.lorvalio.ysmplayer.recorder.FlyFilePublisher;
import com.lorvalio.ysmplayer.recorder.GpuImageVideoRecorder;
import com.lorvalio.ysmplayer.recorder.GpuImageVideoRecorderHardware;
import com.lorvalio.ysmplayer.recorder.IFlyVideoRecorderController;

import java.util.List;

public class FlyGPUImageFileRecorder implements Handler.Callback {
    private static String TAG = FlyGPUImageFileRecorder.class.getName();
    /**
     * Static, so every instance in the process shares it: only the very first setWriteFlag call,
     * whichever instance makes it, zeroes the player bytes, and nothing ever resets it.
     */
    private static boolean firstStart = true;

    private SurfaceView mSurfaceView = null;
    private Activity mActivity = null;

    /**
     * Set in start() only after the publisher and preview are up; stop() does nothing while it is
     * false.
     */
    private boolean recorderRunning = false;

    /**
     * Null until initRecorder runs in video mode. changeCameraZoom, getCameraMaxZoom,
     * startPreview, stopPreview and video-mode start call it unchecked.
     */
    private IFlyVideoRecorderController videoRecorder = null;
    private FlyAudioRecorder audioRecorder = null;
    private FlyFilePublisher filePublisher = null;
    //0 for audio only, 1 for audio+video
    private int publisherMode = 1;

    /**
     * Overwritten by initRecorder: 640x480 for hardware or high-quality software encoding, 320x240
     * otherwise; videoFps likewise becomes 30 or 24.
     */
    private int cameraVideoWidth = 640;
    private int cameraVideoHeight = 480;
    private int screenRotation = 0;
    private boolean useSimulatedScreenRotation = false;
    private int simulatedScreenRotation = Surface.ROTATION_0;
    private int videoFps = 24;
    private int videoQuality = 6;
    private int keyFrameInterval = 60;
    /**
     * No setter exists here, so this stays true and start() always reports a square size equal to
     * cameraVideoHeight, such as 480x480 on the hardware path or 240x240 on low-quality software.
     */
    private boolean cropVideo = true;
    /**
     * Read only in initRecorder, so setSoftwareEncode must be called before it.
     */
    private boolean useSoftwareEncodingOnVideo = false;
    private boolean useHighQualitySoftwareEncoding = false;

    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;

    /**
     * Never changed in this class, so the codec info always carries 44100.
     */
    private int audioSampleRate = 44100;

    /**
     * Bound to the constructing thread's Looper; the recorders post status messages to it, and
     * they arrive in handleMessage.
     */
    private Handler messageHandler = null;
    private IFlyMediaCallback statusCallback = null;

    private boolean isVideoEnabled() {
        return publisherMode > 0;
    }

    public FlyGPUImageFileRecorder(int mode, SurfaceView sv, Activity activity) {
        messageHandler = new Handler(this);
        publisherMode = mode;
        mSurfaceView = sv;
        mActivity = activity;
        filePublisher = new FlyFilePublisher();
        audioRecorder = new FlyAudioRecorder(messageHandler, filePublisher);
    }

    public void changeCameraZoom(int value) {
        videoRecorder.setCameraZoom(value);
    }

    public void destroyRecorder() {
        stop();
        filePublisher.destroyPublisher();
        if (videoRecorder != null)
            videoRecorder.destroyVideoRecorder();
    }

    public boolean enableMicEcho(boolean enable) {
        return audioRecorder.enableMicEcho(enable);
    }

    public long getAudioPts() {
        return filePublisher.getWriterAudioPts();
    }

    public double getBW() {
        return filePublisher.getBW();
    }

    public int getCameraMaxZoom() {
        return videoRecorder.getCameraMaxZoom();
    }

    public List<String> getSupportedColorEffects() {
        List<String> v = null;
        if (isVideoEnabled() && videoRecorder != null) {
            v = videoRecorder.getSupportedColorEffects();
        }
        return v;
    }

    public int getVideoFps() {
        return filePublisher.getVideoFps();
    }

    /**
     * Audio-recorder start, stop and error go to engineStart, engineStop and engineError, while
     * from the video recorder only errors are forwarded. Returns false if msg.obj is not a status
     * message or no callback is set; other senders are ignored with true.
     */
    public boolean handleMessage(Message msg) {
        boolean ret = true;

        if (msg.obj instanceof FlyMediaStatusMessage) {
            Log.i(TAG, msg.obj.toString());

            FlyMediaStatusMessage fmm = (FlyMediaStatusMessage) msg.obj;
            // sender 2: audio recorder, sender 1: video recorder
            if (fmm.getSenderId() == FlyMediaStatusMessage.ID_AUDIO_RECORDER) {
                if (statusCallback != null) {
                    switch (fmm.getMessageType()) {
                        case FlyMediaStatusMessage.MSG_START:
                            statusCallback.engineStart();
                            break;

                        case FlyMediaStatusMessage.MSG_STOP:
                            statusCallback.engineStop();
                            break;

                        case FlyMediaStatusMessage.MSG_ERROR:
                            statusCallback.engineError(fmm.getIntValue(), fmm.getStrValue());
                            break;

                        default:
                            Log.e(TAG, "Message not implemented: " + fmm.getMessageType());
                            break;
                    }
                } else {
                    Log.w(TAG, "statusCallback == null!");
                    ret = false;
                }
            } else if (fmm.getSenderId() == FlyMediaStatusMessage.ID_VIDEO_RECORDER) {
                if (statusCallback != null) {
                    switch (fmm.getMessageType()) {
                        case FlyMediaStatusMessage.MSG_ERROR:
                            statusCallback.engineError(fmm.getIntValue(), fmm.getStrValue());
                            break;

                        default:
                            Log.e(TAG, "Message not implemented: " + fmm.getMessageType());
                            break;
                    }
                } else {
                    Log.w(TAG, "statusCallback == null!");
                    ret = false;
                }
            }
        } else {
            Log.e(TAG, "Unknown message received!");
            ret = false;
        }

        return ret;
    }

    /**
     * In the do/while(false), the first failing step returns false without undoing earlier steps.
     * The order is audio init, then video recorder creation and init in video mode, then publisher
     * init with publisherMode.
     */
    public boolean initRecorder(int screenRotation) {
        boolean ret = false;

        do {
            if (!audioRecorder.initRecorder())
                break;

            if (isVideoEnabled()) {
                // Below API 16 the software GpuImageVideoRecorder is used whatever
                // setSoftwareEncode says.
                if (Build.VERSION.SDK_INT >= 16 && !useSoftwareEncodingOnVideo) {
                    //API 16 or above, hardware encoding, width/height = 640/480
                    cameraVideoWidth = 640;
                    cameraVideoHeight = 480;
                    videoFps = 30;

                    videoRecorder = new GpuImageVideoRecorderHardware(messageHandler, mActivity, filePublisher, mSurfaceView);
                } else {
                    //software encoding, width/height = 640/480 in high quality mode, else 320/240
                    if (useHighQualitySoftwareEncoding) {
                        cameraVideoWidth = 640;
                        cameraVideoHeight = 480;
                    } else {
                        cameraVideoWidth = 320;
                        cameraVideoHeight = 240;
                    }
                    videoFps = 24;

                    videoRecorder = new GpuImageVideoRecorder(messageHandler, mActivity, filePublisher, mSurfaceView);
                }

                this.screenRotation = screenRotation;
                if (!videoRecorder.initVideoRecorder(screenRotation))
                    break;

                // Configured only after initVideoRecorder succeeded; the last argument is always
                // false here.
                videoRecorder.setCameraResolution(cameraVideoWidth, cameraVideoHeight, cropVideo, false);
                videoRecorder.setCameraFps(videoFps);
            }

            if (!filePublisher.initPublisher(publisherMode))
                break;

            ret = true;
        } while (false);

        return ret;
    }

    //Return true if using a hardware video encoder
    public boolean isHardwareEncoderOnVideo() {
        // False before initRecorder or in audio-only mode, since videoRecorder is then null.
        return videoRecorder instanceof GpuImageVideoRecorderHardware;
    }

    public boolean isMicEchoEnabled() {
        return audioRecorder.isMicEchoEnabled();
    }

    public boolean isRunning() {
        return recorderRunning || audioRecorder.isRunning();
    }

    /**
     * Sources are paused before the publisher; resume() runs publisher, audio and video in the
     * reverse order.
     */
    public void pause() {
        if (videoRecorder != null)
            videoRecorder.pause();
        audioRecorder.pause();
        filePublisher.pause();
    }

    /**
     * deltaTs reaches the publisher and the video recorder; the audio recorder resumes without it.
     */
    public void resume(long deltaTs) {
        filePublisher.resume(deltaTs);
        audioRecorder.resume();
        if (videoRecorder != null)
            videoRecorder.resume(deltaTs);
    }

    public void setCameraFacing(int facing) {
        cameraFacing = facing;
    }

    public void setColorEffect(String name) {
        if (isVideoEnabled() && videoRecorder != null) {
            videoRecorder.setColorEffect(name);
        }
    }

    public void setMicEchoVolume(int value) {
        audioRecorder.setVolume(value);
    }

    public void setScreenRotation(int rotation) {
        screenRotation = rotation;
        if (videoRecorder != null)
            videoRecorder.setScreenRotation(screenRotation);
    }

    public void setSimulatedScreenRotation(boolean enable, int simulatedRotation) {
        useSimulatedScreenRotation = enable;
        simulatedScreenRotation = simulatedRotation;
        if (videoRecorder != null)
            videoRecorder.setSimulatedScreenRotation(useSimulatedScreenRotation, simulatedScreenRotation);
    }

    public void setSoftwareEncode(boolean enable, boolean high) {
        useSoftwareEncodingOnVideo = enable;
        useHighQualitySoftwareEncoding = high;
    }

    public void setStatusCallback(IFlyMediaCallback cb) {
        statusCallback = cb;
    }

    public void setTestMode(int value) {
        if (videoRecorder != null)
            videoRecorder.setTestMode(value);
    }

    /**
     * The publisher skips the audio recorder's output buffer size plus the player bytes, and then
     * writing is switched on. With a buffer of 4096 and a player value of 2048, the first call in
     * the process ignores 4096 and later calls ignore 6144.
     */
    public void setWriteFlag(int playerIgnoreBytes) {
        int incr = audioRecorder.getAudioOutputBuffer();
        if (firstStart) {
            // 第一次录制，不需要执行ignore操作
            firstStart = false;
            playerIgnoreBytes = 0;
        }
        int ignoreAudioBytes = playerIgnoreBytes + incr;
        Log.w(TAG, "setWriteFlag: player ignore = " + playerIgnoreBytes + ",  recorder ignore = " + incr);
        filePublisher.setAudioIgnoreBytes(ignoreAudioBytes);
        filePublisher.setWriteFlag(1);
    }

    /**
     * Codec info and write flag are set before startPublish opens fn; a clearFlag of true gives
     * write flag 0, false gives 1.
     */
    public boolean start(String fn, boolean clearFlag) {
        Log.i(TAG, "start: " + fn);

        if (isVideoEnabled()) {
            int rotation = screenRotation;
            if (useSimulatedScreenRotation) {
                rotation = simulatedScreenRotation;
            }
            int outputWidth = cameraVideoWidth;
            if (cropVideo) {
                outputWidth = cameraVideoHeight;
            }

            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                filePublisher.setCodecInfo(audioSampleRate, 1, cameraVideoHeight, outputWidth, videoFps, keyFrameInterval, videoQuality);
            } else {
                filePublisher.setCodecInfo(audioSampleRate, 1, outputWidth, cameraVideoHeight, videoFps, keyFrameInterval, videoQuality);
            }
        } else {
            filePublisher.setCodecInfo(audioSampleRate, 1, 0, 0, 0, 0, videoQuality);
        }

        if (clearFlag) {
            filePublisher.setWriteFlag(0);
        } else {
            filePublisher.setWriteFlag(1);
        }

        boolean ret = false;
        do {
            if (!filePublisher.startPublish(fn))
                break;

            if (isVideoEnabled()) {
                // Only the preview is started here. If it fails, recorderRunning is still false,
                // so stop() would do nothing; the publisher is stopped directly instead.
                if (!videoRecorder.startPreview(cameraFacing)) {
                    filePublisher.stopPublish();
                    break;
                }
            }

            // Set before audio starts so that the stop() below tears down the publisher, video and
            // audio if audio fails.
            recorderRunning = true;

            if (!audioRecorder.startRecording()) {
                stop();
                break;
            }

            ret = true;
        } while (false);

        return ret;
    }

    /**
     * Stores facing even when that camera is absent; returns false in audio-only mode or when
     * there is no such camera.
     */
    public boolean startPreview(int facing) {
        boolean ret = false;

        cameraFacing = facing;
        if (isVideoEnabled()) {
            if (!FlyCameraUtil.hasCamera(cameraFacing)) {
                Log.e(TAG, "startPreview: camera facing not supported: " + cameraFacing);
            } else {
                ret = videoRecorder.startPreview(facing);
            }
        }

        return ret;
    }

    /**
     * Always returns true, and does nothing unless start() got past the preview. It stops the
     * publisher first, then the video preview and recording, then audio.
     */
    public boolean stop() {
        if (recorderRunning) {
            Log.i(TAG, "stop");

            recorderRunning = false;
            filePublisher.stopPublish();
            if (isVideoEnabled()) {
                videoRecorder.stopPreview();
                videoRecorder.stopRecording();
            }
            audioRecorder.stopRecording();
        }

        return true;
    }

    public void stopPreview() {
        if (isVideoEnabled()) {
            videoRecorder.stopPreview();
        }
    }
}
