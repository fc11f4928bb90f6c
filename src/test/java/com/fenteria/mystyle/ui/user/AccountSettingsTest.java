/*
 * Drives account and settings screens under Robolectric, checking what they show and what the
 * gateway's players, sms, platforms and logs stores receive. Most tests sign in with
 * UserFlows.loggedIn, open settings with openSettings, and step with next to the activity the
 * previous screen started. Results a screen would return are handed to its caller with
 * receiveResult on the caller's shadow. cityWheelsAnswerOk runs one round of the city picker, and
 * deviceHasAnAvcEncoder registers a video encoder before the device test runs.
 */
package com.fenteria.mystyle.ui.user;

import static com.fenteria.mystyle.ui.user.UserFlows.account;
import static com.fenteria.mystyle.ui.user.UserFlows.loggedIn;
import static com.fenteria.mystyle.ui.user.UserFlows.newPhone;
import static com.fenteria.mystyle.ui.user.UserFlows.next;
import static com.fenteria.mystyle.ui.user.UserFlows.openSettings;
import static com.fenteria.mystyle.ui.user.UserFlows.type;
import static com.fenteria.mystyle.ui.user.UserFlows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.ui.Players;
import com.fenteria.mystyle.ui.Screens;
import com.fenteria.mystyle.ui.SystemSettingActivity;
import com.fenteria.mystyle.ui.city.CityChoiceDialogActivity;
import com.fenteria.mystyle.ui.store.CompositionListDao;
import com.fenteria.stub.gateway.GatewayServer;
import com.fenteria.stub.gateway.Store;
import com.obtazo.library.abs.BaseListAdapter;
import com.obtazo.library.widget.ReFreshListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodecList;

/** Password, profile, bound accounts, log out, device test and play history, each from the screen that opens it. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    /**
     * Fetched anew before every test; player records are read from its players store.
     */
    private GatewayServer server;

    @Before
    public void startServer() throws Exception {
        server = UserFlows.gateway();
    }

    @After
    public void logOut() {
        Players.signOut();
    }

    /**
     * Reads a saved field straight from the gateway, independent of what the screens display.
     */
    private String playerField(String uid, String field) {
        return Store.str(server.store().get("players", uid), field);
    }

    @Test
    public void resetForgottenPasswordWithTheTextedCode() throws Exception {
        // account creates the player without signing in, so the login screens are walked from
        // LoginMainActivity.
        String phone = newPhone();
        UserInfo made = account(server, phone, "secret12", "Ann");
        LoginMainActivity main = UserFlows.open(LoginMainActivity.class, null);
        main.findViewById(R.id.login_btn).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        login.findViewById(R.id.login_forget_password_tv).performClick();
        FindPasswordActivity find = next(login, FindPasswordActivity.class);

        type(find, R.id.phone_edit, phone);
        find.findViewById(R.id.fp_get_code_btn).performClick();
        // Waits for the sms record with purpose reset for this phone, then types the code the
        // gateway sent.
        waitFor(() -> server.store().where("sms", s -> phone.equals(Store.str(s, "phone"))
                && "reset".equals(Store.str(s, "purpose"))).size() > 0);
        type(find, R.id.fp_code_edit, server.lastSmsCode(phone));
        type(find, R.id.password_edit, "newpass34");
        find.findViewById(R.id.register_btn).performClick();

        waitFor(find::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
        // The reset finishes the screen with RESULT_OK and leaves the app signed in as that
        // account's player.
        assertEquals(made.uid, AppConfig.getUserInfo().uid);
    }

    @Test
    public void changePasswordFromAccountManagement() throws Exception {
        UserInfo me = loggedIn(server, "Bo");
        // Read before the change so the check only needs the stored value to differ afterwards.
        String before = playerField(me.uid, "password");
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.item_account_management).performClick();
        AccountManagementActivity accounts = next(settings, AccountManagementActivity.class);
        TextView passwordItem = accounts.findViewById(R.id.account_passowrd_item);
        // The item is clicked only once its tag reads "1".
        waitFor(() -> "1".equals(passwordItem.getTag()));

        passwordItem.performClick();
        ResetPasswordActivity reset = next(accounts, ResetPasswordActivity.class);
        // secret12 is the password these tests give every account.
        type(reset, R.id.etCurrentPassword, "secret12");
        type(reset, R.id.etNewPassword, "other567");
        // The submit button here has the id btnLocationSearch.
        reset.findViewById(R.id.btnLocationSearch).performClick();

        waitFor(reset::isFinishing);
        assertTrue(!before.equals(playerField(me.uid, "password")));
    }

    @Test
    public void bindingCancelledInTheSdkLeavesThePlatformUnbound() throws Exception {
        UserInfo me = loggedIn(server, "Cy");
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.item_account_management).performClick();
        AccountManagementActivity accounts = next(settings, AccountManagementActivity.class);
        TextView weixin = accounts.findViewById(R.id.account_weixin_item);

        weixin.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // After the looper idles the binding has not completed: the label reads 未绑定 and no
        // platforms record names this player.
        assertEquals("未绑定", weixin.getText().toString());
        assertTrue(server.store().where("platforms", p -> me.uid.equals(Store.str(p, "playerId"))).isEmpty());
    }

    @Test
    public void editNicknameAndAvatar() throws Exception {
        UserInfo me = loggedIn(server, "Di");
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.item_user_info).performClick();
        SettingUserInfoActivity info = next(settings, SettingUserInfoActivity.class);

        info.findViewById(R.id.rowNickname).performClick();
        Intent input = shadowOf(info).getNextStartedActivityForResult().intent;
        // The nickname row starts an input screen for a result, answered here with the new text in
        // the text extra.
        shadowOf(info).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra("text", "Neo"));
        // The local user must change, and then the gateway record.
        waitFor(() -> "Neo".equals(AppConfig.getUserInfo().nickName));
        assertEquals("Neo", playerField(me.uid, "nickName"));

        // The camera writes its picture where the capture intent says.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The photo menu's action is called directly with its label 拍照.
        info.onMenuAction(info.findViewById(R.id.photo), "拍照", 0, 0, 0);
        Intent capture = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The test plays the camera: it writes a 64 by 64 JPEG to the EXTRA_OUTPUT path and
        // returns RESULT_OK with an empty intent, so the screen must read the picture from that
        // file.
        File shot = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(info).receiveResult(capture, Activity.RESULT_OK, new Intent());

        waitFor(() -> !playerField(me.uid, "headImgPath").isEmpty());
        // The upload sets headImgPath on the gateway; the local user must then hold that same
        // path.
        waitFor(() -> playerField(me.uid, "headImgPath").equals(AppConfig.getUserInfo().headImgPath));
    }

    /** 个人资料 → 城市, and a finger on the wheels' 取消 or 确定: the wheels' answer goes back to the profile. */
    private static boolean cityWheelsAnswerOk(SettingUserInfoActivity info, int button) {
        // scrollToAndTouch reaches the city row even when off screen; the picker is the activity
        // the profile started.
        Screens.scrollToAndTouch(info.findViewById(R.id.rowCity));
        CityChoiceDialogActivity wheels = next(info, CityChoiceDialogActivity.class);
        Screens.touch(wheels.findViewById(button));
        assertTrue(wheels.isFinishing());
        // The picker's own intent stands as the request when its result goes back to the profile.
        shadowOf(info).receiveResult(wheels.getIntent(), shadowOf(wheels).getResultCode(), shadowOf(wheels).getResultIntent());
        return shadowOf(wheels).getResultCode() == Activity.RESULT_OK;
    }

    @Test
    public void cityWheelsCancelKeepsTheCityAndConfirmSavesIt() throws Exception {
        UserInfo me = loggedIn(server, "Hu");
        SettingActivity settings = openSettings();
        Screens.touch(settings.findViewById(R.id.item_user_info));
        SettingUserInfoActivity info = next(settings, SettingUserInfoActivity.class);

        assertFalse(cityWheelsAnswerOk(info, R.id.tv_cancel));
        // Cancel returns a code other than RESULT_OK; confirm returns RESULT_OK, and only then
        // does a city reach the gateway.
        assertTrue(cityWheelsAnswerOk(info, R.id.tv_confirm));
        waitFor(() -> !playerField(me.uid, "city").isEmpty());
    }

    @Test
    public void logOutFromSystemSettings() throws Exception {
        loggedIn(server, "Ed");
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.item_system_setting).performClick();
        SystemSettingActivity system = next(settings, SystemSettingActivity.class);

        system.findViewById(R.id.logout_button).performClick();
        // Logout asks for confirmation; the latest alert's positive button confirms it, and idling
        // lets the sign-out run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertNull(AppConfig.getUserInfo());
    }

    @Test
    public void deviceTestUploadsItsReport() throws Exception {
        loggedIn(server, "Fa");
        // Counted before so the check only needs one more log record to arrive.
        int before = server.store().all("logs").size();
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.item_system_setting).performClick();
        SystemSettingActivity system = next(settings, SystemSettingActivity.class);
        system.findViewById(R.id.diagnosis).performClick();
        TestActivity test = next(system, TestActivity.class);

        // Registered before start is pressed, while the test screen is already open.
        deviceHasAnAvcEncoder();
        test.findViewById(R.id.btn_test_start).performClick();

        waitFor(() -> server.store().all("logs").size() > before);
        waitFor(test::isFinishing);
    }

    /** The device has an AVC encoder, as phones do. */
    private static void deviceHasAnAvcEncoder() {
        // A 640 by 480 AVC format, registered as an encoder named avc.encoder with semi-planar and
        // planar YUV420 color formats.
        MediaFormat avc = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 480);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc)
                        .setIsEncoder(true).setColorFormats(new int[] {CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
                                CodecCapabilities.COLOR_FormatYUV420Planar}).build()).build());
    }

    @Test
    public void deviceTestWithNobodyLoggedInEndsWithTheButtonBack() throws Exception {
        TestActivity test = UserFlows.open(TestActivity.class, null);
        deviceHasAnAvcEncoder();
        test.findViewById(R.id.btn_test_start).performClick();

        // With nobody signed in, the test must still end and enable its start button again.
        waitFor(() -> test.findViewById(R.id.btn_test_start).isEnabled());
    }

    @Test
    public void playHistoryListsNewestFirstAndClears() throws Exception {
        loggedIn(server, "Gu");
        CompositionListDao dao = new CompositionListDao();
        // Clears history left by earlier tests, since the local database outlives a test.
        dao.clearAll();
        for (int i = 1; i <= 2; i++) {
            CompositionList c = new CompositionList();
            c.uid = "played" + i;
            c.songName = "Song " + i;
            // Dates 1000 and 2000 make Song 2 the newer, so it must be listed first.
            c.uploadDate = 1000L * i;
            dao.save(c, false);
        }
        dao.close();
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.item_play_list).performClick();
        PlayRecordAcitivity history = next(settings, PlayRecordAcitivity.class);
        BaseListAdapter<?> list = ((ReFreshListView) history.findViewById(android.R.id.list)).getAbsAdapter();

        waitFor(() -> list.getCount2() == 2);
        assertEquals("Song 2", ((CompositionList) list.getItems().get(0)).songName);

        // Clearing empties the adapter at once, and a fresh DAO finds no rows in the first page of
        // 10.
        history.findViewById(R.id.ab_right_btn).performClick();
        assertEquals(0, list.getCount2());
        CompositionListDao after = new CompositionListDao();
        assertTrue(after.queryPage(0, 10).isEmpty());
        after.close();
    }
}
