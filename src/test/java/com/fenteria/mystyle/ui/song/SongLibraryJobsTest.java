/*
 * Drives the song screens under Robolectric against a gateway server whose store each test seeds
 * or inspects. setUp starts the server, points AppConfig.gatewayUrl at it and signs a player in,
 * and tearDown closes the opened screens and signs out. Each test opens an activity with
 * Screens.open and acts on its views. It then takes the intent that screen started from its
 * shadow, opens the next screen with that intent, and asserts on rows shown, extras carried or
 * records the store received. waitFor polls throughout because loads finish asynchronously, and
 * playerOfMyWorkOver builds the player fixture two tests share.
 */
package com.fenteria.mystyle.ui.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.ChorusEntity;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.model.SongsEntity;
import com.fenteria.mystyle.ui.Players;
import com.fenteria.mystyle.ui.Screens;
import com.fenteria.mystyle.ui.adapter.SongListAdapter;
import com.fenteria.mystyle.ui.composition.CompositionActivity;
import com.fenteria.mystyle.ui.composition.CompositionCategory;
import com.fenteria.mystyle.ui.composition.CompositionListAcitivity;
import com.fenteria.mystyle.ui.composition.ShareCompositionActivity;
import com.fenteria.mystyle.ui.upload.SelectTagActivity;
import com.fenteria.stub.gateway.GatewayServer;
import com.fenteria.stub.gateway.Store;
import com.google.gson.JsonObject;
import com.lorvalio.ysmplayer.mixer.FlyMixerAdaptor;
import com.obtazo.library.util.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Sharing a work to my page, downloading an accompaniment (from the player or the pick screen), my choruses, local and clicked songs, tags for an upload. */
@RunWith(RobolectricTestRunner.class)
public class SongLibraryJobsTest {

    /**
     * Started fresh before every test; tests seed songs, compositions and choruses into its store
     * and read shares back from it.
     */
    private GatewayServer server;
    /**
     * Uid from Players.signIn; seeded records use it as playerId or authorId so the screens treat
     * them as the signed-in player's own.
     */
    private String me;

    @Before
    public void setUp() throws Exception {
        // Sets a process-wide handler that only prints the stack trace of an exception escaping
        // any thread.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        // The real address comes back through baseUrl(), which every URL below is built from.
        server = GatewayServer.start(0);
        // The app reads its gateway address from this static field, so it is set before any screen
        // opens.
        AppConfig.gatewayUrl = server.baseUrl() + "gateway/";
        me = Players.signIn(server);
    }

    @After
    public void tearDown() {
        // Screens go first, then the session; gatewayUrl keeps this server's address until the
        // next setUp overwrites it.
        Screens.closeAll();
        Players.signOut();
    }

    /**
     * Every asynchronous load in these tests is awaited through this one call with fixed
     * arguments.
     */
    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        Screens.waitFor(400, Duration.ofMillis(50), 20, cond);
    }

    /**
     * Collects the adapter's non-null items in position order. Indexes in the result match adapter
     * positions only when no item is null, and they never count header views.
     */
    private static List<Object> rows(ListView list) {
        List<Object> items = new ArrayList<>();
        android.widget.ListAdapter a = PickSongJobsTest.rows(list);
        // With the null check in the loop condition, a list whose adapter is not yet set yields no
        // rows, and waitFor keeps polling.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) != null) {
                items.add(a.getItem(i));
            }
        }
        return items;
    }

    /** Taps the row showing the item, as a finger would. */
    private static void tap(ListView list, Object item) {
        for (int p = 0; p < list.getCount(); p++) {
            // Matched by identity against ListView positions, which include headers, so item must
            // be the very object the adapter holds, as rows() returns it.
            if (list.getItemAtPosition(p) == item) {
                // Passes a null view and the position as the id; this reaches the list's
                // item-click listener whether or not the row is on screen.
                list.performItemClick(null, p, p);
                return;
            }
        }
        // An item not in the list fails the test rather than clicking nothing.
        throw new AssertionError("not shown: " + item);
    }

    /** A song whose accompaniment the gateway serves, and my work over it, opened in the player from my works. */
    private CompositionActivity playerOfMyWorkOver(String songName) throws Exception {
        // nanoTime keeps each call's folder distinct, so files from earlier tests in the same JVM
        // are not overwritten.
        String dir = "acc" + System.nanoTime();
        // Uses the mystyle.gateway.files property when set, otherwise mystyle-gateway-files under
        // the temp directory; the URL built below reaches this file through files/.
        File served = new File(System.getProperty("mystyle.gateway.files",
                new File(System.getProperty("java.io.tmpdir"), "mystyle-gateway-files").getPath()), dir + "/song.mp3");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), new byte[4096]);
        JsonObject song = new JsonObject();
        song.addProperty("songName", songName);
        song.addProperty("singerName", "Lin Ma");
        song.addProperty("lyricPath", "");
        song.addProperty("filePath", server.baseUrl() + "files/" + dir + "/song.mp3");
        // put returns the stored record with its generated uid, which links the work to the song.
        String songId = server.store().put("songs", song).get("uid").getAsString();
        JsonObject c = new JsonObject();
        c.addProperty("playerId", me);
        c.addProperty("songName", songName);
        c.addProperty("songId", songId);
        // Stored as "1", the value the chorus test below treats as public.
        c.addProperty("isShare", "1");
        c.addProperty("mediaType", "0");
        c.addProperty("filePath", server.baseUrl() + "files/none.mp3");
        server.store().put("compositions", c);

        Intent list = new Intent().putExtra("compositionListType", CompositionCategory.composition).putExtra("uid", me);
        CompositionListAcitivity works = Screens.open(CompositionListAcitivity.class, list);
        ListView rows = (ListView) works.findViewById(android.R.id.list);
        // Rows arrive from the gateway asynchronously; tapping earlier would find nothing to tap.
        waitFor(() -> !rows(rows).isEmpty());
        tap(rows, rows(rows).get(0));
        // The tap only records the started intent; opening it by hand delivers its extras to the
        // player.
        Intent play = shadowOf(works).getNextStartedActivity();
        CompositionActivity player = Screens.open(CompositionActivity.class, play);
        TextView title = (TextView) player.findViewById(R.id.song_title);
        waitFor(() -> title.getText().length() > 0);
        // A non-empty title shows the work has loaded; a further second of looper time runs tasks
        // posted after that, before any button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return player;
    }

    @Test
    public void aWorkIsSharedToMyPageFromThePlayersShareMenu() throws Exception {
        CompositionActivity player = playerOfMyWorkOver("Morning Tide");
        String uid = server.store().where("compositions", c -> "Morning Tide".equals(Store.str(c, "songName")))
                .get(0).get("uid").getAsString();
        player.findViewById(R.id.share_button).performClick();
        // The share button shows a popup rather than a screen, so it is taken as the application's
        // latest PopupWindow.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.share_self).performClick();
        assertFalse(menu.isShowing());
        // The share screen is started for a result; this request intent is reused below to hand
        // that result back.
        ShadowActivity.IntentForResult toMyPage = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(ShareCompositionActivity.class.getName(), toMyPage.intent.getComponent().getClassName());

        ShareCompositionActivity share = Screens.open(ShareCompositionActivity.class, toMyPage.intent);
        String remark = ((EditText) share.findViewById(R.id.remarkValue)).getText().toString();
        // The remark comes pre-filled with the signed-in player's name, expected to be Ann, and
        // the title in 《》 brackets.
        assertTrue(remark.contains("Ann") && remark.contains("《Morning Tide》"));
        share.findViewById(R.id.rightButton).performClick();
        assertTrue(share.isFinishing());
        // No activity stack delivers results here, so the share screen's code and intent are
        // passed to the player by hand.
        shadowOf(player).receiveResult(toMyPage.intent, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());

        // The share is posted asynchronously, so the store is polled for a shares record naming
        // this work's uid.
        waitFor(() -> !server.store().where("shares", x -> uid.equals(Store.str(x, "compositionId"))).isEmpty());
        JsonObject shared = server.store().where("shares", x -> uid.equals(Store.str(x, "compositionId"))).get(0);
        // The stored remark equals the trimmed text the field showed.
        assertEquals(remark.trim(), Store.str(shared, "remark"));
    }

    @Test
    public void aDownloadedAccompanimentOpensTheMixerAndJoinsTheClickedSongs() throws Exception {
        CompositionActivity player = playerOfMyWorkOver("Silver Rain");
        // The mixer starts only after the accompaniment downloads, so the intent is peeked,
        // leaving it in place, until it names VideoMixerActivity.
        player.findViewById(R.id.mix_btn).performClick();
        waitFor(() -> {
            Intent next = shadowOf(player).peekNextStartedActivity();
            return next != null && VideoMixerActivity.class.getName().equals(next.getComponent().getClassName());
        });
        SongsEntity song = (SongsEntity) shadowOf(player).getNextStartedActivity().getSerializableExtra("song");
        assertEquals("Silver Rain", song.getSongName());

        // The pick screen may start other screens as it opens; the empty loop drains them so the
        // next intent read is the entry's.
        SelectSongsActivity pick = Screens.open(SelectSongsActivity.class);
        while (shadowOf(pick).getNextStartedActivity() != null) {
        }
        pick.findViewById(R.id.clicked_entry).performClick();
        Intent opened = shadowOf(pick).getNextStartedActivity();
        assertEquals(ClickedSongsListAcitivity.class.getName(), opened.getComponent().getClassName());
        ClickedSongsListAcitivity clicked = Screens.open(ClickedSongsListAcitivity.class, opened);
        ListView list = (ListView) clicked.findViewById(android.R.id.list);
        // The song just downloaded from the player must now be among the clicked songs.
        waitFor(() -> rows(list).stream().anyMatch(s -> "Silver Rain".equals(((SongsEntity) s).getSongName())));
    }

    @Test
    public void aSeededSongOrderedOnThePickScreenIsSungOverItsServedAccompaniment() throws Exception {
        SelectSongsActivity pick = Screens.open(SelectSongsActivity.class);
        ListView list = (ListView) pick.findViewById(R.id.main_listview);
        waitFor(() -> rows(list).stream().anyMatch(s -> "Paper Moon".equals(((SongsEntity) s).getSongName())));
        // rows() leaves out header views, so the header count is added; with one header and Paper
        // Moon third among rows, at = 1 + 2 = 3.
        int at = list.getHeaderViewsCount() + rows(list).indexOf(rows(list).stream()
                .filter(s -> "Paper Moon".equals(((SongsEntity) s).getSongName())).findFirst().get());
        list.setSelection(at);
        // Idling after setSelection lets layout give the row a child view.
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt counts visible children only: with at 3 and first visible position 2, the row
        // is child 1.
        View row = list.getChildAt(at - list.getFirstVisiblePosition());
        // 点歌 downloads the accompaniment into the row, then 演唱 opens the mixer with it
        Screens.touch(row.findViewById(R.id.item_song_btn_order));
        // The play button becoming visible shows the download into the row has finished.
        waitFor(() -> row.findViewById(R.id.item_song_btn_play).getVisibility() == View.VISIBLE);
        while (shadowOf(pick).getNextStartedActivity() != null) {
        }
        Screens.touch(row.findViewById(R.id.item_song_btn_play));
        Intent mix = shadowOf(pick).getNextStartedActivity();
        assertEquals(VideoMixerActivity.class.getName(), mix.getComponent().getClassName());
        // The song extra's accompaniment URL is mapped to the local file it downloaded to, whose
        // duration must exceed 30000.
        String accompaniment = FileUtils.getLocalPath(((SongsEntity) mix.getSerializableExtra("song")).getAccompaniment(), false);
        assertTrue(FlyMixerAdaptor.getFileDuration(accompaniment) > 30000);
        // the phone's card: mounted, with room for a take
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Block count, free and available blocks are all 100000, so any free-space check finds
        // room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // With this intent and storage state the mixer must stay open after it is created.
        assertFalse(Screens.open(VideoMixerActivity.class, mix).isFinishing());
    }

    @Test
    public void aRowsMenuOpensTheChorusMixerWithThatRowsSong() throws Exception {
        SelectSongsActivity pick = Screens.open(SelectSongsActivity.class);
        ListView list = (ListView) pick.findViewById(R.id.main_listview);
        // Two rows are needed, since the second row's menu is used.
        waitFor(() -> rows(list).size() > 1);
        while (shadowOf(pick).getNextStartedActivity() != null) {
        }
        // The adapter is cast so its showMenu can be called directly with the row's view and
        // position 1.
        SongListAdapter songs = (SongListAdapter) PickSongJobsTest.rows(list);
        // the menu of the second row, without a play button pressed first: 发起合唱
        songs.showMenu(list.getChildAt(list.getHeaderViewsCount() + 1 - list.getFirstVisiblePosition()), 1);
        // The menu is a dialog; its decor view is searched for the text view reading 发起合唱.
        Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class,
                t -> "发起合唱".contentEquals(t.getText())).performClick();
        Intent mix = shadowOf(pick).getNextStartedActivity();
        assertEquals(AudioMixerActivity.class.getName(), mix.getComponent().getClassName());
        // The chorus mixer must get the song at adapter position 1, the row whose menu was shown.
        assertEquals(songs.getItem(1).getSongName(), ((SongsEntity) mix.getSerializableExtra("song")).getSongName());
    }

    @Test
    public void localAccompanimentsAreListedFromTheAudioFolder() throws Exception {
        // nanoTime makes the name unique, since the audio folder can keep files from earlier
        // tests.
        String name = "Blue Night " + System.nanoTime();
        File dir = MApplication.getInstance().getAudioDir();
        dir.mkdirs();
        Files.write(new File(dir, name + ".mp3").toPath(), new byte[2048]);

        SelectSongsActivity pick = Screens.open(SelectSongsActivity.class);
        while (shadowOf(pick).getNextStartedActivity() != null) {
        }
        pick.findViewById(R.id.local_entry).performClick();
        Intent opened = shadowOf(pick).getNextStartedActivity();
        assertEquals(LocalSongsListAcitivity.class.getName(), opened.getComponent().getClassName());
        LocalSongsListAcitivity local = Screens.open(LocalSongsListAcitivity.class, opened);
        ListView list = (ListView) local.findViewById(android.R.id.list);
        waitFor(() -> rows(list).stream().anyMatch(s -> name.equals(((SongsEntity) s).getSongName())));
        SongsEntity song = (SongsEntity) rows(list).stream()
                .filter(s -> name.equals(((SongsEntity) s).getSongName())).findFirst().get();
        // A local song carries its file's byte length as text, 2048 here, and isDown "1".
        assertEquals("2048", song.getFileSize());
        assertEquals("1", song.getIsDown());
    }

    @Test
    public void myChorusesAreListedAndOpenTheChorusPage() throws Exception {
        // A chorus authored by the signed-in player, over song id "1" and marked opened.
        JsonObject chorus = new JsonObject();
        chorus.addProperty("authorId", me);
        chorus.addProperty("songId", "1");
        chorus.addProperty("songName", "Morning River");
        chorus.addProperty("name", "Morning River");
        chorus.addProperty("opened", 1);
        String uid = server.store().put("choruses", chorus).get("uid").getAsString();

        // as my home page opens it
        ChorusListAcitivity screen = Screens.open(ChorusListAcitivity.class, new Intent().putExtra("uid", me));
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        waitFor(() -> !rows(list).isEmpty());
        assertEquals(1, rows(list).size());
        assertEquals(uid, ((ChorusEntity) rows(list).get(0)).uid);
        // Set because the uid passed is the signed-in player's own.
        assertTrue(ChorusListAcitivity.isOwnChorus);

        tap(list, rows(list).get(0));
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(WhoSangAcitivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(uid, ((ChorusEntity) opened.getSerializableExtra("chorus")).uid);

        // who sang my chorus: another's private work on it is listed to him alone
        String other = Players.player(server, "Bo").uid;
        List<String> works = new ArrayList<>();
        // Puts three works on the chorus: Bo's shared, mine private and Bo's private. The first
        // two are expected, since mine shows to me while Bo's private one does not.
        for (String[] w : new String[][] {{other, "1"}, {me, "0"}, {other, "0"}}) {
            works.add(server.store().put("compositions", Store.obj("playerId", w[0], "chorusId", uid, "isShare", w[1])).get("uid").getAsString());
        }
        // Opened with the intent the chorus tap started, so it carries the chorus extra.
        WhoSangAcitivity whoSang = Screens.open(WhoSangAcitivity.class, opened);
        ListView sang = (ListView) whoSang.findViewById(android.R.id.list);
        waitFor(() -> !rows(sang).isEmpty());
        // Compared as sets, so row order does not matter; subList(0, 2) holds the first two uids
        // put.
        assertEquals(new java.util.HashSet<>(works.subList(0, 2)),
                rows(sang).stream().map(c -> ((CompositionList) c).uid).collect(java.util.stream.Collectors.toSet()));
    }

    @Test
    public void aTagPickedForAnUploadComesBackToTheUploadScreen() throws Exception {
        SelectTagActivity screen = Screens.open(SelectTagActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.listView);
        // Three tags load; the second row is tapped.
        waitFor(() -> rows(list).size() == 3);
        tap(list, rows(list).get(1));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Tapping a tag finishes the screen with RESULT_OK and returns the row's text, here 翻唱, in
        // the tag extra.
        assertEquals("翻唱", shadowOf(screen).getResultIntent().getStringExtra("tag"));
    }
}
