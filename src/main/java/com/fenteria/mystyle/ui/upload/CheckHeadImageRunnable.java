/*
 * Decides the activity's coverOptional flag off the UI thread. With a logged-in user whose head
 * image path has at least 6 characters, it requests that image URL and keeps the flag true only
 * for an HTTP 200 reply; otherwise the flag is false.
 */
package com.fenteria.mystyle.ui.upload;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.utils.ImageUrlUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

class CheckHeadImageRunnable implements Runnable{

	final UploadCompositionActivity activity;

	CheckHeadImageRunnable(UploadCompositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The network call runs at low priority.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		if (AppConfig.getUserInfo() != null
				&& AppConfig.getUserInfo().headImgPath.length() >= 6) {
			// Set before the request, so an IOException leaves the flag true.
			activity.coverOptional = true;
			// checks whether the user's head image can be fetched
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) (new URL(ImageUrlUtils.ensureAbsoluteUrl(AppConfig
						.getUserInfo().headImgPath))).openConnection();
				// Any response code other than 200 clears the flag.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
					activity.coverOptional = true;
				else
					activity.coverOptional = false;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (connection != null)
					connection.disconnect();
			}
		} else {
			activity.coverOptional = false;
		}
	}
}
