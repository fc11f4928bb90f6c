/*
 * Drives privacy and social screens under Robolectric, asserting on what each screen lists and
 * what the gateway from UserFlows.gateway() stores. Tests sign in with UserFlows.loggedIn, open
 * screens from settings and step with next to the activity the previous screen started; logOut
 * signs out after each test. PhoneBook, registered under the contacts authority in one test,
 * answers every query with one contact, giving the invite flow a number to text.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.CheckBox;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.player_handler.AddPlayerToBlockedListTask;
import com.fenteria.mystyle.task.player_handler.RemovePlayerFromBlockedListTask.PlayerSetBlockedList;
import com.fenteria.mystyle.ui.Players;
import com.fenteria.stub.gateway.GatewayServer;
import com.fenteria.stub.gateway.Store;
import com.obtazo.library.abs.BaseListAdapter;
import com.obtazo.library.widget.OverScrollListView;
import com.obtazo.library.widget.ReFreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Black list, hiding one's area, inviting contacts and recommended singers, each from the screen that opens it. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAndFriendsTest {

    /**
     * Fetched anew before every test; blocks and player records are read from its store.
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

    @Test
    public void blackListShowsTheBlockedPlayer() throws Exception {
        UserInfo other = account(server, newPhone(), "secret12", "Hal");
        UserInfo me = loggedIn(server, "Ida");
        // The block is made by running the task directly, not through a screen; its record is
        // keyed by my uid and the other's joined by an underscore.
        new AddPlayerToBlockedListTask(RuntimeEnvironment.getApplication(), new PlayerSetBlockedList(me.uid, other.uid)).refresh();
        waitFor(() -> server.store().get("blocks", me.uid + "_" + other.uid) != null);

        SettingActivity settings = openSettings();
        settings.findViewById(R.id.item_fans).performClick();
        BlackListActivity black = next(settings, BlackListActivity.class);
        BaseListAdapter<?> list = ((ReFreshListView) black.findViewById(android.R.id.list)).getAbsAdapter();

        // Exactly one row: the blocked player, Hal.
        waitFor(() -> list.getCount2() == 1);
        assertEquals(other.uid, ((Player) list.getItems().get(0)).uid);
    }

    @Test
    public void hideMyArea() throws Exception {
        UserInfo me = loggedIn(server, "Jo");
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.item_secret_set).performClick();
        SecretActivity secret = next(settings, SecretActivity.class);
        // The area starts shown: the toggle is selected.
        assertTrue(secret.findViewById(R.id.toggle).isSelected());

        secret.findViewById(R.id.toggle).performClick();

        waitFor(() -> !secret.findViewById(R.id.toggle).isSelected());
        // One click unselects it and the gateway stores isShowArea as 0.
        assertEquals(0, (int) Store.num(server.store().get("players", me.uid), "isShowArea"));
    }

    @Test
    public void inviteAContactByText() throws Exception {
        // Registered before the contacts screen opens, so that screen reads PhoneBook's single
        // row.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        loggedIn(server, "Kim");
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.item_invited).performClick();
        InviteFriendActivity invite = next(settings, InviteFriendActivity.class);
        // Until the player's code has loaded, invite loads it again instead of opening the contacts.
        waitFor(() -> {
            // Each poll clicks again; peeking leaves the started intent for next to take.
            invite.findViewById(R.id.tv_invite).performClick();
            return shadowOf(invite).peekNextStartedActivity() != null;
        });
        ContactListActivity contacts = next(invite, ContactListActivity.class);
        waitFor(() -> contacts.contactsByLetter != null && !contacts.contactsByLetter.isEmpty());

        // Group 0, child 0 is the only contact.
        contacts.onChildClick(contacts.listView, null, 0, 0, 0);
        Intent sms = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS goes to the contact's number, and its body carries the text 邀请码.
        assertTrue(sms.getDataString().contains("13912345678"));
        assertTrue(sms.getStringExtra("sms_body").contains("邀请码"));
    }

    @Test
    public void recommendedSingersFollowRegistering() throws Exception {
        // Lu exists before registering, so there is a player other than the newcomer to recommend.
        account(server, newPhone(), "secret12", "Lu");
        LoginMainActivity main = UserFlows.open(LoginMainActivity.class, null);
        main.findViewById(R.id.register_btn).performClick();
        RegisterActivity reg = next(main, RegisterActivity.class);
        String phone = newPhone();
        type(reg, R.id.editMobileNum, phone);
        reg.findViewById(R.id.getVerifyCode).performClick();
        waitFor(() -> server.lastSmsCode(phone) != null);
        type(reg, R.id.etNickName, "Mo");
        type(reg, R.id.verifyCode, server.lastSmsCode(phone));
        type(reg, R.id.password, "secret12");
        ((CheckBox) reg.findViewById(R.id.agree_check)).setChecked(true);
        // The agreement box is checked first, then registering finishes the screen.
        reg.findViewById(R.id.register).performClick();
        waitFor(reg::isFinishing);

        RecommendSingerActivity recommend = next(reg, RecommendSingerActivity.class);
        OverScrollListView list = recommend.findViewById(android.R.id.list);
        // The adapter is set once recommendations load.
        waitFor(() -> list.getAbsAdapter() != null);
        String me = AppConfig.getUserInfo().uid;
        assertFalse(list.getAbsAdapter().getItems().isEmpty());
        // The newly registered player never appears among the recommendations.
        for (Object row : list.getAbsAdapter().getItems()) {
            assertFalse(me.equals(((UserInfo) row).uid));
        }

        recommend.findViewById(R.id.btnRight).performClick();
        assertTrue(recommend.isFinishing());
    }

    /** The phone's address book: one contact with a number. */
    public static final class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its URI or selection, gets this one row, with columns from
            // ContactListActivity.PROJECTION and values in that column order.
            MatrixCursor c = new MatrixCursor(ContactListActivity.PROJECTION);
            c.addRow(new Object[] {"Nan", "13912345678", 0L, 7L});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Nothing is stored: getType and insert return null, and delete and update return 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
