/*
 * Drives the app's account, comment, chorus, gift, album, short-URL and download tasks against a
 * GatewayServer started fresh for every test, with AppConfig.gatewayUrl pointed at it. DataLoader
 * tasks are started with refresh and report to a Probe; AbsTask tasks are started with start and
 * report to a TaskProbe. Both probes set a volatile done flag, which the test thread polls through
 * Screens.waitFor. signedIn stores the user through UserInfoDao so later tasks send its session
 * key, and Players.signOut before and after each test keeps one test's key out of the next. The
 * download tests put files where the gateway serves them, or serve them from their own HttpServer,
 * and call Downloader.getFile on worker threads.
 */
package com.fenteria.mystyle.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.Comments;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.photoalbum.UserHomeAlbumModel;
import com.fenteria.mystyle.task.album.GetUserHomeAlbumTask;
import com.fenteria.mystyle.task.album.SaveHomeAlbumTask;
import com.fenteria.mystyle.task.chorus_handler.CreateChorusTask;
import com.fenteria.mystyle.task.commodity_handler.SendGiftTask;
import com.fenteria.mystyle.task.composition_handler.AddCommentTask;
import com.fenteria.mystyle.task.composition_handler.FindCommonByCompositionTask;
import com.fenteria.mystyle.task.user_handler.AddUserTask;
import com.fenteria.mystyle.task.user_handler.GetKissCountTask;
import com.fenteria.mystyle.task.user_handler.GetMobileRegisterCodeTask;
import com.fenteria.mystyle.task.user_handler.GetPlayerBalanceTask;
import com.fenteria.mystyle.task.user_handler.GetUserTask;
import com.fenteria.mystyle.ui.Players;
import com.fenteria.mystyle.ui.Screens;
import com.fenteria.mystyle.ui.store.UserInfoDao;
import com.fenteria.stub.gateway.GatewayServer;
import com.fenteria.stub.gateway.Store;
import com.google.gson.JsonObject;
import com.obtazo.library.abs.DataLoader;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.db.DownloadInfoTable;
import com.obtazo.library.image.Downloader;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.model.DownloadInfo;
import com.obtazo.library.util.FileUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The server jobs the app's account, comment and gift screens and its downloader rest on, driven through
 * the app's own tasks against the gateway stand-in (stubs/com/fenteria/stub/gateway).
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayJobsTest {

    /**
     * Each newPhone call takes a number no earlier call in this run had, and the clock-based start
     * makes a repeat from another run unlikely. Registration would otherwise meet a phone that
     * already has an account.
     */
    private static final AtomicLong PHONES = new AtomicLong(13900000000L + System.nanoTime() % 10000000L);

    private final Context context = RuntimeEnvironment.getApplication();
    private GatewayServer server;

    /** What a task handed to its callback: the data, or the error text and code. */
    static final class Probe<T> implements DataCallback<T> {
        /**
         * The fields are volatile because the task calls back on another thread while waitFor
         * polls on the test thread. done is written after data or error, so a reader that sees
         * done also sees them.
         */
        volatile T data;
        volatile String error;
        /**
         * MIN_VALUE means that no error code has arrived yet.
         */
        volatile int code = Integer.MIN_VALUE;
        volatile boolean done;

        @Override
        public void onUpdate(T d) {
            data = d;
            done = true;
        }

        @Override
        public void onSuccess(T d) {
            // onSuccess and onUpdate are treated alike: whichever one the task calls, data and
            // done are set in the same way.
            onUpdate(d);
        }

        @Override
        public void notifyError(String msg, int c) {
            error = msg;
            code = c;
            done = true;
        }

        /**
         * Completion alone does not set done, so waiting continues until data or an error arrives.
         */
        @Override
        public void onComplete() {
        }
    }

    /** What a task of the AbsTask pipeline handed to its listener. */
    static final class TaskProbe<T> implements OnTaskCompleteListener<T> {
        volatile T data;
        volatile String error;
        volatile boolean done;

        @Override
        public void onTaskComplete(T result) {
            data = result;
            done = true;
        }

        @Override
        public void onTaskLoadMoreComplete(T result) {
            // A load-more result counts as a normal result.
            onTaskComplete(result);
        }

        @Override
        public void onTaskFailed(String message, int code) {
            error = message;
            done = true;
        }

        @Override
        public void onTaskCancel() {
            // A cancel ends the wait with neither data nor error set, so a later assertion on data
            // fails.
            done = true;
        }
    }

    @Before
    public void startServer() throws Exception {
        server = GatewayServer.start(0);
        // All task requests go under this server's gateway/ path.
        AppConfig.gatewayUrl = server.baseUrl() + "gateway/";
        // the app's tasks send the session key of the first stored user: start with none
        Players.signOut();
    }

    @After
    public void logOut() {
        Players.signOut();
    }

    /** Runs the task as a screen does (refresh) and waits for its callback. */
    private static <T> Probe<T> run(DataLoader<?> task, Probe<T> probe) throws InterruptedException {
        // refresh is the call a screen makes; the outcome arrives only through the probe, so the
        // wait is on probe.done.
        task.refresh();
        waitFor(() -> probe.done);
        return probe;
    }

    private static void waitFor(java.util.function.BooleanSupplier cond) throws InterruptedException {
        Screens.waitFor(cond);
    }

    private String newPhone() {
        return String.valueOf(PHONES.incrementAndGet());
    }

    /** Registers through the register screen's two calls: the text-message code, then the account. */
    private UserInfo signUp(String phone, String password, String nick) throws Exception {
        Probe<Boolean> sent = new Probe<Boolean>();
        // The code-request task reports TRUE once the server has issued a code. The server keeps
        // the last code for each phone, and it is read back below as if from the text message.
        run(new GetMobileRegisterCodeTask(context, new GetMobileRegisterCodeTask.GetMobileRegisterCodeRequest(phone), sent), sent);
        assertEquals(Boolean.TRUE, sent.data);
        String code = server.lastSmsCode(phone);
        Probe<UserInfo> added = new Probe<UserInfo>();
        run(new AddUserTask(context, new AddUserTask.AddUserRequest(phone, password, "1", nick, "robolectric", code, "", ""),
                added), added);
        // The error text is used as the assertion message, so a failed sign-up shows the server's
        // reason.
        assertNotNull(added.error, added.data);
        return added.data;
    }

    private Probe<UserInfo> logIn(String phone, String password) throws Exception {
        GetUserTask.GetUserRequet req = new GetUserTask.GetUserRequet();
        req.accountName = phone;
        req.password = password;
        req.logonDevice = "robolectric";
        Probe<UserInfo> probe = new Probe<UserInfo>();
        return run(new GetUserTask(context, req, probe), probe);
    }

    /** Logs in and keeps the user as the app does, so later tasks send its session key. */
    private UserInfo signedIn(String nick) throws Exception {
        String phone = newPhone();
        signUp(phone, "secret12", nick);
        UserInfo me = logIn(phone, "secret12").data;
        // Saving the user is what makes later tasks send its session key.
        UserInfoDao.saveLoginUser(me);
        return me;
    }

    @Test
    public void registerThenLogIn() throws Exception {
        String phone = newPhone();
        UserInfo made = signUp(phone, "secret12", "Ann");
        assertEquals("Ann", made.nickName);
        // the new account is signed in at once: its session key comes with it
        assertFalse(made.sessionkey.isEmpty());

        Probe<UserInfo> login = logIn(phone, "secret12");
        assertEquals(made.uid, login.data.uid);
        assertEquals("Ann", login.data.nickName);
        assertFalse(login.data.sessionkey.isEmpty());
    }

    @Test
    public void registrationNeedsTheTextedCode() throws Exception {
        String phone = newPhone();
        Probe<Boolean> sent = new Probe<Boolean>();
        run(new GetMobileRegisterCodeTask(context, new GetMobileRegisterCodeTask.GetMobileRegisterCodeRequest(phone), sent), sent);
        // Picks a code that cannot match the one the server sent: if the sent code is 000000 the
        // test uses 111111, and otherwise it uses 000000.
        String wrong = "000000".equals(server.lastSmsCode(phone)) ? "111111" : "000000";
        Probe<UserInfo> added = new Probe<UserInfo>();
        run(new AddUserTask(context, new AddUserTask.AddUserRequest(phone, "secret12", "1", "Ann", "robolectric", wrong, "", ""),
                added), added);
        assertEquals(null, added.data);
        // The expected value is the exact error text the server returns, as passed to notifyError.
        assertEquals("验证码错误", added.error);
    }

    @Test
    public void wrongPasswordOrUnknownPhoneIsRefused() throws Exception {
        String phone = newPhone();
        signUp(phone, "secret12", "Ann");

        Probe<UserInfo> wrong = logIn(phone, "secret13");
        assertEquals(null, wrong.data);
        // The check uses contains rather than equals, so extra wording around the message still
        // passes.
        assertTrue(wrong.error, wrong.error.contains("密码错误"));

        Probe<UserInfo> unknown = logIn(newPhone(), "secret12");
        // The same check is made for a phone that never registered.
        assertTrue(unknown.error, unknown.error.contains("用户不存在"));
    }

    @Test
    public void expiredSessionKeyLogsTheUserOut() throws Exception {
        UserInfo me = signedIn("Ann");
        // Only the server's record of the key is expired; the client still holds the key and sends
        // it.
        server.expireSession(me.sessionkey);

        GetKissCountTask.KissCountRequest req = new GetKissCountTask.KissCountRequest();
        req.playerId = me.uid;
        // The probe is never waited on; the test waits for the logout broadcast instead.
        new GetKissCountTask(context, req, new Probe<Integer>()).refresh();
        // Error 116 from a task without a screen ends in the "action_user_logout" broadcast.
        waitFor(() -> {
            // Each poll scans every broadcast recorded so far, so a broadcast sent before the
            // first poll is still found.
            for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if ("action_user_logout".equals(i.getAction())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void commentAddedThenListed() throws Exception {
        UserInfo me = signedIn("Ann");
        JsonObject song = new JsonObject();
        song.addProperty("playerId", me.uid);
        song.addProperty("songName", "Morning River");
        song.addProperty("isShare", "1");
        // The composition goes straight into the server's table, and the uid the store assigns
        // becomes the target of the comment.
        String compositionId = server.store().put("compositions", song).get("uid").getAsString();

        AddCommentTask.AddCommentRequet req = new AddCommentTask.AddCommentRequet();
        req.uid = compositionId;
        req.playId = me.uid;
        req.comment = "nice song";
        req.commentType = "1";
        Probe<Comments> added = new Probe<Comments>();
        run(new AddCommentTask(context, req, added), added);
        assertEquals("nice song", added.data.comment);

        Probe<ArrayList<Comments>> listed = new Probe<ArrayList<Comments>>();
        run(new FindCommonByCompositionTask(context, new FindCommonByCompositionTask.FindCommonByCompositionRequest(compositionId),
                listed), listed);
        assertEquals(1, listed.data.size());
        assertEquals("nice song", listed.data.get(0).comment);
        // The listed comment carries its author as a nested player, which must be the signed-in
        // user.
        assertEquals(me.uid, listed.data.get(0).player.uid);
    }

    @Test
    public void chorusUploadStoresTheRecording() throws Exception {
        UserInfo me = signedIn("Ann");
        File recording = new File(context.getCacheDir(), "chorus.m4a");
        // The upload's content is arbitrary; only its byte-for-byte round trip is checked.
        Files.write(recording.toPath(), "a sung part".getBytes("UTF-8"));
        CreateChorusTask.CreateChorusRequet req = new CreateChorusTask.CreateChorusRequet();
        req.playerId = me.uid;
        req.songId = "1";
        req.songName = "Morning River";
        req.opened = "1";
        req.file = recording;
        Probe<String> made = new Probe<String>();
        run(new CreateChorusTask(context, req, made), made);
        assertNotNull(made.error, made.data);

        // Finds the chorus the server stored for this author, then downloads its originalPath to
        // compare with the uploaded bytes.
        JsonObject chorus = server.store().where("choruses", c -> me.uid.equals(Store.str(c, "authorId"))).get(0);
        try (InputStream in = new URL(Store.str(chorus, "originalPath")).openStream()) {
            assertEquals("a sung part", new String(in.readAllBytes(), "UTF-8"));
        }
    }

    @Test
    public void giftDebitsTheBalanceAndIsRefusedBeyondIt() throws Exception {
        UserInfo bob = signedIn("Bob");
        UserInfo me = signedIn("Ann");

        SendGiftTask.SendGiftRequet gift = new SendGiftTask.SendGiftRequet();
        gift.fromPlayerId = me.uid;
        gift.toPlayerId = bob.uid;
        gift.commodityId = "c2"; // seed: 10 coins each; a new player starts with 100
        gift.giftNum = "3";
        gift.type = "1";
        gift.otherId = bob.uid;
        Probe<String> sent = new Probe<String>();
        run(new SendGiftTask(context, gift, sent), sent);
        // Worked numbers: 3 gifts at 10 coins each take 30 from 100, leaving 70, which the task
        // returns as text.
        assertEquals("70", sent.data);

        GetPlayerBalanceTask.GetPlayerBalanceRequest req = new GetPlayerBalanceTask.GetPlayerBalanceRequest();
        req.playerId = me.uid;
        Probe<String> balance = new Probe<String>();
        run(new GetPlayerBalanceTask(context, req, balance), balance);
        // The balance reply is a JSON string; its gold field shows that the debit was stored and
        // not only reported.
        assertEquals(70, new JSONObject(balance.data).getInt("gold"));

        // 8 gifts cost 80, which is more than the 70 left, so the server refuses them.
        gift.giftNum = "8";
        Probe<String> refused = new Probe<String>();
        run(new SendGiftTask(context, gift, refused), refused);
        assertEquals("余额不足", refused.error);
    }

    @Test
    public void albumSavedThenListedThroughTheTaskPipeline() throws Exception {
        UserInfo me = signedIn("Ann");
        SaveHomeAlbumTask.SaveHomeAlbumRequest req = new SaveHomeAlbumTask.SaveHomeAlbumRequest();
        req.playerId = me.uid;
        req.templateId = "at1";
        req.name = "Summer";
        TaskProbe<String> saved = new TaskProbe<String>();
        // This task belongs to the AbsTask family: it runs through start and reports to a listener
        // instead of a DataCallback.
        new SaveHomeAlbumTask(context, req, saved).start();
        waitFor(() -> saved.done);
        assertNotNull(saved.error, saved.data);
        // The album's page address is served by this gateway, so it begins with the gateway's base
        // URL.
        assertTrue(saved.data, saved.data.startsWith(server.baseUrl()));

        TaskProbe<UserHomeAlbumModel> listed = new TaskProbe<UserHomeAlbumModel>();
        new GetUserHomeAlbumTask(context, new GetUserHomeAlbumTask.GetUserHomeAlbumRequest(me.uid), listed).start();
        waitFor(() -> listed.done);
        assertEquals(1, listed.data.album.size());
        assertEquals("Summer", listed.data.album.get(0).name);
        // The listed album must link to the same address that the save returned.
        assertEquals(saved.data, listed.data.album.get(0).htmlAddr);
    }

    @Test
    public void aMediaFileDownloadedTailFirstEqualsTheServedOne() throws Exception {
        // over 512 KiB, so the downloader asks for the last 512 KiB first, then the rest (HTTP Range)
        byte[] served = new byte[700 * 1024];
        // A fixed seed gives the same bytes every run. With 700 KiB, the first request covers the
        // last 512 KiB and the second the first 188 KiB, so any misplaced chunk breaks the
        // comparison.
        new Random(22).nextBytes(served);
        // The nanoTime folder keeps each run from finding an earlier file of the same name.
        String name = "range" + System.nanoTime() + "/song.mp3";
        // Uses the mystyle.gateway.files property if it is set, and otherwise a folder in the temp
        // directory. The same rule locates served files in the other file tests.
        File f = new File(System.getProperty("mystyle.gateway.files",
                new File(System.getProperty("java.io.tmpdir"), "mystyle-gateway-files").getPath()), name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), served);

        File[] got = new File[1];
        // off the main thread the downloader fetches in place and hands back the file
        Thread worker = new Thread(() -> got[0] = Downloader.getFile(server.baseUrl() + "files/" + name, false));
        worker.start();
        // The join waits at most 60 seconds; a worker still running leaves got[0] null, and the
        // read below then fails.
        worker.join(60_000);
        assertArrayEquals(served, Files.readAllBytes(got[0].toPath()));
    }

    /** Downloads url on a worker thread, as off the main thread the downloader fetches in place. */
    private static File fetch(String url) throws InterruptedException {
        File[] got = new File[1];
        Thread worker = new Thread(() -> got[0] = Downloader.getFile(url, false));
        worker.start();
        worker.join(60_000);
        // Returns null when the download failed or took longer than a minute.
        return got[0];
    }

    @Test
    public void aServerThatIgnoresRangeStillGivesTheWholeFile() throws Exception {
        byte[] served = new byte[700 * 1024];
        new Random(45).nextBytes(served);
        // answers every request with the whole body (200), Range or not
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plain.createContext("/", ex -> {
            ex.sendResponseHeaders(200, served.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(served);
            }
        });
        plain.start();
        try {
            // The nanoTime path segment makes every URL new, so nothing cached or recorded for an
            // earlier run's URL is reused.
            String base = "http://127.0.0.1:" + plain.getAddress().getPort() + "/" + System.nanoTime();
            // a media file over 512 KiB: its tail is asked for first
            assertArrayEquals(served, Files.readAllBytes(fetch(base + "/song.mp3").toPath()));
            // a download that stopped after 100 KiB resumes from there
            String url = base + "/song.bin";
            DownloadInfo stopped = new DownloadInfo(url);
            // Records 100 KiB as already read, matching the 100 KiB prefix written to the temp
            // file below.
            stopped.read = 100 * 1024;
            DownloadInfoTable table = new DownloadInfoTable();
            table.insert(stopped);
            table.close();
            // The temp path is derived from the URL's cache path, which is where the downloader
            // looks for the partial file.
            File temp = new File(FileUtils.getTempPath(FileUtils.getCachePath(url, false)));
            temp.getParentFile().mkdirs();
            Files.write(temp.toPath(), java.util.Arrays.copyOf(served, 100 * 1024));
            // This server ignores the resume and sends all 700 KiB with status 200. The result
            // must still equal the served bytes, not the 100 KiB prefix followed by a second full
            // copy.
            assertArrayEquals(served, Files.readAllBytes(fetch(url).toPath()));
        } finally {
            plain.stop(0);
        }
    }

    @Test
    public void aUrlWithEscapesIsFetchedAsGiven() throws Exception {
        String dir = "escaped" + System.nanoTime();
        File f = new File(System.getProperty("mystyle.gateway.files",
                new File(System.getProperty("java.io.tmpdir"), "mystyle-gateway-files").getPath()), dir + "/my song.txt");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), "hello".getBytes("UTF-8"));
        // The space reaches the URL already escaped as %20 and must not be escaped again; the file
        // on disk has a real space in its name.
        File got = fetch(server.baseUrl() + "files/" + dir + "/my%20song.txt");
        assertNotNull(got);
        assertEquals("hello", new String(Files.readAllBytes(got.toPath()), "UTF-8"));
    }

    @Test
    public void aShortUrlIsAskedForTheWholeLongUrl() throws Exception {
        String shortener = AppConfig.shortUrlService;
        // Points the shortener at the gateway; the finally block restores the old address for
        // other tests.
        AppConfig.shortUrlService = server.baseUrl() + "short_url/shorten.json";
        try {
            // The space and the & in this URL must reach the server intact for the stored url to
            // equal it.
            String longUrl = "http://example.com/share?id=7&name=Moon Song";
            Probe<String> shortened = new Probe<String>();
            run(new GetShortUrlTask(context, new GetShortUrlTask.GetShortUrlRequest(longUrl), shortened), shortened);
            assertNotNull(shortened.error, shortened.data);
            // The id is the short URL's last path segment, which is the key the long URL was
            // stored under.
            String id = shortened.data.substring(shortened.data.lastIndexOf('/') + 1);
            assertEquals(longUrl, Store.str(server.store().get("shortUrls", id), "url"));
        } finally {
            AppConfig.shortUrlService = shortener;
        }
    }

    @Test
    public void twoWorkersAskingForOneFileAtOnceBothGetIt() throws Exception {
        String name = "pair" + System.nanoTime() + ".txt";
        File f = new File(System.getProperty("mystyle.gateway.files",
                new File(System.getProperty("java.io.tmpdir"), "mystyle-gateway-files").getPath()), name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), "hello".getBytes("UTF-8"));
        String url = server.baseUrl() + "files/" + name;
        // the second often asks while the first's download is ending
        for (int round = 0; round < 300; round++) {
            CountDownLatch go = new CountDownLatch(1);
            File[] got = new File[2];
            Thread[] workers = new Thread[2];
            for (int i = 0; i < 2; i++) {
                int n = i;
                workers[i] = new Thread(() -> {
                    try {
                        // Both workers block on the latch, so their getFile calls start as close
                        // together as possible.
                        go.await();
                    } catch (InterruptedException e) {
                        return;
                    }
                    got[n] = Downloader.getFile(url);
                });
                // Daemon threads that are still stuck after the join timeout cannot keep the test
                // JVM alive.
                workers[i].setDaemon(true);
                workers[i].start();
            }
            go.countDown();
            for (Thread w : workers) {
                // Each join waits up to 5 seconds; a worker that is still running leaves its slot
                // null, and the round fails.
                w.join(5_000);
            }
            // Both workers must get a file, and the same one, since they asked for one URL.
            assertTrue("round " + round, got[0] != null && got[0].equals(got[1]));
        }
    }
}
