/*
 * Drives album and photo screens against a local gateway server. Each test seeds rows into the
 * server's store, opens a screen with Robolectric the way the app would, works it by clicks and
 * touches, and checks what it shows, the intents it starts, or the result it returns. startServer
 * signs out, creates a fresh player through Players and logs that player in, then clears the
 * static picture list Constants.list_pics; logOut signs out and clears that list again. A hop
 * between screens is simulated by taking the next started intent, building the target activity
 * from it, and handing the target's result code and intent back to the caller with receiveResult.
 */
package com.fenteria.mystyle.ui.photoalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.TemplateModel;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.ui.Players;
import com.fenteria.mystyle.ui.Screens;
import com.fenteria.mystyle.ui.album.SelectedPicActivity;
import com.fenteria.mystyle.ui.kgod.KGodCommentListActivity;
import com.fenteria.mystyle.ui.store.UserInfoDao;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.fenteria.stub.gateway.GatewayServer;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The remaining photo and album jobs against the gateway stand-in, each from the screen the app
 * opens it from: a K-god's reviews, picking a cover on the photo wall, building an album with a
 * template and music, and sharing an album from the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = MApplication.class)
public class AlbumBuildJobsTest {

    /**
     * The Robolectric application, used to build explicit intents and to reach the cache
     * directory.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private GatewayServer server;
    private UserInfo me;

    @Before
    public void startServer() throws Exception {
        server = GatewayServer.start(0);
        AppConfig.gatewayUrl = server.baseUrl() + "gateway/";
        // Signs out before the new player is stored, so no login from an earlier test remains in
        // place.
        Players.signOut();
        me = player("Ann");
        AppConfig.setUserInfo(me);
        UserInfoDao.saveLoginUser(me);
        // list_pics is static and shared between tests. Clearing it here and in logOut keeps one
        // test's pictures out of the next.
        Constants.list_pics.clear();
    }

    @After
    public void logOut() {
        Players.signOut();
        Constants.list_pics.clear();
    }

    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        Screens.waitFor(400, Duration.ofMillis(25), 25, cond);
    }

    private static <T extends Activity> T settle(T a) {
        return Screens.settle(a);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Peeks, so the intent stays queued; callers that need the queue drained call
        // getNextStartedActivity themselves. The target is then built with setup() and settled.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return settle(Robolectric.buildActivity(type, intent).setup().get());
    }

    private UserInfo player(String nick) throws Exception {
        return Players.player(server, nick);
    }

    private static File jpeg(File f) throws Exception {
        // Parent directories are created first, since the cache and album paths used by the tests
        // may not exist yet.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Writes a real 8x8 ARGB JPEG at quality 90, so code that decodes the file gets a
            // valid image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    @Test
    public void kGodReviewsShowScoresAndComments() throws Exception {
        // One review of this player by a second player, Bob, with skill 4, face 2, time 5 and
        // attitude 3.
        JsonObject e = new JsonObject();
        e.addProperty("kGodId", me.uid);
        e.addProperty("playerId", player("Bob").uid);
        e.addProperty("skillScore", 4);
        e.addProperty("faceScore", 2);
        e.addProperty("timeScore", 5);
        e.addProperty("attitudeScore", 3);
        e.addProperty("content", "great");
        server.store().put("kgodEvaluations", e);

        Intent open = new Intent(context, KGodCommentListActivity.class).putExtra("uid", me.uid).putExtra("name", me.nickName);
        KGodCommentListActivity reviews = settle(Robolectric.buildActivity(KGodCommentListActivity.class, open).setup().get());
        com.obtazo.library.widget.ReFreshListView list = reviews.findViewById(android.R.id.list);
        waitFor(() -> list.getAbsAdapter().getCount() == 1);
        // The star rows are read by field name. ll1 is checked against the skill score and ll2
        // against the face score.
        LinearLayout skill = ReflectionHelpers.getField(reviews, "ll1");
        LinearLayout face = ReflectionHelpers.getField(reviews, "ll2");
        // the stars show every score until the scores' answer has come
        waitFor(() -> ReflectionHelpers.getField(reviews, "score") != null);
        // Children are 0-based. With skill 4, child 3 (the fourth star) is visible and child 4 is
        // not; with face 2, child 1 is visible and child 2 is not.
        assertEquals(View.VISIBLE, skill.getChildAt(3).getVisibility());
        assertEquals(View.INVISIBLE, skill.getChildAt(4).getVisibility());
        assertEquals(View.VISIBLE, face.getChildAt(1).getVisibility());
        assertEquals(View.INVISIBLE, face.getChildAt(2).getVisibility());
    }

    @Test
    public void pickACoverFromThePhotoWall() throws Exception {
        JsonObject p = new JsonObject();
        p.addProperty("playerId", me.uid);
        p.addProperty("photoPath", "upload/a.jpg");
        p.addProperty("auditStatus", "1");
        p.addProperty("isTop", "0");
        server.store().put("photos", p);
        // Puts a JPEG at the cache path that ImageUrlUtils derives for the photo's URL.
        jpeg(new File(ImageUrlUtils.getCacheFilePath(ImageUrlUtils.ensureAbsoluteUrl("upload/a.jpg"))));

        // The screen sees external storage as mounted.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Intent open = new Intent(context, SelectedPicActivity.class).putExtra("uid", me.uid).putExtra("nickName", me.nickName);
        SelectedPicActivity wall = settle(Robolectric.buildActivity(SelectedPicActivity.class, open).setup().get());
        com.obtazo.library.widget.ReFreshGridView grid = wall.findViewById(R.id.refresh_grid_view);
        // One photo is seeded and the test waits for a grid count of 2; cell 0 is the one clicked
        // below.
        waitFor(() -> grid.getGridView().getAdapter() != null && grid.getGridView().getAdapter().getCount() == 2);

        android.widget.GridView cells = grid.getGridView();
        cells.performItemClick(cells.getAdapter().getView(0, null, cells), 0, 0);
        // The click must start a crop intent. The test writes a JPEG at its EXTRA_OUTPUT path
        // itself, then returns RESULT_OK as a crop screen would.
        Intent crop = shadowOf(wall).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(out.getPath()));
        shadowOf(wall).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // The wall then finishes with RESULT_OK and a filePath extra that names an existing file.
        assertEquals(Activity.RESULT_OK, shadowOf(wall).getResultCode());
        assertTrue(new File(shadowOf(wall).getResultIntent().getStringExtra("filePath")).exists());
    }

    @Test
    public void buildAnAlbumWithATemplateAndMusic() throws Exception {
        JsonObject song = new JsonObject();
        song.addProperty("songName", "Tide");
        song.addProperty("filePath", "http://127.0.0.1/music/tide.m4a");
        song.addProperty("lastUpdateTime", 1000L);
        server.store().put("songs", song);
        // A minimal index.html holding only an @MAIN_JS@ placeholder, written into the album HTML5
        // folder.
        File html = new File(Constants.getAlbumHtml5Path(), "index.html");
        html.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(html)) {
            out.write("<script src='@MAIN_JS@'></script>".getBytes("UTF-8"));
        }
        // One picture in list_pics for the album being built.
        Constants.list_pics.add(jpeg(new File(context.getCacheDir(), "p1.jpg")).getAbsolutePath());
        // Built with create, start, postCreate(null) and resume, stopping short of setup()'s final
        // visible step.
        ShowActivity show = settle(Robolectric.buildActivity(ShowActivity.class, new Intent(context, ShowActivity.class)).create().start().postCreate(null).resume().get());

        show.findViewById(R.id.iv_muban).performClick();
        // The peeked intent is kept so it can be replayed with receiveResult. next() only peeks
        // too, so the getNextStartedActivity call after the pick drains the intent from the queue.
        Intent pickTemplate = shadowOf(show).peekNextStartedActivity();
        AlbumTemplateActivity templates = next(show, AlbumTemplateActivity.class);
        android.widget.GridView grid = ReflectionHelpers.getField(templates, "mGridView");
        waitFor(() -> grid.getAdapter().getCount() > 0);
        // Clicking the first template must finish the picker, whose result is then passed back to
        // the show screen.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertTrue(templates.isFinishing());
        shadowOf(show).getNextStartedActivity();
        shadowOf(show).receiveResult(pickTemplate, shadowOf(templates).getResultCode(), shadowOf(templates).getResultIntent());
        // Runs the main-thread work the show screen posted while handling the template result.
        shadowOf(Looper.getMainLooper()).idle();

        settle(show).findViewById(R.id.iv_music).performClick();
        Intent pickMusic = shadowOf(show).peekNextStartedActivity();
        AlbumMusicListActivity music = next(show, AlbumMusicListActivity.class);
        LinearLayout recommended = ReflectionHelpers.getField(music, "ll_recommend_music");
        waitFor(() -> recommended.getChildCount() > 1);
        // Child 0 is skipped. Only a row tagged with a SongsEntity named Tide is clicked, and rows
        // with a null tag are passed over.
        for (int i = 1; i < recommended.getChildCount(); i++) {
            View row = recommended.getChildAt(i);
            if (row.getTag() != null && "Tide".equals(((com.fenteria.mystyle.model.SongsEntity) row.getTag()).songName)) {
                row.performClick();
            }
        }
        // The title's right button confirms the song and must finish the picker.
        music.findViewById(R.id.btn_title_right).performClick();
        assertTrue(music.isFinishing());
        shadowOf(show).getNextStartedActivity();
        shadowOf(show).receiveResult(pickMusic, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());

        // Saving starts SaveAndShareActivity with templateId "at1" and the song's filePath and
        // name. The show screen's templateModel field is then checked for the same uid.
        settle(show).findViewById(R.id.btn_title_right).performClick();
        Intent toSave = shadowOf(show).getNextStartedActivity();
        assertEquals(SaveAndShareActivity.class.getName(), toSave.getComponent().getClassName());
        assertEquals("at1", toSave.getStringExtra("templateId"));
        assertEquals("http://127.0.0.1/music/tide.m4a", toSave.getStringExtra("filePath"));
        assertEquals("Tide", toSave.getStringExtra("name"));
        TemplateModel chosen = ReflectionHelpers.getField(show, "templateModel");
        assertEquals("at1", chosen.uid);
    }

    @Test
    public void pickMyOwnTakeAsAlbumMusic() throws Exception {
        // A 16-byte take in the personal folder, named by nanoTime so reruns write a new file.
        File take = new File(MApplication.getInstance().getPersonalPath(), System.nanoTime() + ".m4a");
        java.nio.file.Files.write(take.toPath(), new byte[16]);
        com.fenteria.mystyle.model.SongsAudioEntity record = new com.fenteria.mystyle.model.SongsAudioEntity(true);
        record.uid = String.valueOf(System.nanoTime());
        record.filePath = take.getPath();
        record.songName = "My Take";
        record.playerId = me.uid;
        record.recordtime = "2099-01-01 10:00:00"; // the newest take, listed first
        com.fenteria.mystyle.ui.store.LocalRecordDao dao = new com.fenteria.mystyle.ui.store.LocalRecordDao();
        // The take is saved in the local record store before the picker opens, and the DAO is
        // closed afterwards.
        dao.save(record, false);
        dao.close();

        // ShowActivity opens the picker with its own extras, none for a new album
        AlbumMusicListActivity music = Screens.open(AlbumMusicListActivity.class, new Intent(context, AlbumMusicListActivity.class));
        LinearLayout recommended = ReflectionHelpers.getField(music, "ll_recommend_music");
        LinearLayout local = ReflectionHelpers.getField(music, "ll_local_music");
        // Both sections must hold rows beyond child 0.
        waitFor(() -> recommended.getChildCount() > 1 && local.getChildCount() > 1);
        // each row takes the tap drawn on it, whichever section came first
        View first = recommended.getChildAt(1);
        tapName(first);
        // A tap on a recommended row sets music.name to that row's song name; the local row then
        // switches it to "My Take".
        assertEquals(((com.fenteria.mystyle.model.SongsEntity) first.getTag()).songName, music.name);
        tapName(local.getChildAt(1));
        assertEquals("My Take", music.name);
    }

    /** Scrolls the row into view, as a finger would, and taps its name. */
    private static void tapName(View row) {
        // Scrolls the row immediately, then lets the main looper run 100 ms before tv_name is
        // touched.
        row.requestRectangleOnScreen(new android.graphics.Rect(0, 0, row.getWidth(), row.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Screens.touch(row.findViewById(R.id.tv_name));
    }

    @Test
    public void shareAnAlbumFromTheList() throws Exception {
        JsonObject album = new JsonObject();
        album.addProperty("playerId", me.uid);
        album.addProperty("name", "Trip");
        album.addProperty("coverPath", "upload/c.jpg");
        // htmlAddr points at a web/album path on the same server.
        album.addProperty("htmlAddr", server.baseUrl() + "web/album/x");
        album.addProperty("shareNum", 0);
        server.store().put("homeAlbums", album);
        ListActivity list = settle(Robolectric.buildActivity(ListActivity.class, new Intent(context, ListActivity.class)).setup().get());
        ListView rows = list.findViewById(android.R.id.list);
        com.fenteria.mystyle.ui.adapter.photoalbum.PhotoAlbumAdapter albums = ReflectionHelpers.getField(list, "adapter");
        // The adapter count reaches 1 once the seeded album has loaded. The click then skips the
        // list's header rows.
        waitFor(() -> albums.getCount() == 1);

        int first = rows.getHeaderViewsCount();
        rows.performItemClick(rows.getAdapter().getView(first, null, rows), first, 0);
        Intent toShow = shadowOf(list).getNextStartedActivity();
        assertEquals(ShowActivity.class.getName(), toShow.getComponent().getClassName());
        ShowActivity show = settle(Robolectric.buildActivity(ShowActivity.class, toShow).create().start().postCreate(null).resume().get());
        // The album's name reaches the show screen as its "title" extra.
        assertEquals("Trip", show.getIntent().getStringExtra("title"));

        show.findViewById(R.id.btn_title_right).performClick();
        // The popup is read by field name. After share_weixin is clicked, the test waits for the
        // toast text it names.
        com.fenteria.mystyle.ui.viewmanager.SharePopupWindow popup = ReflectionHelpers.getField(show, "mSharePopWindow");
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.share_weixin).performClick();
        waitFor(() -> "分享取消".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * 播放 on one song and then on another, again and again: the song tapped last keeps playing. The
     * thread that stops the song before, when it ran late, stopped the new one (1 tap in 15 or so).
     */
    @Test
    public void musicPickerPlaysTheSongTappedLast() throws Exception {
        // Each URL gets a song row and a ShadowMediaPlayer entry with a 60000 ms duration and no
        // preparation delay, so the player can prepare and play it.
        java.util.List<String> urls = java.util.List.of("http://127.0.0.1/music/rain.m4a", "http://127.0.0.1/music/sea.m4a");
        for (String url : urls) {
            JsonObject song = new JsonObject();
            song.addProperty("songName", url.substring(url.lastIndexOf('/') + 1));
            song.addProperty("filePath", url);
            song.addProperty("lastUpdateTime", 1000L);
            server.store().put("songs", song);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        Constants.list_pics.add(jpeg(new File(context.getCacheDir(), "p1.jpg")).getAbsolutePath());
        ShowActivity show = settle(Robolectric.buildActivity(ShowActivity.class, new Intent(context, ShowActivity.class)).create().start().postCreate(null).resume().get());
        show.findViewById(R.id.iv_music).performClick();
        AlbumMusicListActivity music = next(show, AlbumMusicListActivity.class);
        LinearLayout recommended = ReflectionHelpers.getField(music, "ll_recommend_music");
        java.util.List<View> plays = new java.util.ArrayList<>();
        // The list is rebuilt on each poll, keeping only play buttons whose id1 tag is one of the
        // two URLs. The wait ends once both are found.
        waitFor(() -> { // the two songs of this test, once listed
            plays.clear();
            for (int i = 1; i < recommended.getChildCount(); i++) {
                View play = recommended.getChildAt(i).findViewById(R.id.iv_play);
                if (play != null && urls.contains(play.getTag(R.id.id1))) {
                    plays.add(play);
                }
            }
            return plays.size() == 2;
        });
        // 60 taps alternate between the songs: even n taps the first URL and odd n taps the
        // second. After each tap, playUrl must be the tapped song's URL and the media player must
        // be playing.
        for (int n = 0; n < 60; n++) {
            View play = plays.get(n % 2);
            play.requestRectangleOnScreen(new Rect(0, 0, play.getWidth(), play.getHeight()), true); // scrolled into sight
            Screens.touch(play);
            Thread.sleep(20); // the stop thread runs
            // Runs whatever the stop thread posted to the main looper before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(play.getTag(R.id.id1), music.controller.playUrl);
            assertTrue("tap " + n, ReflectionHelpers.<MediaPlayer>getField(music.controller, "mediaPlayer").isPlaying());
        }
    }
}
