/*
 * Shows an intent's "error" extra as an error toast and tells subclasses whether it was there, so
 * a receiver can stop before handling a result.
 */
package com.fenteria.im.abs;

import android.content.BroadcastReceiver;
import android.content.Intent;

import com.obtazo.library.util.ToastUtil;

public abstract class AbsImBroadcastReceiver extends BroadcastReceiver {

	/**
	 * 检测是否有错误输出
	 * @param intent
	 * @return
	 */
	protected boolean checkError(Intent intent) {
		boolean hasError = intent.hasExtra("error");
		if (hasError) {
			ToastUtil.showErrorToast(intent.getStringExtra("error"));
		}
		return hasError;
	}
}
