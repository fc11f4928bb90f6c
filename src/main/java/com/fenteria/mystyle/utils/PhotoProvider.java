/*
 * Polls a server for box photos on a background loop and keeps a shared queue filled with the
 * latest batch. Each pass of run builds a photo request from the box's stored last-modified time,
 * written as a decimal string, plus a page size of 50, starts it and then sleeps. When a request
 * succeeds, onTaskComplete replaces everything in the queue with the new list. setUrl can swap the
 * URL and device id between passes, and stop ends the loop.
 */
package com.fenteria.mystyle.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenteria.mystyle.model.box.BoxPhotoModel;
import com.fenteria.mystyle.task.box_handler.PhotoTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;

public class PhotoProvider implements Runnable, OnTaskCompleteListener<ArrayList<BoxPhotoModel>> {

	private static final String TAG = PhotoProvider.class.getSimpleName();
	/**
	 * 5 * 60 * 1000 = 300000 ms, so one request goes out every five minutes; stop is only seen
	 * once the current sleep ends.
	 */
	private static long mInterval = 5 * 60 * 1000;
	private static int countPerRequest = 50;
	private Context mContext;
	private BlockingQueue<BoxPhotoModel> mBlockQueue;
	private PhotoTimeBox mTimeBox;
	private volatile String mServerUrl;
	private volatile String mDeviceId;
	private volatile boolean mStop = false;

	public PhotoProvider(Context context, BlockingQueue<BoxPhotoModel> blockingQueue, String serverUrl, String deviceId ) {
		mBlockQueue = blockingQueue;
		mTimeBox = PhotoTimeBox.getInstance();
		mServerUrl = serverUrl;
		mContext = context;
		mDeviceId = deviceId;
	}

	public void stop() {
		mStop = true;
	}

	/**
	 * Blank arguments are ignored, so the current pair stays in use; new values are read by the
	 * next pass of run.
	 */
	public void setUrl(String url, String deviceId) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(deviceId)) {
			return;
		}
		mServerUrl = url;
		mDeviceId = deviceId;
	}

	@Override
	public void run() {
		while (!mStop) {
			Log.e(TAG, "run photo task");
			PhotoTask task = new PhotoTask(mContext, mServerUrl, new PhotoTask.PhotoRequest("" + mTimeBox.getLastModifyTime(mDeviceId), countPerRequest), this);
			task.start();
			try {
				Thread.sleep(mInterval);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onTaskComplete(ArrayList<BoxPhotoModel> boxPhotoModels) {
		// Clearing first means the queue holds only this batch, with nothing left over from
		// earlier polls.
		mBlockQueue.clear();
		mBlockQueue.addAll(boxPhotoModels);
	}

	@Override
	public void onTaskLoadMoreComplete(ArrayList<BoxPhotoModel> model) {

	}

	@Override
	public void onTaskFailed(String errorMsg, int status) {

	}

	@Override
	public void onTaskCancel() {

	}
	
	
}
