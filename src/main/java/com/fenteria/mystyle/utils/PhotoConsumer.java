/*
 * Takes box photos from the shared queue on its own thread and downloads each one with a non-empty
 * filePath into the cache directory, acting as its own download observer. A finished download
 * records the photo's lastModifiedTime under its device id in PhotoTimeBox, moves the file into
 * the photos folder and asks for a media scan. A failed download puts the photo back in the queue,
 * so it is tried again.
 */
package com.fenteria.mystyle.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.model.box.BoxPhotoModel;
import com.obtazo.library.manager.FileDownLoadManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

public class PhotoConsumer extends FileDownLoadManager.DownloadObserver implements Runnable {

	private BlockingQueue<BoxPhotoModel> mBlockingQueue;
	private Context mContext;
	private PhotoTimeBox mTimeBox;
	/**
	 * Photos in flight, keyed by filePath. This is the url passed to download, and the callbacks
	 * use it to find the photo.
	 */
	private Map<String, BoxPhotoModel> mDownloadPhoto;
	private volatile boolean mStop = false;
	private BoxPhotoModel mCurrentPhoto;
	private Map<String, String> mUrlDeviceMap = null;
	private static final String TAG = PhotoConsumer.class.getSimpleName();

	public PhotoConsumer(Context context, BlockingQueue<BoxPhotoModel> blockingQueue,
			Map<String, String> urlDeviceMap) {

		this.mBlockingQueue = blockingQueue;
		this.mContext = context;
		mTimeBox = PhotoTimeBox.getInstance();
		mDownloadPhoto = new HashMap<String, BoxPhotoModel>();
		this.mUrlDeviceMap = urlDeviceMap;

	}

	public void stop() {

		mStop = true;

	}

	@Override
	public void run() {

		while (!mStop) {
			try {
				// take() waits while the queue is empty. An interrupt is only printed and the loop
				// goes on, so only mStop ends the loop, and the flag is checked after each item.
				mCurrentPhoto = mBlockingQueue.take();
				if (!TextUtils.isEmpty(mCurrentPhoto.filePath)) {
					mDownloadPhoto.put(mCurrentPhoto.filePath, mCurrentPhoto);
					FileDownLoadManager.download(mCurrentPhoto.filePath, null, MApplication.getInstance()
							.getCachePath(), this);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDownloadStart(String url, int count) {

		super.onDownloadStart(url, count);
		Log.e(TAG, "onDownloadStart " + url);
	}

	@Override
	public void onDownloadFinish(String url, File file) {

		BoxPhotoModel mPhotoModel = mDownloadPhoto.remove(url);
		if (mPhotoModel != null) {

			Log.e(TAG, "onDownloadFinish origin lastModifiedTime:" + mPhotoModel.lastModifiedTime);
			// The map key is filePath up to and including "snapshot", so "X/snapshot/1.jpg" gives
			// "X/snapshot". Without "snapshot", indexOf is -1 and the key is the first 7
			// characters.
			String boxUrl = mPhotoModel.filePath.substring(0, mPhotoModel.filePath.indexOf("snapshot")
					+ "snapshot".length());
			Log.e(TAG, "onDownloadFinish set time:" + mPhotoModel.lastModifiedTime + "    " + mPhotoModel.filePath
					+ "   id:" + mUrlDeviceMap.get(boxUrl));
			mTimeBox.setLastModifyTime(mUrlDeviceMap.get(boxUrl), mPhotoModel.lastModifiedTime);
			File newFilePath = new File(MApplication.getInstance().getPhotos(), file.getName());
			FileUtil.renameTo(file, newFilePath);
			Util.scanFile(mContext, newFilePath.getAbsolutePath());
		}
	}

	@Override
	public void onDownloadFail(String url, int error_code, String error) {
		super.onDownloadFail(url, error_code, error);
		Log.e(TAG, "onDownloadFail " + url);
		BoxPhotoModel mPhotoModel = mDownloadPhoto.remove(url);
		if (mPhotoModel != null) {
			// add, unlike put, throws IllegalStateException when a bounded queue is full instead
			// of waiting.
			mBlockingQueue.add(mPhotoModel);
		}
	}

}
