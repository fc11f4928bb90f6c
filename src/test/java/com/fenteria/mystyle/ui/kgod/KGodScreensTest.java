package com.fenteria.mystyle.ui.kgod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.BaseAdapter;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.user_handler.AddUserTask;
import com.fenteria.mystyle.task.user_handler.GetMobileRegisterCodeTask;
import com.fenteria.mystyle.ui.fragment.KShenFragment;
import com.fenteria.stub.gateway.GatewayServer;
import com.fenteria.stub.gateway.Store;
import com.google.gson.JsonObject;
import com.obtazo.library.callback.DataCallback;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The K-god jobs against the gateway stand-in, from the hub the KTV page opens: the K-god list and a
 * profile, booking a K-god (left unpaid), and publishing a demand order.
 */
@RunWith(RobolectricTestRunner.class)
public class KGodScreensTest {

    private static final AtomicLong PHONES = new AtomicLong(13500000000L + System.nanoTime() % 10000000L);
    private final Context context = RuntimeEnvironment.getApplication();
    private GatewayServer server;
    private UserInfo kgod;
    private UserInfo me;

    @Before
    public void startServer() throws Exception {
        server = GatewayServer.start(0);
        AppConfig.gatewayUrl = server.baseUrl() + "gateway/";
        AppConfig.setUserInfo(null);
        kgod = account("Bob");
        JsonObject k = new JsonObject();
        k.addProperty("uid", kgod.uid);
        k.addProperty("playerId", kgod.uid);
        k.addProperty("status", "1");
        k.addProperty("cityCode", "440100");
        k.addProperty("tag", "声音好听");
        k.addProperty("receiveOrderFlag", "1");
        server.store().put("kgods", k);
        JsonObject skill = new JsonObject();
        skill.addProperty("uid", kgod.uid + "_k1");
        skill.addProperty("playerId", kgod.uid);
        skill.addProperty("skillId", "k1");
        skill.addProperty("price", 60);
        server.store().put("kgodPlayerSkills", skill);
        me = account("Ann");
        AppConfig.setUserInfo(me);
    }

    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 400 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("no answer in time", cond.getAsBoolean());
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private UserInfo account(String nick) throws Exception {
        String phone = String.valueOf(PHONES.incrementAndGet());
        final boolean[] sent = new boolean[1];
        new GetMobileRegisterCodeTask(context, new GetMobileRegisterCodeTask.GetMobileRegisterCodeRequest(phone),
                new Callback<Boolean>() {
                    @Override
                    public void onUpdate(Boolean d) {
                        sent[0] = true;
                    }
                }).refresh();
        waitFor(() -> sent[0]);
        final UserInfo[] made = new UserInfo[1];
        new AddUserTask(context, new AddUserTask.AddUserRequest(phone, "secret12", "1", nick, "robolectric",
                server.lastSmsCode(phone), "", ""), new Callback<UserInfo>() {
                    @Override
                    public void onUpdate(UserInfo d) {
                        made[0] = d;
                    }
                }).refresh();
        waitFor(() -> made[0] != null);
        return made[0];
    }

    private KShenViewPagerActivity openHub() {
        return Robolectric.buildActivity(KShenViewPagerActivity.class,
                new Intent(context, KShenViewPagerActivity.class)).setup().get();
    }

    /** The hub's list, the tapped K-god's profile, loaded from the server. */
    private KGodInfoNewActivity openProfileFromHub() throws Exception {
        KShenViewPagerActivity hub = openHub();
        KShenFragment list = null;
        for (Fragment f : hub.getFragmentManager().getFragments()) {
            if (f instanceof KShenFragment) {
                list = (KShenFragment) f;
            }
        }
        assertNotNull(list);
        BaseAdapter rows = ReflectionHelpers.getField(list, "adapter");
        waitFor(() -> rows.getCount() == 1);
        list.onItemClick(null, null, 0, 0);
        KGodInfoNewActivity profile = next(hub, KGodInfoNewActivity.class);
        waitFor(() -> ReflectionHelpers.getField(profile, "kgodDetailModel") != null);
        return profile;
    }

    @Test
    public void hubListsKGodsAndOpensAProfile() throws Exception {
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
        profile.onItemClick(null, null, 0, 0);
        AppointmentOrderActivity form = next(profile, AppointmentOrderActivity.class);

        form.onActivityResult(R.id.rl1, Activity.RESULT_OK, new Intent().putExtra("result", "2030-01-02 20:00"));
        form.findViewById(R.id.rl2).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        form.onActivityResult(R.id.rl3, Activity.RESULT_OK,
                new Intent().putExtra("name", "Star KTV").putExtra("address", "1 Road"));
        form.onMemuDialogItemSelected(form.findViewById(R.id.rl4), "支付宝", 1, 1, 0);
        form.findViewById(R.id.tv_pay).performClick();

        waitFor(() -> server.store().countWhere("kgodOrders", o -> me.uid.equals(Store.str(o, "playerId"))) == 1);
        List<JsonObject> orders = server.store().where("kgodOrders", o -> me.uid.equals(Store.str(o, "playerId")));
        JsonObject order = orders.get(0);
        assertEquals(kgod.uid, Store.str(order, "kGodId"));
        assertEquals("0", Store.str(order, "paid"));
        assertEquals(120.0, Store.num(order, "amount"), 0.001);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("no paid order screen", shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void publishADemandOrder() throws Exception {
        KShenViewPagerActivity hub = openHub();
        waitFor(() -> Boolean.TRUE.equals(ReflectionHelpers.getField(hub, "isTaskFinished")));
        hub.onPageSelected(0);
        hub.btnRightLocation.performClick();
        KShenPubOrderActivity pub = next(hub, KShenPubOrderActivity.class);
        waitFor(() -> ReflectionHelpers.getField(pub, "skills") != null);

        pub.onMemuDialogItemSelected(pub.findViewById(R.id.layout_skill), "陪唱", 0, 0, 0);
        pub.onActivityResult(R.id.layout_time, Activity.RESULT_OK, new Intent().putExtra("result", "2030-01-02 20:00"));
        pub.findViewById(R.id.layout_time_length).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        pub.onActivityResult(R.id.layout_location, Activity.RESULT_OK,
                new Intent().putExtra("name", "Star KTV").putExtra("address", "1 Road"));
        pub.findViewById(R.id.btn_title_right).performClick();

        waitFor(() -> server.store().countWhere("kgodPubs", p -> me.uid.equals(Store.str(p, "playerId"))) == 1);
        waitFor(pub::isFinishing);
    }

    abstract static class Callback<T> implements DataCallback<T> {
        @Override
        public void onSuccess(T d) {
            onUpdate(d);
        }

        @Override
        public void notifyError(String msg, int code) {
        }

        @Override
        public void onComplete() {
        }
    }
}
