package com.fenteria.im.activity;

import static com.fenteria.stub.gateway.Store.obj;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenteria.im.adapter.CommodityAdapter;
import com.fenteria.im.chat.ChatSessions;
import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.im.model.FeedType;
import com.fenteria.im.model.ImButton;
import com.fenteria.im.model.ImGroup;
import com.fenteria.im.service.ServiceCommand;
import com.fenteria.im.service.XmppServiceNew;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.CommodityEntity;
import com.fenteria.mystyle.model.SongsEntity;
import com.fenteria.mystyle.model.StoreEntity;
import com.fenteria.mystyle.model.box.Commodity;
import com.fenteria.mystyle.model.box.ProgramMode;
import com.fenteria.mystyle.model.box.PropsBox;
import com.fenteria.mystyle.model.box.VodList;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.ui.Screens;
import com.fenteria.mystyle.ui.adapter.PropsBoxAdapter;
import com.fenteria.mystyle.ui.adapter.StoreCommodityGridAdapter;
import com.fenteria.mystyle.ui.box.CommodityPayActivity;
import com.fenteria.mystyle.ui.box.ImKTVRemoterActivity;
import com.fenteria.mystyle.ui.song.SelectSongsActivity;
import com.fenteria.mystyle.ui.store.UserInfoDao;
import com.fenteria.stub.gateway.GatewayServer;
import com.fenteria.stub.gateway.Store;
import com.google.gson.JsonObject;
import com.obtazo.library.widget.GridViewLayout;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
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
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The group chat's extras, each from the group chat screen (ImChatActivity) that opens it, against
 * the gateway stand-in (whose box records the commands it receives) and, where the group message
 * goes out through the chat service, the local prosody: gifts and props, the group's live stream,
 * and ordering a song through the room's remote.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = MApplication.class)
public class ImGroupExtrasTest {

	private GatewayServer server;
	private ServiceController<XmppServiceNew> service;
	private UserInfo me;
	private String owner;
	private String groupId;
	private String boxId;
	/** What the chat's gift button started. */
	private Intent giftIntent;

	@Before
	public void setUp() throws Exception {
		Screens.closeAll();
		new UserInfoDao().logout();
		server = GatewayServer.start(0);
		AppConfig.gatewayUrl = server.baseUrl() + "gateway/";
		AppConfig.boxUrl = server.baseUrl() + "box/";
		AppConfig.appServerUrl = server.baseUrl() + "app/";
		String id = Long.toString(System.nanoTime(), 36);
		// chat accounts of this test only; the uid is the chat account, as the login leaves it
		me = new UserInfo(new JSONObject().put("uid", "ann" + id).put("nickName", "Ann").put("gender", "0")
				.put("chatAccount", "ann" + id).put("chatPassword", "pass1"));
		owner = "bo" + id;
		Store db = server.store();
		// both with a head picture: the stand-in's one-colour picture, which the gift screen's goods show too
		String head = server.baseUrl() + "files/gift/gift.gif";
		db.put("players", obj("uid", me.uid, "nickName", "Ann", "gold", 100, "headImgPath", head));
		db.put("players", obj("uid", owner, "nickName", "Bo", "gold", 0, "headImgPath", head));
		me.sessionkey = db.put("sessions", obj("playerId", me.uid, "expires", System.currentTimeMillis() + 3600_000L))
				.get("uid").getAsString();
		AppConfig.setUserInfo(me);
		UserInfoDao.saveLoginUser(me);
		// Bo's group, Ann a member, with a KTV room's box where Ann is checked in
		groupId = db.put("groups", obj("groupName", "Night Singers", "playerUid", owner)).get("uid").getAsString();
		db.put("members", obj("uid", groupId + "_" + owner, "groupId", groupId, "playerId", owner, "role", "1"));
		db.put("members", obj("uid", groupId + "_" + me.uid, "groupId", groupId, "playerId", me.uid, "role", "3"));
		boxId = "box" + id;
		db.put("boxes", obj("uid", boxId, "groupId", groupId, "storeId", "store1", "storeName", "K1 ",
				"roomName", "8号包厢", "mode", "1"));
		db.put("checkins", obj("uid", boxId + "_" + me.uid, "boxId", boxId, "groupId", groupId, "playerId", me.uid,
				"state", "1"));
	}

	@After
	public void tearDown() throws Exception {
		Screens.closeAll();
		if (service != null) {
			command(ServiceCommand.logout);
			waitFor(ChatSessions::stopped);
			service.destroy();
		}
		new UserInfoDao().logout();
		AppConfig.setUserInfo(null);
	}

	/** Waits while the main looper and the chat service run what the screens started. */
	private void waitFor(BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 600 && !cond.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			runStartedServices();
			Thread.sleep(20);
		}
		assertTrue("no answer in time", cond.getAsBoolean());
	}

	private void runStartedServices() {
		Intent started;
		while (service != null
				&& (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (XmppServiceNew.class.getName().equals(started.getComponent().getClassName())) {
				service.withIntent(started).startCommand(0, 1);
			}
		}
	}

	private void command(ServiceCommand type) {
		service.withIntent(new Intent(RuntimeEnvironment.getApplication(), XmppServiceNew.class)
				.putExtra("type", type)).startCommand(0, 1);
	}

	/** Ann's chat account on prosody, logged in by the chat service as the app does at start. */
	private void chatLogin() throws Exception {
		ChatSessions.createAccounts(me.chatAccount, me.chatPassword);
		service = Robolectric.buildService(XmppServiceNew.class).create();
		command(ServiceCommand.login);
		waitFor(() -> me.chatAccount.equals(ChatSessions.loggedIn()));
	}

	/** The group's chat, as the group list opens it, once the gateway has told it the room's box. */
	private ImChatActivity openGroupChat() throws InterruptedException {
		ImGroup group = new ImGroup();
		group.uid = groupId;
		group.name = "Night Singers";
		ImChatActivity chat = Screens.open(ImChatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ImChatActivity.class).putExtra("chat", ChatMessageHelper2.createGroupMessage(group)));
		waitFor(() -> chat.storeList != null && !chat.storeList.isEmpty());
		return chat;
	}


	/** The gift screen opened by the chat's gift button, with its grids filled from the gateway. */
	private ImGroupGiftSelectActivity openGiftScreen(ImChatActivity chat, Class<?> model, Class<?> gridAdapter)
			throws InterruptedException {
		waitFor(() -> chat.adminPlayer != null);
		chat.findViewById(R.id.btn_gift).performClick();
		giftIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(ImGroupGiftSelectActivity.class.getName(), giftIntent.getComponent().getClassName());
		ImGroupGiftSelectActivity gifts = Screens.open(ImGroupGiftSelectActivity.class, giftIntent);
		View root = gifts.getWindow().getDecorView();
		ExpandableListView list = (ExpandableListView) gifts.findViewById(R.id.list_view);
		// the sections come in the order the gateway answers: scroll to the wanted one once it is there
		waitFor(() -> {
			for (int i = 0; i < gifts.groupList.size(); i++) {
				if (model.isInstance(gifts.groupList.get(i).getValue().get(0))) {
					list.setSelectedGroup(i);
				}
			}
			return Screens.find(root, GridViewLayout.class, g -> gridAdapter.isInstance(g.getAdapter())
					&& g.getChildCount() > 1) != null;
		});
		return gifts;
	}

	private static View cell(Activity screen, Class<?> gridAdapter, int position) {
		return Screens.find(screen.getWindow().getDecorView(), GridViewLayout.class,
				g -> gridAdapter.isInstance(g.getAdapter())).getChildAt(position);
	}

	@Test
	public void giftPickedInTheGroupChatIsPaidAndGoesToTheGroup() throws Exception {
		chatLogin();
		ImChatActivity chat = openGroupChat();
		ImGroupGiftSelectActivity gifts = openGiftScreen(chat, CommodityEntity.class, CommodityAdapter.class);

		// the first cell is the free gift; the next is the seeded flower (c1, one gold)
		cell(gifts, CommodityAdapter.class, 1).performClick();
		// the receiver picked in the member list, a finger on Bo's row
		Screens.touch(gifts.findViewById(R.id.ui_im_bottom_gift_player_name));
		Intent pickIntent = shadowOf(gifts).getNextStartedActivityForResult().intent;
		ImGroupMemberListActivity pick = Screens.open(ImGroupMemberListActivity.class, pickIntent);
		ExpandableListView members = (ExpandableListView) pick.findViewById(android.R.id.list);
		waitFor(() -> Screens.find(members, TextView.class, t -> "Bo".equals(t.getText().toString())) != null);
		touchMemberRow((View) Screens.find(members, TextView.class, t -> "Bo".equals(t.getText().toString())).getParent());
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		shadowOf(gifts).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		gifts.findViewById(R.id.ui_im_bottom_gift_send).performClick();
		waitFor(gifts::isFinishing);
		assertEquals(99.0, Store.num(server.store().get("players", me.uid), "gold"), 0.001);
		JsonObject gift = server.store().where("gifts", g -> me.uid.equals(Store.str(g, "fromPlayerId"))).get(0);
		assertEquals(owner, Store.str(gift, "toPlayerId"));
		assertEquals(groupId, Store.str(gift, "otherId"));

		// the gift screen's answer goes back to the chat, which sends the gift message to the group
		shadowOf(chat).receiveResult(giftIntent, shadowOf(gifts).getResultCode(), shadowOf(gifts).getResultIntent());
		waitFor(() -> !server.store().where("groupMessages", m -> groupId.equals(Store.str(m, "groupId"))
				&& m.toString().contains("c1")).isEmpty());
		JsonObject message = server.store().where("groupMessages", m -> groupId.equals(Store.str(m, "groupId"))).get(0);
		assertEquals(me.uid, Store.str(message, "playerId"));
		assertTrue(message.toString(), message.toString().contains("一朵鲜花") && message.toString().contains(owner));
	}

	@Test
	public void propBoughtInTheGroupChatIsPaidAndPlaysOnTheRoomsBox() throws Exception {
		ImChatActivity chat = openGroupChat();
		ImGroupGiftSelectActivity gifts = openGiftScreen(chat, PropsBox.class, PropsBoxAdapter.class);

		// a pull on the list springs back once the finger lifts (the phone draws a frame once its time is over)
		Screens.drag(gifts.findViewById(R.id.list_view), 600);
		Screens.frame(Screens.settle(gifts).getWindow().getDecorView());
		// then a finger on the seeded rainbow lights (e1, five gold)
		Screens.scrollToAndTouch(cell(gifts, PropsBoxAdapter.class, 0));
		gifts.findViewById(R.id.ui_im_bottom_prop_buy).performClick();
		waitFor(gifts::isFinishing);

		assertEquals(95.0, Store.num(server.store().get("players", me.uid), "gold"), 0.001);
		JsonObject played = server.boxCommands(boxId).stream()
				.filter(c -> "stageEffect".equals(Store.str(c, "type"))).findFirst().get();
		assertTrue(played.toString(), played.toString().contains("e1") && played.toString().contains(groupId));
	}

	/** A finger on a member's row once its photo shows his picture (loaded and faded in), as the user sees it. */
	private void touchMemberRow(View row) throws InterruptedException {
		View photo = row.findViewById(R.id.photo);
		waitFor(() -> Boolean.TRUE.equals(photo.getTag(com.obtazo.library.R.id.image_download_tag_finish)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Screens.touch(row);
	}

	/** The member picker the gift screen opened: its first member, handed back to the gift screen. */
	private void pickFirstRecipient(ImGroupGiftSelectActivity gifts) throws Exception {
		Intent pickIntent = shadowOf(gifts).getNextStartedActivityForResult().intent;
		ImGroupMemberCheckActivity pick = Screens.open(ImGroupMemberCheckActivity.class, pickIntent);
		ListView players = (ListView) pick.findViewById(android.R.id.list);
		// a finger on the first member's row, once it is laid out
		waitFor(() -> players.getChildCount() > players.getHeaderViewsCount() + players.getFooterViewsCount());
		View first = players.getChildAt(players.getHeaderViewsCount());
		// the picker's title, 签到成员列表, heads the list
		int[] title = new int[2], row = new int[2];
		pick.findViewById(R.id.title_text).getLocationInWindow(title);
		first.getLocationInWindow(row);
		assertTrue(title[1] + " / " + row[1], title[1] < row[1]);
		touchMemberRow(first);
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		shadowOf(gifts).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
	}

	/** The room's goods from the group chat's gift screen: the seeded fruit plate for a checked-in player opens its pay screen; WeChat's pay leaves it unpaid. */
	@Test
	public void goodsPickedInTheGroupChatOpenTheirPayScreen() throws Exception {
		ImChatActivity chat = openGroupChat();
		ImGroupGiftSelectActivity gifts = openGiftScreen(chat, Commodity.class, StoreCommodityGridAdapter.class);
		cell(gifts, StoreCommodityGridAdapter.class, 0).performClick();
		gifts.findViewById(R.id.ui_im_bottom_prop_name).performClick();
		pickFirstRecipient(gifts);

		gifts.findViewById(R.id.ui_im_bottom_prop_buy).performClick();
		Intent payIntent = shadowOf(gifts).getNextStartedActivityForResult().intent;
		assertEquals(CommodityPayActivity.class.getName(), payIntent.getComponent().getClassName());
		CommodityPayActivity pay = Screens.open(CommodityPayActivity.class, payIntent);
		assertFalse(pay.isFinishing());
		assertEquals("果盘", ((TextView) pay.findViewById(R.id.commodty_name)).getText().toString());
		pay.findViewById(R.id.weixin_pay_layout).performClick();
		waitFor(() -> !server.store().where("shopOrders", o -> me.uid.equals(Store.str(o, "playerId"))).isEmpty());
		assertEquals("0", Store.str(server.store().where("shopOrders", o -> me.uid.equals(Store.str(o, "playerId"))).get(0), "state"));
		assertFalse(pay.isFinishing());
	}

	/**
	 * 啤酒 picked and the list scrolled up and back: the goods grid hands its cells out again in an order
	 * of its own (the screen is opened again till 啤酒's cell comes back showing 果盘), the border goes with
	 * 啤酒 to its new cell, and a tap on 果盘 there picks 果盘, which diamonds buy. The tap was taken for a second one on 啤酒, and 啤酒 was bought.
	 */
	@Test
	public void goodTappedInACellLaidOutAgainIsTheOneBought() throws Exception {
		ImChatActivity chat = openGroupChat();
		ImGroupGiftSelectActivity gifts;
		View beer;
		for (int tries = 0;; tries++) {
			gifts = openGiftScreen(chat, Commodity.class, StoreCommodityGridAdapter.class);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			beer = cell(gifts, StoreCommodityGridAdapter.class, 1);
			Screens.touch(beer);
			ExpandableListView list = (ExpandableListView) gifts.findViewById(R.id.list_view);
			int goods = list.getFirstVisiblePosition();
			list.setSelection(0);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			list.setSelection(goods);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (beer == cell(gifts, StoreCommodityGridAdapter.class, 0)) {
				break;
			}
			assertTrue("啤酒's cell never came back showing 果盘", tries < 30);
			gifts.onBackPressed();
		}
		assertEquals("果盘", ((TextView) beer.findViewById(R.id.commodityNameView)).getText().toString());
		// the border went with 啤酒 to the cell that shows it now
		assertNull(beer.getBackground());
		assertNotNull(cell(gifts, StoreCommodityGridAdapter.class, 1).getBackground());
		Screens.touch(beer);
		Screens.touch(gifts.findViewById(R.id.ui_im_bottom_prop_name));
		pickFirstRecipient(gifts);
		Screens.touch(gifts.findViewById(R.id.ui_im_bottom_prop_buy));
		CommodityPayActivity pay = Screens.open(CommodityPayActivity.class, shadowOf(gifts).getNextStartedActivityForResult().intent);
		Screens.touch(pay.findViewById(R.id.diamond_pay_layout));
		waitFor(pay::isFinishing);
		assertEquals("果盘", Store.str(server.store().where("shopOrders", o -> me.uid.equals(Store.str(o, "playerId"))).get(0), "name"));
		assertEquals(70.0, Store.num(server.store().get("players", me.uid), "gold"), 0.001);
	}

	@Test
	public void giftScreenOpenedAgainListsTheGiftsOnce() throws Exception {
		ImChatActivity chat = openGroupChat();
		openGiftScreen(chat, CommodityEntity.class, CommodityAdapter.class).onBackPressed();
		// a gift added since: the second opening shows the cached list, then the gateway's
		server.store().put("commodities", obj("uid", "c9", "shortName", "星星", "fullName", "一颗星星",
				"categoryId", "1", "unitPrice", 2, "showFlag", "1"));
		ImGroupGiftSelectActivity gifts = openGiftScreen(chat, CommodityEntity.class, CommodityAdapter.class);
		waitFor(() -> gifts.groupList.stream().anyMatch(e -> e.getKey().equals("礼物(5)")));
		assertEquals(1, gifts.groupList.stream().filter(e -> e.getKey().startsWith("礼物(")).count());
	}

	private static NetworkInfo network(int type, String name, NetworkInfo.State state) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, state);
		ReflectionHelpers.setField(info, "mTypeName", name);
		return info;
	}

	@Test
	public void liveInTheGroupPlaysWhenTheChatOpens() throws Exception {
		// Bo is live in the group
		server.store().put("lives", obj("groupId", groupId, "playerId", owner, "otherId", owner, "otherName", "Bo",
				"liveType", "0", "state", "1"));
		// the phone is on a wifi that is not the room's
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE",
				NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI",
				NetworkInfo.State.CONNECTED));
		ImChatActivity chat = openGroupChat();

		// the chat learns of the live and starts playing it a second later
		String playing = chat.getString(R.string.live_title);
		waitFor(() -> chat.liveMessage != null && chat.livePlayerLayout.getVisibility() == View.VISIBLE
				&& playing.contentEquals(chat.subtitleView.getText()));
		assertEquals(owner, chat.liveMessage.getOtherId());
		assertTrue(chat.subtitleView.isShown());
		assertTrue(chat.liveStopView.isShown());
		assertEquals(View.VISIBLE, chat.playerController.getSurfaceView().getVisibility());

		// 停止 ends the watching; the hint to watch again is on screen
		chat.liveStopView.performClick();
		assertEquals(View.GONE, chat.livePlayerLayout.getVisibility());
		assertTrue(chat.liveHintView.isShown());
		assertEquals(chat.getString(R.string.msg_group_live_to, "Bo"), chat.liveHintView.getText().toString());

		// on the mobile network the hint asks first: 取消播放 leaves the hint, 继续播放 plays
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI",
				NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE",
				NetworkInfo.State.CONNECTED));
		chat.liveHintView.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, chat.livePlayerLayout.getVisibility());
		assertTrue(chat.liveHintView.isShown());
		chat.liveHintView.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> chat.livePlayerLayout.getVisibility() == View.VISIBLE);
		assertTrue(chat.subtitleView.isShown());
		assertEquals(playing, chat.subtitleView.getText().toString());
		assertTrue(chat.liveStopView.isShown());
	}

	@Test
	public void hostsLiveEndsWithTheirTapOnItsExitWord() throws Exception {
		chatLogin();
		ImChatActivity chat = openGroupChat();
		// Bo's live, started and ended on his phone, comes to Ann's chat and goes
		boLive("groupHandler/startLiveForGroup", "Bo:开启了直播");
		waitFor(() -> chat.liveHintView.isShown());
		assertEquals(chat.getString(R.string.msg_group_live_to, "Bo"), chat.liveHintView.getText().toString());
		boLive("groupHandler/endLiveForGroup", "Bo:结束了直播");
		waitFor(() -> !chat.liveHintView.isShown());

		// 直播 in the chat's extra panel, which the photo button opens
		Screens.touch(chat.findViewById(R.id.im_photo));
		GridView panel = (GridView) ((ViewGroup) chat.findViewById(R.id.view_pager)).getChildAt(0);
		for (int i = 0; i < panel.getChildCount(); i++) {
			if (((ImButton) panel.getAdapter().getItem(i)).type == FeedType.live) {
				Screens.touch(panel.getChildAt(i));
			}
		}
		waitFor(() -> chat.liveTopBar.getVisibility() == View.VISIBLE);

		// the host's bar: 切换预览 keeps the live on, 退出直播 ends it
		Screens.touch(chat.findViewById(R.id.tv_tip));
		assertEquals(View.VISIBLE, chat.liveTopBar.getVisibility());
		Screens.touch(chat.findViewById(R.id.tv_label));
		assertEquals(View.GONE, chat.liveTopBar.getVisibility());
	}

	/** 直播 tapped while the gateway cannot be reached: the host's live does not start. */
	@Test
	public void liveTheGatewayNeverAnsweredDoesNotStart() throws Exception {
		chatLogin();
		ImChatActivity chat = openGroupChat();
		AppConfig.gatewayUrl = "http://127.0.0.1:9/gateway/";
		ShadowToast.reset();
		Screens.touch(chat.findViewById(R.id.im_photo));
		GridView panel = (GridView) ((ViewGroup) chat.findViewById(R.id.view_pager)).getChildAt(0);
		for (int i = 0; i < panel.getChildCount(); i++) {
			if (((ImButton) panel.getAdapter().getItem(i)).type == FeedType.live) {
				Screens.touch(panel.getChildAt(i));
			}
		}
		// the failure is told to the host
		waitFor(() -> ShadowToast.shownToastCount() > 0 || chat.liveTopBar.getVisibility() == View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, chat.liveTopBar.getVisibility());
	}

	/** Bo's phone starts or ends his live in the group as LiveForGroupTask sends it. */
	private void boLive(String path, String subject) throws Exception {
		JSONObject content = new JSONObject().put("uid", "m" + System.nanoTime()).put("source", "2").put("group_uid", groupId)
				.put("msg_account_id", owner).put("msg_account_name", "Bo").put("media_type", "7");
		JsonObject live = server.store().find("lives", "playerId", owner);
		String form = "loginsessionkey=" + server.store().put("sessions", obj("playerId", owner, "expires", System.currentTimeMillis()
				+ 3600_000L)).get("uid").getAsString() + "&groupid=" + groupId + "&liveType=0&otherId=" + owner + "&otherName=Bo"
				+ "&subject=" + URLEncoder.encode(subject, "UTF-8") + "&content=" + URLEncoder.encode(content.toString(), "UTF-8")
				+ (live == null ? "" : "&liveid=" + Store.str(live, "uid"));
		HttpURLConnection post = (HttpURLConnection) new URL(AppConfig.gatewayUrl + path).openConnection();
		post.setDoOutput(true);
		try (OutputStream out = post.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, post.getResponseCode());
	}

	@Test
	public void songOrderedThroughTheRemoteGoesToTheRoomsBox() throws Exception {
		ImChatActivity chat = openGroupChat();
		chat.findViewById(R.id.btn_play2).performClick();
		Intent remoteIntent = shadowOf(chat).getNextStartedActivity();
		assertEquals(ImKTVRemoterActivity.class.getName(), remoteIntent.getComponent().getClassName());
		ImKTVRemoterActivity remote = Screens.open(ImKTVRemoterActivity.class, remoteIntent);

		remote.findViewById(R.id.order_songs_button).performClick();
		Intent orderIntent = shadowOf(remote).getNextStartedActivity();
		assertEquals(ImOrderSongActivity.class.getName(), orderIntent.getComponent().getClassName());
		ImOrderSongActivity order = Screens.open(ImOrderSongActivity.class, orderIntent);
		order.findViewById(R.id.bottom_layout).performClick();
		Intent pickIntent = shadowOf(order).getNextStartedActivity();
		assertEquals(SelectSongsActivity.class.getName(), pickIntent.getComponent().getClassName());

		SelectSongsActivity songs = Screens.open(SelectSongsActivity.class, pickIntent);
		ListView list = (ListView) songs.findViewById(R.id.main_listview);
		waitFor(() -> list.getAdapter() != null
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		SongsEntity song = (SongsEntity) rows.getItem(0);
		rows.getView(0, null, list).findViewById(R.id.item_song_btn_order).performClick();

		waitFor(() -> server.boxCommands(boxId).stream().anyMatch(c -> "vod".equals(Store.str(c, "type"))));
		JsonObject vod = server.boxCommands(boxId).stream().filter(c -> "vod".equals(Store.str(c, "type")))
				.findFirst().get();
		assertEquals(song.uid, Store.str(vod, "body"));
		assertEquals(me.uid, Store.str(vod, "playerId"));
	}

	/** Ann, checked out of the group's first room and in at its second: the chat's 遥控 drives the room she is in. */
	@Test
	public void remoteOpensTheRoomAnnIsCheckedInAt() throws Exception {
		server.store().get("checkins", boxId + "_" + me.uid).addProperty("state", "0");
		String room9 = boxId + "n9";
		server.store().put("boxes", obj("uid", room9, "groupId", groupId, "storeId", "store1", "storeName", "K1 ",
				"roomName", "9号包厢", "mode", "1"));
		server.store().put("checkins", obj("uid", room9 + "_" + me.uid, "boxId", room9, "groupId", groupId,
				"playerId", me.uid, "state", "1"));
		ImChatActivity chat = openGroupChat();
		Screens.touch(chat.findViewById(R.id.btn_play2));
		Intent remote = shadowOf(chat).getNextStartedActivity();
		assertEquals(ImKTVRemoterActivity.class.getName(), remote.getComponent().getClassName());
		assertEquals(room9, ((StoreEntity) remote.getSerializableExtra("INTENT_STORE")).uid);
	}

	/** 已点's mode button opens the mode menu; 视频点播 picked there switches the room's box to that mode. */
	@Test
	public void modePickedFromTheQueuesMenuSwitchesTheRoomsBox() throws Exception {
		ImOrderSongActivity queue = openQueue();
		Screens.touch(queue.actionButton);
		PopupWindow menu = ReflectionHelpers.getField(queue, "modePopup");
		assertTrue(menu.isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		Screens.touch(menu.getContentView().findViewById(R.id.mixed_playing_mode_view));
		waitFor(() -> server.boxCommands(boxId).stream().anyMatch(c -> "switchMode".equals(Store.str(c, "type"))));
		JsonObject switched = server.boxCommands(boxId).stream().filter(c -> "switchMode".equals(Store.str(c, "type")))
				.findFirst().get();
		assertEquals(String.valueOf(ProgramMode.VIDEO_AND_VOD.getValue()), Store.str(switched, "body"));
	}

	/** 已点, as the group chat's remote opens it: the chat's 遥控, then 点歌. */
	private ImOrderSongActivity openQueue() throws Exception {
		ImChatActivity chat = openGroupChat();
		Screens.touch(chat.findViewById(R.id.btn_play2));
		ImKTVRemoterActivity remote = Screens.open(ImKTVRemoterActivity.class, shadowOf(chat).getNextStartedActivity());
		Screens.touch(remote.findViewById(R.id.order_songs_button));
		return Screens.open(ImOrderSongActivity.class, shadowOf(remote).getNextStartedActivity());
	}

	/** A queue of a page of songs and one more: dragged past its end, 已点 lists each once, in the queue's order. */
	@Test
	public void queueDraggedPastItsEndListsEachSongOnce() throws Exception {
		for (int i = 0; i < 21; i++) {
			server.store().put("vodQueue", obj("boxId", boxId, "songName", "Song " + i, "nickName", "Bo", "status", "0"));
		}
		ListView list = (ListView) openQueue().findViewById(R.id.listView);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> rows.getCount() >= 20);
		Screens.drag(list, -3000);
		waitFor(() -> rows.getCount() >= 21);
		assertEquals(21, rows.getCount());
		assertEquals("Song 20", ((VodList) rows.getItem(20)).songName);
	}

	/** A queue row's view handed by the list to a song with no video shows that song's own state. */
	@Test
	public void queueRowReusedForASongWithoutVideoShowsItsOwnState() throws Exception {
		server.store().put("vodQueue", obj("boxId", boxId, "songName", "Paper Moon", "nickName", "Bo", "status", "0",
				"isDownload", "0"));
		server.store().put("vodQueue", obj("boxId", boxId, "songName", "Moon River", "singerName", "E歌手七",
				"videoPath", "/files/v1.mp4", "status", "0", "isDownload", "0"));
		ListView list = (ListView) openQueue().findViewById(R.id.listView);
		waitFor(() -> list.getLastVisiblePosition() > list.getHeaderViewsCount());
		View row = list.getChildAt(list.getHeaderViewsCount() + 1 - list.getFirstVisiblePosition());
		((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, row, list);
		TextView status = (TextView) row.findViewById(R.id.tv_status);
		assertTrue(status.isShown());
		assertEquals("下载中", status.getText().toString());
		assertFalse(row.findViewById(R.id.btn_down).isShown());
		assertEquals("Bo", ((TextView) row.findViewById(R.id.tv_user_nickname)).getText().toString());
	}

	/** A queue row whose song has a box video: a finger on its 下载 asks for the room's WiFi, on the row opens its menu. */
	@Test
	public void queueRowWithAVideoTakesAFingerOnItAndOnItsDownload() throws Exception {
		server.store().put("vodQueue", obj("boxId", boxId, "songName", "Moon River", "singerName", "E歌手七",
				"videoPath", "/files/v1.mp4", "status", "0", "isDownload", "0"));
		ImOrderSongActivity queue = openQueue();
		ListView list = (ListView) queue.findViewById(R.id.listView);
		waitFor(() -> list.getLastVisiblePosition() >= list.getHeaderViewsCount());
		View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		Screens.frame(Screens.settle(queue).getWindow().getDecorView()); // the list springs back from its refresh as it draws
		Screens.touch(row.findViewById(R.id.btn_down));
		waitFor(() -> inDialog("请连接房间WiFi") != null);
		ShadowDialog.getLatestDialog().dismiss();
		Screens.touch(row.findViewById(R.id.tv_song_name));
		waitFor(() -> inDialog("置顶") != null);
		assertNotNull(inDialog("删除"));
		assertNotNull(inDialog("立刻开始"));
	}

	/** The word in the dialog showing last, or null. */
	private static TextView inDialog(String word) {
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing() ? null
				: Screens.find(dialog.getWindow().getDecorView(), TextView.class, t -> word.contentEquals(t.getText()));
	}
}
