/*
 * Keeps a foreground service with a custom ongoing notification for audio playback.
 * showNotification rebuilds the whole RemoteViews from layout_audio_custom on each call. It fills
 * the cover, title, subtitle and play/pause image, and wires the previous, play/pause and next
 * buttons to broadcasts with action "AudioService" whose ButtonId extra is 1, 2 or 3. Tapping the
 * notification body reopens the activity last tracked by ActivityStackManager. showNotification
 * and onDestroy use the same notification id, so the notification cancelled is the one that was
 * posted.
 */
package com.fenteria.mystyle.ui.box;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.fenteria.mystyle.ActivityStackManager;
import com.fenteria.mystyle.R;

public class AudioService extends Service {

	private NotificationManager notificationManager;
	// 通知栏消息ID
	private int notificationId = 0x87;
	String title, subTitle;
	Bitmap icon;

	public void showNotification(@Nullable Bitmap icon,
			@Nullable String title, @Nullable String subTitle, boolean isPlay) {
		Log.e("AudioService",
				"icon:" + (icon == null ? "null" : "not null") + "  title:"
						+ title + "   subTitle:" + subTitle);
		RemoteViews remoteViews = new RemoteViews(getPackageName(),
				R.layout.layout_audio_custom);

		if (isPlay) {
			remoteViews.setImageViewResource(R.id.iv_play_audioservice_next,
					R.drawable.box_pauseplay_btn);
		} else {
			remoteViews.setImageViewResource(R.id.iv_play_audioservice_next,
					R.drawable.box_palyer_btn);
		}

		if (icon != null) {
			remoteViews.setImageViewBitmap(R.id.iv_play_audioservice, icon);
		} else {
			remoteViews.setImageViewResource(R.id.iv_play_audioservice,
					R.drawable.noavar);
		}
		// Null or empty text is written as an empty string, so each text view is set explicitly on
		// every rebuild.
		if (!TextUtils.isEmpty(title)) {
			remoteViews.setTextViewText(R.id.tv_play_audioservice_title, title);
		} else {
			remoteViews.setTextViewText(R.id.tv_play_audioservice_title, "");
		}
		if (!TextUtils.isEmpty(subTitle)) {
			remoteViews.setTextViewText(R.id.tv_play_audioservice_autor,
					subTitle);
		} else {
			remoteViews.setTextViewText(R.id.tv_play_audioservice_autor, "");
		}
		// 播放上一首
		Intent buttonId = new Intent("AudioService");
		buttonId.putExtra("ButtonId", 1);
		// Each button gets its own request code (1, 2, 3); PendingIntents that differ only in
		// extras would otherwise match as one, and FLAG_UPDATE_CURRENT would leave every button
		// sending the last ButtonId.
		PendingIntent btn1 = PendingIntent.getBroadcast(this, 1, buttonId,
				PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.iv_last_audioSerivece, btn1);

		// 播放暂停
		buttonId.putExtra("ButtonId", 2);
		PendingIntent btn2 = PendingIntent.getBroadcast(this, 2, buttonId,
				PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.iv_play_audioservice_next,
				btn2);

		// 播放下一首
		buttonId.putExtra("ButtonId", 3);
		PendingIntent btn3 = PendingIntent.getBroadcast(this, 3, buttonId,
				PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.iv_next_audioService, btn3);

		// 创建自定义Notification Style
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.noavar).setContent(remoteViews)
				.setOngoing(true);

		// 通知栏
		Intent intent = new Intent(this, ActivityStackManager.getInstance()
				.getLastActivity().getClass());
		intent.putExtra("AudioServiceIntent", false);
		// NEW_TASK is needed to start an activity from a service context; REORDER_TO_FRONT brings
		// an existing instance of that activity forward instead of stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		PendingIntent intent2 = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.fl_myphonograph_audio,
				intent2);

		// The manager is fetched lazily, so whichever of showNotification or onDestroy runs first
		// obtains it.
		if (notificationManager == null) {
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		startForeground(notificationId, builder.build());
		try {
			notificationManager.notify(notificationId, builder.build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new AudioServiceBinder(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 取消通知栏
		if (notificationManager == null) {
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		notificationManager.cancel(notificationId);
		stopForeground(true);
	}
}
