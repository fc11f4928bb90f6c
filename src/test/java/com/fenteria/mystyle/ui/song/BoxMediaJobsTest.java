/*
 * Exercises the box jobs of the song screens under Robolectric against the GatewayServer, which
 * here also answers as the in-car box. One test feeds the mp4 player a local file and drives its
 * time labels and pause button through shadow video and media players. The others scan a QR result
 * to reach the car sync screen and check each direction: phone recordings uploaded into
 * carRecords, a box record downloaded into the personal folder and the local record database, and
 * a sync list sent again after the box was unreachable. setUp empties the box's records and sync
 * lists, so counts and waits see only the current test's data.
 */
package com.fenteria.mystyle.ui.song;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.SongsAudioEntity;
import com.fenteria.mystyle.ui.Players;
import com.fenteria.mystyle.ui.Screens;
import com.fenteria.mystyle.ui.find.FindActivity;
import com.fenteria.mystyle.ui.store.LocalRecordDao;
import com.fenteria.mystyle.ui.upload.ExchangeFileWithCarActivity;
import com.fenteria.mystyle.ui.upload.TransferFilesWithCarActivity;
import com.fenteria.mystyle.utils.zxing.activity.CaptureActivity;
import com.fenteria.stub.gateway.GatewayServer;
import com.fenteria.stub.gateway.Store;
import com.google.gson.JsonObject;
import com.obtazo.library.util.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/** A downloaded box video played in the mp4 player; the phone's recordings sent to a scanned in-car box and the box's fetched. */
@RunWith(RobolectricTestRunner.class)
public class BoxMediaJobsTest {

    private GatewayServer server;
    /**
     * The signed-in player's uid, stored as playerId on the recordings saved in the second test.
     */
    private String me;

    @Before
    public void setUp() throws Exception {
        // Failures on background threads are only printed, so an exception in an app loader does
        // not end the test run.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        server = GatewayServer.start(0);
        AppConfig.gatewayUrl = server.baseUrl() + "gateway/";
        me = Players.signIn(server);
        server.store().removeWhere("carRecords", x -> true); // an empty in-car box
        // Cleared so the waits for a non-empty carSyncLists can only be met by the list this
        // test's screen sends.
        server.store().removeWhere("carSyncLists", x -> true);
    }

    @After
    public void tearDown() {
        Screens.closeAll();
        Players.signOut();
    }

    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        Screens.waitFor(400, Duration.ofMillis(50), 20, cond);
    }

    /** The discover screen's scanner reads the in-car box's QR code (its own address) and opens the sync screen. */
    private TransferFilesWithCarActivity scanCarBox() throws Exception {
        FindActivity find = Screens.open(FindActivity.class);
        find.findViewById(R.id.btn_scan).performClick();
        // The scan button starts the capture screen for a result; the assertion confirms that this
        // is what was started.
        ShadowActivity.IntentForResult scan = shadowOf(find).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the scanner is up a while
        // The scanner's answer is handed back directly: a code whose address part points at the
        // box port from the store's config, with path /car.
        shadowOf(find).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("result", "ych=101@#@http://127.0.0.1:" + server.store().conf("boxPort", "") + "/car"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent sync;
        // Screens started after the result are read until one is not the capture screen; that one
        // must be the sync screen, which is then opened with its intent.
        do {
            sync = Screens.nextStarted(find);
        } while (sync != null && CaptureActivity.class.getName().equals(sync.getComponent().getClassName()));
        assertEquals(TransferFilesWithCarActivity.class.getName(), sync.getComponent().getClassName());
        return Screens.open(TransferFilesWithCarActivity.class, sync);
    }

    @Test
    public void aDownloadedBoxVideoPlaysInTheMp4Player() throws Exception {
        // 4096 zero bytes named .mp4 in the personal folder; no real video is needed because the
        // shadow player supplies the duration.
        File video = new File(MApplication.getInstance().getPersonalPath(), "v" + System.nanoTime() + ".mp4");
        Files.write(video.toPath(), new byte[4096]);
        // as the box's download list opens a downloaded video
        Mp4PlayerActivity screen = Screens.open(Mp4PlayerActivity.class, new Intent().putExtra("filename", video.getPath()));
        // The shadow reports which path the screen gave the VideoView and exposes its prepared
        // listener.
        ShadowVideoView shown = Shadow.extract(screen.videoView);
        assertEquals(video.getPath(), shown.getVideoPath());
        assertTrue(screen.videoView.isPlaying());

        // the device has opened the file: 61 s and a bit
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(61001, 0));
        // A separate MediaPlayer prepared on the same path picks up the 61001 ms registered above
        // and is handed to the screen's listener as if the view had prepared it.
        MediaPlayer device = new MediaPlayer();
        device.setDataSource(video.getPath());
        device.prepare();
        shown.getOnPreparedListener().onPrepared(device);
        // 61001 ms is expected to show as 01:02, one second more than its whole seconds, so a
        // partial second counts up.
        assertEquals("01:02", ((TextView) screen.findViewById(R.id.total_time_view)).getText().toString());
        screen.videoView.seekTo(5000);
        TextView current = (TextView) screen.findViewById(R.id.current_time_view);
        // Polled until the label shows the 5000 ms position as 00:05.
        waitFor(() -> "00:05".equals(current.getText().toString()));

        // player_start toggles playback: with the video playing, a tap pauses it.
        screen.findViewById(R.id.player_start).performClick();
        assertFalse(screen.videoView.isPlaying());
    }

    @Test
    public void aScannedCarBoxReceivesThePhonesRecordings() throws Exception {
        List<File> takes = new ArrayList<>();
        LocalRecordDao dao = new LocalRecordDao();
        // Seed 3 gives each file the same random content on every run and different content from
        // the other two files.
        java.util.Random random = new java.util.Random(3);
        for (String name : new String[] {"Night Road", "Day Road", "Room Song"}) {
            String uid = String.valueOf(System.nanoTime());
            // two takes, and a room's video downloaded from its box, kept where the room's recordings list downloads it to
            File take = name.equals("Room Song") ? new File(FileUtils.getCachePath(AppConfig.boxVideoHost + "/files/" + uid + ".mp4", false))
                    : new File(MApplication.getInstance().getPersonalPath(), uid + ".mp4");
            byte[] bytes = new byte[4096];
            random.nextBytes(bytes);
            Files.write(take.toPath(), bytes);
            // Each take is saved to the local record database as this player's, with the file's
            // path, where the sync screen can find it.
            SongsAudioEntity record = new SongsAudioEntity(true);
            record.uid = uid;
            record.filePath = take.getPath();
            record.songId = "1";
            record.songName = name;
            record.playerId = me;
            record.mediaType = "1";
            record.recordtime = "2024-01-01 10:00:00";
            dao.save(record, false);
            takes.add(take);
        }
        dao.close();

        TransferFilesWithCarActivity screen = scanCarBox();
        // the phone's list goes to the box as soon as the box's list has come: my take is among those to send
        waitFor(() -> !server.store().all("carSyncLists").isEmpty());
        String list = Store.str(server.store().all("carSyncLists").get(0), "list");
        // The first two takes must be in the phone's list by file name; the room's downloaded
        // video is not checked here.
        assertTrue(list.contains(takes.get(0).getName()) && list.contains(takes.get(1).getName()));
        String toSend = ((TextView) screen.findViewById(R.id.upload_count)).getText().toString();
        // The upload count must be a positive whole number; the assertion message is the text
        // itself.
        assertTrue(toSend, toSend.matches("需上传[1-9][0-9]*个文件"));

        // one file after another, each once the box has taken the one before
        int count = Integer.parseInt(toSend.replaceAll("\\D", ""));
        screen.findViewById(R.id.upload_button).performClick();
        // carRecords was emptied in setUp, so its size counts only this upload.
        waitFor(() -> server.store().all("carRecords").size() == count);
        for (JsonObject sent : server.store().all("carRecords")) {
            String path = Store.str(sent, "filePath");
            // Every record's path ends in a file name that was in the phone's list.
            assertTrue(path, list.contains(path.substring(path.lastIndexOf('/') + 1)));
        }
        // the box holds each file as the phone does
        for (File take : takes) {
            // Each of the three takes, the room video included, must have a record, and get()
            // throws if one is missing; the record's filePath is fetched as a URL and compared
            // byte for byte.
            JsonObject sent = server.store().all("carRecords").stream()
                    .filter(x -> Store.str(x, "filePath").endsWith("/" + take.getName())).findFirst().get();
            try (java.io.InputStream in = new java.net.URL(Store.str(sent, "filePath")).openStream()) {
                assertArrayEquals(take.getName(), Files.readAllBytes(take.toPath()), in.readAllBytes());
            }
        }
    }

    @Test
    public void aScannedCarBoxsRecordingComesToThePhone() throws Exception {
        // the box holds a take another phone sent it (same folders as this phone's)
        byte[] bytes = new byte[4096];
        // Seed 7 fixes the 4096 bytes the box holds.
        new java.util.Random(7).nextBytes(bytes);
        // The take's path in the personal folder does not exist yet; the download must create it.
        File take = new File(MApplication.getInstance().getPersonalPath(), System.nanoTime() + ".mp4");
        JsonObject held = new JsonObject();
        // The record's uid is the file name without .mp4.
        held.addProperty("uid", take.getName().replace(".mp4", ""));
        held.addProperty("filePath", take.getPath());
        held.addProperty("songId", "1");
        held.addProperty("songName", "Night Road");
        held.addProperty("mediaType", "1");
        held.addProperty("recordtime", "2024-01-01 10:00:00");
        held.addProperty("isUpload", "0"); // as the phone that sent it keeps its takes
        held.addProperty("data", Base64.getEncoder().encodeToString(bytes));
        server.store().put("carRecords", held);

        TransferFilesWithCarActivity screen = scanCarBox();
        TextView toFetch = (TextView) screen.findViewById(R.id.download_count);
        // Polled until the download count reads one file.
        waitFor(() -> "需下载1个文件".equals(toFetch.getText().toString()));
        screen.findViewById(R.id.download_button).performClick();
        // Polls until the file appears; its bytes must then equal the Base64 data the box held.
        waitFor(take::exists);
        assertArrayEquals(bytes, Files.readAllBytes(take.toPath()));
        LocalRecordDao dao = new LocalRecordDao();
        List<SongsAudioEntity> mine = dao.getExistingRecords();
        dao.close();
        // The downloaded take must also be saved as a local record with the same path and song
        // name.
        assertTrue(mine.stream().anyMatch(r -> take.getPath().equals(r.getFilePath()) && "Night Road".equals(r.getSongName())));
    }

    /** The phone's sync list that fails to reach the box gives the sync button back, and a second tap sends it. */
    @Test
    public void aSyncListTheBoxMissedCanBeSentAgain() throws Exception {
        // Gives the box one record of its own, under the personal folder with a fresh name, before
        // the screen opens.
        server.store().put("carRecords", Store.obj("filePath", MApplication.getInstance().getPersonalPath() + "/" + System.nanoTime() + ".mp4"));
        // The exchange screen is opened directly with the box URL, without a scan.
        ExchangeFileWithCarActivity screen = Screens.open(ExchangeFileWithCarActivity.class,
                new Intent().putExtra("PARAM_URL", server.baseUrl() + "car"));
        Button sync = (Button) screen.findViewById(R.id.sync_button);
        waitFor(() -> sync.getVisibility() == View.VISIBLE);

        // The port is kept so the server can come back at the same address the screen holds.
        int port = server.port();
        GatewayServer.stop(); // the box is out of reach
        sync.performClick();
        // The failed send must leave the button enabled again; the wait passes only once it is.
        waitFor(sync::isEnabled);

        server = GatewayServer.start(port);
        sync.performClick();
        // The list reaching the restarted server's store shows that the second tap sent it.
        waitFor(() -> !server.store().all("carSyncLists").isEmpty());
    }
}
