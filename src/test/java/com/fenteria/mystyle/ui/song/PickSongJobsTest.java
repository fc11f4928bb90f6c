/*
 * Drives the song-picking screens under Robolectric against the GatewayServer, which also answers
 * the search URL. Tests open the recommended list, the singer and tag song lists, the all-singers
 * list, search and the ask-for-a-song form, then read results through list adapters or the
 * server's store. A tap on a song row is followed to the who-sang screen, where the test checks
 * which shared and private works show. Two tests call ImageUrlUtils.unzipAsync directly on a
 * truncated zip and a nested one and record which callback fires. Helpers unwrap header adapters,
 * poll with waitFor, and drain intents already started, so each test reads only the screen its own
 * tap started.
 */
package com.fenteria.mystyle.ui.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.ChorusEntity;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.model.SongsEntity;
import com.fenteria.mystyle.ui.Players;
import com.fenteria.mystyle.ui.Screens;
import com.fenteria.mystyle.utils.DownloadCallback;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.fenteria.stub.gateway.GatewayServer;
import com.fenteria.stub.gateway.Store;
import com.google.gson.JsonObject;
import com.obtazo.library.abs.BaseListAdapter;
import com.obtazo.library.widget.ReFreshListView;

import android.widget.EditText;
import com.fenteria.mystyle.view.SearchTitleView;
import org.junit.After;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Picking a song: recommended, by singer or tag, by search; who sang it. */
@RunWith(RobolectricTestRunner.class)
public class PickSongJobsTest {

    private GatewayServer server;

    @Before
    public void setUp() throws Exception {
        // background loaders that fail must not end the test process (MApplication's handler exits)
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        server = GatewayServer.start(0);
        AppConfig.gatewayUrl = server.baseUrl() + "gateway/";
        // Search requests go to the server's solr path, so searchFindsASongByItsName runs against
        // the same server.
        AppConfig.solrUrl = server.baseUrl() + "solr/";
    }

    @After
    public void logOut() {
        Players.signOut();
    }

    /** Signs a new player in, as the login screen leaves them. */
    String signIn() throws Exception {
        return Players.signIn(server);
    }

    /**
     * Opens a song list for a sort mode and key, such as SortMode.singer with a singer id or
     * SortMode.tag with a tag code.
     */
    private static SongListAcitivity songList(SortMode type, String key) {
        Intent intent = new Intent().putExtra("type", type).putExtra("key", key);
        return Robolectric.buildActivity(SongListAcitivity.class, intent).setup().get();
    }

    private static java.util.List<SongsEntity> shown(ListView list) throws Exception {
        // Waits until the list has an adapter with at least one row, then copies every row's song;
        // rows(list) is read again on each step.
        waitFor(() -> list.getAdapter() != null && rows(list).getCount() > 0);
        java.util.List<SongsEntity> songs = new java.util.ArrayList<>();
        for (int i = 0; i < rows(list).getCount(); i++) {
            songs.add((SongsEntity) rows(list).getItem(i));
        }
        return songs;
    }

    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        Screens.waitFor(400, Duration.ofMillis(50), 20, cond);
    }

    static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // A ListView with headers or footers wraps its adapter; unwrapping gives the count and
        // items of the songs alone, without header rows.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Forgets the screens started so far (the application's start opens some). */
    static void drainStarted(android.app.Activity a) {
        // a screen takes taps once it has been up for half a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each call consumes one started intent; the loop ends at the first null, leaving none
        // queued.
        while (shadowOf(a).getNextStartedActivity() != null) {
        }
    }

    @Test
    public void aRecommendedSongOpensWhoSangIt() throws Exception {
        String me = signIn();
        SelectSongsActivity screen = Robolectric.buildActivity(SelectSongsActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.main_listview);
        // The recommended list loads asynchronously; the first song row is the one tapped.
        waitFor(() -> list.getAdapter() != null && rows(list).getCount() > 0);
        SongsEntity song = (SongsEntity) rows(list).getItem(0);

        // getChildAt counts visible children only, so the first song's child index is the header
        // count minus the first visible position; with 1 header and nothing scrolled, that is
        // child 1.
        int headers = ((HeaderViewListAdapter) list.getAdapter()).getHeadersCount();
        drainStarted(screen);
        // a finger on the song's name: the row takes it, though it holds buttons
        Screens.scrollToAndTouch(list.getChildAt(headers - list.getFirstVisiblePosition()).findViewById(R.id.item_song_tv_name));
        // Polls until some screen is started, then checks that it is the who-sang screen and that
        // it received the same song by uid.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(WhoSangAcitivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(song.uid, ((SongsEntity) opened.getSerializableExtra("song")).uid);

        // who sang it: a private work or chorus is listed to its owner alone
        String other = Players.player(server, "Bo").uid;
        java.util.List<String> rows = new java.util.ArrayList<>();
        // Three owners with share flags: another's shared (1), my private (0) and another's
        // private (0). Each adds one composition and then one chorus, so rows holds two uids per
        // owner, in that order.
        for (String[] w : new String[][] {{other, "1"}, {me, "0"}, {other, "0"}}) {
            rows.add(server.store().put("compositions", Store.obj("playerId", w[0], "songId", song.uid, "isShare", w[1])).get("uid").getAsString());
            rows.add(server.store().put("choruses", Store.obj("authorId", w[0], "songId", song.uid, "opened", w[1])).get("uid").getAsString());
        }
        WhoSangAcitivity whoSang = Screens.open(WhoSangAcitivity.class, opened);
        BaseListAdapter<?> works = ((ReFreshListView) whoSang.findViewById(android.R.id.list)).getAbsAdapter();
        BaseListAdapter<?> choruses = ((ReFreshListView) whoSang.findViewById(R.id.list_chorus)).getAbsAdapter();
        waitFor(() -> works.getCount2() > 0 && choruses.getCount2() > 0);
        java.util.Set<String> shown = new java.util.HashSet<>();
        works.getItems().forEach(c -> shown.add(((CompositionList) c).uid));
        choruses.getItems().forEach(c -> shown.add(((ChorusEntity) c).uid));
        // of these: another's shared work and chorus, and my private ones; not another's private ones
        shown.retainAll(rows);
        assertEquals(new java.util.HashSet<>(rows.subList(0, 4)), shown);
    }

    @Test
    public void aSingersAndATagsListsShowTheirSongs() throws Exception {
        // s1 and classic are expected to match two songs each among the songs already in the
        // server's store.
        SongListAcitivity bySinger = songList(SortMode.singer, "s1");
        java.util.List<SongsEntity> songs = shown((ListView) bySinger.findViewById(android.R.id.list));
        assertEquals(2, songs.size());
        for (SongsEntity song : songs) {
            assertEquals("Lin Ma", song.getSingerName());
        }

        SongListAcitivity byTag = songList(SortMode.tag, "classic");
        java.util.List<SongsEntity> tagged = shown((ListView) byTag.findViewById(android.R.id.list));
        assertEquals(2, tagged.size());
        assertTrue(tagged.stream().anyMatch(x -> "Paper Moon".equals(x.getSongName())));

        // 56 songs of one singer and tag: the first 50 show, a drag past the end brings the other 6
        for (int i = 0; i < 56; i++) {
            // All 56 songs share singer s56 and tag t56, so both lists draw on the same 56.
            server.store().put("songs", Store.obj("songName", "Song " + i, "singerId", "s56", "tagCode", "t56"));
        }
        for (SongListAcitivity screen : new SongListAcitivity[] {songList(SortMode.singer, "s56"), songList(SortMode.tag, "t56")}) {
            ListView list = (ListView) screen.findViewById(android.R.id.list);
            // The first page stops at 50; dragging 3000 pixels up scrolls past the end and must
            // load the remaining 6, making 56.
            waitFor(() -> rows(list).getCount() == 50);
            Screens.drag(list, -3000);
            waitFor(() -> rows(list).getCount() > 50);
            assertEquals(56, rows(list).getCount());
        }
        server.store().removeWhere("songs", s -> "t56".equals(Store.str(s, "tagCode"))); // the next tests' recommended lists stay short
    }

    @Test
    public void allSingersDragToTheLastLetter() throws Exception {
        // the singers' file the gateway names: five singers under each of the letters A to H, zipped
        JSONObject items = new JSONObject();
        for (char l = 'A'; l <= 'H'; l++) {
            JSONArray singers = new JSONArray();
            for (int i = 0; i < 5; i++) {
                singers.put(new JSONObject().put("uid", l + "" + i).put("singerName", l + " Singer " + i));
            }
            items.put(String.valueOf(l), singers);
        }
        // A nanoTime name keeps this zip and its single entry apart from files of earlier runs.
        String name = "singers" + System.nanoTime();
        // The folder comes from the mystyle.gateway.files property, or mystyle-gateway-files in
        // the temp folder; the test expects the server to serve it under files/.
        File zip = new File(System.getProperty("mystyle.gateway.files",
                new File(System.getProperty("java.io.tmpdir"), "mystyle-gateway-files").getPath()), name + ".zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(name));
            // The entry holds the alphabet of eight letters and five singers under each, 40 in
            // all.
            out.write(new JSONObject().put("alphabet", "A,B,C,D,E,F,G,H").put("items", items).toString().getBytes("UTF-8"));
        }
        // The singerFile setting is added to the live config and removed in finally, so later
        // tests do not get this file.
        server.store().config().addProperty("singerFile", server.baseUrl() + "files/" + name + ".zip");
        try {
            SelectSongsActivity pick = Screens.open(SelectSongsActivity.class);
            drainStarted(pick);
            Screens.touch(pick.findViewById(R.id.singers_entry));
            SingersListAcitivity all = Screens.open(SingersListAcitivity.class, Screens.nextStarted(pick));
            View list = all.findViewById(android.R.id.list);
            // Seeing A's first singer shows the zip was fetched and unpacked; after the drag, H's
            // last singer must be shown on screen, not only present in the list.
            waitFor(() -> Screens.find(list, TextView.class, t -> "A Singer 0".contentEquals(t.getText())) != null);
            Screens.drag(list, -3000);
            assertTrue("the last singer not shown", Screens.find(list, TextView.class, t -> "H Singer 4".contentEquals(t.getText()) && t.isShown()) != null);
        } finally {
            server.store().config().remove("singerFile");
        }
    }

    /** Unpacks the singers' file as the app does and returns what its callback heard, once it heard something. */
    private static java.util.List<String> unzip(File zip, String target) throws Exception {
        // CopyOnWriteArrayList, because the callback can run on another thread while the test
        // thread reads the list.
        java.util.List<String> heard = new java.util.concurrent.CopyOnWriteArrayList<>();
        ImageUrlUtils.unzipAsync(zip, target, new DownloadCallback() {
            @Override
            public void onSuccess() {
                heard.add("success");
            }

            @Override
            public void onFailure() {
                heard.add("failure");
            }
        });
        // Returns on the first callback; a later second callback would still be added to the same
        // list.
        waitFor(() -> !heard.isEmpty());
        return heard;
    }

    @Test
    public void aSingersFileCutShortIsReportedAsAFailureOnly() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("singers"));
            // 64 KiB of random bytes barely compress, so the zip stays large and cutting it in
            // half ends inside the entry's data.
            byte[] body = new byte[64 * 1024];
            new java.util.Random(21).nextBytes(body);
            out.write(body);
        }
        File zip = File.createTempFile("singers", ".zip");
        // Keeps only the first half of the zip's bytes.
        Files.write(zip.toPath(), Arrays.copyOf(bytes.toByteArray(), bytes.size() / 2));
        java.util.List<String> heard = unzip(zip, zip.getParent() + File.separator + "json" + System.nanoTime());
        // The pause gives any second callback time to arrive; the list must hold only failure.
        Thread.sleep(300);
        assertEquals(Arrays.asList("failure"), heard);
    }

    @Test
    public void aSingersFileTwoFoldersDeepWithNoFolderEntriesIsUnpacked() throws Exception {
        File zip = File.createTempFile("singers", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // One entry two folders deep with no folder entries before it, so unpacking must
            // create json/a itself.
            out.putNextEntry(new ZipEntry("json/a/singers"));
            out.write("{}".getBytes("UTF-8"));
        }
        // A nanoTime target folder that does not exist yet.
        File target = new File(zip.getParent(), "json" + System.nanoTime());
        java.util.List<String> heard = unzip(zip, target.getPath());
        assertEquals(Arrays.asList("success"), heard);
        assertEquals("{}", new String(Files.readAllBytes(new File(target, "json/a/singers").toPath()), "UTF-8"));
    }

    @Test
    public void searchFindsASongByItsName() throws Exception {
        SearchMusicActivity screen = Robolectric.buildActivity(SearchMusicActivity.class).setup().get();
        SearchTitleView title = (SearchTitleView) screen.findViewById(R.id.search_title);
        // The query is typed and submitted through the search title; the first row must be the
        // song whose name holds it.
        title.searchEdit.setText("Harbor");
        title.submitSearch();

        java.util.List<SongsEntity> found = shown((ListView) screen.findViewById(android.R.id.list));
        assertEquals("Harbor Lights", found.get(0).getSongName());
    }

    @Test
    public void askingForASongReachesTheServer() throws Exception {
        String me = signIn();
        AskForSongActivity screen = Robolectric.buildActivity(AskForSongActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.song_name_edit)).setText("Blue Night");
        ((EditText) screen.findViewById(R.id.singer_name_edit)).setText("Kai");
        ((EditText) screen.findViewById(R.id.remark_edit)).setText("live version");
        // Lets the half-second pass and drops earlier started screens before the right header
        // button sends the form.
        drainStarted(screen);
        screen.findViewById(R.id.header_text_right).performClick();

        // The screen finishes after sending; the stored request is then found by the player's uid.
        waitFor(screen::isFinishing);
        JsonObject asked = server.store().where("songApplications", a -> me.equals(Store.str(a, "playerId"))).get(0);
        assertEquals("Blue Night", Store.str(asked, "songName"));
        assertEquals("Kai", Store.str(asked, "singerName"));
        assertEquals("live version", Store.str(asked, "remark"));
    }

    @Test
    public void typingPastTheLimitInsideASongNameKeepsWhatWasThere() {
        AskForSongActivity screen = Robolectric.buildActivity(AskForSongActivity.class).setup().get();
        EditText name = (EditText) screen.findViewById(R.id.song_name_edit);
        // A 17-character name, which the test treats as being at the limit.
        name.setText("Blue Night Harbor");

        // Inserting 4 characters at the front would go past the limit; the whole insert is
        // expected to be refused, with the existing text kept rather than its end cut off.
        name.getText().insert(0, "Old ");

        assertEquals("Blue Night Harbor", name.getText().toString());
    }
}
