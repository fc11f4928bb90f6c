/*
 * Checks, under Robolectric against the GatewayServer, that a sync started from the album list
 * copies each snapshot a discovered box holds into the app's photo folder. Each test signs a fresh
 * player in and stores the box's photos in the server's store. It then makes the box known by a
 * UDP announcement, taps the list's title button, and polls the photo folder, matching files by
 * content. Some tests also check the progress header and the last-modified time PhotoTimeBox
 * keeps, and two show that a photo that fails does not block the next sync. The discovered group
 * map is static, so it is cleared after each test.
 */
package com.fenteria.mystyle.ui.photoalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.ui.Players;
import com.fenteria.mystyle.ui.Screens;
import com.fenteria.mystyle.ui.store.UserInfoDao;
import com.fenteria.mystyle.utils.PhotoTimeBox;
import com.fenteria.stub.gateway.GatewayServer;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Pulling the photos a room's box took into the phone's album, from the album list the discover
 * page opens: the box found on the room network lists its snapshots and each one is downloaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = MApplication.class)
public class BoxPhotoSyncTest {

    /**
     * The Robolectric application, used only to build the intents that open the album list.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Started fresh for each test; its store holds the player, session and box photo records each
     * test puts.
     */
    private GatewayServer server;

    @Before
    public void signIn() throws Exception {
        Screens.closeAll();
        // Port 0 here; the base URL the server then reports becomes the gateway address the app
        // calls.
        server = GatewayServer.start(0);
        AppConfig.gatewayUrl = server.baseUrl() + "gateway/";
        // One nanoTime value suffixes both the player and the session ids, so they stay distinct
        // from any records already in the store.
        long n = System.nanoTime();
        JsonObject p = new JsonObject();
        p.addProperty("uid", "p" + n);
        p.addProperty("nickName", "Ann");
        server.store().put("players", p);
        JsonObject s = new JsonObject();
        s.addProperty("uid", "key" + n);
        s.addProperty("playerId", "p" + n);
        // The session expires an hour (3,600,000 ms) after now, well past any test's run.
        s.addProperty("expires", System.currentTimeMillis() + 3600000L);
        server.store().put("sessions", s);
        // The signed-in user carries the same uid as the stored player and a sessionkey equal to
        // the stored session's uid, matching the two records just put.
        UserInfo me = new UserInfo(new JSONObject().put("uid", "p" + n).put("nickName", "Ann"));
        me.sessionkey = "key" + n;
        AppConfig.setUserInfo(me);
        UserInfoDao.saveLoginUser(me);
    }

    @After
    public void logOut() {
        Players.signOut();
        // map_group is static and announce waits for key g1 to appear; if it were left over, that
        // wait would pass at once in the next test, before that test's own box was handled.
        Constants.map_group.clear();
    }

    /**
     * An 8x8 picture filled with one colour and compressed as JPEG at quality 90; each photo gets
     * its own colour so that byte comparison tells them apart.
     */
    private static byte[] jpeg(int color) {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The box announces itself on the room network; the app's discovery keeps it. */
    private void announce(String boxId) throws Exception {
        // The announcement gives loopback as the box's address, its port from the store's boxPort
        // setting (0 if unset), and group g1; Integer.parseInt throws if the setting is not a
        // number.
        String hello = new JSONObject().put("address", "127.0.0.1")
                .put("port", Integer.parseInt(server.store().conf("boxPort", "0")))
                .put("deviceId", boxId).put("groupId", "g1").put("type", 1).toString();
        byte[] datagram = hello.getBytes("UTF-8");
        // One UDP datagram to loopback port 10000, the port the test expects the app's discovery
        // to read; the socket closes once it is sent.
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(datagram, datagram.length, InetAddress.getLoopbackAddress(), 10000));
        }
        // The datagram is handled asynchronously, so the test polls until the group appears
        // instead of assuming it arrived.
        Screens.waitFor(() -> Constants.map_group.containsKey("g1"));
    }

    /** A snapshot the box holds. */
    private void boxTook(String boxId, String name, byte[] data, long time) {
        // Each call adds one record to boxPhotos, with the picture bytes stored as Base64 text.
        JsonObject photo = new JsonObject();
        photo.addProperty("boxId", boxId);
        photo.addProperty("name", name);
        photo.addProperty("data", Base64.getEncoder().encodeToString(data));
        photo.addProperty("lastModifiedTime", time);
        server.store().put("boxPhotos", photo);
    }

    private static List<byte[]> photosIn(File dir) throws Exception {
        List<byte[]> all = new ArrayList<>();
        // Only .jpg names count; listFiles returns null when the folder is missing or unreadable,
        // which the loop treats as no photos.
        File[] files = dir.listFiles((d, name) -> name.endsWith(".jpg"));
        for (File f : files == null ? new File[0] : files) {
            all.add(Files.readAllBytes(f.toPath()));
        }
        return all;
    }

    /**
     * Arrays.equals compares content; a plain equals on byte arrays compares identity and would
     * never match a file read back.
     */
    private static boolean holds(List<byte[]> photos, byte[] one) {
        return photos.stream().anyMatch(p -> Arrays.equals(p, one));
    }

    /**
     * Any read failure counts as not arrived, so a waitFor lambda can call this without handling
     * exceptions and simply polls again.
     */
    private static boolean arrived(File dir, byte[] one) {
        try {
            return holds(photosIn(dir), one);
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void syncPullsTheBoxsPhotosIntoTheAlbum() throws Exception {
        // A new box id per test keeps this box's records and PhotoTimeBox time apart from other
        // tests' boxes.
        String boxId = "box" + System.nanoTime();
        byte[] first = jpeg(Color.RED);
        byte[] second = jpeg(Color.BLUE);
        // Times 1000 and 2000 ms make b.jpg the newer one; the final assertion expects 2000 to
        // become the box's kept time.
        boxTook(boxId, "a.jpg", first, 1000L);
        boxTook(boxId, "b.jpg", second, 2000L);
        announce(boxId);

        ListActivity albums = Screens.open(ListActivity.class, new Intent(context, ListActivity.class));
        // The title's right button starts the sync.
        albums.findViewById(R.id.btn_title_right).performClick();

        // Both pictures must appear in the application's photo folder, matched by bytes and not by
        // file name.
        File dir = MApplication.getInstance().getPhotos();
        Screens.waitFor(() -> {
            try {
                List<byte[]> got = photosIn(dir);
                return holds(got, first) && holds(got, second);
            } catch (Exception e) {
                return false;
            }
        });
        // The progress header is a private field read by reflection; the sync is taken as over
        // once its progress row is hidden.
        View progress = ((View) ReflectionHelpers.getField(albums, "header")).findViewById(R.id.ll_progress);
        Screens.waitFor(() -> progress.getVisibility() == View.GONE);
        // The info text stays at the final progress message, counting 2 of 2 photos.
        assertEquals("正在同步2/2张照片到本地相册", ((TextView) progress.findViewById(R.id.tv_info)).getText().toString());
        // the next sync asks only for what the box took after the newest photo it got
        assertEquals(2000L, PhotoTimeBox.getInstance().getLastModifyTime(boxId));
    }

    /** A box found on the room network after the album list opened is synced too. */
    @Test
    public void syncReachesABoxFoundAfterTheListOpened() throws Exception {
        String boxId = "box" + System.nanoTime();
        byte[] photo = jpeg(Color.GREEN);
        boxTook(boxId, "c.jpg", photo, 1000L);
        // The list opens first and the box is announced only afterwards, so the sync must use
        // discovery state that changed after the screen was created.
        ListActivity albums = Screens.open(ListActivity.class, new Intent(context, ListActivity.class));
        announce(boxId);

        albums.findViewById(R.id.btn_title_right).performClick();

        File dir = MApplication.getInstance().getPhotos();
        Screens.waitFor(() -> arrived(dir, photo));
    }

    /** A photo the box cannot send ends its sync all the same, and the next sync brings the newer one. */
    @Test
    public void aPhotoThatFailsToComeLeavesTheNextSyncFree() throws Exception {
        String boxId = "box" + System.nanoTime();
        byte[] first = jpeg(Color.RED);
        byte[] later = jpeg(Color.GREEN);
        boxTook(boxId, "ok.jpg", first, 1000L);
        // A second record whose data is not a Base64 picture, newer (2000) than the good one
        // (1000), so this photo cannot arrive.
        JsonObject broken = new JsonObject();
        broken.addProperty("boxId", boxId);
        broken.addProperty("name", "broken.jpg");
        broken.addProperty("data", "?");
        broken.addProperty("lastModifiedTime", 2000L);
        server.store().put("boxPhotos", broken);
        announce(boxId);
        ListActivity albums = Screens.open(ListActivity.class, new Intent(context, ListActivity.class));
        View progress = ((View) ReflectionHelpers.getField(albums, "header")).findViewById(R.id.ll_progress);
        File dir = MApplication.getInstance().getPhotos();
        albums.findViewById(R.id.btn_title_right).performClick();
        // The good photo arriving and the progress row then hiding show that the sync ended
        // despite the failure.
        Screens.waitFor(() -> arrived(dir, first));
        Screens.waitFor(() -> progress.getVisibility() == View.GONE);
        // later.jpg, at 3000, is newer than both earlier records, so the second sync must ask for
        // it whatever time the first sync kept.
        boxTook(boxId, "later.jpg", later, 3000L);
        albums.findViewById(R.id.btn_title_right).performClick();
        Screens.waitFor(() -> arrived(dir, later));
        Screens.waitFor(() -> progress.getVisibility() == View.GONE);
        // Removes this box's photos so their records do not stay in the store after the test.
        server.store().removeWhere("boxPhotos", p -> boxId.equals(p.get("boxId").getAsString()));
    }

    /** An older photo that fails while a newer one comes is asked for again by the next sync. */
    @Test
    public void aFailedPhotoOlderThanOneThatCameIsAskedForAgain() throws Exception {
        String boxId = "box" + System.nanoTime();
        byte[] older = jpeg(Color.YELLOW);
        byte[] newer = jpeg(Color.CYAN);
        // The older record (1000) cannot come at first; the newer one (2000) can.
        JsonObject broken = new JsonObject();
        broken.addProperty("boxId", boxId);
        broken.addProperty("name", "older.jpg");
        broken.addProperty("data", "?");
        broken.addProperty("lastModifiedTime", 1000L);
        server.store().put("boxPhotos", broken);
        boxTook(boxId, "newer.jpg", newer, 2000L);
        announce(boxId);
        ListActivity albums = Screens.open(ListActivity.class, new Intent(context, ListActivity.class));
        View progress = ((View) ReflectionHelpers.getField(albums, "header")).findViewById(R.id.ll_progress);
        File dir = MApplication.getInstance().getPhotos();
        albums.findViewById(R.id.btn_title_right).performClick();
        // If the kept time moved to 2000 after this first sync, the photo at 1000 would never be
        // asked for again; the second half of the test checks that it is.
        Screens.waitFor(() -> arrived(dir, newer));
        Screens.waitFor(() -> progress.getVisibility() == View.GONE);
        // the box can send the older photo now
        broken.addProperty("data", Base64.getEncoder().encodeToString(older));
        server.store().put("boxPhotos", broken);
        albums.findViewById(R.id.btn_title_right).performClick();
        Screens.waitFor(() -> arrived(dir, older));
        Screens.waitFor(() -> progress.getVisibility() == View.GONE);
        server.store().removeWhere("boxPhotos", p -> boxId.equals(p.get("boxId").getAsString()));
    }
}
