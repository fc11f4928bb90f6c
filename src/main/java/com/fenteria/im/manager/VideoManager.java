/*
 * Gets a video for sending, either shot in ImShootVideoActivity or picked from the media store,
 * and hands it to an OnGetVideoListener. Callers start one of the two get methods, which launch
 * with GET_VIDEO, and pass the result Intent to get_video_finish from their onActivityResult. It
 * also keeps a timestamped .mp4 path under the app cache's upload folder, renewed on each launch
 * and exposed by getMp4File.
 */
package com.fenteria.im.manager;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.fenteria.im.activity.ImShootVideoActivity;
import com.obtazo.library.abs.AbsApplication;
import com.obtazo.library.util.ToastUtil;

import java.io.File;

/**
 * 视频选择管理类
 */
public final class VideoManager {

    public static final int GET_VIDEO = 50009;

    public static interface OnGetVideoListener {

	public void onGetVideo(File file, int second, int width, int height);
    }

    private OnGetVideoListener onGetVideoListener;
    private volatile File fileMp4;
    private Activity activity;

    public VideoManager(Activity activity) {
	this.activity = activity;
	// A target path exists from construction on, so init always has a file object to mark.
	setMP4Name();
    }

    public void getCameraVideo() {
	// Needs an SD card; without one an error toast is shown and nothing is launched.
	if (init()) {
	    activity.startActivityForResult(new Intent(activity,
		    ImShootVideoActivity.class), GET_VIDEO);
	}
    }

    public void getLocalVideo() {
	if (init()) {
	    // ACTION_PICK on the external video collection returns a content URI in the result data,
	    // which queryVideoFile resolves later.
	    Intent intent = new Intent(Intent.ACTION_PICK);
	    intent.setDataAndType(
		    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
		    "video/*");
	    activity.startActivityForResult(intent, GET_VIDEO);
	}
    }

    public void get_video_finish(Intent data) {
	if (onGetVideoListener == null || data == null) {
	    return;
	}

	// Missing extras read as 0.
	int width = data.getIntExtra("width", 0);
	int height = data.getIntExtra("height", 0);
	int second = data.getIntExtra("second", 0);
	// The file comes back as a serializable extra, or as a picked content URI. A missing one ends in the error toast.
	File file = (File) data.getSerializableExtra("file");
	if (file == null && data.getData() != null) {
	    file = queryVideoFile(data.getData());
	}

	selVideoCallback(file, second, width, height);

    }

    /**
     * Resolves a content URI to a file path through the DATA column; a null cursor, an empty
     * result or a null path gives null.
     */
    private File queryVideoFile(Uri uri) {
	Cursor cursor = activity.getContentResolver().query(uri,
		new String[] { MediaStore.Video.Media.DATA }, null, null, null);
	if (cursor == null) {
	    return null;
	}
	try {
	    if (cursor.moveToFirst()) {
		String path = cursor.getString(0);
		return path == null ? null : new File(path);
	    }
	    return null;
	} finally {
	    // The finally block closes the cursor on every return path.
	    cursor.close();
	}
    }

    private void selVideoCallback(File file, int second, int width, int height) {
	// Also fails when the path names a file that no longer exists.
	if (file == null || !file.exists() || onGetVideoListener == null) {
	    ToastUtil.showErrorToast("获取视频失败");
	    return;
	}

	// 设置第一帧截图
	Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(
		file.getPath(), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
	if (thumbnail == null) {
	    ToastUtil.showErrorToast("获取视频失败");
	    return;
	}
	Log.i("nero", second + ":" + thumbnail.getWidth() + ":"
		+ thumbnail.getHeight());

	// Width and height passed on come from the first-frame thumbnail, not from the intent extras.
	onGetVideoListener.onGetVideo(file, second, thumbnail.getWidth(), thumbnail.getHeight());

    }

    public boolean init() {
	if (AbsApplication.hasSdCard()) {
	    // The previous target is marked for deletion at VM exit and a new timestamped name is
	    // chosen, so each launch gets a fresh path.
	    fileMp4.deleteOnExit();
	    setMP4Name();
	    return true;
	}
	ToastUtil.showErrorToast("请先插入sd卡");
	return false;
    }

    private void setMP4Name() {
	// Example: cache path /c at 1000 ms gives /c/upload/upload_1000.mp4; the upload folder is
	// created if missing.
	fileMp4 = new File(AbsApplication.getInstance().getCachePath()
		+ "/upload/upload_" + System.currentTimeMillis() + ".mp4");
	if (!fileMp4.getParentFile().exists()) {
	    fileMp4.getParentFile().mkdirs();
	}
    }

    public File getMp4File() {

	return fileMp4;
    }

    public void setOnGetVideoListener(OnGetVideoListener onGetVideoListener) {
	this.onGetVideoListener = onGetVideoListener;
    }

}
