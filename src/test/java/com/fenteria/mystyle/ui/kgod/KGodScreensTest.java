/*
 * Robolectric tests of the K-god screens against a GatewayServer started before each test, whose
 * Store the test seeds first and reads afterwards to check what the app sent. startServer creates
 * an approved K-god, Bob, with one skill, and a customer, Ann, who is signed in; helpers open the
 * hub, follow each started intent into a real activity (next), wait on background work (waitFor)
 * and reach lists and fields by reflection. Tests that act as Bob switch the saved login user with
 * signIn, since requests carry the first stored user's session. Skill prices, balances and
 * withdrawals are stored in cents and shown in yuan: a typed 45.5 is stored as 4550.
 */
package com.fenteria.mystyle.ui.kgod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.CityModel;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.PlayerShort;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.kshen.SKillModel;
import com.fenteria.mystyle.ui.Players;
import com.fenteria.mystyle.ui.Screens;
import com.fenteria.mystyle.ui.adapter.KGodSkillRankAdapter;
import com.fenteria.mystyle.ui.city.CityChoiceDialog2Activity;
import com.fenteria.mystyle.ui.city.CitySelectActivity;
import com.fenteria.mystyle.ui.fragment.KGodSkillRankFragment;
import com.fenteria.mystyle.ui.fragment.KShenFragment;
import com.fenteria.mystyle.ui.store.UserInfoDao;
import com.fenteria.stub.gateway.GatewayServer;
import com.fenteria.stub.gateway.Store;
import com.google.gson.JsonObject;
import com.obtazo.library.util.PreferencesUtil;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The K-god jobs against the gateway stand-in, from the hub the KTV page opens: the K-god list and a
 * profile, booking a K-god (left unpaid: the payment stand-in answers unpaid), and publishing a
 * demand order, a K-god grabbing one, applying as a K-god, skills and prices, and the wallet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = MApplication.class)
public class KGodScreensTest {

    /**
     * The Robolectric application, used to build intents and to resolve the colours the publish
     * test compares.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Started again before each test in startServer and seeded there.
     */
    private GatewayServer server;
    /**
     * Bob, the approved K-god in city 131 with skill k1; signed in only by tests that call
     * signInAsKGod.
     */
    private UserInfo kgod;
    /**
     * Ann, the customer signed in by default; the tests find her orders and demands by her uid.
     */
    private UserInfo me;

    @Before
    public void startServer() throws Exception {
        // The gateway URL follows the started server's baseUrl(), so every request the app makes
        // in these tests goes to it.
        server = GatewayServer.start(0);
        AppConfig.gatewayUrl = server.baseUrl() + "gateway/";
        // Signing out first drops any user an earlier test left, before the players are created
        // and Ann is saved as the login user.
        Players.signOut();
        kgod = player("Bob");
        // receiveOrderFlag starts at 1; the profile-changes test first waits for the order switch
        // to show selected and then turns it off.
        JsonObject k = approvedKGod(kgod, "131");
        k.addProperty("tag", "声音好听");
        k.addProperty("receiveOrderFlag", "1");
        server.store().put("kgods", k);
        JsonObject skill = new JsonObject();
        // A skill row's uid is playerId_skillId, which is how tests read it back, e.g.
        // get("kgodPlayerSkills", kgod.uid + "_k1").
        skill.addProperty("uid", kgod.uid + "_k1");
        skill.addProperty("playerId", kgod.uid);
        skill.addProperty("skillId", "k1");
        // 6000 in cents, as aKGodChangesSkillsThenPrices shows by a typed 45.5 being stored as
        // 4550.
        skill.addProperty("price", 6000);
        server.store().put("kgodPlayerSkills", skill);
        // The user has picked the city the location stand-in reports (Beijing), where the K-god is.
        PreferencesUtil.writeString("key_kgod_city_name", "北京市");
        PreferencesUtil.writeString("key_kgod_city_code", "131");
        // Ann is both AppConfig's current user and the saved login user; signIn below relies on
        // requests taking the session from the saved one.
        me = player("Ann");
        AppConfig.setUserInfo(me);
        UserInfoDao.saveLoginUser(me);
    }

    /** An approved K-god's row for the player, in the city of the code. */
    private static JsonObject approvedKGod(UserInfo p, String cityCode) {
        JsonObject k = new JsonObject();
        k.addProperty("uid", p.uid);
        k.addProperty("playerId", p.uid);
        k.addProperty("status", "1");
        k.addProperty("cityCode", cityCode);
        return k;
    }

    @After
    public void logOut() {
        // Runs after every test so the next one starts from startServer's own sign-in, not from
        // whoever a test left signed in.
        Players.signOut();
    }

    /**
     * Every wait in this class goes through Screens.waitFor with the same limits, so a slower step
     * means changing them here once.
     */
    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        Screens.waitFor(400, Duration.ofMillis(25), 25, cond);
    }

    /**
     * Waits for the next screen the given activity starts, fails if it is of another class, and
     * builds and settles the real activity from that intent so its extras arrive as on a device.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        Intent[] intent = new Intent[1];
        // The one-element array keeps the intent across polls: once one is found the condition is
        // true without asking Screens.nextStarted again, so no second intent is taken from the
        // queue.
        waitFor(() -> intent[0] != null || (intent[0] = Screens.nextStarted(from)) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return settle(Robolectric.buildActivity(type, intent[0]).setup().get());
    }

    /** Lets the screen's first 500 ms pass, in which BaseActivity drops taps that open screens. */
    private static <T extends Activity> T settle(T a) {
        return Screens.settle(a);
    }

    /** A player known to the gateway, signed in with a session as the login screen leaves it. */
    private UserInfo player(String nick) throws Exception {
        JsonObject p = new JsonObject();
        p.addProperty("nickName", nick);
        p.addProperty("lastLoginTime", System.currentTimeMillis());
        // put returns the stored object with its generated uid, which becomes the player's id
        // everywhere else in the test.
        String uid = server.store().put("players", p).get("uid").getAsString();
        JsonObject s = new JsonObject();
        s.addProperty("playerId", uid);
        s.addProperty("expires", System.currentTimeMillis() + 3600000L);
        String key = server.store().put("sessions", s).get("uid").getAsString();
        UserInfo u = new UserInfo(new JSONObject().put("uid", uid).put("nickName", nick));
        u.sessionkey = key;
        return u;
    }

    /**
     * Each call builds a new hub, so tests that need the hub as another user call it again after
     * signIn.
     */
    private KShenViewPagerActivity openHub() {
        return settle(Robolectric.buildActivity(KShenViewPagerActivity.class,
                new Intent(context, KShenViewPagerActivity.class)).setup().get());
    }

    /** The hub's K-god list. */
    private static KShenFragment hubList(KShenViewPagerActivity hub) {
        // Keeps the last KShenFragment the hub's fragment manager holds and fails the test if
        // there is none.
        KShenFragment list = null;
        for (Fragment f : hub.getFragmentManager().getFragments()) {
            if (f instanceof KShenFragment) {
                list = (KShenFragment) f;
            }
        }
        assertNotNull(list);
        return list;
    }

    /** The hub's list, the tapped K-god's profile, loaded from the server. */
    private KGodInfoNewActivity openProfileFromHub() throws Exception {
        KShenViewPagerActivity hub = openHub();
        KShenFragment list = hubList(hub);
        BaseAdapter rows = ReflectionHelpers.getField(list, "adapter");
        // Bob's row appears only after the hub's list has loaded, so the position is looked up
        // again for the click instead of reusing a value from the poll.
        waitFor(() -> rowOf(rows, kgod.uid) >= 0);
        list.onItemClick(null, null, rowOf(rows, kgod.uid), 0);
        KGodInfoNewActivity profile = next(hub, KGodInfoNewActivity.class);
        waitFor(() -> ReflectionHelpers.getField(profile, "kgodDetailModel") != null);
        return profile;
    }

    /** The row of the hub's list that shows the given player, or -1. */
    private static int rowOf(BaseAdapter rows, String uid) {
        for (int i = 0; i < rows.getCount(); i++) {
            Object player = ReflectionHelpers.getField(rows.getItem(i), "player");
            if (uid.equals(ReflectionHelpers.getField(player, "uid"))) {
                return i;
            }
        }
        return -1;
    }

    /** Picks an item of the list dialog the screen just showed. */
    private static void pickItem(int which) {
        // The latest dialog may be the support AlertDialog or the platform one, depending on the
        // screen; both give a ListView.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        ListView items = d instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) d).getListView() : ((AlertDialog) d).getListView();
        // The row's view is built from the adapter and clicked at the same position, as a tap on
        // that row would report it.
        items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
    }

    @Test
    public void hubListsKGodsAndOpensAProfile() throws Exception {
        // a K-god of another city: after the near list (the user's city), the not-near one shows him
        UserInfo far = player("Cid");
        server.store().put("kgods", approvedKGod(far, "289"));
        KShenFragment list = hubList(openHub());
        BaseAdapter rows = ReflectionHelpers.getField(list, "adapter");
        // Kept as the view itself so the wait below can scroll it.
        ListView view = ReflectionHelpers.getField(list, "listView");
        // scrolled to its end, the list goes on from the near page to the not-near one
        waitFor(() -> {
            // Each poll scrolls one list height further, which is what brings the list to its end
            // and makes it ask for the next page, until the far K-god's row shows.
            view.scrollListBy(view.getHeight());
            return rowOf(rows, far.uid) >= 0;
        });
        // rowOf returns a uid's first position, so a row whose first position is not its own index
        // is a second copy of an earlier row.
        for (int i = 0; i < rows.getCount(); i++) {
            assertEquals("listed twice", i, rowOf(rows, ReflectionHelpers.getField(ReflectionHelpers.getField(rows.getItem(i), "player"), "uid")));
        }

        // Opens a new hub for the profile step; the one scrolled above is not reused.
        KGodInfoNewActivity profile = openProfileFromHub();
        Object detail = ReflectionHelpers.getField(profile, "kgodDetailModel");
        Object player = ReflectionHelpers.getField(detail, "player");
        assertEquals(kgod.uid, ReflectionHelpers.getField(player, "uid"));
        assertEquals("Bob", ReflectionHelpers.getField(player, "nickName"));
    }

    @Test
    public void bookingAKGodLeavesTheOrderUnpaid() throws Exception {
        KGodInfoNewActivity profile = openProfileFromHub();
        profile.findViewById(R.id.view_skills).performClick();
        // Position 0 of the list the skills row shows is Bob's only skill, k1.
        profile.onItemClick(null, null, 0, 0);
        AppointmentOrderActivity form = next(profile, AppointmentOrderActivity.class);

        // Results are handed straight to onActivityResult with the row's view id as request code,
        // as if the screen that row opens had answered.
        form.onActivityResult(R.id.rl1, Activity.RESULT_OK, new Intent().putExtra("result", "2030-01-02 20:00"));
        form.findViewById(R.id.rl2).performClick();
        // The second entry of the list the rl2 row shows; the amount checked below follows from
        // this choice and Bob's price.
        pickItem(1);
        form.onActivityResult(R.id.rl3, Activity.RESULT_OK,
                new Intent().putExtra("name", "Star KTV").putExtra("address", "1 Road"));
        // The menu callback is called directly with the payment name, instead of opening the menu
        // and tapping it.
        form.onMemuDialogItemSelected(form.findViewById(R.id.rl4), "支付宝", 1, 1, 0);
        form.findViewById(R.id.tv_pay).performClick();

        // Waits for exactly one order of Ann's, so a second submit of the same booking keeps this
        // wait from passing.
        waitFor(() -> server.store().countWhere("kgodOrders", o -> me.uid.equals(Store.str(o, "playerId"))) == 1);
        List<JsonObject> orders = server.store().where("kgodOrders", o -> me.uid.equals(Store.str(o, "playerId")));
        JsonObject order = orders.get(0);
        assertEquals(kgod.uid, Store.str(order, "kGodId"));
        // The order is stored unpaid, and the amount below is checked to within 0.001.
        assertEquals("0", Store.str(order, "paid"));
        assertEquals(120.0, Store.num(order, "amount"), 0.001);
        // the app reaches its payment step: the Alipay stand-in answers cancelled, the app says so
        waitFor(() -> "用户中途取消".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Idling runs what the screen posted after the toast, so every screen it started is in the
        // queue read next.
        shadowOf(Looper.getMainLooper()).idle();
        // Every started screen is read; none may be the order detail, which is what a paid order
        // would open.
        for (Intent opened; (opened = shadowOf(form).getNextStartedActivity()) != null; ) {
            assertFalse("unpaid order shown as paid", opened.getComponent().getClassName().endsWith("KGodOrderDetailActivity"));
        }
    }

    /** The hub's publish form, as its first page's right-hand button opens it once the hub has loaded. */
    private KShenPubOrderActivity openPublishForm(KShenViewPagerActivity hub) throws Exception {
        // The button is pressed only once isTaskFinished is true; onPageSelected(0) is called
        // directly so btnRightLocation acts for the first page.
        waitFor(() -> Boolean.TRUE.equals(ReflectionHelpers.getField(hub, "isTaskFinished")));
        hub.onPageSelected(0);
        hub.btnRightLocation.performClick();
        return next(hub, KShenPubOrderActivity.class);
    }

    @Test
    public void publishADemandOrder() throws Exception {
        KShenViewPagerActivity hub = openHub();
        KShenPubOrderActivity pub = openPublishForm(hub);
        // The skills field is filled from the server; before that the skill choice below has
        // nothing to pick from.
        waitFor(() -> ReflectionHelpers.getField(pub, "skills") != null);
        // the picked sex shows in the selected colour: 男 at first, 女 once a finger picks it
        android.widget.TextView male = pub.findViewById(R.id.tv_male), female = pub.findViewById(R.id.tv_female);
        // Both colours come from resources, so a change to either colour resource keeps the test
        // in step.
        int picked = context.getColor(R.color.line_tab_text_sel_green), other = context.getColor(R.color.gray_font);
        assertEquals(picked, male.getCurrentTextColor());
        assertEquals(other, female.getCurrentTextColor());
        Screens.touch(female);
        assertEquals(other, male.getCurrentTextColor());
        assertEquals(picked, female.getCurrentTextColor());

        // Stands for picking 陪唱 at index 0 from the skill menu the layout_skill row opens.
        pub.onMemuDialogItemSelected(pub.findViewById(R.id.layout_skill), "陪唱", 0, 0, 0);
        pub.onActivityResult(R.id.layout_time, Activity.RESULT_OK, new Intent().putExtra("result", "2030-01-02 20:00"));
        pub.findViewById(R.id.layout_time_length).performClick();
        pickItem(0);
        pub.onActivityResult(R.id.layout_location, Activity.RESULT_OK,
                new Intent().putExtra("name", "Star KTV").putExtra("address", "1 Road"));
        // The city answer is delivered under request code 2, not a view id like the other rows;
        // its name is the text the detail and refilled form show later.
        pub.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("result", "广东 深圳市").putExtra("cityCode", "440300"));
        pub.findViewById(R.id.btn_title_right).performClick();

        // One kgodPubs row for Ann, then the form finishing, before the grab screen the form
        // started is followed.
        waitFor(() -> server.store().countWhere("kgodPubs", p -> me.uid.equals(Store.str(p, "playerId"))) == 1);
        waitFor(pub::isFinishing);
        // 更多's 发布详情 shows the demand's time and city; its 取消发布 opens the form filled with it
        KShenGrabOrderActivity grabbed = next(pub, KShenGrabOrderActivity.class);
        // cancleTask is called on every KShenGrabOrderActivity these tests reach before they move
        // on or end.
        grabbed.cancleTask();
        menuItem(grabbed, "发布详情");
        KShenCurrPubActivity detail = next(grabbed, KShenCurrPubActivity.class);
        android.widget.TextView time = detail.findViewById(R.id.layout_time).findViewById(R.id.tv_server_value);
        waitFor(() -> time.length() > 0);
        // The range ends one hour after the chosen start, the length the first entry picked above
        // gives.
        assertEquals("2030年01月02日20:00-21:00", time.getText().toString());
        assertEquals("广东 深圳市", valueOf(detail, R.id.layout_district));
        // 取消发布 asks for confirmation first; the positive button of that dialog goes on to a
        // refilled form.
        menuItem(grabbed, "取消发布");
        Screens.touch(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE));
        KShenPubOrderActivity again = next(grabbed, KShenPubOrderActivity.class);
        waitFor(() -> "陪唱".equals(valueOf(again, R.id.layout_skill)));
        assertEquals("广东 深圳市", valueOf(again, R.id.layout_district));
        // The location row shows the place name and the address on two lines.
        assertEquals("Star KTV\n1 Road", valueOf(again, R.id.layout_location));
    }

    @Test
    public void aDemandWhoseStartHasPassedIsPublishedAgain() throws Exception {
        // an hour past its start, no K-god paid: the grab screen says it has ended and offers 重新发布
        server.store().put("kgodPubs", Store.obj("playerId", me.uid, "skillId", "k1", "skillName", "陪唱", "skillType", "1",
                "startTime", System.currentTimeMillis() - 3600000L, "duration", "1", "place", "Star KTV", "address", "1 Road",
                "cityCode", "440300", "grabbers", new com.google.gson.JsonArray()));
        KShenViewPagerActivity hub = openHub();
        waitFor(() -> Boolean.TRUE.equals(ReflectionHelpers.getField(hub, "isTaskFinished")));
        hub.onPageSelected(0);
        // With Ann's demand stored, the first page's button leads to KShenGrabOrderActivity
        // instead of the publish form.
        hub.btnRightLocation.performClick();
        KShenGrabOrderActivity ended = next(hub, KShenGrabOrderActivity.class);
        // the loading dialog may be the latest one for a while: wait for the reminder itself
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.TextView.class,
                        t -> t.getText().toString().contains("发布约单已经结束")) != null);
        android.view.View remind = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The reminder's TextView reading 重新发布 is found in the latest dialog and touched.
        Screens.touch(Screens.find(remind, android.widget.TextView.class, t -> "重新发布".contentEquals(t.getText())));
        KShenPubOrderActivity again = next(ended, KShenPubOrderActivity.class);
        // Skill and location are refilled from the ended demand; only the time is given again.
        waitFor(() -> "陪唱".equals(valueOf(again, R.id.layout_skill)));
        assertEquals("Star KTV\n1 Road", valueOf(again, R.id.layout_location));
        again.onActivityResult(R.id.layout_time, Activity.RESULT_OK, new Intent().putExtra("result", "2030-01-02 20:00"));
        Screens.touch(again.findViewById(R.id.btn_title_right));
        // the app takes any answer as published: the grab screen it goes to counts down to the new demand's start
        KShenGrabOrderActivity waiting = next(again, KShenGrabOrderActivity.class);
        android.widget.TextView left = ReflectionHelpers.getField(waiting, "txtExpireTme");
        // The countdown text starts with 等待K神接单( once the new demand is shown.
        waitFor(() -> left.getText().toString().startsWith("等待K神接单("));
        waiting.cancleTask();
    }

    /** A finger on 更多, then on the menu's item. */
    private static void menuItem(Activity a, String item) {
        // The menu dialog must be the latest one when the second touch looks for the item's
        // TextView in its window.
        Screens.touch(a.findViewById(R.id.btn_title_right));
        Screens.touch(Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.TextView.class,
                t -> item.contentEquals(t.getText())));
    }

    private static String valueOf(Activity a, int row) {
        // Each form row is a layout holding a tv_server_value child with the chosen value; this
        // reads that text.
        return ((android.widget.TextView) a.findViewById(row).findViewById(R.id.tv_server_value)).getText().toString();
    }

    @Test
    public void theDemandFormsCityPickerGivesBackThePickedCity() throws Exception {
        KShenViewPagerActivity hub = openHub();
        KShenPubOrderActivity pub = openPublishForm(hub);
        Screens.touch(pub.findViewById(R.id.layout_district));
        CityChoiceDialog2Activity picker = next(pub, CityChoiceDialog2Activity.class);
        com.fenteria.mystyle.widget.WheelView provinces = picker.findViewById(R.id.country);
        // The wheels have nothing to turn until the province adapter is set.
        waitFor(() -> provinces.getViewAdapter() != null);
        // each wheel turned to its second row: 广东, then 深圳市
        provinces.setCurrentItem(1);
        ((com.fenteria.mystyle.widget.WheelView) picker.findViewById(R.id.city)).setCurrentItem(1);
        // The submit finishes the picker with a result; nothing delivers it to the form on its own
        // here.
        Screens.touch(picker.findViewById(R.id.txt_submit));

        assertTrue(picker.isFinishing());
        // The picker's own intent is passed so the result matches the request the form made.
        shadowOf(pub).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("广东 深圳市", ((android.widget.TextView) pub.findViewById(R.id.layout_district).findViewById(R.id.tv_server_value)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp") // letters as tall as their words
    public void theCityListJumpsToATappedLetter() throws Exception {
        // The skill extra is k1 of type 1; the title's right button on this screen opens the city
        // list.
        KGodSkillViewPagerActivity page = settle(Robolectric.buildActivity(KGodSkillViewPagerActivity.class, new Intent(context,
                KGodSkillViewPagerActivity.class).putExtra("skill", new SKillModel(new JSONObject().put("id", "k1").put("type", 1)))).setup().get());
        Screens.touch(page.findViewById(R.id.btn_title_right));
        CitySelectActivity cities = next(page, CitySelectActivity.class);
        ExpandableListView list = cities.findViewById(android.R.id.list);
        // Children in group 2 (热门, after 定位 and 全国) show the city list has loaded beyond its first
        // groups.
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getChildrenCount(2) > 0);

        // B, the fifth text (after 定位, 全国, 热门 and A), holds 北京市
        Screens.touch(((ViewGroup) cities.findViewById(R.id.indexView)).getChildAt(4));
        // After 100 ms of looper time the first visible row must belong to group 4, the B group.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(4, ExpandableListView.getPackedPositionGroup(list.getExpandableListPosition(list.getFirstVisiblePosition())));
        // and S, the 22nd, 深圳市 (shen)
        assertEquals("深圳市", ((CityModel) list.getExpandableListAdapter().getChild(21, 0)).name);
    }

    /** The players the skill screen's ranking pages list, once each page lists some. */
    private static Set<String> ranked(KGodSkillViewPagerActivity page) {
        // Returns an empty set as soon as any ranking page has no rows, so waiting for a non-empty
        // result waits for every page, not just the first.
        Set<String> uids = new HashSet<>();
        for (Fragment f : page.getFragmentManager().getFragments()) {
            if (f instanceof KGodSkillRankFragment) {
                List<PlayerShort> rows = ((KGodSkillRankAdapter) ReflectionHelpers.getField(f, "adapter")).getList();
                if (rows == null || rows.isEmpty()) {
                    return Set.of();
                }
                rows.forEach(p -> uids.add(p.uid));
            }
        }
        return uids;
    }

    @Test
    public void aSkillsRankingListsThatSkillsKGodsOfTheCityAgainWhenTheScreenIsRestored() throws Exception {
        // two K-gods of the skill: Cid in the user's city (Beijing), Dee in Shenzhen
        UserInfo cid = player("Cid");
        UserInfo dee = player("Dee");
        server.store().put("kgods", approvedKGod(cid, "131"));
        server.store().put("kgods", approvedKGod(dee, "289"));
        for (UserInfo k : List.of(cid, dee)) {
            // Both K-gods get a k2 row keyed uid_k2 priced 5000, so only their city tells them
            // apart.
            server.store().put("kgodPlayerSkills", Store.obj("uid", k.uid + "_k2", "playerId", k.uid, "skillId", "k2", "price", 5000));
        }
        Intent open = new Intent(context, KGodSkillViewPagerActivity.class)
                .putExtra("skill", new SKillModel(new JSONObject().put("id", "k2").put("type", 1)));
        // The controller is kept so its state can be saved after the first check.
        ActivityController<KGodSkillViewPagerActivity> shown = Robolectric.buildActivity(KGodSkillViewPagerActivity.class, open).setup();
        waitFor(() -> !ranked(shown.get()).isEmpty());
        // Only Cid: Dee has the same skill but is in city 289, not the picked 131.
        assertEquals(Set.of(cid.uid), ranked(shown.get()));
        // the app's process ended in the background: back on it, the system makes the screen and its pages again
        Bundle state = new Bundle();
        shown.saveInstanceState(state);
        // A new activity from the same intent with the saved bundle, as the system rebuilds it;
        // the ranking pages come back from that state and must load their rows again.
        KGodSkillViewPagerActivity again = Robolectric.buildActivity(KGodSkillViewPagerActivity.class, open).setup(state).get();
        waitFor(() -> !ranked(again).isEmpty());
        assertEquals(Set.of(cid.uid), ranked(again));
        // and Shenzhen picked there lists Dee
        again.onActivityResult(R.id.btn_title_right, Activity.RESULT_OK, new Intent().putExtra("city", new CityModel("深圳市", "289")));
        // Waits until the pages list Dee alone, so Cid's rows have been replaced, not just added
        // to.
        waitFor(() -> ranked(again).equals(Set.of(dee.uid)));
    }

    /** An order of mine with the K-god in the given stored state, its detail opened as the order list opens it. */
    private KShenOrderDetailActivity openOrder(String state) throws Exception {
        // The amount 60 is what cancellingAPaidOrderRefundsIt expects back as Ann's gold.
        JsonObject o = new JsonObject();
        o.addProperty("playerId", me.uid);
        o.addProperty("kGodId", kgod.uid);
        o.addProperty("skillId", "k1");
        o.addProperty("amount", 60);
        o.addProperty("paid", "1");
        o.addProperty("state", state);
        return openDetail(server.store().put("kgodOrders", o).get("uid").getAsString());
    }

    private KShenOrderDetailActivity openDetail(String id) throws Exception {
        // The detail is opened by the stored order's generated id with type 1, as the order list
        // opens it.
        KShenOrderDetailActivity detail = settle(Robolectric.buildActivity(KShenOrderDetailActivity.class,
                new Intent(context, KShenOrderDetailActivity.class).putExtra("orderId", id).putExtra("type", 1)).setup().get());
        // The detail field is filled once the order has loaded from the server; before that the
        // buttons the tests check may not reflect the state.
        waitFor(() -> ReflectionHelpers.getField(detail, "detail") != null);
        return detail;
    }

    private String orderState() {
        // Reads Ann's first order; the tests that call it store only one.
        return Store.str(server.store().where("kgodOrders", o -> me.uid.equals(Store.str(o, "playerId"))).get(0), "state");
    }

    @Test
    public void cancellingAPaidOrderRefundsIt() throws Exception {
        // State 1, paid; the cancel button must be visible for this state.
        KShenOrderDetailActivity detail = openOrder("1");
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.tv_cancel).getVisibility());
        detail.findViewById(R.id.tv_cancel).performClick();
        KGodCancelOrderActivity reasons = next(detail, KGodCancelOrderActivity.class);
        // Picks the reason at position 1 before submitting.
        reasons.onItemClick(null, null, 1, 1);
        reasons.onBtnTitleRightClick(null);

        waitFor(reasons::isFinishing);
        // State 5 after cancelling, and Ann's gold, not set before, now holds exactly the order's
        // 60.
        assertEquals("5", orderState());
        assertEquals(60.0, Store.num(server.store().get("players", me.uid), "gold"), 0.001);
    }

    @Test
    public void aFinishedOrderIsRatedThenComplainedAbout() throws Exception {
        // State 3, a finished order, which offers both rating and complaint.
        KShenOrderDetailActivity detail = openOrder("3");
        detail.findViewById(R.id.tv_comment).performClick();
        KShenCommentActivity rate = next(detail, KShenCommentActivity.class);
        ((com.fenteria.mystyle.widget.RatingBar) rate.findViewById(R.id.rating1).findViewById(R.id.rating_bar)).setRating(4);
        ((android.widget.EditText) rate.findViewById(R.id.et_comment_content)).setText("唱得很好，时间准时，态度也非常好呀");
        rate.onBtnTitleRightClick(null);
        waitFor(rate::isFinishing);
        // The evaluation is found by the order's id, so it belongs to this order and no other.
        JsonObject evaluation = server.store().find("kgodEvaluations", "orderId", detail.getIntent().getStringExtra("orderId"));
        assertEquals(4.0, Store.num(evaluation, "skillScore"), 0.001);
        // the K-god's profile lists the review as made today (its time alone, no date) under the reviewer's name
        KGodInfoNewActivity profile = openProfileFromHub();
        BaseAdapter reviews = ReflectionHelpers.getField(profile, "adapter1");
        waitFor(() -> reviews.getCount() == 1);
        // the list scrolled to its end asks for the next page, which is empty: the review stays
        com.obtazo.library.widget.ReFreshListView list = ReflectionHelpers.getField(profile, "listView");
        // onLoadMore is called directly with the list, as scrolling to the end would call it.
        profile.onLoadMore(list);
        // hasMore turns false once the empty next page has come back; only then is the count
        // checked again.
        waitFor(() -> !(Boolean) ReflectionHelpers.getField(list, "hasMore"));
        assertEquals(1, reviews.getCount());
        // The row is built from the adapter, so the time and name checks read what the list would
        // draw.
        android.view.View review = row(reviews, 0, profile);
        android.widget.TextView time = review.findViewById(R.id.tv_time);
        // Two digits, a colon, two digits and nothing else: a review made today shows no date.
        assertTrue(time.getText().toString(), time.getText().toString().matches("\\d\\d:\\d\\d"));
        assertEquals(Store.str(server.store().get("players", me.uid), "nickName"),
                ((android.widget.TextView) review.findViewById(R.id.tv_name)).getText().toString());

        // reopened: rated, so no rating any more; a complaint still possible
        KShenOrderDetailActivity again = openDetail(Store.str(evaluation, "orderId"));
        assertEquals(android.view.View.GONE, again.findViewById(R.id.tv_comment).getVisibility());
        again.findViewById(R.id.tv_complain).performClick();
        KGodComplainActivity complain = next(again, KGodComplainActivity.class);
        complain.findViewById(R.id.rl_1).performClick();
        complain.onBtnTitleRightClick(null);

        waitFor(complain::isFinishing);
        // State 6 after the complaint.
        assertEquals("6", orderState());
    }

    /** A finger's tap where the form's 返回/取消 is drawn: the form closes, opening and answering nothing. */
    private static void cancelCloses(Activity form) {
        // Also checks that nothing was started and the result is not RESULT_OK, so a screen
        // waiting for this form gets nothing to act on.
        Screens.touch(form.findViewById(R.id.btn_title_left));
        assertTrue(form.isFinishing());
        assertNull(Screens.nextStarted(form));
        assertNotEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    private String stateOf(KShenOrderDetailActivity detail) {
        // Reads the stored state of the order this detail was opened for.
        return Store.str(server.store().get("kgodOrders", detail.getIntent().getStringExtra("orderId")), "state");
    }

    @Test
    public void cancelOnAnOrdersFormsLeavesTheOrderAsItWas() throws Exception {
        KShenOrderDetailActivity paid = openOrder("1");
        paid.findViewById(R.id.tv_cancel).performClick();
        KGodCancelOrderActivity reasons = next(paid, KGodCancelOrderActivity.class);
        reasons.onItemClick(null, null, 1, 1);
        // The reason was picked but never submitted, so the order stays in state 1.
        cancelCloses(reasons);
        assertEquals("1", stateOf(paid));

        KShenOrderDetailActivity done = openOrder("3");
        done.findViewById(R.id.tv_comment).performClick();
        cancelCloses(next(done, KShenCommentActivity.class));
        done.findViewById(R.id.tv_complain).performClick();
        KGodComplainActivity complain = next(done, KGodComplainActivity.class);
        complain.findViewById(R.id.rl_1).performClick();
        cancelCloses(complain);
        // The rating form and the complaint form were both left by their back buttons, so the
        // order stays in state 3.
        assertEquals("3", stateOf(done));
    }

    @Test
    public void cancelOnTheHubsFormsPublishesAndAppliesNothing() throws Exception {
        KShenViewPagerActivity hub = openHub();
        KShenPubOrderActivity pub = openPublishForm(hub);
        waitFor(() -> ReflectionHelpers.getField(pub, "skills") != null);
        pub.onMemuDialogItemSelected(pub.findViewById(R.id.layout_skill), "陪唱", 0, 0, 0);
        // A skill was chosen before leaving, and still no demand is stored.
        cancelCloses(pub);
        cancelCloses(hub);
        assertEquals(0, server.store().all("kgodPubs").size());

        // A work of Ann's that is not deleted makes the apply row read 申请资格, as
        // theApplyRightNeedsAWorkNotDeleted shows.
        server.store().put("compositions", Store.obj("playerId", me.uid));
        KShenViewPagerActivity mine = applyRowShowing("申请资格");
        mine.findViewById(R.id.layout_be_kshen).performClick();
        // The terms page is left once by its back button, then opened again and followed through
        // to the apply form, which is left the same way.
        cancelCloses(next(mine, KGodWebViewActivity.class));
        mine.findViewById(R.id.layout_be_kshen).performClick();
        KGodWebViewActivity terms = next(mine, KGodWebViewActivity.class);
        cancelCloses(applyForm(terms));
    }

    @Test
    public void cancelOnAKGodsOwnFormsChangesNothing() throws Exception {
        // A shared work of Bob's, so his works list has exactly one item.
        server.store().put("compositions", Store.obj("playerId", kgod.uid, "songName", "Moon", "isShare", "1"));
        signInAsKGod();
        KShenViewPagerActivity hub = openHub();
        hub.findViewById(R.id.tab3).performClick();

        hub.findViewById(R.id.layout_price).performClick();
        KGodSkillsPriceUpdateActivity prices = next(hub, KGodSkillsPriceUpdateActivity.class);
        android.widget.LinearLayout rows = prices.findViewById(R.id.lay);
        // One price row: Bob's only skill, k1.
        waitFor(() -> rows.getChildCount() == 1);
        ((android.widget.EditText) rows.getChildAt(0).findViewById(R.id.et_price)).setText("45.5");
        cancelCloses(prices);
        // The typed 45.5 was never submitted, so k1 keeps its 6000.
        assertEquals(6000.0, Store.num(server.store().get("kgodPlayerSkills", kgod.uid + "_k1"), "price"), 0.001);

        hub.findViewById(R.id.layout_skills).performClick();
        KGodSkillListActivity skills = next(hub, KGodSkillListActivity.class);
        com.fenteria.mystyle.ui.adapter.SkillAdapter grid = ReflectionHelpers.getField(skills, "adapter");
        waitFor(() -> grid.getCount() == 3);
        // Position 2 is toggled before leaving; the next check would show a change if it had been
        // saved.
        skills.onItemClick(null, null, 2, 2);
        cancelCloses(skills);

        hub.findViewById(R.id.kshen_info).performClick();
        KGodInfoUpdateActivity profile = next(hub, KGodInfoUpdateActivity.class);
        profile.findViewById(R.id.view_composition).performClick();
        KGodCompositionListActivity works = next(profile, KGodCompositionListActivity.class);
        com.fenteria.mystyle.ui.adapter.KGodCompositionAdapter shown = ReflectionHelpers.getField(works, "adapter");
        waitFor(() -> shown.getCount() == 1);
        // The grid view is passed as parent here, not null, unlike the other onItemClick calls.
        works.onItemClick(((com.obtazo.library.widget.ReFreshGridView) works.findViewById(R.id.grid)).getGridView(), null, 0, 0);
        cancelCloses(works);
        profile.findViewById(R.id.view_phone).performClick();
        KGodMobileUpdateActivity phone = next(profile, KGodMobileUpdateActivity.class);
        ((android.widget.TextView) phone.findViewById(R.id.tv_phone)).setText("13800138000");
        ((android.widget.TextView) phone.findViewById(R.id.tv_verifyCode)).setText("1234");
        cancelCloses(phone);
    }

    /** The profile's phone row, a code sent to the number, and the code given back as typed (the sent one or a wrong one). */
    private void changePhone(KGodInfoUpdateActivity profile, String number, boolean rightCode) throws Exception {
        Screens.scrollToAndTouch(profile.findViewById(R.id.view_phone));
        KGodMobileUpdateActivity phone = next(profile, KGodMobileUpdateActivity.class);
        ((android.widget.TextView) phone.findViewById(R.id.tv_phone)).setText(number);
        java.util.function.IntSupplier sent = () -> server.store().countWhere("sms", x -> number.equals(x.get("phone").getAsString()));
        int before = sent.getAsInt();
        Screens.touch(phone.findViewById(R.id.tv_sendCode));
        // this send's code, not the one an earlier change of the same number left
        waitFor(() -> sent.getAsInt() > before);
        ((android.widget.TextView) phone.findViewById(R.id.tv_verifyCode)).setText(server.lastSmsCode(number) + (rightCode ? "" : "9"));
        phone.onBtnTitleRightClick(null);
        // The phone screen's result is handed to the profile by hand, as nothing delivers it here.
        shadowOf(profile).receiveResult(phone.getIntent(), shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());
    }

    /** A finger on the hub's 我的 tab; the pager slides there as its window is drawn, frame by frame. */
    private static void toMyPage(KShenViewPagerActivity hub) {
        Screens.touch(hub.findViewById(R.id.tab3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Screens.frame draws the hub's window, which is when the pager reaches the 我的 page.
        Screens.frame(hub.getWindow().getDecorView());
    }

    /** The K-god's new sign, phone (its code checked) and order switch are his when he signs in again. */
    @Test
    public void aKGodsProfileChangesAreReadBackWhenHeSignsInAgain() throws Exception {
        signInAsKGod();
        KShenViewPagerActivity hub = openHub();
        toMyPage(hub);
        // The switch shows selected from receiveOrderFlag 1 before it is turned off.
        waitFor(() -> hub.findViewById(R.id.view_allow_order).isSelected());
        Screens.touch(hub.findViewById(R.id.view_allow_order));
        waitFor(() -> !hub.findViewById(R.id.view_allow_order).isSelected());
        Screens.touch(hub.findViewById(R.id.kshen_info));
        KGodInfoUpdateActivity profile = next(hub, KGodInfoUpdateActivity.class);
        Screens.scrollToAndTouch(profile.findViewById(R.id.view_sign));
        com.fenteria.im.activity.ImInputTextActivity sign = next(profile, com.fenteria.im.activity.ImInputTextActivity.class);
        ((android.widget.EditText) sign.findViewById(R.id.txt_editinfo)).setText("唱到天亮");
        Screens.touch(sign.findViewById(R.id.title_rightButton1));
        // The sign editor's result is handed to the profile by hand, as with the phone below.
        shadowOf(profile).receiveResult(sign.getIntent(), shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        android.widget.TextView shown = profile.findViewById(R.id.tv_phone);
        changePhone(profile, "13800138000", false);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code leaves the shown phone empty.
        assertEquals("", shown.getText().toString());
        changePhone(profile, "13800138000", true);
        waitFor(() -> "13800138000".equals(shown.getText().toString()));

        // A new UserInfo with only uid and nickName, so the sign, phone and switch read afterwards
        // come from the server, not from objects changed in this session.
        UserInfo again = new UserInfo(new JSONObject().put("uid", kgod.uid).put("nickName", "Bob"));
        again.sessionkey = kgod.sessionkey;
        again.isKGod = true;
        signIn(again);
        KShenViewPagerActivity hub2 = openHub();
        toMyPage(hub2);
        // Waits for the K-god details to load into the current user before reading the switch.
        waitFor(() -> AppConfig.getUserInfo().kgod != null);
        // The switch stays off after signing in again.
        assertFalse(hub2.findViewById(R.id.view_allow_order).isSelected());
        Screens.touch(hub2.findViewById(R.id.kshen_info));
        KGodInfoUpdateActivity reread = next(hub2, KGodInfoUpdateActivity.class);
        assertEquals("唱到天亮", ((android.widget.TextView) reread.findViewById(R.id.tv_sign)).getText().toString());
        assertEquals("13800138000", ((android.widget.TextView) reread.findViewById(R.id.tv_phone)).getText().toString());
    }

    /** The terms' 同意, then a finger on the third of the three skills (合唱录歌) and 下一步: the apply form. */
    private KGodApplyActivity applyForm(KGodWebViewActivity terms) throws Exception {
        // The terms' right button is 同意; the skill list it starts is followed.
        terms.onBtnTitleRightClick(null);
        KGodSkillListActivity skills = next(terms, KGodSkillListActivity.class);
        android.widget.GridView grid = ((com.obtazo.library.widget.ReFreshGridView) skills.findViewById(android.R.id.list)).getGridView();
        waitFor(() -> grid.getChildCount() == 3);
        // The third skill is stored as k3 once applied, as applyingAsAKGodAfterPickingSkills
        // checks.
        Screens.touch(grid.getChildAt(2).findViewById(R.id.tv_selected));
        skills.onBtnTitleRightClick(null);
        // 下一步 may start the form only after other work, so the next intent is peeked at first,
        // then taken by next.
        waitFor(() -> shadowOf(skills).peekNextStartedActivity() != null);
        return next(skills, KGodApplyActivity.class);
    }

    /** Signs the K-god in instead of the customer, as the login screen leaves it. */
    private void signInAsKGod() {
        // isKGod is set on the same object startServer made, so Bob's session key stays with it.
        kgod.isKGod = true;
        signIn(kgod);
    }

    /** The other user logs out first: requests carry the session of the first stored user. */
    private static void signIn(UserInfo u) {
        Players.signOut();
        // Saving the user after signOut makes it the first stored user, whose session requests
        // carry.
        UserInfoDao.saveLoginUser(u);
    }

    private static android.view.View row(android.widget.BaseAdapter rows, int position, Context c) {
        // A FrameLayout of the given context is passed as parent so the row's layout can be
        // inflated.
        return rows.getView(position, null, new android.widget.FrameLayout(c));
    }

    private static void confirm() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the grab list that shows my published request, or -1. */
    private int wantedRow(com.fenteria.mystyle.ui.adapter.CanGrabOrderListAdapter rows) {
        // Matches on playerId, so it finds Ann's request whichever position the list puts it in.
        for (int i = 0; i < rows.getCount(); i++) {
            if (me.uid.equals(rows.getItem(i).playerId)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aKGodGrabsADemandOrderAndTheCustomerSeesHim() throws Exception {
        JsonObject wanted = new JsonObject();
        // Starts a day ahead (86400000 ms), so the demand is still open to grab.
        wanted.addProperty("startTime", System.currentTimeMillis() + 86400000L);
        wanted.addProperty("skillId", "k1");
        wanted.addProperty("duration", "2");
        wanted.addProperty("playerId", me.uid);
        wanted.add("grabbers", new com.google.gson.JsonArray());
        server.store().put("kgodPubs", wanted);

        signInAsKGod();
        KShenViewPagerActivity hub = openHub();
        // The second page is Bob's side; its right button opens the list of demands he can grab.
        hub.setPage(1);
        hub.btnRightLocation.performClick();
        KShenCanGrabOrderActivity canGrab = next(hub, KShenCanGrabOrderActivity.class);
        com.fenteria.mystyle.ui.adapter.CanGrabOrderListAdapter open = ReflectionHelpers.getField(canGrab, "adapter");
        waitFor(() -> wantedRow(open) >= 0);
        // The grab button is clicked in a row built from the adapter, then the confirmation dialog
        // is accepted.
        row(open, wantedRow(open), canGrab).findViewById(R.id.grab_order).performClick();
        confirm();
        // Waits until the list shows Ann's demand as accepted.
        waitFor(() -> wantedRow(open) >= 0 && open.getItem(wantedRow(open)).accept);

        // Back to Ann, whose first page now leads to the grab screen listing who grabbed her
        // demand.
        signIn(me);
        KShenViewPagerActivity mine = openHub();
        waitFor(() -> Boolean.TRUE.equals(ReflectionHelpers.getField(mine, "isTaskFinished")));
        mine.onPageSelected(0);
        mine.btnRightLocation.performClick();
        KShenGrabOrderActivity grabbed = next(mine, KShenGrabOrderActivity.class);
        com.fenteria.mystyle.ui.adapter.KShenGrabListAdapter kgods = ReflectionHelpers.getField(grabbed, "grabListAdapter");
        waitFor(() -> kgods.getCount() == 1);
        // Ann's demand lists exactly one grabber, Bob.
        assertEquals(kgod.uid, kgods.getItem(0).kgodId);
        // 更多 shows (its picture wider than the 1 px an ImageView gives a picture of no size), and a finger on it
        // opens 取消发布 and 发布详情, each word reading on its background (contrast at least 4:1)
        android.widget.ImageView more = grabbed.findViewById(R.id.btn_title_right);
        assertTrue(more.isShown() && more.getDrawable().getBounds().width() > 1);
        Screens.touch(more);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        for (String item : List.of("取消发布", "发布详情")) {
            android.widget.TextView word = Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.TextView.class,
                    t -> item.contentEquals(t.getText()));
            // Relative luminance plus 0.05, for text and background; the lighter over the darker
            // must reach 4, e.g. black on white gives 1.05 / 0.05 = 21.
            float ink = android.graphics.Color.luminance(word.getCurrentTextColor()) + 0.05f;
            // The background's current drawable must be a ColorDrawable here, or the cast fails.
            float ground = android.graphics.Color.luminance(((android.graphics.drawable.ColorDrawable) word.getBackground().getCurrent()).getColor()) + 0.05f;
            assertTrue(Math.max(ink, ground) / Math.min(ink, ground) >= 4);
        }
        grabbed.cancleTask();
    }

    @Test
    public void applyingAsAKGodAfterPickingSkills() throws Exception {
        JsonObject song = new JsonObject();
        song.addProperty("playerId", me.uid);
        song.addProperty("songName", "Moon");
        // The work's generated uid is what the stored application must point to afterwards.
        String songId = server.store().put("compositions", song).get("uid").getAsString();

        KGodWebViewActivity terms = settle(Robolectric.buildActivity(KGodWebViewActivity.class,
                new Intent(context, KGodWebViewActivity.class).putExtra("url", server.baseUrl())).setup().get());
        KGodApplyActivity form = applyForm(terms);

        ((android.widget.TextView) form.findViewById(R.id.tv_name)).setText("安娜");
        ((android.widget.TextView) form.findViewById(R.id.tv_cardId)).setText("110101199001011234");
        ((android.widget.TextView) form.findViewById(R.id.tv_qq)).setText("12345678");
        ((android.widget.TextView) form.findViewById(R.id.tv_wechat)).setText("ann_w");
        ((android.widget.TextView) form.findViewById(R.id.tv_phone)).setText("13800138000");
        // the ID card photos come from the photo picker and uploader (the photo jobs): their stored paths
        ReflectionHelpers.setField(form, "idCardImga", "/card/a.jpg");
        ReflectionHelpers.setField(form, "idCardImgb", "/card/b.jpg");
        // The chosen work comes back as a CompositionShortModel carrying its id and name.
        form.onActivityResult(R.id.view_composition, Activity.RESULT_OK, new Intent().putExtra("result",
                new com.fenteria.mystyle.model.kshen.CompositionShortModel(new JSONObject().put("compositionId", songId).put("songName", "Moon"))));
        form.onActivityResult(R.id.view_city, Activity.RESULT_OK, new Intent().putExtra("result", "北京市").putExtra("cityCode", "131"));
        form.onActivityResult(R.id.view_tag, Activity.RESULT_OK, new Intent().putExtra("tag", "幽默"));
        form.findViewById(R.id.tv_sendCode).performClick();
        // Waits until the server has recorded a code for the number, then types that same code.
        waitFor(() -> server.lastSmsCode("13800138000") != null);
        ((android.widget.TextView) form.findViewById(R.id.tv_verifyCode)).setText(server.lastSmsCode("13800138000"));
        form.onBtnTitleRightClick(null);

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next(form, ApplyResultActivity.class);
        // The application is stored under Ann's uid with status 1 and the chosen work, and her k3
        // skill row exists.
        JsonObject applied = server.store().get("kgods", me.uid);
        assertEquals("1", Store.str(applied, "status"));
        assertEquals(songId, Store.str(applied, "compositionId"));
        assertNotNull(server.store().get("kgodPlayerSkills", me.uid + "_k3"));
    }

    @Test
    public void theApplyFormsWorkPickerMarksTheChosenWork() throws Exception {
        // A work of Ann's, not deleted, so the picker has one item.
        server.store().put("compositions", Store.obj("playerId", me.uid, "songName", "Moon"));
        // as the apply form opens it, with no work chosen yet
        KGodCompositionListActivity picker = settle(Robolectric.buildActivity(KGodCompositionListActivity.class,
                new Intent(context, KGodCompositionListActivity.class)).setup().get());
        android.widget.GridView grid = ((com.obtazo.library.widget.ReFreshGridView) picker.findViewById(R.id.grid)).getGridView();
        waitFor(() -> grid.getChildCount() == 1);
        // The item's name is touched; the tick shows on that same item.
        Screens.touch(grid.getChildAt(0).findViewById(R.id.tv_name));
        android.widget.ImageView tick = grid.getChildAt(0).findViewById(R.id.img_selected);
        waitFor(tick::isShown);
        // The tick must have a picture, not only be visible.
        assertNotNull(tick.getDrawable());
    }

    /** The hub's own page ("我的", its third tab), once its apply row shows the given text. */
    private KShenViewPagerActivity applyRowShowing(String text) throws Exception {
        // Opens a new hub, shows its third tab and waits for the apply row's text.
        KShenViewPagerActivity hub = openHub();
        hub.findViewById(R.id.tab3).performClick();
        android.widget.TextView shown = hub.findViewById(R.id.tv_kgod_appy);
        waitFor(() -> text.equals(shown.getText().toString()));
        return hub;
    }

    @Test
    public void theApplyRightNeedsAWorkNotDeleted() throws Exception {
        // Ann's only work is deleted, so the apply row reads 权限关闭 and cannot be tapped.
        server.store().put("compositions", Store.obj("playerId", me.uid, "deleted", "1"));
        assertFalse(applyRowShowing("权限关闭").findViewById(R.id.layout_be_kshen).isEnabled());

        // A second work that is not deleted gives the right, and the row opens the terms.
        server.store().put("compositions", Store.obj("playerId", me.uid));
        KShenViewPagerActivity hub = applyRowShowing("申请资格");
        hub.findViewById(R.id.layout_be_kshen).performClick();
        next(hub, KGodWebViewActivity.class);
    }

    @Test
    public void aKGodChangesSkillsThenPrices() throws Exception {
        signInAsKGod();
        KGodSkillListActivity skills = settle(Robolectric.buildActivity(KGodSkillListActivity.class,
                new Intent(context, KGodSkillListActivity.class).putExtra("update", true)).setup().get());
        com.fenteria.mystyle.ui.adapter.SkillAdapter grid = ReflectionHelpers.getField(skills, "adapter");
        waitFor(() -> grid.getCount() == 3);
        // The first item is Bob's k1, marked got = 1.
        assertEquals(1, grid.getItem(0).got);
        // k1 is toggled off and the third skill on, so k1's row is gone once the price screen
        // opens.
        skills.onItemClick(null, null, 0, 0);
        skills.onItemClick(null, null, 2, 2);
        skills.onBtnTitleRightClick(null);
        waitFor(() -> shadowOf(skills).peekNextStartedActivity() != null);
        KGodSkillsPriceUpdateActivity prices = next(skills, KGodSkillsPriceUpdateActivity.class);
        assertNull(server.store().get("kgodPlayerSkills", kgod.uid + "_k1"));

        android.widget.LinearLayout rows = prices.findViewById(R.id.lay);
        waitFor(() -> rows.getChildCount() == 1);
        ((android.widget.EditText) rows.getChildAt(0).findViewById(R.id.et_price)).setText("45.5");
        prices.onBtnTitleRightClick(null);
        waitFor(prices::isFinishing);
        // The single row is now k3, and the typed 45.5 is stored as 4550.
        assertEquals(4550.0, Store.num(server.store().get("kgodPlayerSkills", kgod.uid + "_k3"), "price"), 0.001);
    }

    @Test
    public void aKGodSeesHisBillsAndWithdraws() throws Exception {
        signInAsKGod();
        // 10000 cents, shown as 100 yuan.
        server.store().get("kgods", kgod.uid).addProperty("balance", 10000);
        JsonObject bill = new JsonObject();
        bill.addProperty("playerId", kgod.uid);
        bill.addProperty("actionName", "订单收入");
        bill.addProperty("amount", 10000);
        bill.addProperty("balance", 10000);
        server.store().put("kgodBills", bill);

        KGodAccountActivity account = settle(Robolectric.buildActivity(KGodAccountActivity.class,
                new Intent(context, KGodAccountActivity.class)).setup().get());
        android.widget.TextView shown = account.findViewById(R.id.tv_account);
        waitFor(() -> shown.getText().toString().contains("100"));

        account.findViewById(R.id.tv_look_account).performClick();
        KGodBillRecordsActivity bills = next(account, KGodBillRecordsActivity.class);
        com.obtazo.library.widget.ReFreshListView list = bills.findViewById(android.R.id.list);
        // The one stored bill is the only row.
        waitFor(() -> list.getAbsAdapter().getCount() == 1);

        account.findViewById(R.id.tv_submit).performClick();
        KGodSubmitApplyActivity withdraw = next(account, KGodSubmitApplyActivity.class);
        ((android.widget.TextView) withdraw.findViewById(R.id.tv_money)).setText("30");
        ((android.widget.TextView) withdraw.findViewById(R.id.tv_alipay_account)).setText("bob@pay");
        withdraw.findViewById(R.id.tv_submit).performClick();
        waitFor(withdraw::isFinishing);
        // Withdrawing 30 yuan stores 3000 cents and leaves 10000 − 3000 = 7000.
        assertEquals(7000.0, Store.num(server.store().get("kgods", kgod.uid), "balance"), 0.001);
        assertEquals(3000.0, Store.num(server.store().all("kgodWithdrawals").get(0), "money"), 0.001);
    }

    /** The form starts with the whole balance, 1.15 yuan: the request takes all 115 cents. */
    @Test
    public void withdrawingTheWholeBalanceAsksForEveryCent() throws Exception {
        signInAsKGod();
        // 115 cents, shown as 1.15.
        server.store().get("kgods", kgod.uid).addProperty("balance", 115);
        KGodAccountActivity account = settle(Robolectric.buildActivity(KGodAccountActivity.class,
                new Intent(context, KGodAccountActivity.class)).setup().get());
        android.widget.TextView shown = account.findViewById(R.id.tv_account);
        waitFor(() -> shown.getText().toString().contains("1.15"));

        account.findViewById(R.id.tv_submit).performClick();
        KGodSubmitApplyActivity withdraw = next(account, KGodSubmitApplyActivity.class);
        ((android.widget.TextView) withdraw.findViewById(R.id.tv_alipay_account)).setText("bob@pay");
        // The amount field is left as the form filled it, so only the account is typed.
        withdraw.findViewById(R.id.tv_submit).performClick();
        waitFor(withdraw::isFinishing);
        // The whole 115 was taken, leaving 0.
        assertEquals(0.0, Store.num(server.store().get("kgods", kgod.uid), "balance"), 0.001);
    }
}
