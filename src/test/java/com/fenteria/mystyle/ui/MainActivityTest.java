package com.fenteria.mystyle.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.Trend;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.user_handler.ServerUrlTask;
import com.fenteria.mystyle.ui.adapter.CompositionGridAdapter;
import com.fenteria.mystyle.ui.adapter.TrendsAdapter;
import com.fenteria.mystyle.ui.composition.CompositionActivity;
import com.fenteria.mystyle.ui.store.UserInfoDao;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.stub.gateway.GatewayServer;
import com.fenteria.stub.gateway.Store;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main screen: the gateway's ranking rules become its pages, each a feed of works; links open what they name. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void logOut() {
        Players.signOut();
    }

    @Test
    public void rankingRulesFromTheGatewayFillThePager() throws Exception {
        GatewayServer server = GatewayServer.start(0);
        AppConfig.gatewayUrl = server.baseUrl() + "gateway/";
        Screens.closeAll();

        MainActivity activity = Screens.open(MainActivity.class);
        Screens.waitFor(() -> activity.rankingRules != null);

        List<JsonObject> rules = server.store().all("rankingRules");
        assertEquals(rules.size() + 1, activity.rankingPager.getAdapter().getCount());
        int top = 0;
        while (!"1".equals(rules.get(top).get("isTop").getAsString())) {
            top++;
        }
        // The top rule's page (after the trends page) is the one shown.
        assertEquals(top + 1, activity.rankingPager.getCurrentItem());
        // The area title names a city before its page is built.
        assertNotEquals("null榜", ((TextView) activity.titleView.findViewById(R.id.summary)).getText().toString());
    }

    /** The feed list of the shown ranking page. */
    private static ListView feed(View v) {
        return Screens.find(v, ListView.class, l -> l.isShown() && l.getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter() instanceof CompositionGridAdapter);
    }

    /** Row 0: the large cell_one, cell_two over cell_three; row 2: cell_one over cell_three, the large cell_two. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // in touch mode, as a phone's screen is: the feed scrolls to a row
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // 720 px, split into thirds with no pixel left over
    public void eachFeedRowsThirdWorkOpensInThePlayer() throws Exception {
        GatewayServer server = GatewayServer.start(0);
        AppConfig.gatewayUrl = server.baseUrl() + "gateway/";
        Screens.closeAll();
        for (int i = 0; i < 9; i++) {
            server.store().put("compositions", Store.obj("songName", "Work" + i, "isShare", "1", "playTimes", 100 - i));
        }
        MainActivity activity = Screens.open(MainActivity.class);
        Screens.waitFor(() -> feed(activity.getWindow().getDecorView()) != null);
        ListView feed = feed(activity.getWindow().getDecorView());
        // a pull (past the blank head the feed opens scrolled over) refreshes it; the header then slides
        // away, and the phone draws one more frame once the slide's time is over
        Screens.drag(feed, 900);
        View header = feed.findViewById(com.obtazo.library.R.id.pull_to_refresh_header_parent);
        Screens.waitFor(() -> {
            Screens.frame(feed.getRootView());
            return header.getHeight() == 0;
        });
        Screens.frame(Screens.settle(activity).getWindow().getDecorView());
        for (int row : new int[] {0, 2}) {
            feed.setSelection(feed.getHeaderViewsCount() + row);
            Screens.settle(activity);
            while (shadowOf(activity).getNextStartedActivity() != null) {
            }
            View cell = feed.getChildAt(feed.getHeaderViewsCount() + row - feed.getFirstVisiblePosition()).findViewById(R.id.cell_three);
            // the cell shows its song's name under its cover
            assertTrue(cell.findViewById(R.id.composition_song).getGlobalVisibleRect(new Rect()));
            Screens.touch(cell);
            Intent play = shadowOf(activity).getNextStartedActivity();
            assertEquals(CompositionActivity.class.getName(), play.getComponent().getClassName());
            assertEquals(3 * row + 2, play.getIntExtra("index", -1));
        }
    }

    /** The trends page: a photo's cover opens the viewer on the photo itself, the 320 px copy as its preview. */
    @Test
    public void aTrendsPhotoOpensAtFullSize() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TrendsAdapter adapter = new TrendsAdapter();
        ArrayList<Trend> trends = new ArrayList<Trend>();
        trends.add(new Trend(new JSONObject().put("trendsType", 3).put("trendsImg", "photo/beach.jpg")
                .put("playerVo", new JSONObject().put("uid", "u3"))));
        adapter.replaceAll(trends);
        View row = adapter.getView(0, null, new FrameLayout(activity));

        row.findViewById(R.id.cell_cover).performClick();

        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(FenteriaImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(AppConfig.mystyleMediaUrl + "photo/320_beach.jpg", viewer.getStringExtra("image"));
        assertEquals(AppConfig.mystyleMediaUrl + "photo/beach.jpg", viewer.getStringExtra("image_big"));
    }

    @Test
    public void aPlayerSignedInBeforeTheStartKeepsTheSessionKey() throws Exception {
        GatewayServer server = GatewayServer.start(0);
        AppConfig.gatewayUrl = server.baseUrl() + "gateway/";
        Screens.closeAll();
        new UserInfoDao().logout();
        String me = Players.signIn(server);
        UserInfo before = AppConfig.getUserInfo();

        Screens.open(MainActivity.class);
        // The start check takes the gateway's player and its new key.
        Screens.waitFor(() -> AppConfig.getUserInfo() != before);

        String key = UserInfoDao.getLoginUser().sessionkey;
        assertEquals(me, server.store().get("sessions", key).get("playerId").getAsString());
        assertEquals(key, AppConfig.getUserInfo().sessionkey);
    }

    @Test
    public void userLinkOpensThatUsersHome() throws Exception {
        GatewayServer server = GatewayServer.start(0);
        AppConfig.gatewayUrl = server.baseUrl() + "gateway/";
        Screens.closeAll();

        MainActivity activity = Screens.open(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("mystyle://user?uid=u5")));

        // The main screen's one-time guide may come first.
        Intent home;
        do {
            home = Screens.nextStarted(activity);
        } while (home != null && GuideActivity.class.getName().equals(home.getComponent().getClassName()));
        assertEquals(PersonalInfoActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("u5", home.getStringExtra("uid"));
    }

    /** The session ended elsewhere while a photo is open over the main screen: the photo closes with the rest. */
    @Test
    public void aLogoutHeardWhileAPhotoIsOpenClosesThePhoto() throws Exception {
        GatewayServer server = GatewayServer.start(0);
        AppConfig.gatewayUrl = server.baseUrl() + "gateway/";
        Screens.closeAll();
        Players.signIn(server);
        MainActivity main = Screens.open(MainActivity.class);
        FenteriaImageActivity photo = Screens.open(FenteriaImageActivity.class,
                new Intent().putExtra("image_big", R.drawable.iv_placeholder_material));

        main.sendBroadcast(new Intent("action_user_logout").putExtra("message", "您的账号已在其他设备登录"));
        // the main screen logs out 3 s after it hears it
        Screens.waitFor(100, Duration.ofMillis(100), 0, photo::isFinishing);
    }

    @Test
    public void chatOffersTheUpgradeWhenTheServerWantsANewerChatLibrary() throws Exception {
        GatewayServer server = GatewayServer.start(0);
        AppConfig.gatewayUrl = server.baseUrl() + "gateway/";
        Screens.closeAll();
        server.store().config().addProperty("chatLibVersion", "1.1.0");
        try {
            MainActivity activity = Screens.open(MainActivity.class);
            new ServerUrlTask(activity).execute();
            Screens.waitFor(() -> AppConfig.autoLogin);

            activity.findViewById(R.id.main_chat_button).performClick();
            assertEquals("你当前聊天库版本过低,导致聊天功能不可用,是否升级最新版本?",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            server.store().config().addProperty("chatLibVersion", "1.0.4");
            AppConfig.autoLogin = false;
        }
    }
}
