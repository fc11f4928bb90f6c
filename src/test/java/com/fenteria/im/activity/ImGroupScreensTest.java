/*
 * Drives the group settings, QR card, system notice and group chat screens under Robolectric
 * against a gateway server that each test starts afresh and seeds through its store. Each test
 * writes players, sessions, groups and memberships straight into that store, opens a screen, and
 * then checks the store or the screen's state. Tests that need chat call chatLogin, which sets the
 * service field; logOut then uses it to close screens, log out and destroy the service. While
 * polling a condition, waitFor pumps the main looper and hands any XmppServiceNew start request
 * the screens made to that service.
 */
package com.fenteria.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenteria.im.chat.ChatSessions;
import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.im.model.GroupRole;
import com.fenteria.im.model.ImGroup;
import com.fenteria.im.service.ServiceCommand;
import com.fenteria.im.service.XmppServiceNew;
import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.lib.chat.storage.ChatMessageMessageListItem;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.ui.Screens;
import com.fenteria.mystyle.ui.store.UserInfoDao;
import com.fenteria.stub.gateway.GatewayServer;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The group settings screen (ImCreateGroupActivity, opened from the chat and the group lists with
 * the group) against the gateway stand-in: its QR card, editing it, leaving and dissolving; and the
 * group's chat, where another member's message comes in through the gateway and the local prosody.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = MApplication.class)
public class ImGroupScreensTest {

	private GatewayServer server;
	/**
	 * Set only by chatLogin and null otherwise, which makes logOut skip the service teardown and
	 * makes waitFor leave start requests unrun.
	 */
	private ServiceController<XmppServiceNew> service;

	@Before
	public void startServer() throws Exception {
		// requests carry the first stored user's session: none left from earlier tests
		new UserInfoDao().logout();
		// start(0) leaves the port to the server, so the URL is read back from baseUrl rather than
		// built from a fixed port.
		server = GatewayServer.start(0);
		// The trailing "gateway/" matters, because handler paths such as
		// groupHandler/sendGroupMessage are appended to it directly.
		AppConfig.gatewayUrl = server.baseUrl() + "gateway/";
	}

	@After
	public void logOut() throws Exception {
		// The order matters: screens are closed before the logout command, and the service is
		// destroyed only once ChatSessions reports the sessions stopped.
		if (service != null) {
			Screens.closeAll();
			command(ServiceCommand.logout);
			waitFor(ChatSessions::stopped);
			service.destroy();
		}
		new UserInfoDao().logout();
	}

	/**
	 * Delivers one command to the already created service as a start intent whose "type" extra
	 * picks the action, with flags 0 and startId 1; it needs service set, so it works only after
	 * chatLogin has built it.
	 */
	private void command(ServiceCommand type) {
		service.withIntent(new Intent(RuntimeEnvironment.getApplication(), XmppServiceNew.class)
				.putExtra("type", type)).startCommand(0, 1);
	}

	/**
	 * Polls up to 400 times with a 25 ms sleep each, so about 10 s plus the work per pass, and
	 * then fails with "no answer in time"; a condition already true returns at once without
	 * idling.
	 */
	private void waitFor(BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 400 && !cond.getAsBoolean(); i++) {
			// Runs every task that is due on the main looper, so callbacks the screens posted get
			// to run before the next check.
			shadowOf(Looper.getMainLooper()).idle();
			// and the chat service runs what the screens started
			Intent started;
			// Drains every service start recorded since the last pass; requests for other services
			// are consumed and dropped.
			while (service != null && (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				if (XmppServiceNew.class.getName().equals(started.getComponent().getClassName())) {
					service.withIntent(started).startCommand(0, 1);
				}
			}
			Thread.sleep(25);
		}
		assertTrue("no answer in time", cond.getAsBoolean());
	}

	/** A player known to the gateway, signed in with a session as the login screen leaves it. */
	private UserInfo signedIn(String nick) throws Exception {
		// Writes a player and a one-hour session into the store, then builds a UserInfo whose
		// sessionkey is the session's store uid and makes it both the current user and the saved
		// login.
		JsonObject p = new JsonObject();
		// a new uid each run: it is also the player's chat account
		p.addProperty("uid", nick.toLowerCase() + Long.toString(System.nanoTime(), 36));
		p.addProperty("nickName", nick);
		String uid = server.store().put("players", p).get("uid").getAsString();
		JsonObject s = new JsonObject();
		s.addProperty("playerId", uid);
		// 3600000 ms is one hour, which keeps the session valid for the whole test.
		s.addProperty("expires", System.currentTimeMillis() + 3600000L);
		// The session's own store uid serves as the key that requests carry.
		String key = server.store().put("sessions", s).get("uid").getAsString();
		UserInfo me = new UserInfo(new JSONObject().put("uid", uid).put("nickName", nick));
		me.sessionkey = key;
		AppConfig.setUserInfo(me);
		UserInfoDao.saveLoginUser(me);
		return me;
	}

	/** A group on the gateway with its owner and, when given, one member. */
	private ImGroup group(String owner, String member) {
		// Seeds a group with its owner at role "1" and, when a member is given, that member at
		// role "3"; the returned ImGroup mirrors these rows for the screens.
		JsonObject g = new JsonObject();
		g.addProperty("groupName", "Night Singers");
		g.addProperty("playerUid", owner);
		String uid = server.store().put("groups", g).get("uid").getAsString();
		// The same "G" + uid value goes into the returned ImGroup's guid, and the QR test expects
		// it at the end of the decoded text.
		g.addProperty("guid", "G" + uid);
		addMember(uid, owner, "1");
		if (member != null) {
			addMember(uid, member, "3");
		}
		ImGroup group = new ImGroup();
		group.uid = uid;
		group.guid = "G" + uid;
		group.name = "Night Singers";
		// numMember counts the owner, so it is 1 without a member and 2 with one; maxMember and
		// messageflag are set only on the local object, not in the store.
		group.numMember = member == null ? 1 : 2;
		group.maxMember = 30;
		group.messageflag = true;
		return group;
	}

	private void addMember(String groupId, String playerId, String role) {
		JsonObject m = new JsonObject();
		// A membership's uid is groupId_playerId, so group 7 and player bea1 give 7_bea1; the
		// tests look a membership up or confirm it is gone by this key.
		m.addProperty("uid", groupId + "_" + playerId);
		m.addProperty("groupId", groupId);
		m.addProperty("playerId", playerId);
		m.addProperty("role", role);
		server.store().put("members", m);
	}

	/**
	 * Opens the settings screen in setting mode, with role set on the passed group object itself,
	 * and returns once the screen has loaded the group.
	 */
	private ImCreateGroupActivity open(ImGroup group, GroupRole role) throws InterruptedException {
		group.role = role;
		Intent intent = new Intent().putExtra("type", CreateGroupMode.setting).putExtra("imGroup", group);
		ImCreateGroupActivity screen = Robolectric.buildActivity(ImCreateGroupActivity.class, intent).setup().get();
		// the screen takes taps (and may finish) once its first 500 ms have passed
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// and shows the group as the gateway answers it
		waitFor(() -> screen.group != group);
		return screen;
	}

	/**
	 * Clicks the positive button of the most recently shown AlertDialog, so call it only right
	 * after the tap that raises the confirmation.
	 */
	private void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The player's chat account on prosody, logged in by the chat service as the app does at start. */
	private void chatLogin(UserInfo me) throws Exception {
		// The prosody account must exist before the login command, because the service logs in
		// with the chat account and password the UserInfo carries.
		ChatSessions.createAccounts(me.chatAccount, me.chatPassword);
		service = Robolectric.buildService(XmppServiceNew.class).create();
		command(ServiceCommand.login);
		waitFor(() -> me.chatAccount.equals(ChatSessions.loggedIn()));
	}

	@Test
	public void messageOfAnotherMemberArrivesInTheOpenGroupChat() throws Exception {
		// Ann exists only on the gateway, with a session of her own; she never logs in to chat, so
		// her message can reach Bea only through the gateway's sendGroupMessage handler.
		JsonObject ann = new JsonObject();
		ann.addProperty("nickName", "Ann");
		String annId = server.store().put("players", ann).get("uid").getAsString();
		JsonObject s = new JsonObject();
		s.addProperty("playerId", annId);
		s.addProperty("expires", System.currentTimeMillis() + 3600000L);
		String annKey = server.store().put("sessions", s).get("uid").getAsString();
		UserInfo me = signedIn("Bea");
		// Ann owns the group and Bea is its member.
		ImGroup group = group(annId, me.uid);
		chatLogin(me);
		ImChatActivity chat = Screens.open(ImChatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ImChatActivity.class).putExtra("chat", ChatMessageHelper2.createGroupMessage(group)));
		String text = "hi singers " + System.nanoTime();

		// Ann's phone sends to the group as SendGroupMessageTask does
		JSONObject content = new JSONObject().put("uid", "m" + System.nanoTime()).put("source", "2")
				.put("group_uid", group.uid).put("nick_name", group.name).put("msg_account_id", annId)
				.put("msg_account_name", "Ann").put("media_type", "3");
		// Only body, subject and content pass through URLEncoder; the subject is the sender's
		// name, a colon, then the text.
		String form = "loginsessionkey=" + annKey + "&groupuid=" + group.uid + "&playeruid=" + annId
				+ "&body=" + URLEncoder.encode(text, "UTF-8") + "&subject=" + URLEncoder.encode("Ann:" + text, "UTF-8")
				+ "&content=" + URLEncoder.encode(content.toString(), "UTF-8");
		HttpURLConnection post = (HttpURLConnection) new URL(AppConfig.gatewayUrl + "groupHandler/sendGroupMessage")
				.openConnection();
		// setDoOutput with a written body makes HttpURLConnection send a POST.
		post.setDoOutput(true);
		try (OutputStream out = post.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// getResponseCode sends the request and waits for the reply, and 200 means the gateway
		// accepted it.
		assertEquals(200, post.getResponseCode());

		// This passes only when a row with exactly this text is incoming and from Ann; a row with
		// the text but the wrong direction or sender makes this pass return false instead of
		// searching further.
		waitFor(() -> {
			for (ChatMessageEntityItem item : chat.messageAdapter.getItems()) {
				if (text.equals(item.getMessageEntity().getBody())) {
					return item.getMessageDirection() == ChatMessageEntityItem.MESSAGE_DIRECTION.INCOMING
							&& annId.equals(item.getMessageEntity().getFromUserId());
				}
			}
			return false;
		});
	}

	@Test
	public void invitedFriendAgreesFromTheInviteInSystemMessages() throws Exception {
		// Ann comes from a shared helper that gives her a player row and a session on this server.
		UserInfo ann = com.fenteria.mystyle.ui.Players.player(server, "Ann");
		String annId = ann.uid, annKey = ann.sessionkey;
		UserInfo me = signedIn("Bea");
		ImGroup group = group(annId, null);
		chatLogin(me);

		// Ann's phone invites Bea as InviteToJoinGroupTask does
		HttpURLConnection post = (HttpURLConnection) new URL(AppConfig.gatewayUrl + "groupHandler/inviteToJoinGroup").openConnection();
		post.setDoOutput(true);
		try (OutputStream out = post.getOutputStream()) {
			out.write(("loginsessionkey=" + annKey + "&groupuid=" + group.uid + "&playeruid=" + annId + "&inviteplayeruids=" + me.uid)
					.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, post.getResponseCode());

		// Bea's group notices, as the system category screen lists them, show the invite; she agrees
		List<ChatMessageMessageListItem> notices = new ArrayList<>();
		// addAll returns true only when at least one notice was read, so the wait ends with
		// notices holding the user event message that the read returned.
		waitFor(() -> notices.addAll(ChatMessageHelper2.getMessageStorage(me).readMessagesByTypeReversed(0, 1,
				ChatMessageType.USER_EVENT_MESSAGE)));
		// notices.get(0) goes in as the "chat" extra, the item the system category screen would
		// have passed.
		ImSystemMessageListActivity screen = Screens.open(ImSystemMessageListActivity.class, new Intent().putExtra("chat", notices.get(0)));
		waitFor(() -> screen.adapter.getItems() != null && !screen.adapter.getItems().isEmpty());
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		// Position getHeaderViewsCount() is the first data row, after any header views.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		confirm();
		// Acceptance shows up as the groupId_playerId membership row appearing in the store.
		waitFor(() -> server.store().get("members", group.uid + "_" + me.uid) != null);
	}

	@Test
	public void qrCardEncodesTheGroupGuid() throws Exception {
		UserInfo me = signedIn("Ann");
		ImGroup group = group(me.uid, null);
		ImCreateGroupActivity settings = open(group, GroupRole.creater);

		// Robolectric only records the started intent, so the test checks its target and then
		// builds the card screen itself from that same intent.
		settings.findViewById(R.id.layout_barcode).performClick();
		Intent card = shadowOf(settings).getNextStartedActivity();
		assertEquals(ImGroupBarCodeActivity.class.getName(), card.getComponent().getClassName());
		ImGroupBarCodeActivity screen = Robolectric.buildActivity(ImGroupBarCodeActivity.class, card).setup().get();
		View root = screen.getWindow().getDecorView();
		// Measures and lays out the whole window at 720x1280 so the QR view has a real size, then
		// fires the pre-draw pass by hand, after which the test expects the drawable to be set.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		ImageView qr = (ImageView) screen.findViewById(R.id.qrcode);
		qr.getViewTreeObserver().dispatchOnPreDraw();

		Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		// Copies the pixels row by row, with a stride equal to the width, into the single array
		// RGBLuminanceSource takes; HybridBinarizer then reduces them to black and white for the
		// reader.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
		// Only the end of the text is checked, so any prefix before guid= is accepted; on failure
		// the message shows the decoded text.
		assertTrue(text, text.endsWith("guid=" + group.guid));
	}

	@Test
	public void memberLeavesTheGroup() throws Exception {
		// The owner is a bare player row with a store-assigned uid and no session, since it never
		// acts.
		JsonObject owner = server.store().put("players", new JsonObject());
		UserInfo me = signedIn("Bea");
		ImGroup group = group(owner.get("uid").getAsString(), me.uid);
		ImCreateGroupActivity settings = open(group, GroupRole.member);
		// Opening with the member role must put the screen into member mode, whose action button
		// is then expected to remove Bea.
		assertEquals(CreateGroupMode.member, settings.mode);

		settings.findViewById(R.id.btn_action).performClick();
		confirm();
		waitFor(settings::isFinishing);
		// Only Bea's membership row may be gone; the owner's row must remain.
		assertEquals(null, server.store().get("members", group.uid + "_" + me.uid));
		assertTrue(server.store().get("members", group.uid + "_" + owner.get("uid").getAsString()) != null);
	}

	@Test
	public void ownerDissolvesTheGroup() throws Exception {
		UserInfo me = signedIn("Cid");
		ImGroup group = group(me.uid, null);
		ImCreateGroupActivity settings = open(group, GroupRole.creater);

		settings.findViewById(R.id.btn_action).performClick();
		confirm();
		waitFor(settings::isFinishing);
		// Dissolving marks the group with deleted "1" rather than removing its row, and the
		// screen's result carries deleted=true back to the screen that opened it.
		assertEquals("1", server.store().get("groups", group.uid).get("deleted").getAsString());
		assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("deleted", false));
	}

	@Test
	public void ownerRenamesTheGroup() throws Exception {
		UserInfo me = signedIn("Dot");
		ImGroup group = group(me.uid, null);
		ImCreateGroupActivity settings = open(group, GroupRole.creater);

		// Tapping the name row starts the text input screen, whose answer is fed back through
		// receiveResult with the new name in the "text" extra.
		settings.findViewById(R.id.layout_name).performClick();
		Intent input = shadowOf(settings).getNextStartedActivity();
		assertEquals(ImInputTextActivity.class.getName(), input.getComponent().getClassName());
		shadowOf(settings).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra("text", "Day Singers"));
		// The store is polled until the rename request has reached the gateway.
		waitFor(() -> "Day Singers".equals(server.store().get("groups", group.uid).get("groupName").getAsString()));
		// the screen hands the renamed group back to the one that opened it
		waitFor(() -> shadowOf(settings).getResultIntent() != null
				&& "Day Singers".equals(((ImGroup) shadowOf(settings).getResultIntent().getSerializableExtra("imGroup")).name));
	}
}
