/*
 * A base receiver whose subclasses call handleError to toast an "error" extra and to learn whether
 * the broadcast carried one.
 */
package com.fenteria.im.base;

import android.content.BroadcastReceiver;
import android.content.Intent;

import com.obtazo.library.util.ToastUtils;

/**
 * 用于需要传递带错误消息广播的Activity，统一通知Activity错误消息
 * 
 */
public abstract class ErrorReceiver extends BroadcastReceiver {

	protected boolean handleError(Intent intent) {
		boolean errorNotified = false;
		if (intent.hasExtra("error")) {
			String error = intent.getStringExtra("error");
			ToastUtils.show2(error);
			errorNotified = true;
		}
		return errorNotified;
	}

}
