/*
 * Exercises the room-group, recordings, song-picker, order-history and WeChat pay screens under
 * Robolectric against a GatewayServer started fresh for each test. setUp seeds two players and a
 * session, plus a group owned by the logged-in player with Bob as its second member, then points
 * every AppConfig URL at the stub. logOut signs out and empties Constants.map_group. unboundRoom
 * seeds a box with no group, and checkedInRoom a box the player is checked in at under roomGroup.
 * Tests open screens with the intents the app builds, poll with waitFor and read lists through
 * rows; orderedSongCommands, shown and command drive the ordered-songs queue as a finger would.
 */
package com.fenteria.mystyle.ui.box;

import static com.fenteria.stub.gateway.Store.obj;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenteria.im.activity.ImChatActivity;
import com.fenteria.im.fragment.ImOrderedSongFragment;
import com.fenteria.im.fragment.ImSelectSongFragment;
import com.fenteria.im.fragment.SongOfflineFragment;
import com.fenteria.im.model.ImGroup;
import com.fenteria.im.model.ImGroupMember;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.SongTagsEntity;
import com.fenteria.mystyle.model.SongsEntity;
import com.fenteria.mystyle.model.StoreEntity;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.VodSinger;
import com.fenteria.mystyle.model.box.CommodityHistory;
import com.fenteria.mystyle.model.box.PropOrder;
import com.fenteria.mystyle.model.box.VodList;
import com.fenteria.mystyle.ui.Players;
import com.fenteria.mystyle.ui.Screens;
import com.fenteria.mystyle.ui.song.Mp4PlayerActivity;
import com.fenteria.mystyle.ui.song.SingerListNewAcitivity;
import com.fenteria.mystyle.ui.song.SingerTagListAcitivity;
import com.fenteria.mystyle.ui.song.SongListAcitivity;
import com.fenteria.mystyle.wxapi.WXPayEntryActivity;
import com.fenteria.mystyle.ui.store.UserInfoDao;
import com.fenteria.stub.gateway.GatewayServer;
import com.fenteria.stub.gateway.Store;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The KTV room jobs around the room's group: picking a group for a box and its members, binding the
 * box to it, the room's recordings, the room page and the order histories, against the gateway
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class KtvRoomJobsTest {

    private GatewayServer server;
    private String me;
    private String boxId;
    /**
     * The player's own group, seeded in setUp with Ann and Bob as members.
     */
    private String groupId;
    /**
     * Group a checked-in room belongs to, kept apart from groupId so the room's group and the
     * player's group never share an id.
     */
    private String roomGroup;

    @Before
    public void setUp() throws Exception {
        Screens.closeAll();
        server = GatewayServer.start(0);
        String base = server.baseUrl();
        AppConfig.gatewayUrl = base + "gateway/";
        AppConfig.boxUrl = base + "box/";
        AppConfig.appServerUrl = base + "app/";
        // One nanoTime value suffixes every seeded id, so each test's players, box and groups
        // differ from any other test's.
        long n = System.nanoTime();
        me = "p" + n;
        boxId = "box" + n;
        groupId = "g" + n;
        roomGroup = "rg" + n;
        Store db = server.store();
        db.put("players", obj("uid", me, "nickName", "Ann", "gold", 100));
        // Bob's uid is "b" plus the same suffix; his member row below points at it.
        db.put("players", obj("uid", "b" + n, "nickName", "Bob", "gold", 0));
        // The session expires an hour (3 600 000 ms) after setup; its uid is the sessionkey set on
        // the user below.
        db.put("sessions", obj("uid", "key" + n, "playerId", me, "expires", System.currentTimeMillis() + 3600_000L));
        // the player's own group, with Bob in it
        db.put("groups", obj("uid", groupId, "guid", groupId, "groupName", "Ann's friends", "groupDesc", "weekend singers",
                "playerUid", me));
        // Member rows are keyed groupId_playerId; Ann has role "1" and Bob role "3", neither
        // banned.
        db.put("members", obj("uid", groupId + "_" + me, "groupId", groupId, "playerId", me, "role", "1", "banned", "0"));
        db.put("members", obj("uid", groupId + "_b" + n, "groupId", groupId, "playerId", "b" + n, "role", "3", "banned", "0"));
        UserInfo user = new UserInfo(new JSONObject().put("uid", me).put("nickName", "Ann").put("gender", "0"));
        user.sessionkey = "key" + n;
        AppConfig.setUserInfo(user);
        UserInfoDao.saveLoginUser(user);
    }

    @After
    public void logOut() {
        Players.signOut();
        // map_group is filled when a box is discovered; clearing it keeps a box found in one test
        // out of the next.
        Constants.map_group.clear();
    }

    /** A room's box not yet bound to a group: its code has an empty group part. */
    private String unboundRoom() {
        // Two separators back to back leave the group field empty, matching the box row's groupId
        // "".
        String code = "http://127.0.0.1/ktv?ych=100@#@" + boxId + "@#@@#@1";
        server.store().put("boxes", obj("uid", boxId, "QRCode", code, "groupId", "", "storeId", "store1",
                "roomName", "8号包厢", "mode", "1"));
        return code;
    }

    /** The player checked in at a room's box, in the room's group. */
    private StoreEntity checkedInRoom() throws Exception {
        // This box's QRCode is a plain string, as no test using checkedInRoom scans it.
        server.store().put("boxes", obj("uid", boxId, "QRCode", "code" + boxId, "groupId", roomGroup, "storeId", "store1",
                "roomName", "8号包厢", "mode", "1"));
        server.store().put("checkins", obj("uid", boxId + "_" + me, "boxId", boxId, "groupId", roomGroup, "playerId", me,
                "state", "1"));
        return new StoreEntity(new JSONObject().put("uid", boxId).put("deviceId", boxId).put("roomName", "8号包厢")
                .put("roomId", "r8").put("storeId", "store1").put("checkStatus", 1));
    }

    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // Every wait in this class goes through Screens.waitFor with the same settings,
        // re-checking the condition between pauses.
        Screens.waitFor(400, Duration.ofMillis(50), 20, cond);
    }

    private static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // A list with header or footer views wraps its adapter in a HeaderViewListAdapter;
        // unwrapping gives the adapter whose items the tests cast to model types, and a plain
        // adapter comes back as is.
        return a instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    @Test
    public void roomGroupsListThePlayersGroupsAndTheirMembers() throws Exception {
        String code = unboundRoom();
        BoxGroupListActivity groups = Screens.open(BoxGroupListActivity.class, new Intent().putExtra("QR", code));
        ListView list = (ListView) groups.findViewById(android.R.id.list);
        // Only the group seeded in setUp belongs to the player, so the list settles at one row.
        waitFor(() -> rows(list).getCount() == 1);
        assertEquals("Ann's friends", ((ImGroup) rows(list).getItem(0)).name);

        // Item positions count header views, so getHeaderViewsCount() is the position of the first
        // group.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent band = shadowOf(groups).getNextStartedActivityForResult().intent;
        assertEquals(BoxBandActivity.class.getName(), band.getComponent().getClassName());
        // The scanned code is passed on unchanged to the bind screen.
        assertEquals(code, band.getStringExtra("QR"));

        BoxBandActivity box = Screens.open(BoxBandActivity.class, band);
        box.findViewById(R.id.text_boxmember).performClick();
        Intent opened = Screens.nextStarted(box);
        assertEquals(GroupMemberListActivity.class.getName(), opened.getComponent().getClassName());

        GroupMemberListActivity members = Screens.open(GroupMemberListActivity.class, opened);
        ListView memberList = (ListView) members.findViewById(android.R.id.list);
        // The group has exactly two members; the loop looks for Bob among both rows without
        // relying on their order.
        waitFor(() -> rows(memberList).getCount() == 2);
        boolean hasBob = false;
        for (int i = 0; i < 2; i++) {
            hasBob |= "Bob".equals(((ImGroupMember) rows(memberList).getItem(i)).memberName);
        }
        assertTrue(hasBob);
    }

    @Test
    public void connectingBindsTheBoxToTheChosenGroupAndOpensItsChat() throws Exception {
        String code = unboundRoom();
        ImGroup group = new ImGroup(new JSONObject().put("uid", groupId).put("guid", groupId)
                .put("groupName", "Ann's friends"));
        BoxBandActivity box = Screens.open(BoxBandActivity.class,
                new Intent().putExtra("entity", group).putExtra("QR", code));

        // After this click the box row's groupId must change from "" to the chosen group, and the
        // player's check-in there must read "1".
        box.findViewById(R.id.board_loading).performClick();
        waitFor(box::isFinishing);

        Intent chat = Screens.nextStarted(box);
        assertEquals(ImChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(groupId, Store.str(server.store().get("boxes", boxId), "groupId"));
        assertEquals("1", Store.str(server.store().get("checkins", boxId + "_" + me), "state"));
        // The result intent carries isFinish true back to the screen that started this one.
        assertTrue(shadowOf(box).getResultIntent().getBooleanExtra("isFinish", false));
    }

    @Test
    public void recordingsOpenFromTheRemoteAndListTheRoomsVideos() throws Exception {
        StoreEntity room = checkedInRoom();
        // One recording by this player with isDownload "0", meaning not yet on the phone.
        server.store().put("boxVideos", obj("boxId", boxId, "playerId", me, "songName", "Paper Moon",
                "videoPath", "/files/v1.mp4", "status", "1", "isDownload", "0"));
        ImKTVRemoterActivity remote = Screens.open(ImKTVRemoterActivity.class,
                new Intent().putExtra("INTENT_STORE", room).putExtra("INTENT_GROUP_ID", roomGroup));
        remote.findViewById(R.id.recorded_songs_button).performClick();
        Intent opened = Screens.nextStarted(remote);
        assertEquals(ImKTVRecordedSongsActivity.class.getName(), opened.getComponent().getClassName());

        // the recordings are kept on the phone's storage: it is mounted, with room to spare
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers the external storage directory with 100 000 blocks in total, free and
        // available, so any free-space check finds room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        ImKTVRecordedSongsActivity songs = Screens.open(ImKTVRecordedSongsActivity.class, opened);
        assertFalse(songs.isFinishing());
        ListView list = (ListView) songs.findViewById(R.id.listView_songs_recorded);
        waitFor(() -> rows(list).getCount() == 1);
        assertEquals("Paper Moon", ((VodList) rows(list).getItem(0)).songName);
        // The room name given to the remote through its StoreEntity reaches this screen.
        assertEquals("8号包厢", songs.getRoomName());
        // a finger on the row of a recording not yet downloaded
        Screens.touch(list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(R.id.songNameView));
        // Touching a recording whose isDownload is "0" answers with this toast rather than playing
        // it.
        waitFor(() -> "请先下载文件".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aRecordingDownloadedWhileItsRowIsScrolledAwayPlaysFromItsRow() throws Exception {
        checkedInRoom();
        for (int i = 0; i < 12; i++) {
            // Twelve recordings, enough that scrolling by the list's height moves the first row's
            // view to another item; each points at a file the stub serves, so a download can
            // complete.
            server.store().put("boxVideos", obj("boxId", boxId, "playerId", me, "songName", "Take " + i,
                    "videoPath", server.baseUrl() + "files/song/tone.wav", "status", "1", "isDownload", "0"));
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        // the phone is on the room's WiFi
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The SSID contains the room name "8号包厢" that the intent also passes as room_name.
        shadowOf(wifi).setSSID("Room-8号包厢");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        ImKTVRecordedSongsActivity songs = Screens.open(ImKTVRecordedSongsActivity.class, new Intent()
                .putExtra("box_id", boxId).putExtra("group_id", roomGroup).putExtra("room_name", "8号包厢"));
        ListView list = (ListView) songs.findViewById(R.id.listView_songs_recorded);
        waitFor(() -> rows(list).getCount() == 12);
        // The adapter's own item object; its isDownload field is what the finished download must
        // update.
        VodList first = (VodList) rows(list).getItem(0);
        // Starts the download from the first recording's row.
        list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(R.id.downloadButton).performClick();
        // before the file is in, the list is scrolled on, so that row now shows another recording
        list.scrollListBy(list.getHeight());
        // The flag must turn "1" on the item even though the view that started the download now
        // shows another recording.
        waitFor(() -> "1".equals(first.isDownload));
        // Scrolls back to the top and lets layout run, so the child picked next is the first
        // recording's current row.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        Screens.touch(list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(R.id.songNameView));
        // Touching the downloaded recording must start a player; a null here means nothing was
        // started.
        Intent played = Screens.nextStarted(songs);
        assertNotNull(played);
        assertEquals(Mp4PlayerActivity.class.getName(), played.getComponent().getClassName());
    }

    @Test
    public void recordingsCloseWithoutStorage() throws Exception {
        // With storage removed, the screen must already be finishing when open returns.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ImKTVRecordedSongsActivity songs = Screens.open(ImKTVRecordedSongsActivity.class,
                new Intent().putExtra("box_id", checkedInRoom().uid).putExtra("group_id", roomGroup));
        assertTrue(songs.isFinishing());
    }

    @Test
    public void roomPageListsCheckedInPlayersAndChecksOut() throws Exception {
        StoreEntity room = checkedInRoom();
        BoxGroupStoreActivity store = Screens.open(BoxGroupStoreActivity.class,
                new Intent().putExtra("entity", room).putExtra("groupId", roomGroup));
        android.widget.GridView grid = ((com.obtazo.library.widget.ReFreshGridView) store.findViewById(R.id.gridView))
                .getGridView();
        // The room's only check-in row is this player's, so the grid settles at one member.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        assertEquals(me, ((ImGroupMember) grid.getAdapter().getItem(0)).playerUid);

        // a checked-in player sees 签出 on the room's page and taps it
        Screens.touch(store.findViewById(R.id.checkout));
        waitFor(store::isFinishing);
        // Checking out flips the same check-in row to state "0" and closes the page, whose button
        // then reads "去签到".
        assertEquals("0", Store.str(server.store().get("checkins", boxId + "_" + me), "state"));
        assertEquals("去签到", store.checkoutButton.getText().toString());
    }

    @Test
    public void orderHistoryShowsBoughtGoods() throws Exception {
        StoreEntity room = checkedInRoom();
        Intent buy = new Intent().putExtra("PARAM_DESC", "果盘").putExtra("AMOUNT", 30).putExtra("PARAM_RMB", 300)
                .putExtra("COMMODITY_ID", "bc1").putExtra("BOX_ID", room.uid).putExtra("TO_PLAYER_ID", me)
                .putExtra("GROUP_ID", roomGroup).putExtra("PLAYER_ID", me).putExtra("PARAM_IMAGE_RESOURCE", "fruit.png");
        CommodityPayActivity pay = Screens.open(CommodityPayActivity.class, buy);
        // Buys the item once through diamonds, so the history has exactly one order to list.
        pay.findViewById(R.id.diamond_pay_layout).performClick();
        waitFor(pay::isFinishing);

        CommodityOrderHistoryActivity history = Screens.open(CommodityOrderHistoryActivity.class);
        ListView list = (ListView) history.findViewById(R.id.orderHistoryList);
        waitFor(() -> rows(list).getCount() == 1);
        CommodityHistory row = (CommodityHistory) rows(list).getItem(0);
        assertEquals("果盘", row.commodityName);
        // amount is the 30-diamond price passed as AMOUNT.
        assertEquals(30.0, row.amount, 0.001);
    }

    @Test
    public void payRowsSayWhatTheyPayWith() throws Exception {
        // No GROUP_ID here: only the pay rows' labels are checked, nothing is bought.
        CommodityPayActivity pay = Screens.open(CommodityPayActivity.class, new Intent().putExtra("PARAM_DESC", "果盘")
                .putExtra("AMOUNT", 30).putExtra("PARAM_RMB", 300).putExtra("COMMODITY_ID", "bc1").putExtra("BOX_ID", "b1")
                .putExtra("TO_PLAYER_ID", me).putExtra("PLAYER_ID", me).putExtra("PARAM_IMAGE_RESOURCE", "fruit.png"));
        java.util.ArrayList<android.view.View> words = new java.util.ArrayList<>();
        // findViewsWithText appends every view under each layout whose text contains the word; two
        // in total are expected, one per row.
        pay.findViewById(R.id.diamond_pay_layout).findViewsWithText(words, "钻石支付", android.view.View.FIND_VIEWS_WITH_TEXT);
        pay.findViewById(R.id.alipay_layout).findViewsWithText(words, "支付宝", android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(2, words.size());
    }

    @Test
    public void propHistoryShowsBoughtStageEffects() throws Exception {
        // Seeded straight into the store as a prop order with state "1", rather than bought
        // through a screen.
        server.store().put("shopOrders", obj("uid", "o" + me, "orderNo", "o" + me, "playerId", me, "kind", "prop",
                "state", "1", "effectiveName", "彩虹灯光", "cost", 5, "roomNo", "8号包厢", "buyTime", 1L));
        PropHistoryOrderActivity history = Screens.open(PropHistoryOrderActivity.class);
        ListView list = (ListView) history.findViewById(R.id.listView_prop_order);
        waitFor(() -> rows(list).getCount() == 1);
        assertEquals("彩虹灯光", ((PropOrder) rows(list).getItem(0)).effectiveName);
    }

    @Test
    public void boxLibraryBySingerTagAndSingerOrdersASongToTheRoomsBox() throws Exception {
        StoreEntity room = checkedInRoom();
        // past the seed's three, a page of singer tags and one more
        for (int i = 0; i < 18; i++) {
            // Tags t0 to t17, all with source "1".
            server.store().put("singerTags", obj("code", "t" + i, "name", "歌手" + i, "source", "1"));
        }
        // as the room's song picker opens it: the box's own library (source above 1)
        SingerTagListAcitivity tags = Screens.open(SingerTagListAcitivity.class, new Intent().putExtra("boxId", room.uid)
                .putExtra("groupId", roomGroup).putExtra("source", 2).putExtra("ktvBox", true));
        ListView tagList = (ListView) tags.findViewById(android.R.id.list);
        // The first page holds at least 20 of the 21 tags, the seed's three plus these 18.
        waitFor(() -> rows(tagList).getCount() >= 20);
        // dragged past its end, the list adds the one tag left
        Screens.drag(tagList, -3000);
        waitFor(() -> rows(tagList).getCount() >= 21);
        // 3 + 18 = 21: the drag brought the one remaining tag and no tag twice.
        assertEquals(21, rows(tagList).getCount());
        // the library's singer tags, from the seed first: the first is male singers, with Lin Ma among them
        assertEquals("男歌手", ((SongTagsEntity) rows(tagList).getItem(0)).name);
        // Clicks the first tag; the singer list it opens must show Lin Ma.
        tagList.performItemClick(null, tagList.getHeaderViewsCount(), 0);
        Intent singersIntent = Screens.nextStarted(tags);
        assertEquals(SingerListNewAcitivity.class.getName(), singersIntent.getComponent().getClassName());

        SingerListNewAcitivity singers = Screens.open(SingerListNewAcitivity.class, singersIntent);
        ListView singerList = (ListView) singers.findViewById(android.R.id.list);
        waitFor(() -> rows(singerList).getCount() == 1);
        assertEquals("Lin Ma", ((VodSinger) rows(singerList).getItem(0)).singerName);
        singerList.performItemClick(null, singerList.getHeaderViewsCount(), 0);
        // The singer list starts the song list for a result, unlike the tag list's plain start.
        Intent songsIntent = shadowOf(singers).getNextStartedActivityForResult().intent;
        assertEquals(SongListAcitivity.class.getName(), songsIntent.getComponent().getClassName());

        SongListAcitivity songs = Screens.open(SongListAcitivity.class, songsIntent);
        ListView songList = (ListView) songs.findViewById(android.R.id.list);
        waitFor(() -> rows(songList).getCount() == 2);
        // getAdapter() here is the wrapping adapter, so the header count is the first song's
        // position; a fresh row is built for it.
        android.view.View row = songList.getAdapter().getView(songList.getHeaderViewsCount(), null, songList);
        row.findViewById(R.id.item_song_btn_order).performClick();
        waitFor(() -> server.boxCommands(room.uid).stream().anyMatch(c -> "vod".equals(Store.str(c, "type"))));
        JsonObject vod = server.boxCommands(room.uid).stream().filter(c -> "vod".equals(Store.str(c, "type")))
                .findFirst().get();
        // The vod's body must be the uid of the song the row was built for, sent to this room's
        // box.
        assertEquals(((com.fenteria.mystyle.model.SongsEntity) rows(songList).getItem(0)).uid, Store.str(vod, "body"));
        assertEquals(me, Store.str(vod, "playerId"));
    }

    /** 在线点歌 heads its list with 清唱; dragged to the end, it lists each of the server's songs once after it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // in touch mode, as a phone's screen is: each drag scrolls the list on
    public void roomsSongPickerListsEveryServerSongOnce() throws Exception {
        checkedInRoom();
        // Thirty more songs under a tag of their own, on top of the store's other songs, so the
        // picker has to page.
        for (int i = 0; i < 30; i++) {
            server.store().put("songs", obj("songName", "Song " + i, "tagCode", "picker"));
        }
        ImKtvSelectSongActivity songs = Screens.open(ImKtvSelectSongActivity.class, new Intent().putExtra("boxId", boxId)
                .putExtra("groupId", roomGroup));
        ListView list = (ListView) songs.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ImSelectSongFragment).findFirst().get().getView().findViewById(R.id.list);
        // The first page settles at 21 rows.
        waitFor(() -> rows(list).getCount() == 21);
        // the three tabs share their row: each shows its whole word
        Screens.frame(songs.getWindow().getDecorView());
        int on = ((android.widget.TextView) songs.findViewById(R.id.tv_song)).getCurrentTextColor();
        for (int tab : new int[] {R.id.tv_song, R.id.tv_song_history, R.id.tv_song_offline}) {
            android.widget.TextView t = songs.findViewById(tab);
            // No ellipsis on the first line, and the word's measured width fits between the view's
            // paddings, so no tab's word is cut.
            assertEquals(0, t.getLayout().getEllipsisCount(0));
            assertTrue(t.getText() + " is cut", t.getPaint().measureText(t.getText().toString())
                    <= t.getWidth() - t.getTotalPaddingLeft() - t.getTotalPaddingRight());
            // only the tab on, the first, draws its word in the selected colour
            assertEquals(t.getText() + " looks on", tab == R.id.tv_song, t.getCurrentTextColor() == on);
        }
        // a row shows its song's name beside 点歌, and its singer apart from the file's size
        assertTrue(Screens.find(list, android.widget.TextView.class, t -> t.getId() == R.id.item_song_tv_name
                && "Morning River".contentEquals(t.getText())).getWidth() > 0);
        android.view.View singer = Screens.find(list, android.widget.TextView.class,
                t -> t.getId() == R.id.item_song_tv_singer_name && "Lin Ma".contentEquals(t.getText()));
        // The size view starts to the right of where the singer name ends, so the two don't
        // overlap.
        assertTrue(((android.view.View) singer.getParent()).findViewById(R.id.item_song_tv_singer_size).getLeft()
                > singer.getRight());
        // drag on until the list's foot says there is no more
        waitFor(() -> {
            Screens.drag(list, -3000);
            return Screens.find(list, android.widget.TextView.class, t -> "已无更多数据".contentEquals(t.getText())) != null;
        });
        // held starts with one uid the store doesn't hold, which the shown list must also carry,
        // then takes every song uid in the store.
        List<String> held = new ArrayList<>(List.of("ffffffffffffffffffffff0"));
        server.store().all("songs").forEach(s -> held.add(Store.str(s, "uid")));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows(list).getCount(); i++) {
            shown.add(((SongsEntity) rows(list).getItem(i)).uid);
        }
        // Sorting both lists makes the check ignore order but not counts: a song missing or shown
        // twice fails it.
        Collections.sort(held);
        Collections.sort(shown);
        assertEquals(held, shown);
        server.store().removeWhere("songs", s -> "picker".equals(Store.str(s, "tagCode"))); // the next tests' recommended lists stay short
    }

    /** An ordered-songs row's view handed by the list to a song with no video shows that song's own state. */
    @Test
    public void orderedSongRowReusedForASongWithoutVideoShowsItsOwnState() throws Exception {
        checkedInRoom();
        // Paper Moon has no videoPath and was ordered by Bob; Moon River has a video and a singer.
        server.store().put("vodQueue", obj("boxId", boxId, "songName", "Paper Moon", "nickName", "Bob", "status", "0",
                "isDownload", "0"));
        server.store().put("vodQueue", obj("boxId", boxId, "songName", "Moon River", "singerName", "E歌手七",
                "videoPath", "/files/v1.mp4", "status", "0", "isDownload", "0"));
        ImKtvSelectSongActivity songs = Screens.open(ImKtvSelectSongActivity.class, new Intent().putExtra("boxId", boxId)
                .putExtra("groupId", roomGroup).putExtra("position", 2));
        ListView list = (ListView) songs.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ImOrderedSongFragment).findFirst().get().getView().findViewById(R.id.list);
        // Waits until at least two ordered rows are laid out.
        waitFor(() -> list.getLastVisiblePosition() > list.getHeaderViewsCount());
        // The second item's row view, currently showing Moon River.
        android.view.View row = list.getChildAt(list.getHeaderViewsCount() + 1 - list.getFirstVisiblePosition());
        // Rebinds that view to item 0, Paper Moon, as the list does when it recycles a row; the
        // checks below find nothing left from Moon River.
        rows(list).getView(0, row, list);
        android.widget.TextView status = (android.widget.TextView) row.findViewById(R.id.tv_status);
        assertTrue(status.isShown());
        assertEquals("下载中", status.getText().toString());
        // The download button stays hidden, and the status reads "下载中", though the view last
        // showed a song with a video.
        assertFalse(row.findViewById(R.id.btn_down).isShown());
        assertEquals("Bob", ((android.widget.TextView) row.findViewById(R.id.tv_user_nickname)).getText().toString());
    }

    /**
     * 已点 shows the songs ordered in 点歌 as on the box; 置顶, 删除, 立刻开始, 重唱 and 切歌 on a row change the queue
     * the list reads back and shows, the song playing marked.
     */
    @Test
    public void orderedSongCommandsChangeTheQueueTheListShows() throws Exception {
        // Shared body of both ordered-queue tests, run here with isFamily false.
        orderedSongCommands(false);
    }

    /** At home the same commands go to the box as its V2 commands, with the same outcome. */
    @Test
    public void homeOrderedSongCommandsChangeTheQueueTheListShows() throws Exception {
        // Same body with isFamily true.
        orderedSongCommands(true);
    }

    private void orderedSongCommands(boolean isFamily) throws Exception {
        checkedInRoom();
        ImKtvSelectSongActivity songs = Screens.open(ImKtvSelectSongActivity.class, new Intent().putExtra("boxId", boxId)
                .putExtra("groupId", roomGroup).putExtra("isFamily", isFamily));
        ListView picker = (ListView) songs.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ImSelectSongFragment).findFirst().get().getView().findViewById(R.id.list);
        waitFor(() -> rows(picker).getCount() > 3);
        for (String song : new String[] {"Morning River", "Paper Moon", "Two Voices"}) { // a finger on each one's 点歌
            // Queue size for the box before this song's order, so the wait below needs a new queue
            // row.
            int queued = server.store().countWhere("vodQueue", q -> boxId.equals(Store.str(q, "boxId")));
            android.view.View name;
            // Up to ten drags, each by a third of the list's height, stopping as soon as the
            // song's name shows among the rows.
            for (int turn = 0; (name = Screens.find(picker, android.widget.TextView.class, t -> t.getId() == R.id.item_song_tv_name
                    && song.contentEquals(t.getText()))) == null && turn < 10; turn++) {
                Screens.drag(picker, -picker.getHeight() / 3f); // the other tests' songs list first: a finger drags to it
            }
            // The name view's third ancestor is the row holding the order button; scrollToAndTouch
            // brings that button into view before touching it.
            Screens.scrollToAndTouch(((android.view.View) name.getParent().getParent().getParent()).findViewById(R.id.item_song_btn_order));
            // The order counts as done once the box's queue has grown past the count taken above.
            waitFor(() -> server.store().countWhere("vodQueue", q -> boxId.equals(Store.str(q, "boxId"))) > queued);
        }
        Screens.touch(songs.findViewById(R.id.tv_song_history));
        ListView list = (ListView) songs.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ImOrderedSongFragment).findFirst().get().getView().findViewById(R.id.list);
        int[] at = new int[2];
        waitFor(() -> { // the pager slides to 已点 as the screen draws it
            Screens.frame(songs.getWindow().getDecorView());
            list.getLocationInWindow(at);
            // The wait holds until the list sits at x 0 in the window and shows the three songs in
            // the order they were ordered.
            return at[0] == 0 && shownSongs(list).equals(List.of("Morning River", "Paper Moon", "Two Voices"));
        });
        // the box holds each song the server serves
        assertEquals(List.of("下载完成", "下载完成", "下载完成"), shownStates(list));
        // the rows a finger reaches on the screen: the first two
        command(list, "Paper Moon", "置顶");
        // 置顶 moves Paper Moon from second to first.
        waitFor(() -> shownSongs(list).equals(List.of("Paper Moon", "Morning River", "Two Voices")));
        // 删除 drops Morning River, leaving two rows.
        command(list, "Morning River", "删除");
        waitFor(() -> shownSongs(list).equals(List.of("Paper Moon", "Two Voices")));
        command(list, "Two Voices", "立刻开始");
        // 立刻开始 brings Two Voices to the top, where its status shows the ▶ mark.
        waitFor(() -> shownSongs(list).equals(List.of("Two Voices", "Paper Moon")));
        assertEquals(List.of("▶", "下载完成"), shownStates(list));
        // Clears earlier toasts, so only the 重唱 command's toast can end the wait below.
        ShadowToast.reset();
        command(list, "Two Voices", "重唱");
        // 重唱 leaves the queue's order as it was, so its toast is the only sign it went through.
        waitFor(() -> "操作成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        command(list, "Two Voices", "切歌");
        // 切歌 removes the playing song; Paper Moon is left and is marked as playing.
        waitFor(() -> shownSongs(list).equals(List.of("Paper Moon")));
        assertEquals(List.of("▶"), shownStates(list)); // the next song plays
    }

    /** The song names the list's rows show, top to bottom. */
    private static List<String> shownSongs(ListView list) {
        return shown(list, R.id.tv_song_name);
    }

    /** What the list's rows show beside their songs, top to bottom: 下载中, 下载完成, or ▶ for the now-playing mark. */
    private static List<String> shownStates(ListView list) {
        return shown(list, R.id.tv_status);
    }

    /** The words the list's shown rows give in the view of that id, top to bottom; a picture with no word reads ▶. */
    private static List<String> shown(ListView list, int id) {
        List<String> words = new ArrayList<>();
        // Only the rows the list holds views for are read; rows scrolled out of the list are not.
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView word = list.getChildAt(i).findViewById(id);
            if (word != null && list.getChildAt(i).isShown()) {
                // An empty text drawn with a background reads as the playing mark; any other text
                // is taken as written.
                words.add(word.getText().length() == 0 && word.getBackground() != null ? "▶" : word.getText().toString());
            }
        }
        return words;
    }

    /** A finger on the row's song name, then on the menu's item. */
    private static void command(ListView list, String song, String item) {
        // Touching the song's name must open a dialog; the second touch looks in the latest
        // dialog's window, so that dialog has to be showing by then.
        Screens.touch(Screens.find(list, android.widget.TextView.class, t -> t.getId() == R.id.tv_song_name
                && song.contentEquals(t.getText())));
        Screens.touch(Screens.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                android.widget.TextView.class, t -> item.contentEquals(t.getText())));
    }

    /** At home, 离线 lists what the box found on the room network has cached: each song ordered to it, once. */
    @Test
    public void offlineTabListsTheSongsTheBoxHasCached() throws Exception {
        checkedInRoom();
        // Bodies "2", "1", "2" for this box: the repeated body must show once.
        for (String song : new String[] {"2", "1", "2"}) {
            server.store().put("boxCommands", obj("boxId", boxId, "type", "vod", "body", song, "playerId", me));
        }
        // A vod to a different box, which must not appear in this box's list.
        server.store().put("boxCommands", obj("boxId", "another", "type", "vod", "body", "3", "playerId", me));
        // the box announces itself on the room network; the app's discovery keeps it
        byte[] hello = new JSONObject().put("address", "127.0.0.1").put("port", Integer.parseInt(server.store().conf("boxPort", "0")))
                .put("deviceId", boxId).put("groupId", roomGroup).put("type", 1).toString().getBytes("UTF-8");
        try (java.net.DatagramSocket socket = new java.net.DatagramSocket()) {
            // Sent once over UDP to loopback port 10000; the wait below checks that the box was
            // recorded under roomGroup.
            socket.send(new java.net.DatagramPacket(hello, hello.length, java.net.InetAddress.getLoopbackAddress(), 10000));
        }
        waitFor(() -> Constants.map_group.containsKey(roomGroup));
        ImKtvSelectSongActivity songs = Screens.open(ImKtvSelectSongActivity.class, new Intent().putExtra("boxId", boxId)
                .putExtra("groupId", roomGroup).putExtra("isFamily", true));
        Screens.touch(songs.findViewById(R.id.tv_song_offline));
        ListView list = (ListView) songs.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SongOfflineFragment).findFirst().get().getView().findViewById(R.id.list);
        waitFor(() -> {
            Screens.frame(songs.getWindow().getDecorView());
            // A frame is drawn on each poll, so the tab switch can finish and the list becomes
            // shown.
            return rows(list).getCount() == 2 && list.isShown();
        });
        // Three orders to this box yield two rows, one per distinct body, with the other box's
        // order absent.
        assertEquals(List.of("Paper Moon", "Morning River"), List.of(((SongsEntity) rows(list).getItem(0)).songName,
                ((SongsEntity) rows(list).getItem(1)).songName));
    }

    /** WeChat's answer to a payment reaches the pay screen: a cancel leaves it open, a success closes it. */
    @Test
    public void weChatPayAnswerReachesThePayScreen() throws Exception {
        StoreEntity room = checkedInRoom();
        CommodityPayActivity pay = Screens.open(CommodityPayActivity.class, new Intent().putExtra("PARAM_DESC", "果盘")
                .putExtra("AMOUNT", 30).putExtra("PARAM_RMB", 300).putExtra("COMMODITY_ID", "bc1")
                .putExtra("BOX_ID", room.uid).putExtra("TO_PLAYER_ID", me).putExtra("GROUP_ID", roomGroup)
                .putExtra("PLAYER_ID", me));
        WXPayEntryActivity entry = org.robolectric.Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        BaseResp cancelled = new BaseResp() { };
        // errCode -2 is the answer the pay screen must survive, staying open.
        cancelled.errCode = -2;
        entry.onResp(cancelled);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pay.isFinishing());

        entry = org.robolectric.Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        // An answer with errCode left untouched must close both the callback activity and the pay
        // screen, which returns RESULT_OK.
        entry.onResp(new BaseResp() { });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(entry.isFinishing());
        assertTrue(pay.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }

    /** WeChat opens its callbacks from its own app, by their class names. */
    @Test
    public void weChatCanOpenItsCallbacks() throws Exception {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        for (String name : new String[] {"com.fenteria.mystyle.wxapi.WXEntryActivity",
                "com.fenteria.mystyle.wxapi.WXPayEntryActivity"}) {
            // Each callback activity must be exported in the manifest, so another app can start it
            // by component name.
            assertTrue(name, app.getPackageManager().getActivityInfo(
                    new android.content.ComponentName(app.getPackageName(), name), 0).exported);
        }
    }
}
