package com.obtazo.library.image;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.obtazo.library.abs.BaseApplication;

/**
 * Every notification uses the same fixed id, so the tag alone tells them apart. Showing again with
 * the same tag replaces the earlier one.
 */
public final class Notifier {

    private static long lastNotifyTime=0;

    /**
     * Synchronized so the 3-second sound check and the lastNotifyTime update happen as one step
     * across threads.
     */
    public static synchronized void show(int iconId, String notificationTag, String title, String content, Intent intent) {
        Notification.Builder builder = new Notification.Builder(BaseApplication.getInstance());
        builder.setSmallIcon(iconId);
        builder.setTicker(content);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setLights(0xFF00FF00, 1000, 1000);
        long time = System.currentTimeMillis();
        // sound and vibration at most once every 3 seconds
        if (time - lastNotifyTime > 3000) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
            builder.setVibrate(new long[]{50, 300, 50, 300});
            lastNotifyTime = time;
        }
        Context context = BaseApplication.getInstance();
        // The request code follows the tag, so with FLAG_UPDATE_CURRENT the newest intent's extras
        // replace only those of the pending intent for the same tag.
        int requestCode = notificationTag == null ? 0 : notificationTag.hashCode();
        builder.setContentIntent(PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        // A null title falls back to the app label.
        if(title==null) builder.setContentTitle(BaseApplication.appLabel);
        else builder.setContentTitle(title);
        builder.setContentText(content);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancel must use this same id, or the notification is not removed.
        manager.notify(notificationTag, 632452352, builder.getNotification());
    }

    public static void cancel(String notificationTag) {
        NotificationManager manager = (NotificationManager) BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationTag, 632452352);
    }

}
