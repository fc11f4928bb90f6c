/*
 * Launches the video shooting screen for an activity and hands the recorded file back through a
 * listener. forActivity prepares a timestamped output path under the cache directory and holds the
 * activity weakly. startRecording checks storage and starts the shooting screen for a result. The
 * activity must pass the result intent to handleResult, which makes a thumbnail of the returned
 * file and reports the seconds value and the thumbnail's size. setListener must be called before
 * the result arrives, or the result is dropped.
 */
package com.fenteria.im.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.util.Log;

import com.fenteria.im.activity.ImShootVideoActivity;
import com.obtazo.library.abs.BaseApplication;
import com.obtazo.library.util.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 视频录制帮助类
 */
public final class VideoCapture {

    private volatile File recordedFile;
    /**
     * Weak, so this helper does not keep a finished activity alive; once the reference is cleared,
     * startRecording does nothing.
     */
    private WeakReference<Activity> activityRef;
    private VideoCaptureListener listener;

    public static VideoCapture forActivity(Activity activity) {
        VideoCapture capture = new VideoCapture();
        capture.createOutputFile();
        capture.activityRef = new WeakReference<Activity>(activity);
        return capture;
    }

    // /////////////////////////////////////////////////////////////////////
    // private stuff
    // /////////////////////////////////////////////////////////////////////

    private void notifyThumbnail(File file, int second, int width, int height) {

        if (null == file || !file.exists() || listener == null) {
            ToastUtils.show2("获取视频失败");
            return;
        }

        // The width and height reported to the listener come from this thumbnail bitmap.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(file.getPath(), 2);
        if (bitmap == null) {
            ToastUtils.show2("获取视频失败");
        } else {
            Log.i("dev", second + ":" + bitmap.getWidth() + ":" + bitmap.getHeight());
            listener.onVideoCaptured(file, second, bitmap.getWidth(), bitmap.getHeight());
        }
    }

    private void createOutputFile() {
        // Names the file upload_ followed by the current time in milliseconds, inside an upload
        // folder of the cache directory.
        recordedFile = new File(BaseApplication.getInstance().getCacheDirPath() + "/upload/upload_" + System.currentTimeMillis() + ".mp4");

        // Creates the upload folder on first use; the file itself is not created here.
        if (!recordedFile.getParentFile().exists()) {
            recordedFile.getParentFile().mkdirs();
        }
    }

    /**
     * 开始录像
     */
    public void startRecording() {
        // 检查存储
        if (activityRef.get() != null && prepareStorage()) {
            // Request code 50009 is what the activity's result handler must match before calling
            // handleResult.
            activityRef.get().startActivityForResult(new Intent(activityRef.get(), ImShootVideoActivity.class), 50009);
        }
    }

    public void handleResult(Intent intent) {
        // Does nothing without a listener or a result intent.
        if (listener != null && intent != null) {
            // Missing extras default to 0.
            int width = intent.getIntExtra("width", 0);
            int height = intent.getIntExtra("height", 0);
            int second = intent.getIntExtra("second", 0);
            notifyThumbnail((File) intent.getSerializableExtra("file"), second, width, height);
        }
    }

    /**
     * 设置录像结果回调
     *
     * @param listener 回调
     */
    public void setListener(VideoCaptureListener listener) {
        this.listener = listener;
    }

    /**
     * 检查存储状态并重新创建输出文件
     *
     * @return true - 检查通过; false - 异常
     */
    public boolean prepareStorage() {
        boolean success = true;
        if (BaseApplication.isExternalStorageMounted()) {
            // The previous path is only scheduled for deletion when the VM exits, and a new
            // timestamped path then replaces it.
            recordedFile.deleteOnExit();
            createOutputFile();
            success = true;
        } else {
            ToastUtils.show2("请先插入sd卡");
            success = false;
        }
        return success;
    }
}
