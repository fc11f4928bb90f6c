/*
 * Background thread that empties the application's cache directory and logs how many entries were
 * removed. It then shows a completion toast, even when no directory was set.
 */
package com.obtazo.library.abs;

import android.util.Log;

import com.obtazo.library.util.ToastUtils;

class CacheCleaner extends Thread {

	final BaseApplication app;

	CacheCleaner(BaseApplication app) {
		this.app = app;
	}

	@Override
	public void run() {
		if (app.cacheDir != null) {
			int c = BaseApplication.deleteFiles(app.cacheDir);
			Log.i("nero", "共删除：" + c);
		}
		ToastUtils.showLong("清理缓存完成");
	}
}
