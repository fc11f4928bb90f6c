/*
 * Covers the home screens against a GatewayServer that serves both the gateway and the solr URLs.
 * The areas checked are city picking, the city wheels, the search count of matching works, the
 * event page's JavaScript bridge, the dice game's box choice and logout from settings. Most checks
 * read what a screen returned or started through Robolectric shadows: the result code, the result
 * Intent and the next activity started for a result. Setup clears the user and closes screens, and
 * every test ends by signing out, so login state does not leak between tests.
 */
package com.fenteria.mystyle.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.config.CityList;
import com.fenteria.mystyle.model.StoreEntity;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.ui.city.CityChoiceDialogActivity;
import com.fenteria.mystyle.ui.store.UserInfoDao;
import com.fenteria.mystyle.ui.user.LoginMainActivity;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.stub.gateway.GatewayServer;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The home screens' jobs: city, search, event pages, room games and settings. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    private GatewayServer server;

    @Before
    public void startServer() throws Exception {
        server = GatewayServer.start(0);
        AppConfig.gatewayUrl = server.baseUrl() + "gateway/";
        AppConfig.solrUrl = server.baseUrl() + "solr/";
        AppConfig.setUserInfo(null);
        Screens.closeAll();
    }

    @After
    public void logOut() {
        Players.signOut();
    }

    private static UserInfo user(String uid) throws Exception {
        // A minimal user built from JSON with just a uid, a nickName and a gender.
        return new UserInfo(new JSONObject().put("uid", uid).put("nickName", "Ann").put("gender", "0"));
    }

    @Test
    public void pickingACityReturnsItsName() {
        NativeCityActivity activity = Screens.open(NativeCityActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // getView builds row 2 outside any layout pass, so its click can be fired without
        // scrolling the list.
        View row = list.getAdapter().getView(2, null, list);

        row.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The returned name comes from CityList.names at the row's index, so row 2 returns
        // names[2].
        assertEquals(CityList.names[2], shadowOf(activity).getResultIntent().getStringExtra("cityname"));
    }

    @Test
    public void areaRankingsCityListClosesOnItsBack() throws Exception {
        MainActivity main = Screens.open(MainActivity.class);
        // rankingRules is filled from the gateway, so the test waits for it before searching for
        // the area rule.
        Screens.waitFor(() -> main.rankingRules != null);
        int area = 1;
        // area is the 1-based page of the first rule whose areaFlag is 1, while the rules list is
        // 0-based. For example, if rule 0 has flag 1, area stays 1 and the pager goes to page 1.
        while (main.rankingRules.get(area - 1).areaFlag != 1) {
            area++;
        }
        // swiped to the area ranking's page, a tap on its title opens the city list
        main.rankingPager.setCurrentItem(area, false);
        // Idling the main looper runs the pending work from the page change before the title is
        // touched.
        ShadowLooper.idleMainLooper();
        // The title view is looked up by the page number used as its tag.
        Screens.touch(main.titleView.findViewWithTag(area));
        ShadowActivity.IntentForResult list;
        do {
            // the splash and the main screen's one-time guide come first
            list = shadowOf(main).getNextStartedActivityForResult();
        } while (list != null && !NativeCityActivity.class.getName().equals(list.intent.getComponent().getClassName()));
        assertNotNull(list);

        NativeCityActivity cities = Screens.open(NativeCityActivity.class, list.intent);
        View title = cities.findViewById(R.id.leftBtn);
        // a finger on the bar right of the title 选择所在地 leaves the list open
        View window = title.getRootView();
        int[] at = new int[2];
        title.getLocationInWindow(at);
        // The touch lands 20 px in from the window's right edge, at the title's vertical middle.
        // That is inside the bar but away from the title.
        Screens.touchAt(window, window.getWidth() - 20, at[1] + title.getHeight() / 2f);
        assertFalse(cities.isFinishing());

        Screens.touch(title);
        assertTrue(cities.isFinishing());
        // Closing through the title sets no result Intent, so no city is handed back.
        assertNull(shadowOf(cities).getResultIntent());
    }

    @Test
    public void cityWheelsReturnTheChosenProvinceAndTown() {
        CityChoiceDialogActivity activity = Screens.open(CityChoiceDialogActivity.class,
                new Intent().putExtra("provice", "广东").putExtra("city", "深圳"));

        activity.findViewById(R.id.tv_confirm).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("广东 深圳", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void searchListsTheSharedWorksThatMatch() throws Exception {
        // nanoTime makes the song name unique, so only this work can match the search.
        String song = "Harbour Song " + System.nanoTime();
        JsonObject work = new JsonObject();
        work.addProperty("songName", song);
        work.addProperty("playerId", "singer-1");
        work.addProperty("isShare", "1");
        server.store().put("compositions", work);
        MainSearchActivity activity = Screens.open(MainSearchActivity.class);

        // onSearch is called directly, with no typing into the search box.
        activity.onSearch(song);
        TextView compositionTab = (TextView) activity.findViewById(R.id.composition_tab_text);
        Screens.waitFor(() -> compositionTab.getText().toString().startsWith("作品("));

        // The works tab shows the match count in brackets: 1 here.
        assertEquals("作品(1)", compositionTab.getText().toString());
        assertEquals(View.VISIBLE, activity.listView.getVisibility());
    }

    @Test
    public void eventPageOpensAPlayersHomeAndAsksToLogInBeforeJoining() {
        ActiveWebActivity activity = Screens.open(ActiveWebActivity.class,
                new Intent().putExtra("url", "about:blank"));
        // The bridge is built directly, so its methods can be called the way the page's script
        // would call them.
        ActiveWebActivity.ImpljavascriptInterface page = new ActiveWebActivity.ImpljavascriptInterface(activity);

        page.personHome("u42");
        Intent home = Screens.nextStarted(activity);
        assertEquals(PersonalInfoActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("u42", home.getStringExtra("uid"));

        // Joining while logged out starts the login screen with request code 999 and keeps g1 as
        // the pending group.
        page.joinGroup("g1", "Room 1", "u42");
        ShadowActivity.IntentForResult login;
        do {
            login = shadowOf(activity).getNextStartedActivityForResult();
        } while (login != null && login.requestCode != 999);
        assertNotNull(login);
        assertEquals(LoginMainActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals("g1", activity.pendingGroupId);
    }

    @Test
    public void diceGameGoesToTheCheckedInRoomsBox() throws Exception {
        // A signed-in user is needed because the command URL carries the uid as fllowuser.
        AppConfig.setUserInfo(user("u9"));
        AppConfig.diceGameUrl = "http://127.0.0.1/dice/show";
        String page = "http://127.0.0.1/web/dice/index.html";
        GameWebActivity activity = Screens.open(GameWebActivity.class, new Intent().putExtra("url", page));
        StoreEntity box = new StoreEntity(new JSONObject().put("deviceId", "box1").put("roomName", "1号包厢"));
        ArrayList<StoreEntity> boxes = new ArrayList<StoreEntity>();
        boxes.add(box);
        // onNewIntent passes a list holding one box, as the boxes extra.
        activity.onNewIntent(new Intent().putExtra("url", page).putExtra("boxes", boxes));

        activity.onBtnTitleRightClick(activity.hintView);

        assertEquals("box1", activity.selectedBox.deviceId);
        // The command URL is diceGameUrl with the user's uid as fllowuser and a fixed key
        // appended.
        assertEquals("http://127.0.0.1/dice/show?fllowuser=u9&key=123", activity.commandUrl);
        assertTrue(activity.boxDropDown.isShowing());
    }

    @Test
    public void logoutFromSettingsForgetsTheStoredUser() throws Exception {
        UserInfo me = user("u7");
        // The user is saved through UserInfoDao, so logout has a stored user to remove.
        UserInfoDao.saveLoginUser(me);
        SystemSettingActivity activity = Screens.open(SystemSettingActivity.class);
        View logout = activity.findViewById(R.id.logout_button);
        assertEquals(View.VISIBLE, logout.getVisibility());

        logout.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button triggers the logout. Idling the looper runs any work that click
        // posted before the checks.
        ShadowLooper.idleMainLooper();

        // Both the in-memory user and the stored first user must be gone after logout.
        assertNull(AppConfig.getUserInfo());
        UserInfoDao dao = new UserInfoDao();
        assertNull(dao.getFirstUser());
        dao.close();
    }
}
