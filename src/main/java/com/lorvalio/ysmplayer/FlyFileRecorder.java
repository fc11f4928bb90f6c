/*
 * Records camera and microphone into a file through a FlyFilePublisher, which both the audio
 * recorder and the chosen video recorder feed. The constructor builds the publisher and the audio
 * recorder. initRecorder then picks a video recorder (hardware or software encoding, with or
 * without the GPU filter) and configures it from the settings fields, so the setters it reads
 * count only when called before it. start pushes codec sizes into the publisher and starts the
 * publisher, then video, then audio; stop, pause and resume fan out to all three. Status messages
 * the recorders post to the handler are forwarded to an IFlyMediaCallback.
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
import com.lorvalio.ysmplayer.recorder.FlyVideoRecorder;
import com.lorvalio.ysmplayer.recorder.FlyVideoRecorderHardware;
import com.lorvalio.ysmplayer.recorder.GpuImageVideoRecorder;
import com.lorvalio.ysmplayer.recorder.GpuImageVideoRecorderHardware;
import com.lorvalio.ysmplayer.recorder.IFlyVideoRecorderController;

import java.util.List;

public class FlyFileRecorder implements Handler.Callback {
    private static String TAG = FlyFileRecorder.class.getName();
    private SurfaceView mSurfaceView = null;
    private Activity mActivity = null;

    /**
     * Set by start() only once the publisher has started, and cleared by stop(); stop() does
     * nothing while it is false.
     */
    private boolean recorderRunning = false;

    /**
     * Null until initRecorder creates it in video mode. changeCameraZoom, getCameraMaxZoom,
     * startPreview, stopPreview and video-mode start call it without a null check, so initRecorder
     * must have succeeded first.
     */
    private IFlyVideoRecorderController videoRecorder = null;
    private FlyAudioRecorder audioRecorder = null;
    private FlyFilePublisher filePublisher = null;
    //0 for audio only, 1 for audio+video
    private int publisherMode = 1;

    /**
     * Overwritten by initRecorder: 640x480 for hardware encoding or high-quality software
     * encoding, 320x240 otherwise.
     */
    private int cameraVideoWidth = 640;
    private int cameraVideoHeight = 480;
    private int screenRotation = 0;
    private boolean useSimulatedScreenRotation = false;
    private int simulatedScreenRotation = Surface.ROTATION_0;
    /**
     * Also overwritten by initRecorder: 30 with hardware encoding, 24 with software encoding.
     */
    private int videoFps = 24;
    private int videoQuality = 6;
    private int keyFrameInterval = 60;
    /**
     * When true, start() reports a square output: the camera width is replaced by its height, so
     * 640x480 becomes 480x480. It is also passed to setCameraResolution in initRecorder.
     */
    private boolean cropVideo = true;

    /**
     * useSoftwareEncodingOnVideo, useHighQualitySoftwareEncoding and enableGPUFilter are read only
     * in initRecorder, so changing them later leaves the already built recorder as it is.
     */
    private boolean useSoftwareEncodingOnVideo = false;
    private boolean useHighQualitySoftwareEncoding = false;
    private boolean enableGPUFilter = false;
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Passed as the last argument of setCameraResolution in initRecorder only, so a later change
     * does not reach the current recorder.
     */
    private boolean wildScreenModePortrait = false;

    /**
     * Both flags reach the video recorder in initRecorder only when true; setWrongUVColor also
     * forwards its value at once if a recorder exists.
     */
    private boolean doNotMirrorFrontCamera = false;
    private boolean wrongUVColor = false;

    /**
     * Read in start(), which passes it to the codec info and to the audio recorder, so a change
     * counts from the next start.
     */
    private int audioSampleRate = 44100;
    private int audioBitrate = 128000;

    /**
     * Created in the constructor with this object as callback; the audio and video recorders
     * receive it and post FlyMediaStatusMessage objects that arrive in handleMessage.
     */
    private Handler messageHandler = null;
    private IFlyMediaCallback statusCallback = null;

    /**
     * Any positive mode means audio plus video; zero or below means audio only.
     */
    private boolean isVideoEnabled() {
        return publisherMode > 0;
    }

    /**
     * mode is also handed to initPublisher later. Handler(Callback) binds to the Looper of the
     * constructing thread, so status messages are delivered on that thread.
     */
    public FlyFileRecorder(int mode, SurfaceView sv, Activity activity) {
        Log.i(TAG, "FlyFileRecorder: mode = " + mode);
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

    /**
     * Stops first so that a running recording is closed before the publisher and video recorder
     * are destroyed.
     */
    public void destroyRecorder() {
        stop();
        filePublisher.destroyPublisher();
        if (videoRecorder != null)
            videoRecorder.destroyVideoRecorder();
    }

    public boolean enableMicEcho(boolean enable) {
        return audioRecorder.enableMicEcho(enable);
    }

    public void enableSoftwareFilter(boolean enable) {
        enableGPUFilter = enable;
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
     * Routes by sender: audio-recorder start, stop and error go to engineStart, engineStop and
     * engineError, while from the video recorder only errors are forwarded. Returns false when
     * msg.obj is not a status message or no callback is set; a message from any other sender is
     * ignored but still returns true.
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
     * The do/while(false) lets any failed step break out with false. The order is audio init, then
     * video recorder creation and init (video mode only), then publisher init with publisherMode.
     * A failure does not undo the steps that already succeeded.
     */
    public boolean initRecorder(int screenRotation) {
        boolean ret = false;

        do {
            if (!audioRecorder.initRecorder())
                break;

            if (isVideoEnabled()) {
                // Hardware encoding needs API 16 or above and no software-encoding request; on API
                // 15, for example, the software path runs even if setSoftwareEncode was never
                // called.
                if (Build.VERSION.SDK_INT >= 16 && !useSoftwareEncodingOnVideo) {
                    //API 16 or above, hardware encoding, width/height = 640/480
                    cameraVideoWidth = 640;
                    cameraVideoHeight = 480;
                    videoFps = 30;

                    if (enableGPUFilter)
                        videoRecorder = new GpuImageVideoRecorderHardware(messageHandler, mActivity, filePublisher, mSurfaceView);
                    else
                        videoRecorder = new FlyVideoRecorderHardware(messageHandler, filePublisher, mSurfaceView);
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

                    if (enableGPUFilter)
                        videoRecorder = new GpuImageVideoRecorder(messageHandler, mActivity, filePublisher, mSurfaceView);
                    else
                        videoRecorder = new FlyVideoRecorder(messageHandler, filePublisher, mSurfaceView);
                }

                // Stored so that start() can choose the codec width and height order even if
                // setScreenRotation is never called.
                this.screenRotation = screenRotation;
                if (!videoRecorder.initVideoRecorder(screenRotation))
                    break;

                // Runs only after initVideoRecorder succeeded, so resolution and fps are applied
                // to an initialised recorder.
                videoRecorder.setCameraResolution(cameraVideoWidth, cameraVideoHeight, cropVideo, wildScreenModePortrait);
                videoRecorder.setCameraFps(videoFps);

                if (doNotMirrorFrontCamera) {
                    videoRecorder.setNotMirrorFrontCamera(doNotMirrorFrontCamera);
                }

                if (wrongUVColor) {
                    videoRecorder.setWrongUVColor(wrongUVColor);
                }
            }

            if (!filePublisher.initPublisher(publisherMode))
                break;

            ret = true;
        } while (false);

        return ret;
    }

    //Return true if using a hardware video encoder
    public boolean isHardwareEncoderOnVideo() {
        // Also false before initRecorder and in audio-only mode, where videoRecorder is null.
        return videoRecorder instanceof FlyVideoRecorderHardware || videoRecorder instanceof GpuImageVideoRecorderHardware;
    }

    public boolean isMicEchoEnabled() {
        return audioRecorder.isMicEchoEnabled();
    }

    public boolean isRunning() {
        // Combines the flag set by start()/stop() with the audio recorder's own running state.
        return recorderRunning || audioRecorder.isRunning();
    }

    /**
     * Pauses the sources before the publisher; resume() runs the same steps in reverse order.
     */
    public void pause() {
        if (videoRecorder != null)
            videoRecorder.pause();
        audioRecorder.pause();
        filePublisher.pause();
    }

    /**
     * deltaTs reaches the publisher and the video recorder, while the audio recorder resumes
     * without it.
     */
    public void resume(long deltaTs) {
        filePublisher.resume(deltaTs);
        audioRecorder.resume();
        if (videoRecorder != null)
            videoRecorder.resume(deltaTs);
    }

    public void setAudioRecorderSampleRate(int sampleRate) {
        audioSampleRate = sampleRate;
    }

    public void setCameraFacing(int facing) {
        cameraFacing = facing;
    }

    public void setColorEffect(String name) {
        if (isVideoEnabled() && videoRecorder != null) {
            videoRecorder.setColorEffect(name);
        }
    }

    public void setCropOutputImage(boolean crop) {
        cropVideo = crop;
    }

    public void setDoNotMirrorFrontCamera(boolean value) {
        doNotMirrorFrontCamera = value;
    }

    public void setMicVolume(int value) {
        audioRecorder.setVolume(value);
    }

    /**
     * Counts for codec sizes on the next start() and is forwarded at once to an existing video
     * recorder.
     */
    public void setScreenRotation(int rotation) {
        screenRotation = rotation;
        if (videoRecorder != null)
            videoRecorder.setScreenRotation(screenRotation);
    }

    /**
     * When enabled, start() uses simulatedRotation instead of screenRotation to pick the codec
     * width and height order.
     */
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

    public void setWildScreenPortraitMode(boolean enable) {
        wildScreenModePortrait = enable;
    }

    /**
     * The publisher skips the audio recorder's output buffer size plus playerIgnoreBytes, and then
     * writing is switched on. For example, a buffer of 4096 plus a player value of 2048 means 6144
     * bytes are ignored.
     */
    public void setWriteFlag(int playerIgnoreBytes) {
        int incr = audioRecorder.getAudioOutputBuffer();
        Log.w(TAG, "setWriteFlag: player ignore = " + playerIgnoreBytes + ",  recorder ignore = " + incr);
        filePublisher.setAudioIgnoreBytes(incr + playerIgnoreBytes);
        filePublisher.setWriteFlag(1);
    }

    public void setWrongUVColor(boolean value) {
        wrongUVColor = value;
        if (isVideoEnabled() && videoRecorder != null)
            videoRecorder.setWrongUVColor(wrongUVColor);
    }

    /**
     * Codec info, audio sample rate, bitrate and write flag are all set before startPublish opens
     * fn. A clearFlag of true starts with write flag 0 and false starts with 1; setWriteFlag(int)
     * later sets 1.
     */
    public boolean start(String fn, boolean clearFlag) {
        Log.i(TAG, "start: " + fn);

        if (isVideoEnabled()) {
            int rotation = screenRotation;
            if (useSimulatedScreenRotation) {
                rotation = simulatedScreenRotation;
            }
            // For hardware 640x480: cropped gives 480x480 in any rotation. Uncropped gives 480,
            // 640 as third and fourth arguments at rotation 0 or 180, and 640, 480 at 90 or 270.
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
            // Audio-only mode sends zero for video width, height, fps and key-frame interval.
            filePublisher.setCodecInfo(audioSampleRate, 1, 0, 0, 0, 0, videoQuality);
        }

        audioRecorder.setSampleRate(audioSampleRate);
        filePublisher.setAudioBitrate(audioBitrate);

        if (clearFlag) {
            filePublisher.setWriteFlag(0);
        } else {
            filePublisher.setWriteFlag(1);
        }

        boolean ret = false;
        do {
            if (!filePublisher.startPublish(fn))
                break;

            // Set once the publisher runs, so the stop() calls below actually tear down the
            // publisher and video that were just started.
            recorderRunning = true;

            if (isVideoEnabled()) {
                // Either failure calls stop(), which tears down the publisher, video and audio
                // because recorderRunning is already true.
                if (!videoRecorder.startPreview(cameraFacing) || !videoRecorder.startRecording()) {
                    stop();
                    break;
                }
            }

            if (!audioRecorder.startRecording()) {
                stop();
                break;
            }

            ret = true;
        } while (false);

        return ret;
    }

    /**
     * Stores facing even when that camera is missing, so a later start() uses it. Returns false in
     * audio-only mode or when FlyCameraUtil reports no camera for that facing.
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
     * Always returns true; a repeated call, or one made before start got past the publisher, does
     * nothing. It stops the publisher first, then the video preview and recording, then audio.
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
