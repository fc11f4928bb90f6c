package com.fenteria.mystyle.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.ui.LoadingActivity;
import com.fenteria.mystyle.task.user_handler.AddUserTask;
import com.fenteria.mystyle.task.user_handler.GetMobileRegisterCodeTask;
import com.fenteria.mystyle.ui.Screens;
import com.fenteria.mystyle.ui.store.UserInfoDao;
import com.fenteria.stub.gateway.GatewayServer;
import com.obtazo.library.callback.DataCallback;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps the account tests share: the gateway stand-in, new accounts, and following a screen to the next. */
public final class UserFlows {

    private static final AtomicLong PHONES = new AtomicLong(13800000000L + System.nanoTime() % 10000000L);

    private UserFlows() {
    }

    public static GatewayServer gateway() throws Exception {
        GatewayServer server = GatewayServer.start(0);
        AppConfig.gatewayUrl = server.baseUrl() + "gateway/";
        AppConfig.setUserInfo(null);
        return server;
    }

    public static String newPhone() {
        return String.valueOf(PHONES.incrementAndGet());
    }

    public static void waitFor(BooleanSupplier cond) throws InterruptedException {
        Screens.waitFor(400, Duration.ofMillis(25), 25, cond);
    }

    /**
     * Follows the intent a screen started and builds that screen. The loading screen that the
     * screen stack brings up under a first screen opened on its own is passed over.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && LoadingActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Builds a screen and lets its first half second pass, before which it ignores taps that start screens. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return screen;
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** An account made through the register calls; not logged in. */
    public static UserInfo account(GatewayServer server, String phone, String password, String nick) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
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
        new AddUserTask(context, new AddUserTask.AddUserRequest(phone, password, "1", nick, "robolectric",
                server.lastSmsCode(phone), "", ""), new Callback<UserInfo>() {
                    @Override
                    public void onUpdate(UserInfo d) {
                        made[0] = d;
                    }
                }).refresh();
        waitFor(() -> made[0] != null);
        return made[0];
    }

    /** A new account, logged in as registering leaves it. */
    public static UserInfo loggedIn(GatewayServer server, String nick) throws Exception {
        UserInfo me = account(server, newPhone(), "secret12", nick);
        UserInfoDao.saveLoginUser(me);
        return me;
    }

    /** The settings screen, as the own home page's settings button opens it. */
    public static SettingActivity openSettings() {
        return open(SettingActivity.class, null);
    }

    /** A task callback that only needs the data. */
    public abstract static class Callback<T> implements DataCallback<T> {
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
