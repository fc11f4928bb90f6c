package com.fenteria.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.im.service.ServiceCommand;
import com.fenteria.im.service.XmppServiceNew;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.UserInfo;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The one-to-one chat screen against the local prosody (stubs/prosody/start.sh chattest1:pass1
 * chattest2:pass2), opened with the "chat" extra the friend list and searches give it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = MApplication.class)
public class ImChatActivityXmppTest {

	private ActivityController<ImChatActivity> screen;

	private static UserInfo user(String account, String password, String nick) throws Exception {
		return new UserInfo(new JSONObject().put("uid", account).put("nickName", nick).put("gender", "0")
				.put("chatAccount", account).put("chatPassword", password));
	}

	private static void await(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			assertTrue("timed out: " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}

	@After
	public void tearDown() throws Exception {
		if (screen != null) {
			screen.pause().stop().destroy();
		}
		Intent logout = new Intent(RuntimeEnvironment.getApplication(), XmppServiceNew.class)
				.putExtra("type", ServiceCommand.logout);
		Robolectric.buildService(XmppServiceNew.class, logout).create().startCommand(0, 1);
		AppConfig.setUserInfo(null);
	}

	@Test
	public void typedTextIsSentToTheFriendAndMarkedSent() throws Exception {
		final UserInfo alice = user("chattest1", "pass1", "Alice");
		AppConfig.setUserInfo(alice);
		Intent login = new Intent(RuntimeEnvironment.getApplication(), XmppServiceNew.class)
				.putExtra("type", ServiceCommand.login);
		Robolectric.buildService(XmppServiceNew.class, login).create().startCommand(0, 1);

		Player bob = new Player();
		bob.uid = "chattest2";
		bob.nickName = "Bob";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImChatActivity.class)
				.putExtra("chat", ChatMessageHelper2.createPersonalMessage(bob));
		screen = Robolectric.buildActivity(ImChatActivity.class, intent).setup();
		final ImChatActivity activity = screen.get();
		final String text = "hi bob " + System.nanoTime();

		// Typed before or after the login completes: the service's outbox sends it once logged in.
		activity.onText(text);

		await("the bubble of the sent text", new Callable<Boolean>() {
			public Boolean call() {
				for (ChatMessageEntityItem item : activity.messageAdapter.getItems()) {
					if (text.equals(item.getMessageEntity().getBody())
							&& item.getMessageStatus() == ChatMessageEntityItem.MESSAGE_STATUS.SUCCESS) {
						return true;
					}
				}
				return false;
			}
		});
		assertEquals("chattest2", activity.listItem.getParticipantId());
	}
}
