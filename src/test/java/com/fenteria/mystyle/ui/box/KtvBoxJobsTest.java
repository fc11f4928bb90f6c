/*
 * Drives the app's KTV room screens under Robolectric against a GatewayServer started fresh for
 * each test. The test seeds that server's store directly, then reads the box's command log back to
 * check what each screen sent. setUp points all three AppConfig URLs at the stub and logs in a
 * seeded player before any screen opens, so the screens' requests land on the stub; logOut signs
 * the player out afterwards. roomWithCode and checkedInRoom seed a box and, for the latter, a
 * check-in row, and return what a screen is handed. commandTypes and waitFor let a test poll the
 * command log until the command it expects turns up.
 */
package com.fenteria.mystyle.ui.box;

import static com.fenteria.stub.gateway.Store.obj;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenteria.lib.chat.message.TVBoxMessageType;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.SongsEntity;
import com.fenteria.mystyle.model.StoreEntity;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.ui.Players;
import com.fenteria.mystyle.ui.store.UserInfoDao;
import com.fenteria.mystyle.model.box.BoxOperation;
import com.fenteria.mystyle.ui.Screens;
import com.fenteria.mystyle.ui.song.SelectSongsActivity;
import com.fenteria.mystyle.utils.zxing.activity.CaptureActivity;
import com.fenteria.stub.gateway.GatewayServer;
import com.fenteria.stub.gateway.Store;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The KTV room jobs: scanning a room's code, checking in, ordering a song to the box, the remote
 * control and buying goods, each from the screen the app opens it from, against the gateway
 * stand-in whose box records every command it receives.
 */
@RunWith(RobolectricTestRunner.class)
public class KtvBoxJobsTest {

    /**
     * Started in setUp for each test; tests read its store and its per-box command log to see what
     * the screens did.
     */
    private GatewayServer server;
    /**
     * Uid of the logged-in player; it and boxId end in the same System.nanoTime() value, so each
     * test's seeded ids differ from every other test's.
     */
    private String me;
    private String boxId;

    @Before
    public void setUp() throws Exception {
        // Closes any screens still open from an earlier test before this one opens its own.
        Screens.closeAll();
        // Port 0 lets the system pick a free port; baseUrl then reports the address actually
        // bound.
        server = GatewayServer.start(0);
        String base = server.baseUrl();
        // Set before any screen opens, so gateway, box and app-server requests all reach the stub.
        AppConfig.gatewayUrl = base + "gateway/";
        AppConfig.boxUrl = base + "box/";
        AppConfig.appServerUrl = base + "app/";
        long n = System.nanoTime();
        me = "p" + n;
        boxId = "box" + n;
        Store db = server.store();
        db.put("players", obj("uid", me, "nickName", "Ann", "gold", 100));
        // The session expires one hour (3 600 000 ms) after setup, and its uid is the sessionkey
        // given to the user below.
        db.put("sessions", obj("uid", "key" + n, "playerId", me, "expires", System.currentTimeMillis() + 3600_000L));
        UserInfo user = new UserInfo(new JSONObject().put("uid", me).put("nickName", "Ann").put("gender", "0"));
        user.sessionkey = "key" + n;
        AppConfig.setUserInfo(user);
        // Both the in-memory config and the stored login carry the same user, so a screen reading
        // either finds Ann logged in.
        UserInfoDao.saveLoginUser(user);
    }

    @After
    public void logOut() {
        Players.signOut();
    }

    /** A room's box with the code printed in the room, in the seeded room group g1. */
    private String roomWithCode() {
        // The code's fields are joined by "@#@": a prefix, the box id, the group g1 and a last
        // field; the box row stores this exact string as its QRCode.
        String code = "http://127.0.0.1/ktv?ych=100@#@" + boxId + "@#@g1@#@1";
        server.store().put("boxes", obj("uid", boxId, "QRCode", code, "groupId", "g1", "storeId", "store1",
                "roomName", "8号包厢", "mode", "1"));
        return code;
    }

    /** The player is checked in at the room's box, as a scan leaves them. */
    private StoreEntity checkedInRoom() throws Exception {
        roomWithCode();
        // Check-in rows are keyed boxId_playerId with state "1"; the StoreEntity returned mirrors
        // it with checkStatus 1, so screens open in the checked-in state.
        server.store().put("checkins", obj("uid", boxId + "_" + me, "boxId", boxId, "groupId", "g1", "playerId", me,
                "state", "1"));
        return new StoreEntity(new JSONObject().put("uid", boxId).put("deviceId", boxId).put("roomName", "8号包厢")
                .put("storeId", "store1").put("checkStatus", 1));
    }

    private List<String> commandTypes() {
        // Reduces each logged command to its "type" field, in the order the server recorded them.
        return server.boxCommands(boxId).stream().map(c -> Store.str(c, "type")).collect(Collectors.toList());
    }

    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // Every wait in this class goes through Screens.waitFor with the same settings,
        // re-checking the condition between pauses.
        Screens.waitFor(400, Duration.ofMillis(50), 20, cond);
    }

    @Test
    public void scannerReadsTheCodeInAPreviewFrame() throws Exception {
        String text = "http://127.0.0.1/ktv?ych=100@#@box9@#@g1@#@1";
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
        capture.surfaceCreated(preview.getHolder());

        // An NV21 preview frame of 640x480 (the camera's preview size) showing the code in the middle.
        int width = 640;
        int height = 480;
        // NV21 holds a width*height luma plane followed by half as many chroma bytes: 640*480*3/2
        // = 460 800 bytes; filling with 255 makes the luma plane all white.
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        // The code is rendered as a 160x160 pixel matrix, with get(x, y) true for a dark pixel.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 160, 160);
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 160; x++) {
                // A luma byte sits at row*width+column; offsets 160 and 240 centre the square,
                // since (480-160)/2 = 160 rows down and (640-160)/2 = 240 columns across. Dark
                // pixels become 0.
                frame[(160 + y) * width + 240 + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        // The Camera argument is null: the frame is fed straight to the callback with no camera
        // behind it.
        capture.onPreviewFrame(frame, null);

        // The activity is expected to finish after decoding the frame, handing back the decoded
        // text under "result".
        waitFor(capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals(text, shadowOf(capture).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void scanningARoomsCodeChecksInAtItsBox() throws Exception {
        String code = roomWithCode();
        // the room's page before check-in: its check-in button opens the scanner
        StoreEntity notIn = new StoreEntity(new JSONObject().put("uid", boxId).put("deviceId", boxId)
                .put("roomName", "8号包厢").put("storeId", "store1").put("checkStatus", 0));
        // checkStatus 0 marks the player as not checked in, so the page's checkout button starts a
        // scan rather than checking out.
        BoxGroupStoreActivity store = Screens.open(BoxGroupStoreActivity.class,
                new Intent().putExtra("entity", notIn).putExtra("groupId", "g1"));
        store.findViewById(R.id.checkout).performClick();
        // The scanner is started for a result; its intent is what receiveResult answers below.
        Intent scan = shadowOf(store).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        // Answers the scan as CaptureActivity would, with the room's code under "result".
        shadowOf(store).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", code));
        // Runs work the result handler posted to the main looper before the next started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = Screens.nextStarted(store);
        assertEquals(BoxQRActivity.class.getName(), opened.getComponent().getClassName());

        BoxQRActivity room = Screens.open(BoxQRActivity.class, opened);
        // boxResult stays null until the box's check-in answer has been applied.
        waitFor(() -> room.boxResult != null);

        assertTrue(commandTypes().contains("checkin"));
        // The first command logged for the box carries this player's uid.
        assertEquals(me, Store.str(server.boxCommands(boxId).get(0), "playerId"));
        assertEquals(1, room.boxResult.checkinStatus);
        assertEquals("进入群组", room.checkinButton.getText().toString());
    }

    @Test
    public void aWrongCodeThenTheRoomsCodeChecksInAtTheRoom() throws Exception {
        String code = roomWithCode();
        // Replacing "@#@1" changes only the last field, since neither the box id nor the g1 field
        // contains that sequence; the code then no longer matches the box row's stored QRCode, and
        // this screen closes.
        BoxQRActivity wrong = Screens.open(BoxQRActivity.class, new Intent().putExtra("result", code.replace("@#@1", "@#@2")));
        waitFor(wrong::isFinishing);

        BoxQRActivity room = Screens.open(BoxQRActivity.class, new Intent().putExtra("result", code));
        // Waiting on either outcome makes an unwanted close show up as a failed assertion rather
        // than a timeout; settle lets pending work run before the not-finishing check.
        waitFor(() -> room.boxResult != null || room.isFinishing());
        Screens.settle(room);
        assertFalse(room.isFinishing());
        assertEquals(1, room.boxResult.checkinStatus);
        assertEquals("进入群组", room.checkinButton.getText().toString());
        // the room has a group, so the player's relation panel shows with its 重新连接 and the 进入群组 button
        assertTrue(room.checkinButton.isShown());
        assertTrue(room.findViewById(R.id.reconnectButton).isShown());
    }

    @Test
    public void orderingASongSendsItToTheRoomsBox() throws Exception {
        StoreEntity room = checkedInRoom();
        // the extras the room's chat passes when "order a song" is tapped
        Intent intent = new Intent().putExtra("boxId", room.uid).putExtra("groupId", "g1")
                .putExtra("roomName", room.roomName).putExtra("ktvId", room.storeId).putExtra("playerId", me)
                .putExtra("ktvBox", true);
        SelectSongsActivity songs = Screens.open(SelectSongsActivity.class, intent);
        ListView list = (ListView) songs.findViewById(R.id.main_listview);
        // The list wraps its adapter in a HeaderViewListAdapter, so the count checked is the inner
        // adapter's; the wait ends once one song row has loaded.
        waitFor(() -> list.getAdapter() != null
                && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        SongsEntity song = (SongsEntity) rows.getItem(0);

        // getView with no recycled view builds a fresh row for song 0, whose order button is
        // clicked without the row being on screen.
        rows.getView(0, null, list).findViewById(R.id.item_song_btn_order).performClick();
        waitFor(() -> commandTypes().contains("vod"));

        // Takes the first "vod" command logged for the box; its body must be the ordered song's
        // uid.
        JsonObject vod = server.boxCommands(boxId).stream().filter(c -> "vod".equals(Store.str(c, "type")))
                .findFirst().get();
        assertEquals(song.uid, Store.str(vod, "body"));
        assertEquals(me, Store.str(vod, "playerId"));
    }

    @Test
    public void remoteControlButtonsCommandTheRoomsBox() throws Exception {
        StoreEntity room = checkedInRoom();
        ImKTVRemoterActivity remote = Screens.open(ImKTVRemoterActivity.class,
                new Intent().putExtra("INTENT_STORE", room).putExtra("INTENT_GROUP_ID", "g1"));

        remote.findViewById(R.id.repeat_button).performClick();
        remote.findViewById(R.id.volume_raise_button).performClick();
        // The volume command is logged under its numeric type as a string, the repeat button's as
        // "opera:" plus BoxOperation.REPEAT's value; both must arrive, in either order.
        String volume = String.valueOf(TVBoxMessageType.VOLUME_COMMAND.getType());
        waitFor(() -> commandTypes().contains(volume) && commandTypes().contains("opera:" + BoxOperation.REPEAT.getValue()));
    }

    @Test
    public void buyingGoodsWithDiamondsPaysAndDeliversToTheRoom() throws Exception {
        StoreEntity room = checkedInRoom();
        // the extras the room's goods panel passes for the seeded fruit plate (30 diamonds, 3 yuan)
        Intent intent = new Intent().putExtra("PARAM_DESC", "果盘").putExtra("AMOUNT", 30).putExtra("PARAM_RMB", 300)
                .putExtra("COMMODITY_ID", "bc1").putExtra("BOX_ID", room.uid).putExtra("TO_PLAYER_ID", me)
                .putExtra("GROUP_ID", "g1").putExtra("PLAYER_ID", me).putExtra("PARAM_IMAGE_RESOURCE", "fruit.png");
        CommodityPayActivity pay = Screens.open(CommodityPayActivity.class, intent);

        // Paying with diamonds draws on the player's gold, seeded at 100.
        pay.findViewById(R.id.diamond_pay_layout).performClick();
        waitFor(pay::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals("果盘", shadowOf(pay).getResultIntent().getStringExtra("name"));
        // 100 gold less the 30-diamond price leaves 70.
        assertEquals(70.0, Store.num(server.store().get("players", me), "gold"), 0.001);
        assertTrue(commandTypes().contains("commodity"));
        // The order row is found by the player's uid; its state must read "1".
        JsonObject order = server.store().where("shopOrders", o -> me.equals(Store.str(o, "playerId"))).get(0);
        assertEquals("1", Store.str(order, "state"));
    }
}
