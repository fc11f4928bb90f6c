/*
 * Drives the discover hub, the friends' updates list, the live rooms grid and the KTV video
 * screens against a GatewayServer started for each test. Each test seeds the server's Store with
 * compositions, lives or videoCategories and opens a screen through the Screens helper. It then
 * uses Screens.waitFor until the adapter or views show the seeded records. When a screen launches
 * another, the test reads the Intent from Screens.nextStarted instead of following it. Setup
 * clears the signed-in player, the stored user info and any open screens, so one test's state does
 * not carry into the next.
 */
package com.fenteria.mystyle.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ListView;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.ktvbox.HotLiveModel;
import com.fenteria.mystyle.model.ktvbox.HotVideo;
import com.fenteria.mystyle.model.Trend;
import com.fenteria.mystyle.ui.find.FindActivity;
import com.fenteria.mystyle.ui.find.FriendStatusActivity;
import com.fenteria.mystyle.ui.ktv.KTVMainActivity;
import com.fenteria.mystyle.ui.ktv.LiveListActivity;
import com.fenteria.mystyle.ui.ktv.VideoDetailActivity;
import com.fenteria.mystyle.ui.ktv.VideoListActivity;
import com.fenteria.mystyle.ui.user.LoginMainActivity2;
import com.fenteria.stub.gateway.GatewayServer;
import com.fenteria.stub.gateway.Store;
import com.google.gson.JsonObject;
import com.obtazo.library.widget.ReFreshGridView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The discover hub's friends' updates and the KTV screens (home, videos, live rooms), filled from the gateway. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverScreensTest {

    private GatewayServer server;

    @Before
    public void startServer() throws Exception {
        server = GatewayServer.start(0);
        // AppConfig.gatewayUrl is static, so each test points the app at its own fresh server
        // before it opens any screen.
        AppConfig.gatewayUrl = server.baseUrl() + "gateway/";
        // Signing out, clearing the user and closing leftover screens keeps an earlier test's
        // login or open activity out of this one.
        Players.signOut();
        AppConfig.setUserInfo(null);
        Screens.closeAll();
    }

    /** The works the list's rows show, in order. */
    private static List<String> works(ListAdapter adapter) {
        // Rows whose item is not a Trend are skipped, so the list holds only the works' trendsId
        // values, in adapter order.
        List<String> works = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Trend) {
                works.add(((Trend) adapter.getItem(i)).trendsId);
            }
        }
        return works;
    }

    @Test
    public void loggedOutFriendUpdatesShowTheSharedWorks() throws Exception {
        // A shared work (isShare 1) by another player. The store assigns the uid that the list
        // should later show as a Trend's trendsId.
        JsonObject work = new JsonObject();
        work.addProperty("songName", "Night Train");
        work.addProperty("playerId", "singer-2");
        work.addProperty("isShare", "1");
        String uid = server.store().put("compositions", work).get("uid").getAsString();
        FriendStatusActivity activity = Screens.open(FriendStatusActivity.class);
        ListView list = (ListView) activity.findViewById(android.R.id.list);

        // The list fills from the gateway in the background, so the test waits instead of
        // asserting right after the screen opens.
        Screens.waitFor(() -> works(list.getAdapter()).contains(uid));

        // the list's first row asks to log in; the login screen's 返回 closes it
        Screens.waitFor(() -> activity.findViewById(R.id.prompt_login) != null);
        Screens.touch(activity.findViewById(R.id.prompt_login));
        // The Intent recorded for the started login screen is checked, then used to open
        // LoginMainActivity2 by hand.
        Intent login = Screens.nextStarted(activity);
        assertEquals(LoginMainActivity2.class.getName(), login.getComponent().getClassName());

        LoginMainActivity2 screen = Screens.open(LoginMainActivity2.class, login);
        Screens.touch(screen.findViewById(R.id.btn_title_left));
        assertTrue(screen.isFinishing());
    }

    /** A signed-in user pulls 好友动态 up for page 2: the list holds their 30 works, each once. */
    @Test
    public void friendUpdatesSecondPageShowsEachWorkOnce() throws Exception {
        // There are thirty works by the signed-in player. The first page shows 20, so page 2 must
        // add the remaining 10.
        String me = Players.signIn(server);
        for (int i = 0; i < 30; i++) {
            server.store().put("compositions", Store.obj("songName", "Work" + i, "playerId", me, "isShare", "1"));
        }
        // the task and the screen both hear a page; which goes first varied from one opening to the next
        for (int opening = 0; opening < 4; opening++) {
            // Each pass opens a new activity, so the ordering race described above gets four
            // chances to show up in a single test.
            FriendStatusActivity activity = Screens.open(FriendStatusActivity.class);
            ListView list = (ListView) activity.findViewById(android.R.id.list);
            Screens.waitFor(() -> works(list.getAdapter()).size() == 20);
            // A large upward drag reaches the end of the list and asks for page 2.
            Screens.drag(list, -3000);
            // The wait accepts 30 or more, so a duplicated page fails the exact count below
            // instead of leaving the wait hanging.
            Screens.waitFor(() -> works(list.getAdapter()).size() >= 30);
            assertEquals(30, works(list.getAdapter()).size());
            // A set of the ids must also hold 30, so no work shows twice even when the total looks
            // right.
            assertEquals(30, new HashSet<>(works(list.getAdapter())).size());
            // The screen is finished so the next pass starts from a fresh activity.
            activity.finish();
        }
    }

    @Test
    public void liveRoomsListTheRoomsOnAir() throws Exception {
        // A live room with state 1, which counts as on air for this test.
        JsonObject live = new JsonObject();
        live.addProperty("groupId", "g1");
        live.addProperty("playerId", "singer-3");
        live.addProperty("state", "1");
        String uid = server.store().put("lives", live).get("uid").getAsString();
        LiveListActivity activity = Screens.open(LiveListActivity.class);
        ReFreshGridView grid = (ReFreshGridView) activity.findViewById(com.fenteria.mystyle.R.id.gridView);

        // The grid's items are HotLiveModel. The seeded room is found by its store uid and by its
        // groupId, which the model holds as guid.
        Screens.waitFor(() -> grid.getAdapter().getCount() > 0);
        boolean found = false;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            HotLiveModel room = (HotLiveModel) grid.getAdapter().getItem(i);
            // The |= keeps found true once any row matches, so other rooms in the store do not
            // affect the result.
            found |= uid.equals(room.uid) && "g1".equals(room.guid);
        }
        assertTrue(found);
    }

    /** The user pulls the live rooms to refresh and leaves before the answer comes: the answer ends the refresh quietly. */
    @Test
    public void liveRoomsRefreshAnsweredAfterLeavingDoesNotCrash() throws Exception {
        server.store().put("lives", Store.obj("groupId", "g1", "playerId", "singer-3", "state", "1"));
        LiveListActivity activity = Screens.open(LiveListActivity.class);
        ReFreshGridView grid = (ReFreshGridView) activity.findViewById(com.fenteria.mystyle.R.id.gridView);
        // The grid starts with exactly one room, so a count above 1 later can only come from the
        // refresh answer.
        Screens.waitFor(() -> grid.getAdapter().getCount() == 1);
        // This room is added after the first load, so only the refresh can bring g2 into the grid.
        server.store().put("lives", Store.obj("groupId", "g2", "playerId", "singer-4", "state", "1"));

        // a pull down past the header and its release; the grid leaves its window before the answer
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Twelve events, 16 ms apart, at x 100. The DOWN is at y 100. Ten MOVEs for i 1 to 10
            // step 60 px each, up to y 700. The UP at i 11 stays at y 700, because min(i, 10) caps
            // it.
            grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 16 * i, action, 100, 100 + 60 * Math.min(i, 10), 0));
        }
        ((ViewGroup) grid.getParent()).removeView(grid);

        // A count above 1 shows the answer still reached the adapter after the grid left its
        // window. The test finishing without an exception shows the answer did not crash.
        Screens.waitFor(() -> grid.getAdapter().getCount() > 1);
    }

    /** A page that ends while the grid asks for it (here at once) lets the grid ask again at the next pull up. */
    @Test
    public void liveRoomsGridAsksAgainAfterAPageThatEndedAtOnce() throws Exception {
        // Thirty rooms, all from singer-5, so the finally block can remove exactly these by
        // playerId.
        for (int i = 0; i < 30; i++) {
            server.store().put("lives", Store.obj("groupId", "p" + i, "playerId", "singer-5", "state", "1"));
        }
        try {
            LiveListActivity activity = Screens.open(LiveListActivity.class);
            ReFreshGridView grid = (ReFreshGridView) activity.findViewById(com.fenteria.mystyle.R.id.gridView);
            Screens.waitFor(() -> grid.getAdapter().getCount() > 0);
            // A one-element array lets the lambda count its calls, since a plain local int cannot
            // be changed from inside a lambda.
            int[] asked = {0};
            // The test's own listener finishes each load at once. The grid must then accept
            // another load request on the next pull up.
            grid.setHasMore(true);
            grid.setOnLoadMoreListener(view -> {
                asked[0]++;
                view.loadMoreComplete();
            });
            // The first pull up reaches the end. A small downward drag and a second pull up must
            // raise the count again, which shows the grid was not left stuck in loading.
            Screens.drag(grid.getGridView(), -3000);
            int first = asked[0];
            Screens.drag(grid.getGridView(), 600);
            Screens.drag(grid.getGridView(), -3000);
            assertTrue(first + " then " + asked[0], first > 0 && asked[0] > first);
        } finally {
            server.store().removeWhere("lives", l -> "singer-5".equals(Store.str(l, "playerId"))); // the other live tests count their rooms
        }
    }

    /** A shared KTV video in the gateway's works, as a room's box would have uploaded it. */
    private String putVideo(String name, String categoryId, int plays) {
        // Returns the store uid, which the screens expose as a HotVideo's uid or as the uid extra
        // of the detail Intent.
        JsonObject video = new JsonObject();
        video.addProperty("songName", name);
        video.addProperty("playerId", "singer-4");
        video.addProperty("isShare", "1");
        video.addProperty("mediaType", "2");
        video.addProperty("categoryId", categoryId);
        // playTimes is stored as a number. The video page later shows the count followed by 次播放,
        // so 7 plays shows as 7次播放.
        video.addProperty("playTimes", plays);
        return server.store().put("compositions", video).get("uid").getAsString();
    }


    @Test
    public void discoverHubOpensTheKtvHome() {
        FindActivity activity = Screens.open(FindActivity.class);

        // performClick runs the button's click listener directly, with no touch events.
        activity.findViewById(R.id.btn_ktv).performClick();

        assertEquals(KTVMainActivity.class.getName(), Screens.nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void ktvHomeShowsTheHotVideosAndOpensOne() throws Exception {
        // This video has a high play count and no category. The test expects it as the first child
        // of the first video row.
        String uid = putVideo("Moon Harbour", "", 1000000);
        KTVMainActivity activity = Screens.open(KTVMainActivity.class);
        LinearLayout firstRow = (LinearLayout) activity.findViewById(R.id.ll_video_1);
        Screens.waitFor(() -> firstRow.getChildCount() > 0);

        firstRow.getChildAt(0).performClick();

        Intent detail = Screens.nextStarted(activity);
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen is told which video to show through the uid extra.
        assertEquals(uid, detail.getStringExtra("uid"));
    }

    @Test
    public void videoListHasATabPerCategoryWithItsVideos() throws Exception {
        JsonObject category = new JsonObject();
        category.addProperty("name", "Classics");
        // The category's store uid is what links a video to it, through the video's categoryId.
        String categoryId = server.store().put("videoCategories", category).get("uid").getAsString();
        String uid = putVideo("Old Lantern", categoryId, 5);
        VideoListActivity activity = Screens.open(VideoListActivity.class);
        TabLayout tabs = (TabLayout) activity.findViewById(android.R.id.tabs);
        Screens.waitFor(() -> tabs.getTabCount() > 1);
        // The test expects the new category as the last tab.
        int tab = tabs.getTabCount() - 1;
        assertEquals("Classics", tabs.getTabAt(tab).getText().toString());

        tabs.getTabAt(tab).select();

        // The grids sit inside tab pages rather than at a fixed id. So the decor view is searched
        // for a ReFreshGridView whose adapter holds exactly this one video.
        View root = activity.getWindow().getDecorView();
        Screens.waitFor(() -> Screens.find(root, ReFreshGridView.class, g -> g.getAdapter() != null
                && g.getAdapter().getCount() == 1 && uid.equals(((HotVideo) g.getAdapter().getItem(0)).uid)) != null);
    }

    @Test
    public void videoPageLoadsTheVideoWithItsCommentBar() throws Exception {
        String uid = putVideo("Sea Wind", "", 7);
        // The page is opened the way a list would open it: with the video's uid as an extra.
        VideoDetailActivity activity = Screens.open(VideoDetailActivity.class, new Intent().putExtra("uid", uid));

        // The play-count view is found only after the video has loaded, so the test waits for it
        // before reading it.
        Screens.waitFor(() -> activity.findViewById(R.id.tv_playtimes) != null);
        assertEquals("7次播放", ((TextView) activity.findViewById(R.id.tv_playtimes)).getText().toString());
        // The comment input bar must be visible on the video page.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.face_input).getVisibility());
    }
}
