/*
 * Sends a scanned QR text to a screen chosen by the first marker it contains, checked in this
 * order: ych=100@#@ opens the box screen with the whole text, ych=101@#@ opens file transfer,
 * guid= opens group creation, and any other text is copied to the clipboard with a toast. The
 * first three branches mark the activity active before starting the new one.
 */
package com.fenteria.mystyle.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.fenteria.im.activity.ImCreateGroupActivity;
import com.fenteria.im.model.ImGroup;
import com.fenteria.mystyle.ui.box.BoxQRActivity;
import com.fenteria.mystyle.ui.upload.TransferFilesWithCarActivity;
import com.obtazo.library.abs.BaseActivity;
import com.obtazo.library.util.ToastUtils;

final class QrResultRunnable implements Runnable {

	final String result;

	final BaseActivity activity;

	QrResultRunnable(String result, BaseActivity activity) {
		this.result = result;
		this.activity = activity;
	}

	@Override
	public void run() {
		if (result.contains("ych=100@#@")) {
			activity.setActive(true);
			Intent intent = new Intent(activity, BoxQRActivity.class);
			intent.putExtra("result", result);
			activity.startActivity(intent);
		} else if (result.contains("ych=101@#@")) {
			activity.setActive(true);
			// startActivity intent
			Intent intent = new Intent(activity, TransferFilesWithCarActivity.class);
			// Everything after the last ych=101@#@ becomes PARAM_URL, so "x?ych=101@#@abc" passes
			// "abc".
			int index = result.lastIndexOf("ych=101@#@");
			if (index != -1) {
				intent.putExtra("PARAM_URL", result.substring(index + "ych=101@#@".length(), result.length()));
				activity.startActivity(intent);
			}
		} else if (result.contains("guid=")) {
			activity.setActive(true);
			ImGroup imGroup = new ImGroup();
			// Adding 5 skips the marker itself, and the guid runs to the end of the text, so any
			// parameters after it are kept too.
			imGroup.guid = result.substring((result.indexOf("guid=")) + 5);
			Intent intent = new Intent(activity, ImCreateGroupActivity.class);
			intent.putExtra("imGroup", imGroup);
			intent.putExtra("isScan", true);
			activity.startActivity(intent);
		} else {
			ClipData clipData = ClipData.newPlainText(null, result);
			// 获取剪切版面管理器
			ClipboardManager clipManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			// 设置到剪切版
			clipManager.setPrimaryClip(clipData);
			ToastUtils.showLong("扫描结果：" + result + " 已复制到剪贴板");
		}
	}
}
