/*
 * Receives the recorded video file with the seconds value from the shooting screen and the
 * thumbnail's width and height.
 */
package com.fenteria.im.chat;

import java.io.File;

/**
 * 视频录制回调
 */
public interface VideoCaptureListener {
    void onVideoCaptured(File videoFile, int second, int width, int height);
}
