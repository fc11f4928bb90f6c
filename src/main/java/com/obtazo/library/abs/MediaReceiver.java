package com.obtazo.library.abs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Rebuilds the application's cache directories when storage is mounted or ejected.
 */
final class MediaReceiver extends BroadcastReceiver {

	private final BaseApplication app;

	MediaReceiver(BaseApplication app) {
		this.app = app;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		app.initCacheDirs();
	}
}
