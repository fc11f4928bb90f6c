/*
 * Exercises sending media from the chat screen, sharing a group card, and creating a group under
 * Robolectric, against a gateway server each test starts and the prosody server. setUp starts the
 * gateway, points AppConfig.gatewayUrl at it, and derives alice and bob account names from one
 * nanoTime suffix. Chat tests go through chatWithBob, which registers both accounts, signs Alice
 * in, logs her in through the shared static XmppServiceNew controller and opens her chat with Bob.
 * Media go in through the screens' controls, their results or onPhotoReady, and await polls until
 * the bubble reaches SUCCESS. tearDown pauses the screen, closes registered screens, logs out,
 * destroys the service, clears the saved user and restores the gateway URL.
 */
package com.fenteria.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenteria.im.chat.ChatSessions;
import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.im.model.FeedType;
import com.fenteria.im.model.ImButton;
import com.fenteria.im.service.ServiceCommand;
import com.fenteria.im.service.XmppServiceNew;
import com.fenteria.lib.chat.message.media.ChatMediaGroupShareInfo;
import com.fenteria.lib.chat.message.media.ChatMediaImageInfo;
import com.fenteria.lib.chat.message.media.ChatMediaLocationInfo;
import com.fenteria.lib.chat.message.media.ChatMediaVideoInfo;
import com.fenteria.lib.chat.message.media.ChatMediaVoiceInfo;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.ui.Screens;
import com.fenteria.mystyle.ui.store.UserInfoDao;
import com.fenteria.stub.gateway.GatewayServer;
import com.fenteria.stub.gateway.Store;
import com.google.gson.JsonObject;
import com.obtazo.library.image.AudioRecorder;
import com.obtazo.library.image.LocationHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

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
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * Photos, voice, video and location sent from the chat screen (uploaded through the gateway
 * stand-in, sent over the local prosody with accounts each test registers), a group's card shared
 * into the chat, and creating a group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = MApplication.class)
public class ImMediaScreensTest {

	/**
	 * Static so that the static runService can create it lazily from whatever start intent comes
	 * first; tearDown sets it back to null so the next test builds a fresh one.
	 */
	private static ServiceController<XmppServiceNew> service;
	/**
	 * Read when the test instance is built, before setUp overwrites AppConfig.gatewayUrl, so
	 * tearDown can restore the earlier value.
	 */
	private final String gatewayUrl = AppConfig.gatewayUrl;
	/**
	 * Set only by chatWithBob; tearDown pauses and stops it but does not destroy it.
	 */
	private ActivityController<ImChatActivity> screen;
	private GatewayServer server;
	private String aliceAccount;
	private String bobAccount;

	@Before
	public void setUp() throws Exception {
		new UserInfoDao().logout();
		server = GatewayServer.start(0);
		AppConfig.gatewayUrl = server.baseUrl() + "gateway/";
		// Base-36 nanoTime gives a short suffix that differs per test, so alice plus the suffix
		// and bob plus the same suffix never collide with accounts registered earlier in the run.
		String id = Long.toString(System.nanoTime(), 36);
		aliceAccount = "alice" + id;
		bobAccount = "bob" + id;
	}

	private void registerAccounts() throws Exception {
		// Accounts are registered only through chatWithBob, by the tests that need chat.
		ChatSessions.createAccounts(aliceAccount, "pass1", bobAccount, "pass2");
	}

	@After
	public void tearDown() throws Exception {
		if (screen != null) {
			screen.pause().stop();
		}
		// the screens this test opened stay in the app's registries otherwise
		Screens.closeAll();
		if (service != null) {
			// Logout is sent only while sessions are still running; otherwise the service is just
			// destroyed.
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

	/**
	 * Creates the service on first use from the intent that first reaches it, then delivers every
	 * intent, that first one included, as a start command with flags 0 and startId 1.
	 */
	private static void runService(Intent intent) {
		if (service == null) {
			service = Robolectric.buildService(XmppServiceNew.class, intent).create();
		}
		service.withIntent(intent).startCommand(0, 1);
	}

	private static void command(ServiceCommand type) {
		runService(new Intent(RuntimeEnvironment.getApplication(), XmppServiceNew.class).putExtra("type", type));
	}

	/**
	 * Consumes every recorded service start; only those whose component is XmppServiceNew are run,
	 * and intents with no component or another target are dropped.
	 */
	private static void runStartedServices() {
		Intent started;
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (started.getComponent() != null
					&& XmppServiceNew.class.getName().equals(started.getComponent().getClassName())) {
				runService(started);
			}
		}
	}

	/**
	 * Polls for up to 30 s of wall clock, each pass moving the main looper 100 ms ahead, running
	 * requested service starts and sleeping 50 ms. A condition already true returns after one
	 * runStartedServices. After the deadline the next failing pass fails with what in the message,
	 * and an exception from the condition propagates.
	 */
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
		// The same string serves as the player uid and the chat account, and the password goes
		// into the UserInfo for the chat login.
		JsonObject p = new JsonObject();
		p.addProperty("uid", account);
		p.addProperty("nickName", nick);
		server.store().put("players", p);
		JsonObject s = new JsonObject();
		s.addProperty("playerId", account);
		s.addProperty("expires", System.currentTimeMillis() + 3600000L);
		UserInfo me = new UserInfo(new JSONObject().put("uid", account).put("nickName", nick).put("gender", "0")
				.put("chatAccount", account).put("chatPassword", password));
		// The session's store uid becomes the key that requests carry.
		me.sessionkey = server.store().put("sessions", s).get("uid").getAsString();
		AppConfig.setUserInfo(me);
		// requests carry the first stored user's key: whoever an earlier test left signed in goes first
		new UserInfoDao().logout();
		UserInfoDao.saveLoginUser(me);
		return me;
	}

	/** Alice, logged in to the chat, with the chat with Bob open. */
	private ImChatActivity chatWithBob() throws Exception {
		// The order matters: both accounts exist on prosody before sign-in, and the login is
		// awaited before the chat screen opens.
		registerAccounts();
		signedIn(aliceAccount, "pass1", "Alice");
		command(ServiceCommand.login);
		await("login", () -> aliceAccount.equals(ChatSessions.loggedIn()));
		// Bob is only a Player object that names the personal chat; he never signs in.
		Player bob = new Player();
		bob.uid = bobAccount;
		bob.nickName = "Bob";
		screen = Robolectric.buildActivity(ImChatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ImChatActivity.class).putExtra("chat", ChatMessageHelper2.createPersonalMessage(bob))).setup();
		// past the screen's first 500 ms, before which it starts no other screen
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return screen.get();
	}

	/**
	 * Returns the first adapter row whose media info is of the given class and whose status is
	 * SUCCESS, or null; rows still sending or failed are skipped, so polling it waits for
	 * delivery.
	 */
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
		// A 64x48 JPEG written to the cache directory, with the same size passed to onPhotoReady
		// below.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg");
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}

		// the picker hands the chosen photo to the screen
		chat.onPhotoReady(photo, 64, 48);

		await("the photo bubble marked sent", () -> sent(chat, ChatMediaImageInfo.class) != null);
		// The sent message's body is the uploaded file's URL, so it must start with this server's
		// base URL.
		String url = sent(chat, ChatMediaImageInfo.class).getMessageEntity().getBody();
		assertTrue(url, url.startsWith(server.baseUrl()));
	}

	/** Taps a button of the chat's extra panel, which the photo button opens. */
	private static void tapPanelButton(ImChatActivity chat, FeedType type) {
		// The first page of the view pager is taken as a GridView of ImButton items, and every
		// item whose type matches is clicked, not just the first.
		chat.findViewById(R.id.im_photo).performClick();
		// the panel is laid out on the next frame
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		GridView grid = (GridView) ((ViewGroup) chat.findViewById(R.id.view_pager)).getChildAt(0);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((ImButton) grid.getAdapter().getItem(i)).type == type) {
				grid.performItemClick(null, i, i);
			}
		}
	}

	private static String uploaded(ChatMessageEntityItem item) {
		return item.getMessageEntity().getBody();
	}

	/** 按住说话 held for 2.1 s from the button's top left; the finger is lifted there, or just past its right edge. */
	private static void holdVoice(ImChatActivity chat, boolean releasedPastTheButton) throws Exception {
		// Switches the input to voice mode, then presses at (1,1) of the hold view with both times
		// at 0; obtain takes down time, event time, action, x, y and meta state.
		chat.findViewById(R.id.im_audio_voice).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View hold = chat.findViewById(R.id.im_send_hint);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// the microphone fills the recorder's file; the recorder keeps holds of two seconds or more
		Files.write(new File(shadowOf(AudioRecorder.recorder).getOutputPath()).toPath(), "#!AMR\n...".getBytes());
		// 2100 ms of real time, just over the two-second floor, and the up event then carries an
		// event time of 2100.
		Thread.sleep(2100);
		// An x of width + 1 lands one pixel past the right edge, while x = 1 stays inside the
		// button.
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 2100, MotionEvent.ACTION_UP,
				releasedPastTheButton ? hold.getWidth() + 1 : 1, 1, 0));
	}

	@Test
	public void heldVoiceIsUploadedAndSent() throws Exception {
		ImChatActivity chat = chatWithBob();
		holdVoice(chat, false);

		await("the voice bubble marked sent", () -> sent(chat, ChatMediaVoiceInfo.class) != null);
		ChatMessageEntityItem voice = sent(chat, ChatMediaVoiceInfo.class);
		assertTrue(uploaded(voice), uploaded(voice).startsWith(server.baseUrl()));
		// The duration must be at least 2, to match the 2.1 s hold.
		assertTrue(((ChatMediaVoiceInfo) voice.getMessageEntity().getMediaInfo()).getDuration() >= 2);
	}

	/** A finger lifted just past the hold button's right edge, over 表情, cancels the recording. */
	@Test
	public void heldVoiceReleasedPastTheButtonIsNotSent() throws Exception {
		ImChatActivity chat = chatWithBob();
		holdVoice(chat, true);

		// No condition marks a cancelled recording, so the test runs the looper and services for a
		// fixed 3 s and then checks that no voice row exists at all, sent or not.
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			runStartedServices();
			Thread.sleep(50);
		}
		for (ChatMessageEntityItem item : chat.messageAdapter.getItems()) {
			assertFalse(item.getMessageEntity().getMediaInfo() instanceof ChatMediaVoiceInfo);
		}
	}

	@Test
	public void shotVideoIsUploadedAndSent() throws Exception {
		ImChatActivity chat = chatWithBob();
		// the phone has its storage card in
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tapPanelButton(chat, FeedType.video);
		Intent shoot = Screens.nextStarted(chat);
		assertEquals(ImShootVideoActivity.class.getName(), shoot.getComponent().getClassName());
		// the shooting screen, once the phone has made its preview's surface: a finger on 拍摄 starts the take
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(
				60, CamcorderProfile.QUALITY_480P, 2, 2, 2000000, 30, 640, 480, 3, 96000, 44100, 1));
		ImShootVideoActivity camera = Screens.open(ImShootVideoActivity.class, shoot);
		SurfaceView preview = (SurfaceView) camera.findViewById(R.id.preview);
		// Robolectric makes no surface on its own, so each callback registered on the preview's
		// holder is told the surface was created.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		View record = camera.findViewById(R.id.record);
		Screens.touch(record);
		assertTrue("拍摄 took no tap", record.isSelected());
		Screens.touch(record); // and ends it

		// the camera's clip, as the shooting screen hands it to its replay: 3 s, 320x240
		File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
		// The file only has to exist with some content; its size, length and frame come from the
		// metadata registered below for this exact path.
		Files.write(clip.toPath(), "....ftypmp42".getBytes());
		ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
		ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
		ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
		// A 320x240 frame at 1500000 µs, the middle of the 3000 ms clip.
		ShadowMediaMetadataRetriever.addFrame(clip.getAbsolutePath(), 1500000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
		ImVideoReplayActivity replay = Screens.open(ImVideoReplayActivity.class, new Intent().putExtra("file", clip)
				.putExtra("width", 320).putExtra("height", 240));
		// a finger on 发送, before the clip is prepared, sends it
		Screens.touch(replay.findViewById(R.id.btn_title_right));
		assertEquals(Activity.RESULT_OK, shadowOf(replay).getResultCode());
		// The replay's OK result goes to the chat as the answer to the shoot request.
		shadowOf(chat).receiveResult(shoot, Activity.RESULT_OK, shadowOf(replay).getResultIntent());

		await("the video bubble marked sent", () -> sent(chat, ChatMediaVideoInfo.class) != null);
		ChatMessageEntityItem video = sent(chat, ChatMediaVideoInfo.class);
		assertTrue(uploaded(video), uploaded(video).startsWith(server.baseUrl()));
		// The width comes from the clip's metadata of 320, not from the profile's 640.
		assertEquals(Integer.valueOf(320), ((ChatMediaVideoInfo) video.getMessageEntity().getMediaInfo()).getImgWidth());
	}

	@Test
	public void placeOnTheMapIsSentAsASnapshot() throws Exception {
		ImChatActivity chat = chatWithBob();
		tapPanelButton(chat, FeedType.location);
		Intent pick = Screens.nextStarted(chat);
		assertEquals(ImMapActivity.class.getName(), pick.getComponent().getClassName());
		ImMapActivity map = Screens.open(ImMapActivity.class, pick);
		// A location request is started by hand and awaited, so that a last location exists before
		// the taps on the map.
		LocationHelper.requestLocation();
		await("a location fix", () -> LocationHelper.getLastLocation() != null);

		// the user taps their own place, then the window that names it
		map.baiduMap.dispatchMyLocationClick();
		map.baiduMap.getInfoWindow().performClick();

		// The map screen finishes once its snapshot is taken, and its result is then given to the
		// chat as the answer to the pick request.
		await("the snapshot taken", map::isFinishing);
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(map).getResultIntent());
		await("the location bubble marked sent", () -> sent(chat, ChatMediaLocationInfo.class) != null);
		ChatMessageEntityItem place = sent(chat, ChatMediaLocationInfo.class);
		assertTrue(uploaded(place), uploaded(place).startsWith(server.baseUrl()));
		ChatMediaLocationInfo info = (ChatMediaLocationInfo) place.getMessageEntity().getMediaInfo();
		// The address must equal the last location's, and the latitude must match within 1e-6
		// degrees.
		assertEquals(LocationHelper.getLastLocation().getAddrStr(), info.getLocation());
		assertEquals(LocationHelper.getLastLocation().getLatitude(), info.getLatitude(), 1e-6);
	}

	/** Fills the screen's row from the screen it opens, as that screen answers. */
	private static void answer(ImCreateGroupActivity screen, int row, Intent result) {
		screen.findViewById(row).performClick();
		Intent started = Screens.nextStarted(screen);
		shadowOf(screen).receiveResult(started, Activity.RESULT_OK, result);
	}

	@Test
	public void newGroupIsCreatedOnTheGateway() throws Exception {
		// Ann's uid is "ann" plus Alice's account name, which keeps it unique in the run while
		// aliceAccount serves as the owner of the other groups.
		UserInfo me = signedIn("ann" + aliceAccount, "x", "Ann");
		// at level 10 the 人数上限 row offers LV2
		me.songer = 10;
		// eight groups, three made by Ann: 我的群组 drags to its last one, its section's header floating at the top
		String last = null;
		for (int i = 0; i < 8; i++) {
			last = "Ann's group " + i + " " + aliceAccount;
			// For i = 0, 1 and 2 Ann owns the group and holds role "1"; for i = 3 to 7
			// aliceAccount owns it and Ann holds role "3", so last ends as group 7.
			String g = server.store().put("groups", Store.obj("groupName", last, "playerUid", i < 3 ? me.uid : aliceAccount)).get("uid").getAsString();
			server.store().put("members", Store.obj("uid", g + "_" + me.uid, "groupId", g, "playerId", me.uid, "role", i < 3 ? "1" : "3"));
		}
		String lastGroup = last;
		ImMyGroupListActivity mine = Screens.open(ImMyGroupListActivity.class);
		View list = mine.findViewById(android.R.id.list);
		Screens.waitFor(() -> Screens.find(list, TextView.class, t -> t.getText().toString().startsWith("Ann's group")) != null);
		// After a drag of -3000 on the list, the group named last must be shown.
		Screens.drag(list, -3000);
		assertNotNull("the last group not shown", Screens.find(list, TextView.class, t -> lastGroup.contentEquals(t.getText()) && t.isShown()));
		// 创建 under 我的群组 opens the new group's form
		Screens.touch(mine.findViewById(R.id.next_step_view));
		Intent form = Screens.nextStarted(mine);
		assertNotNull("创建 opened nothing", form);
		ImCreateGroupActivity screen = Screens.open(ImCreateGroupActivity.class, form);
		// the gateway stand-in is shared by the whole run: a name no other test's group has
		String name = "Night Singers " + aliceAccount;
		// Each answer fills one row as its input screen would: name, then description, then place
		// with lat 31.23 and lon 121.47.
		answer(screen, R.id.layout_name, new Intent().putExtra("text", name));
		answer(screen, R.id.layout_desc, new Intent().putExtra("text", "we sing at night"));
		answer(screen, R.id.layout_location, new Intent().putExtra("name", "People's Park")
				.putExtra("lat", 31.23).putExtra("lon", 121.47));
		// The 人数上限 row opens a dialog, and its "LV2 100人" entry is expected to set groupLevel "2"
		// and maxMember "100", both checked in the store below.
		Screens.touch(screen.findViewById(R.id.layout_max_limit));
		Screens.touch(Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class,
				t -> "LV2 100人".contentEquals(t.getText())));

		screen.findViewById(R.id.btn_action).performClick();

		Screens.waitFor(screen::isFinishing);
		// The new group is found by its unique name, and get(0) fails if none was stored.
		JsonObject group = server.store().where("groups", g -> name.equals(g.get("groupName").getAsString())).get(0);
		assertEquals(me.uid, group.get("playerUid").getAsString());
		assertEquals("People's Park", group.get("groupLocation").getAsString());
		// The screen's group must carry the uid the store gave the new group.
		assertEquals(group.get("uid").getAsString(), screen.group.uid);
		assertEquals("2", group.get("groupLevel").getAsString());
		assertEquals("100", group.get("maxMember").getAsString());
	}

	@Test
	public void groupCardIsSharedIntoTheChat() throws Exception {
		ImChatActivity chat = chatWithBob();
		// A group owned by Alice, with her membership at role "1", so her group list has one row
		// to pick.
		JsonObject g = new JsonObject();
		g.addProperty("groupName", "Night Singers");
		g.addProperty("playerUid", aliceAccount);
		String groupId = server.store().put("groups", g).get("uid").getAsString();
		JsonObject m = new JsonObject();
		m.addProperty("uid", groupId + "_" + aliceAccount);
		m.addProperty("groupId", groupId);
		m.addProperty("playerId", aliceAccount);
		m.addProperty("role", "1");
		server.store().put("members", m);

		tapPanelButton(chat, FeedType.group);
		Intent pick = Screens.nextStarted(chat);
		assertEquals(ImGroupListActivity.class.getName(), pick.getComponent().getClassName());
		ImGroupListActivity groups = Screens.open(ImGroupListActivity.class, pick);
		ListView list = (ListView) groups.findViewById(android.R.id.list);
		// Waits until the adapter holds more than its header and footer views, that is at least
		// one group row.
		await("my groups listed", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		int row = list.getHeaderViewsCount();
		list.performItemClick(null, row, row);
		// Picking a group raises a confirmation dialog, and its positive button confirms; the
		// list's result then goes to the chat as the answer to the pick request.
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_button_id).performClick();
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(groups).getResultIntent());

		await("the group card marked sent", () -> sent(chat, ChatMediaGroupShareInfo.class) != null);
		ChatMediaGroupShareInfo card = (ChatMediaGroupShareInfo) sent(chat, ChatMediaGroupShareInfo.class)
				.getMessageEntity().getMediaInfo();
		// The card must carry the group's store uid.
		assertEquals(groupId, card.getGroupId());
	}
}
