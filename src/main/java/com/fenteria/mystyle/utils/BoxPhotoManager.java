/*
 * Runs a photo producer and a photo consumer on two threads that share one bounded queue of 50
 * BoxPhotoModel items. A PhotoProvider fills the queue from the current box url and device id, and
 * a PhotoConsumer takes the items and downloads them. The url-to-device map is shared with the
 * consumer, which uses it to find the device of each finished photo. start() launches both
 * threads, setBoxUrl() switches boxes, and stop() signals both runnables; a start() after stop()
 * builds fresh ones.
 */
package com.fenteria.mystyle.utils;

import android.content.Context;
import android.util.Log;

import com.fenteria.mystyle.model.box.BoxPhotoModel;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class BoxPhotoManager {

	private static final String TAG = BoxPhotoManager.class.getSimpleName();
	private Context mContext;
	private BlockingQueue<BoxPhotoModel> mBlockQueue = new ArrayBlockingQueue<BoxPhotoModel>(50);
	private PhotoProvider mProvider;
	private PhotoConsumer mConsumer;
	private Thread mProviderPhotoThread, mDownloadPhotoThread;
	private Map<String, String> urlDeviceMap = new HashMap<String, String>();
	private String mLastRequetUrl, mLastDeviceId;
	private long mLastDownLoadtime = 0l;
	/**
	 * 120000 ms: setBoxUrl() refuses a box switch until two minutes have passed since the last
	 * start() or the last accepted switch.
	 */
	private long MIN_LAST_TIME = 2 * 60 * 1000;
	private boolean isStarted = false;

	public BoxPhotoManager(Context context, String boxUrl, String deviceId) {

		urlDeviceMap.put(boxUrl, deviceId);
		this.mContext = context;
		this.mLastRequetUrl = boxUrl;
		this.mLastDeviceId = deviceId;
		mProvider = new PhotoProvider(mContext, mBlockQueue, mLastRequetUrl, mLastDeviceId);
		mConsumer = new PhotoConsumer(mContext, mBlockQueue, urlDeviceMap);
		mProviderPhotoThread = new Thread(mProvider);
		mDownloadPhotoThread = new Thread(mConsumer);
	}

	public void start() {

		if (!isStarted) {
			Log.e(TAG, "start BoxPhotoManager");
			isStarted = !isStarted;
			// A Thread can be started only once, so a restart after stop(), which nulls mProvider,
			// needs new runnables and new threads.
			if (mProvider == null) {
				mProvider = new PhotoProvider(mContext, mBlockQueue, mLastRequetUrl, mLastDeviceId);
				mConsumer = new PhotoConsumer(mContext, mBlockQueue, urlDeviceMap);
				mProviderPhotoThread = new Thread(mProvider);
				mDownloadPhotoThread = new Thread(mConsumer);
			}
			mProviderPhotoThread.start();
			mDownloadPhotoThread.start();
			mLastDownLoadtime = System.currentTimeMillis();
		}
	}

	public void setBoxUrl(String url, String deviceId) {

		// stop() nulls mProvider, so switches are ignored until the next start().
		if (mProvider != null && mProviderPhotoThread != null) {
			if (mLastRequetUrl.equals(url) && mLastDeviceId.equals(deviceId)) {
				Log.e(TAG, "setBoxUrl equal no need to start download!!!!");
			} else {

				long timeElapse = System.currentTimeMillis() - mLastDownLoadtime;
				// Example: a switch 90 s after start() gives 90000 < 120000, so it is only logged.
				// The new url is not remembered and must be sent again later.
				if (timeElapse < MIN_LAST_TIME) {
					Log.e(TAG, "setBoxUrl not reach mix last time:" + MIN_LAST_TIME);
				} else {
					mLastDownLoadtime = System.currentTimeMillis();
					mProvider.setUrl(url, deviceId);
					mLastRequetUrl = url;
					mLastDeviceId = deviceId;
					// The consumer reads this same map to find the device id of each finished
					// photo.
					urlDeviceMap.put(url, deviceId);
					mProviderPhotoThread.interrupt();
				}
			}
		}
	}

	public void stop() {

		isStarted = false;
		mProvider.stop();
		mProvider = null;
		mConsumer.stop();
		mConsumer = null;
	}

}
