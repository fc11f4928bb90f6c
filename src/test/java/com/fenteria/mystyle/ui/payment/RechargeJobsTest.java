/*
 * Runs the recharge flow against a local gateway server started for each test. setUp seeds a
 * player with 100 gold and a matching session in the server's store, points the app's three URLs
 * at that server, and logs the same user in on the client. Each test opens the recharge screen,
 * clicks the first gold amount, and opens the pay screen from the intent that click started. It
 * then reads back the payOrders rows the server recorded for this player. The first test marks the
 * order paid on the server and reopens the recharge screen to watch the balance grow; the second
 * checks that the tenpay button sends no request and leaves the order unpaid.
 */
package com.fenteria.mystyle.ui.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.ui.Players;
import com.fenteria.mystyle.ui.store.UserInfoDao;
import com.fenteria.mystyle.ui.Screens;
import com.fenteria.mystyle.ui.SelectPayActivity;
import com.fenteria.mystyle.ui.commodity.GiftTabType;
import com.fenteria.stub.gateway.GatewayServer;
import com.fenteria.stub.gateway.Store;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Recharge: picking an amount on the recharge screen opens the pay screen, which has the order
 * made on the server; no outside payment goes through, so the order stays unpaid until the
 * test itself marks it paid.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest {

    /**
     * A new server for each test. Its store holds the players, sessions and payOrders rows that
     * the tests read back.
     */
    private GatewayServer server;
    /**
     * This test's player uid. It is built from nanoTime, so myOrders only matches orders made in
     * this test.
     */
    private String me;

    @Before
    public void setUp() throws Exception {
        Screens.closeAll();
        // No fixed port is given. Every app URL below is derived from baseUrl, so the app reaches
        // whatever address the server ended up on.
        server = GatewayServer.start(0);
        String base = server.baseUrl();
        AppConfig.gatewayUrl = base + "gateway/";
        AppConfig.boxUrl = base + "box/";
        AppConfig.appServerUrl = base + "app/";
        // One nanoTime value ties the uid "p<n>" to the session key "key<n>", so the session row's
        // playerId and the client's sessionkey both name this player.
        long n = System.nanoTime();
        me = "p" + n;
        JsonObject player = new JsonObject();
        player.addProperty("uid", me);
        player.addProperty("nickName", "Ann");
        // 100 gold is the starting balance. The first test checks that it is still 100 before
        // payment and reaches 110 after it.
        player.addProperty("gold", 100);
        server.store().put("players", player);
        JsonObject session = new JsonObject();
        session.addProperty("uid", "key" + n);
        session.addProperty("playerId", me);
        // The session expires one hour (3600_000 ms) after setUp.
        session.addProperty("expires", System.currentTimeMillis() + 3600_000L);
        server.store().put("sessions", session);
        UserInfo user = new UserInfo(new JSONObject().put("uid", me).put("nickName", "Ann").put("gender", "0"));
        // Uses the same "key<n>" value that the seeded session row has as its uid.
        user.sessionkey = "key" + n;
        AppConfig.setUserInfo(user);
        UserInfoDao.saveLoginUser(user);
    }

    @After
    public void logOut() {
        Players.signOut();
    }

    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        Screens.waitFor(400, Duration.ofMillis(50), 20, cond);
    }

    private List<JsonObject> myOrders() {
        // Filters payOrders down to this player's rows, so the list stays empty until the pay
        // screen has created an order.
        return server.store().where("payOrders", o -> me.equals(Store.str(o, "playerId")));
    }

    /** The gold page of the recharge screen, once its amounts have loaded. */
    private static RechargeValueFragment goldPage(RechargeValueSelectionAcitivity screen) throws Exception {
        RechargeValueFragment gold = null;
        // Scans every fragment, and the last RechargeValueFragment whose "type" argument is GOLD
        // wins. If none matches, gold stays null and the findViewById call below throws a
        // NullPointerException.
        for (Fragment f : screen.getFragmentManager().getFragments()) {
            if (f instanceof RechargeValueFragment && f.getArguments().getSerializable("type") == BalanceType.GOLD) {
                gold = (RechargeValueFragment) f;
            }
        }
        ListView list = (ListView) gold.getView().findViewById(R.id.payment_list);
        // Waits for at least one row beyond the header and footer rows. For example, with 1 header
        // and 0 footers the adapter count must reach 2.
        waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        return gold;
    }

    /** Opens the recharge screen as the gift panel does, picks the first amount, and opens the pay screen. */
    private SelectPayActivity payScreenForFirstAmount() throws Exception {
        RechargeValueSelectionAcitivity screen = Screens.open(RechargeValueSelectionAcitivity.class,
                new Intent().putExtra("uid", me).putExtra("type", GiftTabType.GIFT));
        ListView list = (ListView) goldPage(screen).getView().findViewById(R.id.payment_list);
        // the list's own header rows come first
        int first = list.getHeaderViewsCount();
        // Clicks the row at position first, which is the first amount, using a freshly built row
        // view and id 0.
        list.performItemClick(list.getAdapter().getView(first, null, list), first, 0);
        // The click must have started the pay screen. Its intent is checked and then used to open
        // SelectPayActivity.
        Intent pay = Screens.nextStarted(screen);
        assertEquals(SelectPayActivity.class.getName(), pay.getComponent().getClassName());
        return Screens.open(SelectPayActivity.class, pay);
    }

    @Test
    public void rechargeOrderStaysUnpaidUntilMarkedPaid() throws Exception {
        SelectPayActivity pay = payScreenForFirstAmount();

        pay.findViewById(R.id.gold_button).performClick();
        // Order creation is awaited by polling the store. The main looper is then run one second
        // further, so any work the screen posts afterwards happens before the checks.
        waitFor(() -> !myOrders().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        JsonObject order = myOrders().get(0);
        assertEquals("recharge", Store.str(order, "kind"));
        // State "0" is the state a new order has here. The pay screen stays open and the player's
        // gold is still the seeded 100.
        assertEquals("0", Store.str(order, "state"));
        assertFalse(pay.isFinishing());
        assertEquals(100.0, Store.num(server.store().get("players", me), "gold"), 0.001);

        // markPaid must report success for the order's uid. A new recharge screen is then built so
        // that it fetches the balance again.
        assertTrue(server.markPaid(Store.str(order, "uid")));
        RechargeValueSelectionAcitivity again = Robolectric.buildActivity(RechargeValueSelectionAcitivity.class,
                new Intent().putExtra("uid", me).putExtra("type", GiftTabType.GIFT)).setup().get();
        TextView balance = (TextView) goldPage(again).getView().findViewById(R.id.recharge_amount);
        // The balance text must start with 110, which is 10 more than the 100 seeded.
        waitFor(() -> balance.getText().toString().startsWith("110"));
    }

    @Test
    public void weChatPayLeavesTheRequestUnsentAndTheOrderUnpaid() throws Exception {
        // The sent-request list is read as a baseline rather than assumed empty, and the check
        // after the click compares against this count.
        int sent = WXAPIFactory.getSentRequests().size();
        SelectPayActivity pay = payScreenForFirstAmount();

        pay.findViewById(R.id.tenpay_button).performClick();
        // the app's start may have left a toast of its own: the pay screen's is awaited
        waitFor(() -> !myOrders().isEmpty() && "请先安装微信".equals(ShadowToast.getTextOfLatestToast()));

        // The count is unchanged: the click created an order but sent no payment request.
        assertEquals(sent, WXAPIFactory.getSentRequests().size());
        assertEquals("0", Store.str(myOrders().get(0), "state"));
        assertFalse(pay.isFinishing());
        // a finger on the title's 返回 closes the pay screen
        Screens.touch(pay.findViewById(R.id.leftBtn));
        assertTrue(pay.isFinishing());
    }
}
