package com.fenteria.mystyle.ui.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.SongsAudioEntity;
import com.fenteria.mystyle.model.SongsEntity;
import com.fenteria.mystyle.ui.Players;
import com.fenteria.mystyle.ui.Screens;
import com.fenteria.mystyle.ui.composition.ShareCompositionActivity;
import com.fenteria.mystyle.ui.store.LocalRecordDao;
import com.fenteria.mystyle.ui.upload.NativeRecordNewActivity;
import com.fenteria.mystyle.ui.upload.SelectActivity;
import com.fenteria.mystyle.ui.upload.UploadCompositionActivity;
import com.fenteria.stub.gateway.GatewayServer;
import com.fenteria.stub.gateway.Store;
import com.google.gson.JsonObject;
import com.obtazo.library.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Singing over an accompaniment, with or without the camera, and mixing it; uploading the work from the local records. */
@RunWith(RobolectricTestRunner.class)
public class SingJobsTest {

    private static final byte VOICE = 0x0A;
    private static final short MUSIC = 1000;

    private GatewayServer server;
    private String me;

    /** The speaker takes the accompaniment at its real rate (44100 Hz stereo: 176 bytes a ms). */
    private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> {
        try {
            Thread.sleep(data.length / 176);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    };

    @Before
    public void setUp() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        server = GatewayServer.start(0);
        AppConfig.gatewayUrl = server.baseUrl() + "gateway/";
        System.setProperty("mystyle.gateway", server.baseUrl()); // the upload SDK stand-in's host
        me = Players.signIn(server);
        // The microphone: VOICE in every byte, at the real rate of 44100 Hz mono (88 bytes a ms).
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, VOICE);
                try {
                    Thread.sleep(1 + size / 88);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        ShadowAudioTrack.addAudioDataListener(speaker);
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        ShadowAudioTrack.removeAudioDataListener(speaker);
        Screens.closeAll();
        Players.signOut();
    }

    /** 16-bit PCM WAV, 44100 Hz stereo, every sample the same value. */
    private static void writeWav(File f, int frames, short value) throws IOException {
        int dataLen = frames * 4;
        ByteBuffer b = ByteBuffer.allocate(44 + dataLen).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + dataLen).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 2).putInt(44100).putInt(44100 * 4)
                .putShort((short) 4).putShort((short) 16).put("data".getBytes()).putInt(dataLen);
        for (int i = 0; i < frames * 2; i++) {
            b.putShort(value);
        }
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b.array());
        }
    }

    /** The first frame of a WAV's data (16-bit stereo, after its 44-byte header) louder than the accompaniment alone. */
    private static int voiceOnset(File f) throws IOException {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(f.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        int frame = 0;
        while (44 + 4 * frame < b.capacity() && b.getShort(44 + 4 * frame) <= MUSIC) {
            frame++;
        }
        return frame;
    }

    /** Lets the main looper's clock run alongside the engines' threads, which run in real time. */
    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        Screens.waitFor(600, Duration.ofMillis(50), 20, cond);
    }

    /** A second's singing, the screen running meanwhile: the accompaniment's first data opens the take. */
    private static void singASecond() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void confirmLatestDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aSongSungOverItsAccompanimentIsMixedAndKeptAsALocalRecord() throws Exception {
        String songId = "s" + System.nanoTime();
        SongsEntity song = new SongsEntity(new JSONObject().put("uid", songId).put("songName", "Paper Moon")
                .put("filePath", server.baseUrl() + "files/" + songId + ".mp3"));
        // the downloaded accompaniment: 3 s
        writeWav(new File(FileUtils.getLocalPath(song.getAccompaniment(), false)), 3 * 44100, MUSIC);

        AudioMixerActivity screen = Screens.open(AudioMixerActivity.class, new Intent().putExtra("song", song));
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.btn_record).performClick();
        waitFor(() -> screen.recordController.isRecording());
        singASecond();
        // stop: the record button asks first
        screen.findViewById(R.id.btn_record).performClick();
        confirmLatestDialog();
        waitFor(() -> screen.recordController.activeView != screen.findViewById(R.id.btn_record));
        // + beside the offset bar moves the voice a step (20 ms, 882 frames) later from where it was sung
        Screens.scrollToAndTouch(screen.findViewById(R.id.key_up));
        assertEquals("人声后移20ms", ((TextView) screen.findViewById(R.id.key_step_value)).getText().toString());
        // the - / + keys are a finger's size, not their glyph's
        for (int id : new int[] {R.id.key_down_step, R.id.key_up_step, R.id.key_down, R.id.key_up}) {
            assertTrue(fingerSized(screen.findViewById(id)));
        }
        screen.findViewById(R.id.record_toggle).performClick();

        waitFor(screen::isFinishing);
        Intent next = Screens.nextStarted(screen);
        assertEquals(NativeRecordNewActivity.class.getName(), next.getComponent().getClassName());
        LocalRecordDao dao = new LocalRecordDao();
        List<SongsAudioEntity> records = dao.getExistingRecords();
        dao.close();
        SongsAudioEntity record = null;
        for (SongsAudioEntity r : records) {
            if (songId.equals(r.songId)) {
                record = r;
            }
        }
        assertNotNull(record);
        assertEquals(me, record.playerId);
        assertEquals("Paper Moon", record.songName);
        assertEquals(882, voiceOnset(new File(record.getFilePath())));
    }

    /** A song whose accompaniment is on a phone with a back camera and a mounted card with room for a take. */
    private SongsEntity songOnACameraPhone(String name) throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        String songId = "s" + System.nanoTime();
        SongsEntity song = new SongsEntity(new JSONObject().put("uid", songId).put("songName", name)
                .put("filePath", server.baseUrl() + "files/" + songId + ".mp3"));
        writeWav(new File(FileUtils.getLocalPath(song.getAccompaniment(), false)), 3 * 44100, MUSIC);
        return song;
    }

    @Test
    public void aSongSungWithTheCameraIsMixedIntoAVideoAndKeptAsALocalRecord() throws Exception {
        SongsEntity song = songOnACameraPhone("Silver Rain");
        // and a front camera
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);

        // as the player's mix button opens it
        VideoMixerActivity screen = Screens.open(VideoMixerActivity.class, new Intent().putExtra("song", song));
        assertFalse(screen.isFinishing());
        // the key row under 倒数/偏移: its + raises the accompaniment a step, its - lowers it
        TextView key = (TextView) screen.findViewById(R.id.settings_panel_count_text);
        TextView up = Screens.find((View) key.getParent(), TextView.class, t -> "+".contentEquals(t.getText()));
        Screens.scrollToAndTouch(up);
        assertEquals("1", key.getText().toString());
        // the keys are a finger's size, not their glyph's
        assertTrue(fingerSized(up) && fingerSized(screen.findViewById(R.id.settings_panel_count_sub_button)));
        Screens.scrollToAndTouch(screen.findViewById(R.id.settings_panel_count_sub_button));
        Screens.scrollToAndTouch(screen.findViewById(R.id.settings_panel_count_sub_button));
        assertEquals("-1", key.getText().toString());
        // the new key reaches the player half a second on, before the take starts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Screens.scrollToAndTouch(screen.findViewById(R.id.recordTab));
        waitFor(() -> screen.controller.isRecordingActive());
        singASecond();
        // stop: the record tab asks first
        screen.findViewById(R.id.recordTab).performClick();
        confirmLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.controller.isRecordingActive());
        // the take plays back on the mixer's view in place of the camera's; the mix tab saves the mix
        waitFor(() -> screen.findViewById(R.id.musicVideoView).getVisibility() == View.GONE);
        // the take's row in its place: + moves the voice a step (20 ms, 882 frames) later from where it was sung
        waitFor(() -> ((ViewAnimator) screen.findViewById(R.id.settings_panel_flipper)).getDisplayedChild() == 1);
        View add = screen.findViewById(R.id.settings_panel_offset_add_button);
        int left = add.getLeft();
        Screens.scrollToAndTouch(add);
        TextView offset = (TextView) screen.findViewById(R.id.settings_panel_offset_text);
        assertEquals("人声后移20ms", offset.getText().toString());
        assertTrue(fingerSized(add) && fingerSized(screen.findViewById(R.id.settings_panel_offset_sub_button)));
        // its words filled in beside the keys: + stays where the finger found it and takes the next tap there
        assertEquals(left, add.getLeft());
        Screens.touch(add);
        assertEquals("人声后移40ms", offset.getText().toString());
        screen.findViewById(R.id.mixTab).performClick();

        waitFor(screen::isFinishing);
        Intent next = Screens.nextStarted(screen);
        assertEquals(NativeRecordNewActivity.class.getName(), next.getComponent().getClassName());
        LocalRecordDao dao = new LocalRecordDao();
        List<SongsAudioEntity> records = dao.getExistingRecords();
        dao.close();
        SongsAudioEntity record = null;
        for (SongsAudioEntity r : records) {
            if (song.getUid().equals(r.songId)) {
                record = r;
            }
        }
        assertNotNull(record);
        assertEquals("1", record.mediaType);
        assertEquals(me, record.playerId);
        assertEquals(2 * 882, voiceOnset(new File(record.getFilePath())));
    }

    @Test
    public void aCountdownCutShortByLeavingTheCameraScreenStartsAgainOnReturn() throws Exception {
        SongsEntity song = songOnACameraPhone("Blue Hour");

        ActivityController<VideoMixerActivity> shown = Robolectric.buildActivity(VideoMixerActivity.class,
                new Intent().putExtra("song", song)).setup();
        VideoMixerActivity screen = Screens.settle(shown.get());
        Screens.scrollToAndTouch(screen.findViewById(R.id.recordTab));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // "3", then "2"
        // a call comes in: the screen leaves before the countdown ends, and nothing records meanwhile
        shown.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(screen.controller.isRecordingActive());
        // back on the screen, the countdown runs again and the take starts
        shown.resume();
        waitFor(() -> screen.controller.isRecordingActive());
        screen.findViewById(R.id.recordTab).performClick();
        confirmLatestDialog();
        waitFor(() -> !screen.controller.isRecordingActive());
    }

    @Test
    public void thePlayButtonOnTheCameraScreenLeavesTheSoundEffectAsItWas() throws Exception {
        VideoMixerActivity screen = Screens.open(VideoMixerActivity.class,
                new Intent().putExtra("song", songOnACameraPhone("Grey Dawn")));
        int effect = AppConfig.soundEffect;
        screen.findViewById(R.id.playButton).performClick();
        assertEquals(effect, AppConfig.soundEffect);
    }

    /** 48 dp each way, as Android's guides ask of a key. */
    private static boolean fingerSized(View key) {
        float dp = key.getResources().getDisplayMetrics().density;
        return key.getWidth() >= 48 * dp && key.getHeight() >= 48 * dp;
    }

    /** The row of the local records list that shows the song's name. */
    private static View rowOf(NativeRecordNewActivity records, String songName) {
        ListView list = (ListView) records.findViewById(android.R.id.list);
        shadowOf(list).populateItems();
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.text1);
            if (title != null && songName.equals(title.getText().toString())) {
                row = list.getChildAt(i);
            }
        }
        return row;
    }

    /** A recording kept by an older version (its record ends at the chorus fields) is still listed. */
    @Test
    public void aRecordingFromAnOlderVersionIsListed() throws Exception {
        String uid = String.valueOf(System.nanoTime());
        File mixed = new File(MApplication.getInstance().getPersonalPath(), uid + ".m4a");
        writeWav(mixed, 44100, MUSIC);
        String line = String.join("@@@", uid, "", "", "Two Voices", "", mixed.getPath(), "", "31000", "0", "", me,
                "2024-01-01 10:00:00", "0", "", "s" + uid, "", "0", "0", "", "0");
        Files.write(new File(MApplication.getInstance().getPersonalPath(), uid + ".rec").toPath(), line.getBytes());

        NativeRecordNewActivity records = Screens.open(NativeRecordNewActivity.class);
        assertNotNull(rowOf(records, "Two Voices"));
    }

    @Test
    public void aLocalRecordIsUploadedAsANewWork() throws Exception {
        AppConfig.tokenUpload = true; // the upload-token path
        try {
            String songId = "s" + System.nanoTime();
            String uid = String.valueOf(System.nanoTime());
            File mixed = new File(MApplication.getInstance().getPersonalPath(), uid + ".m4a");
            writeWav(mixed, 44100, MUSIC);
            SongsAudioEntity record = new SongsAudioEntity(true);
            record.uid = uid;
            record.filePath = mixed.getPath();
            record.songId = songId;
            record.songName = "Harbor Lights";
            record.playerId = me;
            record.mediaType = "0";
            record.playedTimes = "31000";
            record.recordtime = "2024-01-01 10:00:00";
            LocalRecordDao dao = new LocalRecordDao();
            dao.save(record, false);
            dao.close();

            NativeRecordNewActivity records = Screens.open(NativeRecordNewActivity.class);
            View row = rowOf(records, "Harbor Lights");
            row.findViewById(R.id.btn_upload).performClick();
            Intent details = shadowOf(records).getNextStartedActivity();
            assertEquals(UploadCompositionActivity.class.getName(), details.getComponent().getClassName());

            UploadCompositionActivity upload = Screens.open(UploadCompositionActivity.class, details);
            upload.findViewById(R.id.publish_button).performClick();
            confirmLatestDialog(); // the player has no head image: upload without a cover
            shadowOf(Looper.getMainLooper()).idle();
            // the player's activities are offered first: take part in none
            Intent pick = Screens.nextStarted(upload);
            assertEquals(SelectActivity.class.getName(), pick.getComponent().getClassName());
            SelectActivity activities = Screens.open(SelectActivity.class, pick);
            ListView choices = (ListView) activities.findViewById(R.id.listView);
            choices.performItemClick(null, choices.getHeaderViewsCount(), 0);
            shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, shadowOf(activities).getResultIntent());
            assertNotNull(shadowOf(upload).getResultIntent());
            shadowOf(records).receiveResult(details, Activity.RESULT_OK, shadowOf(upload).getResultIntent());

            waitFor(() -> !server.store().where("compositions", c -> songId.equals(Store.str(c, "songId"))).isEmpty());
            JsonObject work = server.store().where("compositions", c -> songId.equals(Store.str(c, "songId"))).get(0);
            assertEquals(me, Store.str(work, "playerId"));
            assertTrue(Store.str(work, "filePath").length() > 0);

            // the local record keeps the mark: opened again, its row offers 分享 for the new work
            String workUid = Store.str(work, "uid");
            waitFor(() -> {
                LocalRecordDao stored = new LocalRecordDao();
                SongsAudioEntity r = stored.findByUid(uid);
                stored.close();
                return "1".equals(r.isUpload);
            });
            LocalRecordDao stored = new LocalRecordDao();
            assertEquals(workUid, stored.findByUid(uid).shareUid);
            stored.close();
            NativeRecordNewActivity again = Screens.open(NativeRecordNewActivity.class);
            TextView share = (TextView) rowOf(again, "Harbor Lights").findViewById(R.id.share_button);
            assertEquals(View.VISIBLE, share.getVisibility());
            assertEquals("分享", share.getText().toString());
            // 分享 → 站内动态 shares the work on the player's page
            share.performClick();
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            menu.getContentView().findViewById(R.id.share_mystyle).performClick();
            ShadowActivity.IntentForResult toMyPage = shadowOf(again).getNextStartedActivityForResult();
            assertEquals(ShareCompositionActivity.class.getName(), toMyPage.intent.getComponent().getClassName());
            ShareCompositionActivity post = Screens.open(ShareCompositionActivity.class, toMyPage.intent);
            post.findViewById(R.id.rightButton).performClick();
            shadowOf(again).receiveResult(toMyPage.intent, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
            waitFor(() -> !server.store().where("shares", x -> workUid.equals(Store.str(x, "compositionId"))).isEmpty());
        } finally {
            AppConfig.tokenUpload = false;
        }
    }
}
