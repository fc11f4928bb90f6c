/*
 * Carries out one command sent to the chat service off the main thread, then checks whether to
 * remind an absent user. The command is read from the intent's type extra and sent to the shared
 * connection manager, the notification flags on XmppServiceNew, or stored preferences. The
 * reminder check runs after every start, even when the intent is null or carries no command.
 */
package com.fenteria.im.service;

import android.content.Intent;

import com.fenteria.im.model.ImChatMessage;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.ui.MainActivity;
import com.obtazo.library.image.Notifier;
import com.obtazo.library.util.PreferenceUtils;

class CommandThread extends Thread {
	final XmppServiceNew service;
	final Intent intent;

	CommandThread(XmppServiceNew xsn, Intent intent) {
		service = xsn;
		this.intent = intent;
	}

	public void run() {
		if ((intent != null) && intent.hasExtra("type")) {
			ServiceCommand command = (ServiceCommand) intent.getSerializableExtra("type");
			// Every command except sendMessageToGroup first makes sure the connection is started,
			// including logout, which then shuts it down.
			if (command != ServiceCommand.sendMessageToGroup) {
				service.startConnection();
			}
			// login has no case of its own, so it only triggers the connection start above.
			switch (command) {
			case reSendMessage:
				service.xmppManager.resendMessage(intent.getStringExtra("uid"));
				break;
			case reSendMessageToGroup:
				service.xmppManager.resendOutgoingMessage((ChatMessageEntityItem) intent.getSerializableExtra("message"));
				break;
			case sendMessage:
				service.xmppManager.sendImMessage((ImChatMessage) intent.getSerializableExtra("message"),
						(Player) intent.getSerializableExtra("player"));
				break;
			case sendMessageToHall:
				service.xmppManager.sendRoomImMessage((ImChatMessage) intent.getSerializableExtra("message"),
						(Player) intent.getSerializableExtra("player"));
				break;
			case sendMessageToGroup:
				service.xmppManager.sendGroupImMessage((ImChatMessage) intent.getSerializableExtra("message"),
						intent.getStringExtra("group_name"), intent.getStringExtra("group_avatar"));
				break;
			case sendUserMessage:
				// Int extras fall back to 0 when absent, and the first argument is always null
				// here.
				service.xmppManager.sendMessageIfLoggedIn(null, intent.getStringExtra("toUid"),
						intent.getIntExtra("imRedirectType", 0), intent.getStringExtra("redirectUid"),
						intent.getStringExtra("content"), intent.getStringExtra("remark"),
						intent.getStringExtra("nick_name"), intent.getStringExtra("avatar"),
						intent.getIntExtra("msg_display_category", 0), intent.getStringExtra("subject"),
						(Player) intent.getSerializableExtra("player"));
				break;
			case logout:
				service.xmppManager.shutdown();
				break;
			case chaturl:
				AppConfig.chatHost = intent.getStringExtra("chaturl");
				break;
			case need_notification:
				// Defaults to true when the extra is missing; it is stored so later onStartCommand
				// calls read the same value.
				XmppServiceNew.needNotification = intent.getBooleanExtra("need_notification", true);
				PreferenceUtils.putBoolean("need_notification", XmppServiceNew.needNotification);
				break;
			case pause_notification:
				// Pause and resume change only the in-memory flag, which is not saved and starts
				// as true.
				XmppServiceNew.notificationEnabled = false;
				break;
			case resume_notification:
				XmppServiceNew.notificationEnabled = true;
				break;
			case last_start_time:
				PreferenceUtils.putLong("last_start_time", System.currentTimeMillis());
				break;
			default:
				break;
			}
		}

		// remind the user after a week without starting the app
		if (XmppServiceNew.isNotificationEnabled()) {
			long lastStartTime = PreferenceUtils.getLong("last_start_time");
			// Seven days is 604,800,000 ms; a stored stamp of zero or less never triggers the
			// reminder.
			if ((lastStartTime > 0) && (System.currentTimeMillis() - lastStartTime > 7 * 24 * 3600 * 1000L)) {
				// Restamping before notifying means another reminder needs a further week with no
				// start.
				PreferenceUtils.putLong("last_start_time", System.currentTimeMillis());
				String message = "您不在的这段时间演唱汇又产生了很多好听的作品，小秘书邀请您一同鉴赏";
				Notifier.show(R.drawable.ic_launcher, "mainActivity", null, message, new Intent(service,
						MainActivity.class));
			}
		}
	}
}
