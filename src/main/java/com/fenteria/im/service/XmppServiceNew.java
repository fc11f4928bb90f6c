/*
 * Runs the chat connection as a background service that tries to keep itself alive. Each start
 * spawns a CommandThread for the incoming intent, and creation spawns an XmppStarterThread; both
 * reach the connection through startConnection. Static flags shared with CommandThread decide
 * whether notifications show, and a static screen receiver restarts the service when the screen
 * turns on or off.
 */
package com.fenteria.im.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.fenteria.im.chat.ChatManager;
import com.fenteria.mystyle.MApplication;
import com.obtazo.library.util.PreferenceUtils;

public final class XmppServiceNew extends Service {

	private static RestartReceiver screenReceiver;

	public static boolean needNotification = true;

	public static boolean notificationEnabled = true;

	ChatManager xmppManager;

	/**
	 * needNotification is the saved user setting and notificationEnabled an unsaved pause switch;
	 * both must be true.
	 */
	public static boolean isNotificationEnabled() {
		return needNotification && notificationEnabled;
	}

	public void startConnection() {
		if (xmppManager == null) {
			xmppManager = ChatManager.getInstance();
		}
		// The context is reset on every call, so the shared manager points at this service
		// instance.
		xmppManager.context = this;
		xmppManager.start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		needNotification = PreferenceUtils.getPreferences().getBoolean("need_notification", true);
		new XmppStarterThread(this).start();

		// restart the service whenever the screen turns on or off
		if (screenReceiver == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			screenReceiver = new RestartReceiver();
			MApplication.getInstance().registerReceiver(screenReceiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			MApplication.getInstance().unregisterReceiver(screenReceiver);
		} catch (Exception e) {
		}
		// Clearing the static field lets the next onCreate register a fresh receiver.
		screenReceiver = null;
		Log.e("nero", "XmppService:onDestroy");
		// The service starts itself again right after being destroyed.
		startService(new Intent(this, getClass()));
	}

	@Override
	public void onLowMemory() {
		// Reruns onCreate, which rereads the setting and starts another connection thread; the
		// receiver is not registered twice because the static field is already set.
		onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		needNotification = PreferenceUtils.getBoolean("need_notification", true);
		new CommandThread(this, intent).start();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		Log.e("XmppService", "onTaskRemoved:");
		try {
			MApplication.getInstance().unregisterReceiver(screenReceiver);
		} catch (Exception e) {
		}
		screenReceiver = null;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		screenReceiver = new RestartReceiver();
		MApplication.getInstance().registerReceiver(screenReceiver, filter);
		startService(new Intent(this, getClass()));
	}

	@Override
	public void onTrimMemory(int level) {
		onCreate();
	}
}
