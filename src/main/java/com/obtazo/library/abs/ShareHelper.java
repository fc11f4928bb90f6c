package com.obtazo.library.abs;

import android.app.Activity;

import com.obtazo.library.util.ToastUtils;

/**
 * 调用分享的工具类
 *
 */
public abstract class ShareHelper {

	/**
	 * Holds at most one callback, and setCallback replaces it.
	 */
	protected ActionCallback listener;

	/**
	 * share to share platform
	 *
	 * @param activity
	 * @param title
	 *            the title to be shared
	 * @param desc
	 *            text description of the things to be shared
	 * @param imgUrl
	 *            image url to be shared
	 * @param ratio
	 * @param targetUrl
	 *            target url link
	 */
	public abstract void share(Activity activity, String title, String desc,
			String imgUrl, float ratio, String targetUrl);

	/**
	 * 分享回调，分享成功后，调用该方法
	 */
	public void notifyCallback() {
		// Implementations call this after a successful share. It does nothing when no callback is
		// set.
		if (listener != null) {
			listener.onAction();
		}
	}

	/**
	 * set callback for share result
	 *
	 * @param listener
	 */
	public void setCallback(ActionCallback listener) {
		this.listener = listener;
	}

	public void showMessage(String message) {
		// Null or empty messages are not shown.
		if (message != null && !message.isEmpty()) {
			ToastUtils.show2(message);
		}
	}
}
