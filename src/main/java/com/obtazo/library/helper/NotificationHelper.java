package com.obtazo.library.helper;

import com.obtazo.library.image.Notifier;

/**
 * The main screen's name for Notifier.
 */
public final class NotificationHelper {

	private NotificationHelper() {
	}

	public static void cancel(String notificationTag) {
		Notifier.cancel(notificationTag);
	}
}
