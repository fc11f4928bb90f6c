/*
 * Declares the calls a video recorder accepts from its users: recorder setup and teardown, camera
 * preview and camera settings, recording start and stop, pause and resume, encoder bandwidth and
 * frame rate, output size and rotation options, color effects, and snapshots delivered to a
 * listener.
 */
package com.lorvalio.ysmplayer.recorder;

import com.lorvalio.ysmplayer.IFlySnapshotListener;

import java.util.List;

public interface IFlyVideoRecorderController {

    void destroyVideoRecorder();
    int getCameraId();
    int getCameraMaxZoom();
    int getOutputFrameHeight();
    int getOutputFrameWidth();
    List<String> getSupportedColorEffects();
    boolean initVideoRecorder(int surfaceSize);
    void pause();
    void resume(long resumeTimestamp);
    void setBandwidth(int bitrate);
    void setCameraFps(int fps);
    void setCameraResolution(int width, int height, boolean scaleTo16_9, boolean isAVDemo);
    void setCameraZoom(int value);
    void setColorEffect(String effect);
    void setNotMirrorFrontCamera(boolean flag);
    void setScaleOutputSizeToHalf(boolean flag);
    void setScreenRotation(int angle);
    void setSnapshotListener(IFlySnapshotListener listener);
    void setSimulatedScreenRotation(boolean flag, int angle);
    void setTestMode(int testMode);
    void setWrongUVColor(boolean flag);
    boolean startPreview(int cameraFacing);
    boolean startRecording();
    void stopPreview();
    void stopRecording();
    void takeSnapshot();
}
