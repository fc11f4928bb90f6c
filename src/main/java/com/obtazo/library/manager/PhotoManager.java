/*
 * Gets a picture through other activities. cameraGet and albumGet each prepare a fresh target file
 * in the cache's upload folder and then start the camera or the picker. The activity's result
 * comes back through the three *_finish methods, all of which go to handleResult. handleResult
 * locates the picture file, then either starts a crop into another fresh file or writes an upright
 * compressed copy and reports it with its size. photoFile is the state shared across these steps,
 * so each prepareFile call replaces the target of the step before.
 */
package com.obtazo.library.manager;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.obtazo.library.abs.BaseApplication;
import com.obtazo.library.image.ImagePicker;
import com.obtazo.library.util.ToastUtils;

import java.io.File;

/**
 * Takes a photo with the camera (request 60006) or picks one from the album (60007), optionally
 * crops it (60008), and hands a compressed copy to the OnGetPhotoListener. The activity passes
 * each result to take_picture_finish, album_picture_finish or cut_picture_finish.
 */
public final class PhotoManager {

	public interface OnGetPhotoListener {
		void onGetPhoto(File file, int width, int height);
	}

	private final Activity activity;
	private OnGetPhotoListener listener;
	/**
	 * The file the next camera or crop result is written to; it is reset by every prepareFile, so
	 * it tracks only the latest request.
	 */
	private File photoFile;
	/**
	 * Read only for camera and album results; cut results pass false, so a crop is never followed
	 * by another crop.
	 */
	public boolean isNeedCut;
	/**
	 * Used both as the crop's aspect ratio and as its output size, so the defaults of 640 and 640
	 * ask for a square 640x640 picture.
	 */
	public int outputWidth = 640, outputHeight = 640;

	public PhotoManager(Activity activity) {
		this.activity = activity;
	}

	public void setOnGetPhotoListener(OnGetPhotoListener listener) {
		this.listener = listener;
	}

	/**
	 * Writes a copy of file into target, turned upright by its EXIF rotation and compressed.
	 */
	public static int[] rotatePhoto(File file, File target) {
		return ImagePicker.compressImage(file, target);
	}

	public void cameraGet() {
		if (prepareFile()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT, the camera writes the full picture into photoFile instead of
			// returning only a thumbnail in the intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			activity.startActivityForResult(intent, 60006);
		}
	}

	public void albumGet() {
		if (prepareFile()) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(intent, 60007);
		}
	}

	public void take_picture_finish(Intent data) {
		// Camera and album results take the same path; they differ from cut_picture_finish only in
		// the cut flag.
		handleResult(data, isNeedCut);
	}

	public void album_picture_finish(Intent data) {
		handleResult(data, isNeedCut);
	}

	public void cut_picture_finish(Intent data) {
		handleResult(data, false);
	}

	private boolean prepareFile() {
		boolean ready = BaseApplication.isExternalStorageMounted();
		if (ready) {
			// The millisecond timestamp gives each request its own file name, so a new request
			// does not overwrite the file of an earlier one.
			photoFile = new File(BaseApplication.getInstance().getCacheDirPath() + "/upload/upload_"
					+ System.currentTimeMillis() + ".jpg");
			photoFile.getParentFile().mkdirs();
		} else {
			ToastUtils.show2("请先插入sd卡");
		}
		return ready;
	}

	/**
	 * The picture is the file the camera or the crop wrote, a bitmap in the "data" extra, or the
	 * picked uri (a path or a MediaStore row).
	 */
	private void handleResult(Intent data, boolean cut) {
		// The file the camera or crop wrote is tried first; after an album pick, photoFile was
		// prepared but never written, so it does not exist and the intent is read instead.
		File source = photoFile;
		if ((source == null || !source.exists()) && data != null) {
			if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap && photoFile != null) {
				ImagePicker.saveBitmap((Bitmap) data.getExtras().get("data"), photoFile);
			}
			// source is the same File object as photoFile, so a saved thumbnail already makes it
			// exist; the uri is tried only when nothing was saved.
			if (photoFile == null || !photoFile.exists()) {
				Uri uri = data.getData();
				if (uri != null) {
					// When the uri's path names no existing file, the MediaStore DATA column of
					// the uri's row is read for the real path.
					source = uri.getPath() == null ? null : new File(uri.getPath());
					if (source == null || !source.exists()) {
						Cursor cursor = null;
						try {
							cursor = activity.getContentResolver().query(uri,
									new String[] { MediaStore.Images.Media.DATA }, null, null, null);
							if (cursor != null && cursor.moveToFirst()) {
								source = new File(cursor.getString(0));
							}
						} catch (Exception e) {
							// A failed query is only logged; source stays missing and the method
							// ends at the failure toast below.
							e.printStackTrace();
						} finally {
							if (cursor != null) cursor.close();
						}
					}
				}
			}
		}
		// Without a readable source, the method shows a toast and returns without calling the
		// listener or starting a crop.
		if (source == null || !source.exists()) {
			ToastUtils.show2("获取图片失败");
			return;
		}
		if (cut) {
			startCrop(source);
		} else if (listener != null) {
			// The copy is placed beside the source, so for a picked picture it lands in the picked
			// file's own folder.
			File out = new File(source.getParentFile(), "photo_" + System.currentTimeMillis() + ".jpg");
			int[] size = rotatePhoto(source, out);
			// rotatePhoto returns {width, height}; a zero in either one means no usable copy was
			// made, so the listener is not called.
			if (size[0] == 0 || size[1] == 0) {
				ToastUtils.show2("获取图片失败");
				return;
			}
			listener.onGetPhoto(out, size[0], size[1]);
		}
	}

	private void startCrop(File origin) {
		// The crop needs a new target file; without storage, no crop starts and prepareFile has
		// already shown its toast.
		if (!prepareFile()) return;
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(origin), "image/*");
		// Because the aspect values equal the output size, the crop box has the output's shape:
		// 640 by 640 gives a 1:1 box.
		intent.putExtra("aspectX", outputWidth);
		intent.putExtra("aspectY", outputHeight);
		intent.putExtra("outputX", outputWidth);
		intent.putExtra("outputY", outputHeight);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, 60008);
	}
}
