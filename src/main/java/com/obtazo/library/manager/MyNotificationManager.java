package com.obtazo.library.manager;

import android.content.Intent;

import com.obtazo.library.image.Notifier;

/**
 * The chat code's name for Notifier: one notification per tag, opening the intent.
 */
public final class MyNotificationManager {

	private MyNotificationManager() {
	}

	public static void sendNotification(int iconId, String notificationTag, String title, String content, Intent intent) {
		Notifier.show(iconId, notificationTag, title, content, intent);
	}
}
