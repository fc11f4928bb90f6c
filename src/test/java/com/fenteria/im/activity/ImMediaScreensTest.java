package com.fenteria.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.fenteria.im.chat.ChatSessions;
import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.im.service.ServiceCommand;
import com.fenteria.im.service.XmppServiceNew;
import com.fenteria.lib.chat.message.media.ChatMediaImageInfo;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.ui.Screens;
import com.fenteria.mystyle.ui.store.UserInfoDao;
import com.fenteria.stub.gateway.GatewayServer;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * Photos sent from the chat screen (uploaded through the gateway stand-in, sent over
 * the local prosody with accounts each test registers), and creating a group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = MApplication.class)
public class ImMediaScreensTest {

	private static ServiceController<XmppServiceNew> service;
	private final String gatewayUrl = AppConfig.gatewayUrl;
	private ActivityController<ImChatActivity> screen;
	private GatewayServer server;
	private String aliceAccount;
	private String bobAccount;

	@Before
	public void setUp() throws Exception {
		new UserInfoDao().logout();
		server = GatewayServer.start(0);
		AppConfig.gatewayUrl = server.baseUrl() + "gateway/";
		String id = Long.toString(System.nanoTime(), 36);
		aliceAccount = "alice" + id;
		bobAccount = "bob" + id;
	}

	private void registerAccounts() throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "localhost");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPTCPConnection connection = new XMPPTCPConnection(config);
		connection.connect();
		AccountManager.getInstance(connection).createAccount(aliceAccount, "pass1");
		AccountManager.getInstance(connection).createAccount(bobAccount, "pass2");
		connection.disconnect();
	}

	@After
	public void tearDown() throws Exception {
		if (screen != null) {
			screen.pause().stop();
		}
		if (service != null) {
			if (!ChatSessions.stopped()) {
				command(ServiceCommand.logout);
				await("logout", ChatSessions::stopped);
			}
			service.destroy();
			service = null;
		}
		new UserInfoDao().logout();
		AppConfig.setUserInfo(null);
		AppConfig.gatewayUrl = gatewayUrl;
	}

	private static void runService(Intent intent) {
		if (service == null) {
			service = Robolectric.buildService(XmppServiceNew.class, intent).create();
		}
		service.withIntent(intent).startCommand(0, 1);
	}

	private static void command(ServiceCommand type) {
		runService(new Intent(RuntimeEnvironment.getApplication(), XmppServiceNew.class).putExtra("type", type));
	}

	private static void runStartedServices() {
		Intent started;
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (started.getComponent() != null
					&& XmppServiceNew.class.getName().equals(started.getComponent().getClassName())) {
				runService(started);
			}
		}
	}

	private static void await(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		runStartedServices();
		while (!condition.call()) {
			assertTrue("timed out: " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			runStartedServices();
			Thread.sleep(50);
		}
	}

	/** A player known to the gateway with a session, stored as the login screen leaves it. */
	private UserInfo signedIn(String account, String password, String nick) throws Exception {
		JsonObject p = new JsonObject();
		p.addProperty("uid", account);
		p.addProperty("nickName", nick);
		server.store().put("players", p);
		JsonObject s = new JsonObject();
		s.addProperty("playerId", account);
		s.addProperty("expires", System.currentTimeMillis() + 3600000L);
		UserInfo me = new UserInfo(new JSONObject().put("uid", account).put("nickName", nick).put("gender", "0")
				.put("chatAccount", account).put("chatPassword", password));
		me.sessionkey = server.store().put("sessions", s).get("uid").getAsString();
		AppConfig.setUserInfo(me);
		// requests carry the first stored user's key: whoever an earlier test left signed in goes first
		new UserInfoDao().logout();
		UserInfoDao.saveLoginUser(me);
		return me;
	}

	/** Alice, logged in to the chat, with the chat with Bob open. */
	private ImChatActivity chatWithBob() throws Exception {
		registerAccounts();
		signedIn(aliceAccount, "pass1", "Alice");
		command(ServiceCommand.login);
		await("login", () -> aliceAccount.equals(ChatSessions.loggedIn()));
		Player bob = new Player();
		bob.uid = bobAccount;
		bob.nickName = "Bob";
		screen = Robolectric.buildActivity(ImChatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ImChatActivity.class).putExtra("chat", ChatMessageHelper2.createPersonalMessage(bob))).setup();
		return screen.get();
	}

	private static ChatMessageEntityItem sent(ImChatActivity chat, Class<?> media) {
		for (ChatMessageEntityItem item : chat.messageAdapter.getItems()) {
			if (media.isInstance(item.getMessageEntity().getMediaInfo())
					&& item.getMessageStatus() == ChatMessageEntityItem.MESSAGE_STATUS.SUCCESS) {
				return item;
			}
		}
		return null;
	}

	@Test
	public void photoIsUploadedToTheGatewayAndSent() throws Exception {
		ImChatActivity chat = chatWithBob();
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg");
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}

		// the picker hands the chosen photo to the screen
		chat.onPhotoReady(photo, 64, 48);

		await("the photo bubble marked sent", () -> sent(chat, ChatMediaImageInfo.class) != null);
		String url = sent(chat, ChatMediaImageInfo.class).getMessageEntity().getBody();
		assertTrue(url, url.startsWith(server.baseUrl()));
	}

	/** Fills the screen's row from the screen it opens, as that screen answers. */
	private static void answer(ImCreateGroupActivity screen, int row, Intent result) {
		screen.findViewById(row).performClick();
		Intent started = Screens.nextStarted(screen);
		shadowOf(screen).receiveResult(started, Activity.RESULT_OK, result);
	}

	@Test
	public void newGroupIsCreatedOnTheGateway() throws Exception {
		UserInfo me = signedIn("ann" + aliceAccount, "x", "Ann");
		ImCreateGroupActivity screen = Screens.open(ImCreateGroupActivity.class,
				new Intent().putExtra("type", CreateGroupMode.create));
		answer(screen, R.id.layout_name, new Intent().putExtra("text", "Night Singers"));
		answer(screen, R.id.layout_desc, new Intent().putExtra("text", "we sing at night"));
		answer(screen, R.id.layout_location, new Intent().putExtra("name", "People's Park")
				.putExtra("lat", 31.23).putExtra("lon", 121.47));

		screen.findViewById(R.id.btn_action).performClick();

		Screens.waitFor(screen::isFinishing);
		JsonObject group = server.store().where("groups", g -> "Night Singers".equals(g.get("groupName").getAsString())).get(0);
		assertEquals(me.uid, group.get("playerUid").getAsString());
		assertEquals("People's Park", group.get("groupLocation").getAsString());
		assertEquals(group.get("uid").getAsString(), screen.group.uid);
	}
}
