/*
 * Robolectric tests that drive the login, register, social-login and home-page follow screens
 * against a local gateway server started fresh for each test. Every test builds new accounts
 * through the register tasks, opens screens the way the app does (a screen's click, then the
 * intent it started), and checks the result both in AppConfig's current user and in the server's
 * store. The setup order matters: the server must run and AppConfig must point at it before any
 * screen or task is built, and each test signs out afterwards.
 */
package com.fenteria.mystyle.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.user_handler.AddUserTask;
import com.fenteria.mystyle.task.user_handler.GetMobileRegisterCodeTask;
import com.fenteria.mystyle.ui.Players;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.stub.gateway.GatewayServer;
import com.obtazo.library.callback.DataCallback;

import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account jobs of ui/user and the home page of ui/usermainpage, each from the screen that opens it. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

    /**
     * Seeded with the clock so that reruns against a fresh store still get unused numbers: a
     * nanoTime remainder of 4321000 starts the counter at 13704321000, so the first phone is
     * 13704321001, always eleven digits in the 137 range.
     */
    private static final AtomicLong PHONES = new AtomicLong(13700000000L + System.nanoTime() % 10000000L);
    private final Context context = RuntimeEnvironment.getApplication();
    private GatewayServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; baseUrl reports the one chosen.
        server = GatewayServer.start(0);
        AppConfig.gatewayUrl = server.baseUrl() + "gateway/";
        // Clears any user left in memory so each test starts logged out.
        AppConfig.setUserInfo(null);
    }

    @After
    public void logOut() {
        // Signs out after every test so that a login made by one test does not carry into the
        // next.
        Players.signOut();
    }

    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        UserFlows.waitFor(cond);
    }

    /** Follows the intent a screen started and builds that screen. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        return UserFlows.next(from, type);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** An account made through the register calls, for the screens that need one to exist. */
    private UserInfo account(String phone, String password, String nick) throws Exception {
        // One-element arrays let the anonymous callbacks, which run after refresh returns, hand
        // their result back to this method.
        final boolean[] sent = new boolean[1];
        new GetMobileRegisterCodeTask(context, new GetMobileRegisterCodeTask.GetMobileRegisterCodeRequest(phone),
                new Callback<Boolean>() {
                    @Override
                    public void onUpdate(Boolean d) {
                        sent[0] = true;
                    }
                }).refresh();
        // The code must be sent before the add-user call, because that call reads the server's
        // last code for this phone.
        waitFor(() -> sent[0]);
        final UserInfo[] made = new UserInfo[1];
        // The callback drops errors, so a failed register leaves made empty and the wait below
        // runs until UserFlows.waitFor stops.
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

    /**
     * Reaches the login screen the way a user does: the start screen's login button, then the
     * intent it started.
     */
    private LoginActivity openLogin() {
        LoginMainActivity main = UserFlows.open(LoginMainActivity.class, null);
        main.findViewById(R.id.login_btn).performClick();
        return next(main, LoginActivity.class);
    }

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        String phone = String.valueOf(PHONES.incrementAndGet());
        UserInfo made = account(phone, "secret12", "Ann");

        LoginActivity login = openLogin();
        type(login, R.id.phone_edit, phone);
        type(login, R.id.password_edit, "secret12");
        login.findViewById(R.id.login_btn).performClick();

        waitFor(login::isFinishing);
        // A successful login finishes the screen with RESULT_OK and sets the account just made as
        // the current user.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(made.uid, AppConfig.getUserInfo().uid);
    }

    @Test
    public void wrongPasswordKeepsTheLoginScreen() throws Exception {
        String phone = String.valueOf(PHONES.incrementAndGet());
        account(phone, "secret12", "Ann");
        // Makes sure no user is set before the attempt, so the null check at the end speaks only
        // for this failed login.
        AppConfig.setUserInfo(null);

        LoginActivity login = openLogin();
        type(login, R.id.phone_edit, phone);
        type(login, R.id.password_edit, "secret13");
        login.findViewById(R.id.login_btn).performClick();

        // A failed login never finishes the screen, so there is no state to wait on; a fixed pause
        // lets the answer arrive, and idling the main looper runs what it posted.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
        assertNull(AppConfig.getUserInfo());
    }

    @Test
    public void aWrongPasswordShowsItsMessageOnceAndTheRightOneOnlyTheWelcome() throws Exception {
        String phone = String.valueOf(PHONES.incrementAndGet());
        account(phone, "secret12", "Ann");
        LoginActivity login = openLogin();
        type(login, R.id.phone_edit, phone);
        type(login, R.id.password_edit, "secret13");
        // Reset just before the click so the count covers only this attempt's toasts.
        ShadowToast.reset();
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        // The extra half second gives a second toast time to show, so the count of one proves
        // there was no duplicate.
        Thread.sleep(500);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("密码错误!", ShadowToast.getTextOfLatestToast());
        // a failure's message stays up the long time
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        type(login, R.id.password_edit, "secret12");
        // Reset again so the count of one below covers only the successful attempt, whose only
        // toast is the welcome.
        ShadowToast.reset();
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        Thread.sleep(500);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void socialLoginCancelledStaysLoggedOut() {
        LoginMainActivity main = UserFlows.open(LoginMainActivity.class, null);
        // Under Robolectric the WeChat login gets no answer, so this checks that the start screen
        // stays open and no user is set.
        main.findViewById(R.id.loginmain_weixin_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        assertNull(AppConfig.getUserInfo());
    }

    @Test
    public void registerWithTheTextedCode() throws Exception {
        LoginMainActivity main = UserFlows.open(LoginMainActivity.class, null);
        main.findViewById(R.id.register_btn).performClick();
        RegisterActivity reg = next(main, RegisterActivity.class);

        String phone = String.valueOf(PHONES.incrementAndGet());
        type(reg, R.id.editMobileNum, phone);
        reg.findViewById(R.id.getVerifyCode).performClick();
        // The code only becomes known once the server has recorded it, so the test waits for that
        // before typing it.
        waitFor(() -> server.lastSmsCode(phone) != null);

        type(reg, R.id.etNickName, "Bea");
        type(reg, R.id.verifyCode, server.lastSmsCode(phone));
        type(reg, R.id.password, "secret12");
        ((CheckBox) reg.findViewById(R.id.agree_check)).setChecked(true);
        reg.findViewById(R.id.register).performClick();

        waitFor(reg::isFinishing);
        assertEquals("Bea", AppConfig.getUserInfo().nickName);
        // The new account is looked up in the server's players table by its phone, stored as
        // accountName.
        assertNotNull(server.store().find("players", "accountName", phone));
    }

    @Test
    public void followAnotherPlayerFromTheHomePage() throws Exception {
        UserInfo other = account(String.valueOf(PHONES.incrementAndGet()), "secret12", "Cy");
        String phone = String.valueOf(PHONES.incrementAndGet());
        account(phone, "secret12", "Di");
        LoginActivity login = openLogin();
        type(login, R.id.phone_edit, phone);
        type(login, R.id.password_edit, "secret12");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        // Read after the login finishes, because the follow record's key is built from this uid.
        String me = AppConfig.getUserInfo().uid;

        // The home page reads the player to show from the uid extra.
        Intent open = new Intent(context, PersonalInfoActivity.class).putExtra("uid", other.uid);
        PersonalInfoActivity page = UserFlows.open(PersonalInfoActivity.class, open);
        // The follow button is only touched once it shows, after the page has loaded the player.
        waitFor(() -> page.findViewById(R.id.personal_following_image).isShown());
        page.findViewById(R.id.personal_following_image).performClick();

        // A follow is stored under the key follower uid, underscore, followed uid.
        waitFor(() -> server.store().get("follows", me + "_" + other.uid) != null);
    }

    /** A task callback that only needs the data. */
    abstract static class Callback<T> implements DataCallback<T> {
        /**
         * Only success reaches onUpdate; errors and completion are ignored, so a failed task is
         * seen only as a wait that never ends.
         */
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
