/*
 * Robolectric tests that drive the chat tab's finding screens against a local GatewayServer. Each
 * test seeds the server's store through the helpers (players, groups with their owner's member
 * row, follows, check-ins, uploads), signs a player in, and opens screens through Screens. It then
 * checks the rows a list shows, the records the server ends up holding, or the intent a tap
 * starts. The @Before method points both AppConfig URLs at the server started with port 0. The
 * @After method closes the screens, clears the saved login and puts the earlier URLs back. Results
 * travel between screens through receiveResult, because each test opens the next screen itself
 * from the intent the previous one started.
 */
package com.fenteria.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenteria.im.model.GroupRole;
import com.fenteria.im.model.ImGroup;
import com.fenteria.im.view.FindSearchListView;
import com.fenteria.lib.chat.storage.ChatMessageMessageListItem;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.result.GetUserByNameResult;
import com.fenteria.mystyle.ui.FenteriaImageActivity;
import com.fenteria.mystyle.ui.find.FindSearchActivity;
import com.fenteria.mystyle.ui.store.UserInfoDao;
import com.fenteria.mystyle.ui.upload.UploadCompositionActivity;
import com.fenteria.mystyle.view.SearchTitleView;
import com.fenteria.stub.gateway.GatewayServer;
import com.fenteria.stub.gateway.Store;
import com.google.gson.JsonObject;
import com.obtazo.library.image.LocationHelper;
import com.obtazo.library.widget.ZoomImageView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import com.fenteria.mystyle.ui.Screens;

/**
 * Finding people and groups from the chat tab against the gateway stand-in: the user and group
 * search, the friend search, nearby groups with a join request the owner approves, the member
 * list with its friend invitation, the checked-in members picker, the group head's photo viewer and
 * the chorus partners picked from the friends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = MApplication.class)
public class ImFindScreensTest {

	/**
	 * Set anew for every test by startServer and read by every helper that seeds the store.
	 */
	private GatewayServer server;
	/**
	 * JUnit 4 builds a new instance for each test, so these two fields hold AppConfig's URLs from
	 * before startServer overwrites them, and logOut puts them back.
	 */
	private final String gatewayUrl = AppConfig.gatewayUrl;
	private final String boxUrl = AppConfig.boxUrl;

	@Before
	public void startServer() throws Exception {
		// Screens still open are closed before the URLs change, both here and in logOut.
		Screens.closeAll();
		server = GatewayServer.start(0);
		// Both AppConfig URLs come from one base URL, under the "gateway/" and "box/" paths, so
		// requests of either kind reach this test's server.
		AppConfig.gatewayUrl = server.baseUrl() + "gateway/";
		AppConfig.boxUrl = server.baseUrl() + "box/";
	}

	@After
	public void logOut() {
		Screens.closeAll();
		// Clearing the saved users and setting the user info to null leaves no signed-in player
		// for the next test.
		UserInfoDao users = new UserInfoDao();
		users.clearAll();
		users.close();
		AppConfig.setUserInfo(null);
		AppConfig.gatewayUrl = gatewayUrl;
		AppConfig.boxUrl = boxUrl;
	}

	/**
	 * Stores a player with only a nick name and returns the uid the store assigned to it.
	 */
	private String player(String nick) {
		JsonObject p = new JsonObject();
		p.addProperty("nickName", nick);
		return server.store().put("players", p).get("uid").getAsString();
	}

	/** Signs the player in with a session, as the login screen leaves it. */
	private UserInfo signIn(String uid, String nick) throws Exception {
		// The session record gets its own store uid, which becomes the player's sessionkey. It
		// expires 3600000 ms, one hour, after now.
		JsonObject s = new JsonObject();
		s.addProperty("playerId", uid);
		s.addProperty("expires", System.currentTimeMillis() + 3600000L);
		UserInfo me = new UserInfo(new JSONObject().put("uid", uid).put("nickName", nick));
		me.sessionkey = server.store().put("sessions", s).get("uid").getAsString();
		// The saved users are cleared before this one is saved, because a test may sign a second
		// player in partway through.
		UserInfoDao users = new UserInfoDao();
		users.clearAll();
		users.close();
		AppConfig.setUserInfo(me);
		UserInfoDao.saveLoginUser(me);
		return me;
	}

	/**
	 * Stores a group of at most 30 members and returns its store uid, which also serves as its
	 * guid.
	 */
	private String group(String name, String owner) {
		JsonObject g = new JsonObject();
		g.addProperty("groupName", name);
		g.addProperty("playerUid", owner);
		g.addProperty("maxMember", 30);
		String uid = server.store().put("groups", g).get("uid").getAsString();
		g.addProperty("guid", uid);
		// The owner's member row is keyed "<groupId>_<playerId>", the key the tests later look up
		// members by. Role "1" is the owner's role.
		JsonObject m = new JsonObject();
		m.addProperty("uid", uid + "_" + owner);
		m.addProperty("groupId", uid);
		m.addProperty("playerId", owner);
		m.addProperty("role", "1");
		server.store().put("members", m);
		return uid;
	}

	private void follow(String who, String whom) {
		JsonObject f = new JsonObject();
		f.addProperty("uid", who + "_" + whom);
		f.addProperty("playerId", who);
		f.addProperty("focusId", whom);
		server.store().put("follows", f);
	}

	/** The group settings screen as the owner's group list opens it. */
	private ImCreateGroupActivity ownerSettings(String groupId) {
		// The group is built here rather than fetched. Its role of creater makes the settings
		// screen open in the owner's view, and numMember of 1 matches the single owner row that
		// group() stores.
		ImGroup group = new ImGroup();
		group.uid = groupId;
		group.guid = groupId;
		group.name = "Night Singers";
		group.numMember = 1;
		group.maxMember = 30;
		group.messageflag = true;
		group.applyFlag = true;
		group.role = GroupRole.creater;
		return Screens.open(ImCreateGroupActivity.class,
				new Intent().putExtra("type", CreateGroupMode.setting).putExtra("imGroup", group));
	}

	/**
	 * Fires the keyboard's search action on the title's edit box after its text is set, so the
	 * screen searches exactly as if the search key had been pressed.
	 */
	private static void search(SearchTitleView title, String text) {
		title.searchEdit.setText(text);
		title.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/**
	 * The index counts data rows only. performItemClick counts header views too, so with one
	 * header, index 0 becomes position 1. No row view is passed in.
	 */
	private static void tapRow(ListView list, int index) {
		int row = list.getHeaderViewsCount() + index;
		list.performItemClick(null, row, list.getAdapter().getItemId(row));
	}

	/** A finger on the list's one row, once the phone has drawn a frame of the loaded list: its refresh header has closed. */
	private static void touchFirstRow(ListView list) throws InterruptedException {
		// Waits until the list holds one data row and has laid out a child view for it below the
		// headers.
		Screens.waitFor(() -> rows(list) == 1 && list.getChildCount() > list.getHeaderViewsCount());
		// Robolectric draws no frames: the list's header moves with the frame drawn here, as on a phone
		Screens.frame(list.getRootView());
		shadowOf(Looper.getMainLooper()).idle();
		// the load has ended: its header takes no room above the rows
		assertEquals(0, list.findViewById(R.id.pull_to_refresh_header_parent).getHeight());
		// Touches the child view just below the header views, which is the one data row.
		Screens.touch(list.getChildAt(list.getHeaderViewsCount()));
	}

	/** Rows the list's own adapter holds, less the list's header and footer views. */
	private static int rows(ListView list) {
		// When a list has header or footer views, its adapter is a HeaderViewListAdapter whose
		// count includes them. The wrapped adapter's count is taken instead, so two rows under one
		// header and one footer give 2, not 4.
		android.widget.ListAdapter a = list.getAdapter();
		return a instanceof android.widget.HeaderViewListAdapter
				? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
	}

	/**
	 * Returns null for a missing intent, so a test that expects a screen fails on assertEquals
	 * instead of throwing a NullPointerException.
	 */
	private static String started(Intent intent) {
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void searchListsUsersAndGroupsApart() throws Exception {
		signIn(player("Ann"), "Ann");
		// A fresh store id makes the search text unique, so only the records named with it here
		// can match.
		String key = "Moon" + server.store().newId();
		player(key + " Bob");
		String groupId = group(key + " Choir", player("Cid"));
		ImFindSearchActivity screen = Screens.open(ImFindSearchActivity.class);
		ViewGroup pager = (ViewGroup) screen.findViewById(R.id.view_pager);
		search((SearchTitleView) screen.findViewById(R.id.include_search), key);

		// The pager's first child is the users' list and its second child is the groups' list.
		FindSearchListView users = (FindSearchListView) pager.getChildAt(0);
		FindSearchListView groups = (FindSearchListView) pager.getChildAt(1);
		Screens.waitFor(() -> rows(users) > 0 && rows(groups) > 0);
		assertEquals(1, rows(users));
		// The first data row sits at the position just after the header views.
		assertEquals(key + " Bob", ((GetUserByNameResult) users.getItemAtPosition(users.getHeaderViewsCount())).player.nickName);
		assertEquals(1, rows(groups));

		tapRow(groups, 0);
		Intent settings = Screens.nextStarted(screen);
		assertEquals(ImCreateGroupActivity.class.getName(), started(settings));
		assertEquals(groupId, ((ImGroup) settings.getSerializableExtra("imGroup")).uid);
	}

	/** A page of users and of groups found and one more of each: dragged past its end, each list holds each once. */
	@Test
	public void searchDraggedPastItsEndAddsTheRestOnce() throws Exception {
		signIn(player("Ann"), "Ann");
		String key = "Moon" + server.store().newId();
		String owner = player("Cid");
		// 21 users and 21 groups: the test waits for at least 20 rows, and the 21st can only come
		// from the load triggered by the drag. The final count of exactly 21 means no row was
		// added twice.
		for (int i = 0; i < 21; i++) {
			player(key + " Bob" + i);
			group(key + " Choir" + i, owner);
		}
		ImFindSearchActivity screen = Screens.open(ImFindSearchActivity.class);
		ViewGroup pager = (ViewGroup) screen.findViewById(R.id.view_pager);
		search((SearchTitleView) screen.findViewById(R.id.include_search), key);
		// the users' tab, then the groups' tab
		for (int page = 0; page < 2; page++) {
			Screens.touch(screen.findViewById(page == 0 ? R.id.tab_1 : R.id.tab_2));
			FindSearchListView list = (FindSearchListView) pager.getChildAt(page);
			// the pager slides to the tab's list as the phone draws its frames
			Screens.waitFor(() -> {
				Screens.frame(screen.getWindow().getDecorView());
				return rows(list) >= 20 && pager.getScrollX() == list.getLeft();
			});
			// A drag of -3000 px moves the content far past its last row, which is what starts the
			// next load.
			Screens.drag(list, -3000);
			Screens.waitFor(() -> rows(list) >= 21);
			assertEquals(21, rows(list));
		}
	}

	@Test
	public void findScreensGroupSearchDraggedPastItsEndAddsTheRest() throws Exception {
		signIn(player("Ann"), "Ann");
		String key = "Sun" + server.store().newId();
		String owner = player("Cid");
		// The same count of 21 groups as above: exactly 20 are expected before the drag and
		// exactly 21 after it.
		for (int i = 0; i < 21; i++) {
			group(key + " Choir" + i, owner);
		}
		FindSearchActivity screen = Screens.open(FindSearchActivity.class);
		ViewGroup pager = (ViewGroup) screen.findViewById(R.id.viewPager);
		search((SearchTitleView) screen.findViewById(R.id.searchTitle), key);
		// On this screen the groups' list is the pager's second child, shown after the groups tab
		// is touched.
		Screens.touch(screen.findViewById(R.id.btn_group));
		ListView list = (ListView) pager.getChildAt(1);
		Screens.waitFor(() -> {
			Screens.frame(screen.getWindow().getDecorView());
			return rows(list) == 20 && pager.getScrollX() == list.getLeft();
		});
		Screens.drag(list, -3000);
		Screens.waitFor(() -> rows(list) == 21);
	}

	@Test
	public void friendSearchFiltersTheFansAndOpensAChat() throws Exception {
		String me = player("Ann");
		signIn(me, "Ann");
		String bob = player("Bob");
		// Bob and Cid both follow Ann, so her fans list holds two rows.
		follow(bob, me);
		follow(player("Cid"), me);
		ImFansActivity fans = Screens.open(ImFansActivity.class);
		ListView list = (ListView) fans.findViewById(android.R.id.list);
		Screens.waitFor(() -> rows(list) == 2);
		// The search entry is a GoToSearchView among the list's children. Clicking it is what
		// starts the friend search.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof com.fenteria.im.view.GoToSearchView) {
				list.getChildAt(i).performClick();
			}
		}
		Intent searchIntent = Screens.nextStarted(fans);
		assertEquals(ImFriendSearchActivity.class.getName(), started(searchIntent));

		ImFriendSearchActivity screen = Screens.open(ImFriendSearchActivity.class, searchIntent);
		// "Bo" matches Bob but not Cid. The row count is checked straight after the search, with
		// no wait.
		search((SearchTitleView) screen.findViewById(R.id.include_search), "Bo");
		ListView found = (ListView) screen.findViewById(android.R.id.list);
		assertEquals(View.VISIBLE, found.getVisibility());
		assertEquals(1, rows(found));
		tapRow(found, 0);
		Intent chat = Screens.nextStarted(screen);
		assertEquals(ImChatActivity.class.getName(), started(chat));
		// The chat intent carries a ChatMessageMessageListItem whose participant is the tapped
		// fan.
		assertEquals(bob, ((ChatMessageMessageListItem) chat.getSerializableExtra("chat")).getParticipantId());
	}

	@Test
	public void nearbyGroupJoinsOnceTheOwnerApproves() throws Exception {
		String owner = player("Cid");
		String groupId = group("Night Singers", owner);
		String me = player("Ann");
		signIn(me, "Ann");
		// the chat tab, which opens the nearby groups, has asked for a fix
		LocationHelper.requestLocation();
		Screens.waitFor(() -> LocationHelper.getLastLocation() != null);
		// the group meets where the phone is
		server.store().get("groups", groupId).addProperty("latitude", LocationHelper.getLastLocation().getLatitude());
		server.store().get("groups", groupId).addProperty("longitude", LocationHelper.getLastLocation().getLongitude());
		ImGroupListActivity nearby = Screens.open(ImGroupListActivity.class,
				new Intent().putExtra("type", PlayerListType.NEAR));
		ListView list = (ListView) nearby.findViewById(android.R.id.list);
		Screens.waitFor(() -> rows(list) > 0);
		// The nearby list may hold other groups, so only the row whose uid is the seeded group's
		// is tapped.
		for (int i = 0; i < rows(list); i++) {
			if (groupId.equals(((ImGroup) list.getItemAtPosition(list.getHeaderViewsCount() + i)).uid)) {
				tapRow(list, i);
			}
		}
		Intent groupIntent = Screens.nextStarted(nearby);
		assertEquals(ImCreateGroupActivity.class.getName(), started(groupIntent));

		ImCreateGroupActivity join = Screens.open(ImCreateGroupActivity.class, groupIntent);
		// The join button first asks for a message. That message is handed back as the input
		// screen's "text" result.
		join.findViewById(R.id.btn_action).performClick();
		Intent input = Screens.nextStarted(join);
		assertEquals(ImInputTextActivity.class.getName(), started(input));
		shadowOf(join).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra("text", "let me in"));
		// The join request shows up as one "applies" record from Ann, while her member row is
		// still absent until the owner acts.
		Screens.waitFor(() -> server.store().countWhere("applies", a -> me.equals(a.get("playerId").getAsString())) == 1);
		assertEquals(null, server.store().get("members", groupId + "_" + me));

		// The owner signs in on top of Ann, then opens the application list from the group's
		// settings.
		signIn(owner, "Cid");
		ImCreateGroupActivity settings = ownerSettings(groupId);
		settings.findViewById(R.id.layout_apply_list).performClick();
		Intent applies = Screens.nextStarted(settings);
		assertEquals(ImGroupApplyListActivity.class.getName(), started(applies));
		ImGroupApplyListActivity screen = Screens.open(ImGroupApplyListActivity.class, applies);
		ListView rows = (ListView) screen.findViewById(android.R.id.list);
		Screens.waitFor(() -> rows(rows) == 1);
		// Agreeing to the application adds Ann's member row under the "<groupId>_<playerId>" key
		// and then removes the row from the list.
		Screens.touch(rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.agree_button));
		Screens.waitFor(() -> server.store().get("members", groupId + "_" + me) != null);
		// the handled application leaves the list
		Screens.waitFor(() -> rows(rows) == 0);
	}

	@Test
	public void ownerSeesTheMembersAndInvitesAFriend() throws Exception {
		String me = player("Cid");
		signIn(me, "Cid");
		String groupId = group("Night Singers", me);
		String friend = player("Dot");
		// Cid follows Dot, which makes Dot one of the friends the invite picker offers.
		follow(me, friend);
		ImCreateGroupActivity settings = ownerSettings(groupId);
		settings.findViewById(R.id.layout_member_list).performClick();
		Intent membersIntent = Screens.nextStarted(settings);
		assertEquals(ImGroupMemberListActivity.class.getName(), started(membersIntent));

		ImGroupMemberListActivity members = Screens.open(ImGroupMemberListActivity.class, membersIntent);
		ExpandableListView memberList = (ExpandableListView) members.findViewById(android.R.id.list);
		// The expandable list has one group header, whose first child is the owner.
		Screens.waitFor(() -> memberList.getExpandableListAdapter().getGroupCount() == 1);
		assertEquals(me, members.adapter.getChildItem(0, 0).playerUid);

		// The title's right button opens the friend picker. Picking the first friend and
		// submitting gives RESULT_OK with a result intent.
		members.findViewById(R.id.title_rightButton1).performClick();
		Intent selectIntent = Screens.nextStarted(members);
		assertEquals(ImSelectFriendActivity.class.getName(), started(selectIntent));
		ImSelectFriendActivity select = Screens.open(ImSelectFriendActivity.class, selectIntent);
		ListView friends = (ListView) select.findViewById(android.R.id.list);
		touchFirstRow(friends);
		select.findViewById(R.id.submit_button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

		// That result intent is passed back to the member list, which should lead to one invite
		// record for Dot to this group.
		shadowOf(members).receiveResult(selectIntent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		Screens.waitFor(() -> server.store().countWhere("invites",
				i -> friend.equals(i.get("playerId").getAsString()) && groupId.equals(i.get("groupId").getAsString())) == 1);
	}

	/** The owner's member list, opened from the group's settings: a finger on a member opens a chat with him. */
	@Test
	public void memberTappedInTheGroupsMemberListOpensHisChat() throws Exception {
		String me = player("Cid");
		signIn(me, "Cid");
		String groupId = group("Night Singers", me);
		String eve = player("Eve");
		// Eve is added as a plain member with role "2", under the same "<groupId>_<playerId>" key
		// the owner's row uses.
		server.store().put("members", Store.obj("uid", groupId + "_" + eve, "groupId", groupId, "playerId", eve, "role", "2"));
		ImCreateGroupActivity settings = ownerSettings(groupId);
		settings.findViewById(R.id.layout_member_list).performClick();
		ImGroupMemberListActivity members = Screens.open(ImGroupMemberListActivity.class, Screens.nextStarted(settings));
		ExpandableListView list = (ExpandableListView) members.findViewById(android.R.id.list);
		// The member is found by the TextView showing her nick name, because the list's group and
		// child layout does not give her a fixed position.
		Screens.waitFor(() -> Screens.find(list, TextView.class, t -> "Eve".equals(t.getText().toString())) != null);

		Screens.touch(Screens.find(list, TextView.class, t -> "Eve".equals(t.getText().toString())));
		Intent chat = Screens.nextStarted(members);
		assertEquals(ImChatActivity.class.getName(), started(chat));
		assertEquals(eve, ((ChatMessageMessageListItem) chat.getSerializableExtra("chat")).getParticipantId());
	}

	@Test
	public void checkedInMemberIsPickedAsTheTarget() throws Exception {
		String me = player("Ann");
		signIn(me, "Ann");
		String groupId = group("Night Singers", player("Cid"));
		String bob = player("Bob");
		JsonObject checkin = new JsonObject();
		checkin.addProperty("groupId", groupId);
		checkin.addProperty("playerId", bob);
		checkin.addProperty("state", "1");
		// Bob is checked in at the group's other box too: the picker for hat1 lists him once
		JsonObject other = checkin.deepCopy();
		other.addProperty("boxId", "hat2");
		server.store().put("checkins", other);
		checkin.addProperty("boxId", "hat1");
		server.store().put("checkins", checkin);

		ImGroupMemberCheckActivity screen = Screens.open(ImGroupMemberCheckActivity.class,
				new Intent().putExtra("groupId", groupId).putExtra("deviceId", "hat1"));
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		Screens.waitFor(() -> rows(list) == 1);
		// Tapping a row finishes the picker with the chosen Player under "target" in its result
		// intent.
		tapRow(list, 0);
		assertTrue(screen.isFinishing());
		Player target = (Player) shadowOf(screen).getResultIntent().getSerializableExtra("target");
		assertEquals(bob, target.uid);
		assertEquals("Bob", target.nickName);
	}

	@Test
	public void groupHeadOpensFullScreen() throws Exception {
		String me = player("Cid");
		signIn(me, "Cid");
		String groupId = group("Night Singers", me);
		server.store().get("groups", groupId).addProperty("groupHead", upload(80, 60));
		// The ImGroup is built from the stored group's JSON, so it carries the uploaded groupHead
		// URL. The owner's role is then set on it locally.
		ImGroup group = new ImGroup(new JSONObject(server.store().get("groups", groupId).toString()));
		group.role = GroupRole.creater;
		ImCreateGroupActivity settings = Screens.open(ImCreateGroupActivity.class,
				new Intent().putExtra("type", CreateGroupMode.setting).putExtra("imGroup", group));
		settings.findViewById(R.id.image_head).performClick();
		Intent viewerIntent = Screens.nextStarted(settings);
		assertEquals(FenteriaImageActivity.class.getName(), started(viewerIntent));

		FenteriaImageActivity viewer = Screens.open(FenteriaImageActivity.class, viewerIntent);
		ViewGroup content = (ViewGroup) viewer.findViewById(android.R.id.content);
		// The viewer counts as loaded once its content is one ZoomImageView holding a bitmap 80 px
		// wide, the width of the uploaded image.
		Screens.waitFor(() -> content.getChildCount() == 1 && content.getChildAt(0) instanceof ZoomImageView
				&& ((ZoomImageView) content.getChildAt(0)).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ZoomImageView) content.getChildAt(0)).getDrawable()).getBitmap().getWidth() == 80);
		BitmapDrawable shown = (BitmapDrawable) ((ZoomImageView) content.getChildAt(0)).getDrawable();
		assertNotNull(shown.getBitmap());
		assertEquals(80, shown.getBitmap().getWidth());
	}

	@Test
	public void photoShownAfterThePlaceholderKeepsItsSizeOnRelease() throws Exception {
		// Only create runs at first, so the placeholder can be laid out and drawn at 320 by 470
		// before the activity starts and the photo arrives.
		ActivityController<FenteriaImageActivity> viewer = Robolectric.buildActivity(FenteriaImageActivity.class,
				new Intent().putExtra("image_big", upload(80, 60))).create();
		ZoomImageView zoom = (ZoomImageView) ((ViewGroup) viewer.get().findViewById(android.R.id.content)).getChildAt(0);
		// the phone draws the 24 px placeholder before the photo comes in
		assertEquals(24, zoom.getDrawable().getIntrinsicWidth());
		zoom.layout(0, 0, 320, 470);
		zoom.draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
		viewer.start().postCreate(null).resume().visible();
		// Once the 80 px photo has replaced the placeholder, the screen settles and draws a frame,
		// and the scale it fits at is recorded.
		Screens.waitFor(() -> zoom.getDrawable().getIntrinsicWidth() == 80);
		Screens.settle(viewer.get());
		Screens.frame(zoom.getRootView());
		float fit = scaleOf(zoom);
		// A short 20 px drag and release must leave that scale unchanged, within 0.01.
		Screens.drag(zoom, 20);
		assertEquals(fit, scaleOf(zoom), 0.01f);
	}

	@Test
	public void aBigPhotoGrowsUnderTwoSpreadingFingers() throws Exception {
		FenteriaImageActivity viewer = Screens.open(FenteriaImageActivity.class,
				new Intent().putExtra("image_big", upload(3200, 2400)));
		ZoomImageView zoom = (ZoomImageView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
		Screens.waitFor(() -> zoom.getDrawable().getIntrinsicWidth() == 3200);
		Screens.frame(zoom.getRootView());
		float fit = scaleOf(zoom);
		// fit to the screen it is shown at a tenth of its size; two fingers spread from 100 to 400 px apart
		long down = SystemClock.uptimeMillis();
		zoom.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_DOWN, 110));
		// The second finger comes down with pointer index 1 in the action's index bits, which sit
		// above bit 8.
		zoom.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 110, 210));
		for (int i = 1; i <= 10; i++) {
			zoom.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_MOVE, 110 - 15 * i, 210 + 15 * i));
			Screens.frame(zoom.getRootView());
		}
		assertTrue(scaleOf(zoom) > 2 * fit);
	}

	/**
	 * Reads only the x scale of the image matrix. The tests treat it as the zoom factor.
	 */
	private static float scaleOf(ZoomImageView zoom) {
		float[] values = new float[9];
		zoom.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** A touch event with a finger at each x, on one line across the middle of the screen. */
	private static MotionEvent fingers(long down, int action, float... x) {
		// Each pointer's id is its index. All fingers share y 235, half the 470 px height used for
		// the viewer above.
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[x.length];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[x.length];
		for (int i = 0; i < x.length; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = x[i];
			at[i].y = 235;
		}
		// The event has no meta state, no buttons, a precision of 1 on both axes, device 0, no
		// edge flags, source 0 and no flags.
		return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void chorusPartnerIsPickedFromTheFriends() throws Exception {
		String me = player("Ann");
		signIn(me, "Ann");
		String friend = player("Dot");
		follow(me, friend);
		// the recording screen's upload details of a chorus
		UploadCompositionActivity upload = Screens.open(UploadCompositionActivity.class, new Intent()
				.putExtra("tag", "rec1").putExtra("songName", "Moon River").putExtra("isChorus", true));
		((EditText) upload.findViewById(R.id.upload_description)).setText("sing it with me");
		upload.findViewById(R.id.publish_button).performClick();
		// The positive button of the dialog that asks about a cover is pressed. The main looper is
		// then idled so the partner picker gets started.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick(); // no cover
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent selectIntent = Screens.nextStarted(upload);
		assertEquals(ImSelectFriendActivity.class.getName(), started(selectIntent));

		ImSelectFriendActivity select = Screens.open(ImSelectFriendActivity.class, selectIntent);
		ListView friends = (ListView) select.findViewById(android.R.id.list);
		touchFirstRow(friends);
		select.findViewById(R.id.submit_button).performClick();
		// The picker's result is handed back to the upload screen. The upload screen's own result
		// then holds the chosen partners as a HashSet of Player under "checkPlayers".
		shadowOf(upload).receiveResult(selectIntent, Activity.RESULT_OK, shadowOf(select).getResultIntent());

		HashSet<?> partners = (HashSet<?>) shadowOf(upload).getResultIntent().getSerializableExtra("checkPlayers");
		assertEquals(1, partners.size());
		assertEquals(friend, ((Player) partners.iterator().next()).uid);
	}

	@Test
	public void onlyThePickerShowsTheChoiceOnEachRow() throws Exception {
		String me = player("Ann");
		signIn(me, "Ann");
		String dot = player("Dot");
		// Ann and Dot follow each other, so Dot appears in both the fans list and the partner
		// picker.
		follow(dot, me);
		follow(me, dot);
		ImFansActivity fans = Screens.open(ImFansActivity.class);
		ListView list = (ListView) fans.findViewById(android.R.id.list);
		Screens.waitFor(() -> rows(list) == 1 && list.getChildCount() > list.getHeaderViewsCount());
		// In the fans list the row's checkbox is GONE. In the picker, opened with an empty uid
		// set, the chrous type and a maxLength of 10, the same checkbox is shown.
		assertEquals(View.GONE, list.getChildAt(list.getHeaderViewsCount()).findViewById(android.R.id.checkbox).getVisibility());

		// the chorus partner picker, as the upload screen opens it
		ImSelectFriendActivity select = Screens.open(ImSelectFriendActivity.class, new Intent()
				.putExtra("uids", new HashSet<Integer>()).putExtra("type", CreateGroupMode.chrous).putExtra("maxLength", 10));
		ListView friends = (ListView) select.findViewById(android.R.id.list);
		Screens.waitFor(() -> rows(friends) == 1 && friends.getChildCount() > friends.getHeaderViewsCount());
		assertTrue(friends.getChildAt(friends.getHeaderViewsCount()).findViewById(android.R.id.checkbox).isShown());
	}

	/** A PNG handed to the gateway's file upload as the uploader does; its served URL. */
	private String upload(int width, int height) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
		JsonObject token = new JsonObject();
		token.addProperty("uid", "tok1");
		token.addProperty("fileName", "head.png");
		server.store().put("uploadTokens", token);
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "upload/file?token=tok1").openConnection();
		c.setDoOutput(true);
		// The multipart body is written by hand: one "file" part headed with the XyZ boundary,
		// then the PNG bytes, then the closing boundary.
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
		try (OutputStream out = c.getOutputStream()) {
			out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"head.png\"\r\n"
					+ "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(png.toByteArray());
			out.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.UTF_8));
		}
		// The server's JSON reply holds the served file's URL under items.url, which is returned.
		String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return new JSONObject(reply).getJSONObject("items").getString("url");
	}
}
