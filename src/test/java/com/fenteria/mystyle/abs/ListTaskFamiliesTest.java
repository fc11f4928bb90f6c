/*
 * Covers how list-returning tasks turn a reply's items into entities in both task families. A
 * DataLoader task (FindCollectedAllByPlayerTask) and an AbsTask ListTask (GetKGodSkillV2Task) are
 * handed the same two-item JSON directly. A GetSongsByTagTask is run end to end against a local
 * HTTP server, so its parsed items must land in the adapter of the list view it was built on.
 * Before each test, a fresh MApplication is installed into the library's LibraryAppRule, before
 * any task is built.
 */
package com.fenteria.mystyle.abs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.SongsEntity;
import com.fenteria.mystyle.model.kshen.SKillModel;
import com.fenteria.mystyle.task.kshen_handler.GetKGodSkillV2Task;
import com.fenteria.mystyle.task.song_handler.GetSongsByTagTask;
import com.fenteria.mystyle.task.user_handler.FindCollectedAllByPlayerTask;
import com.obtazo.library.abs.BaseListAdapter;
import com.obtazo.library.abs.LibraryAppRule;
import com.obtazo.library.widget.ReFreshListView;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The list rule both pipelines share for tasks that do not parse for themselves: each element of
 * the reply's "items" array becomes one entity through the entity's JSONObject constructor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListTaskFamiliesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The two items carry the fields of both entity types, so one reply serves Player (uid,
     * nickName) and SKillModel (name); each test reads only its own entity's fields.
     */
    private static final String TWO = "{\"result\":\"success\",\"items\":[{\"uid\":\"7\",\"nickName\":\"Ann\",\"name\":\"Duet\"},"
            + "{\"uid\":\"8\",\"nickName\":\"Bob\",\"name\":\"Solo\"}]}";

    @Before
    public void installApp() throws Exception {
        LibraryAppRule.install(new MApplication());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void dataLoaderListReadsEachItemIntoItsEntity() throws Exception {
        FindCollectedAllByPlayerTask task = new FindCollectedAllByPlayerTask(context,
                new FindCollectedAllByPlayerTask.FindCollectedAllByPlayerRequest(), null);
        // The parser is called directly on a built JSONObject, so no server is involved.
        ArrayList<Player> players = (ArrayList<Player>) task.parseJson(new JSONObject(TWO));
        assertEquals(2, players.size());
        assertEquals("7", players.get(0).uid);
        assertEquals("Bob", players.get(1).nickName);
        // A reply with no "items" key at all still yields an empty list rather than null.
        assertEquals(0, ((ArrayList<Player>) task.parseJson(new JSONObject("{\"result\":\"success\"}"))).size());
    }

    @Test
    public void absTaskListReadsEachItemIntoItsEntity() throws Throwable {
        ListTask<SKillModel> task = new GetKGodSkillV2Task(context, new GetKGodSkillV2Task.KGodIdRequest("k1"));
        ArrayList<SKillModel> skills = task.praseJson(new JSONObject(TWO));
        assertEquals(2, skills.size());
        assertEquals("Duet", skills.get(0).name);
        assertEquals("Solo", skills.get(1).name);
        // An "items" array that is present but empty also gives an empty list.
        assertEquals(0, task.praseJson(new JSONObject("{\"result\":\"success\",\"items\":[]}")).size());
    }

    /** A list task built on a list view puts the reply's items into that view's adapter. */
    @Test
    public void absTaskListOnAListViewFillsItsAdapter() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build the gateway
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/songHandler/getSongsByTag", exchange -> {
            byte[] body = ("{\"result\":\"success\",\"items\":[{\"songName\":\"Moon\"},{\"songName\":\"Rain\"}]}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        try {
            // Sends the app's requests to this server; only the getSongsByTag context is
            // registered, so the task's request path must match it.
            AppConfig.gatewayUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // The list view needs an activity context, so a bare Activity is built and set up.
            ReFreshListView listView = new ReFreshListView(Robolectric.buildActivity(Activity.class).setup().get());
            // Row views do not matter here; the assertions read only the items the adapter holds.
            BaseListAdapter<SongsEntity> adapter = new BaseListAdapter<SongsEntity>() {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return new View(parent.getContext());
                }
            };
            listView.setAdapter(adapter);
            new GetSongsByTagTask(listView, new GetSongsByTagTask.GetSongsByTagRequest("pop", 0, 50)).execute();
            long end = System.currentTimeMillis() + 15000;
            // Each pass idles the main looper so work the task posts to the main thread runs; the
            // 15-second limit keeps a request that never answers from hanging the test.
            while (adapter.getCount2() == 0 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(2, adapter.getCount2());
            // The items keep their reply order: index 1 is the second item, "Rain".
            assertEquals("Rain", adapter.getItemAt(1).songName);
        } finally {
            // Stopping with a delay of 0 in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
