/*
 * Callback for sharing the current composition over IM. On an update while the activity is alive,
 * it shows a "share complete" toast and increments the share count. When the logged-in user is not
 * the composition's player, it also starts the message send service with a "forwarded your work"
 * text naming the song. An error shows the server message as a long toast; onSuccess and
 * onComplete do nothing.
 */
package com.fenteria.mystyle.ui.composition;

import android.util.Log;
import android.widget.Toast;

import com.fenteria.im.message.MessageSender;
import com.fenteria.im.model.ActionType;
import com.fenteria.im.model.NotificationType;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.UserInfo;
import com.obtazo.library.callback.DataCallback;

final class ImShareCallback implements DataCallback<String> {

	final CompositionActivity activity;

	ImShareCallback(final CompositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String data) {

	}

	@Override
	public void notifyError(String message, int status) {
		Log.i("talmo", message);
		// The toast uses the application context, but is skipped once the activity is finishing.
		if (!activity.isFinishing()) {
			Toast.makeText(MApplication.getInstance(), message, Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onComplete() {

	}

	@Override
	public void onUpdate(String data) {
		if (!activity.isFinishing()) {
			Toast.makeText(MApplication.getInstance(), "分享完成", Toast.LENGTH_LONG)
					.show();
			activity.incrementShareCount();
			UserInfo userInfo = AppConfig.getUserInfo();
			// No message is sent when nobody is logged in or when users share their own work.
			if (userInfo != null
					&& !userInfo.uid.equals(activity.compositionDetail.playerId)) {
				String content = "转发了你的《" + activity.compositionDetail.songName
						+ "》作品，去看看吧";
				MessageSender.startSendService(NotificationType.userInfo,
						userInfo.uid, content, null,
						AppConfig.getUserInfo().uid,
						AppConfig.getUserInfo().nickName,
						AppConfig.getUserInfo().headImgPath,
						ActionType.toCode(ActionType.share), content,
						new Player(activity.compositionDetail.playerMessages));
			}
		}
	}

}
