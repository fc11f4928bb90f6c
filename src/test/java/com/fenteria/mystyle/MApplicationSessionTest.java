/*
 * Checks what the application's onCreate does with the user stored through UserInfoDao. With a
 * user saved, AppConfig ends up holding it as the session, and a started-service intent aimed at
 * XmppServiceNew carries the login command with the stored chat account and password. With no user
 * stored, neither happens. Before onCreate, each test clears the in-memory session and drains the
 * services already recorded as started, so only onCreate's own effects are inspected.
 */
package com.fenteria.mystyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenteria.im.service.ServiceCommand;
import com.fenteria.im.service.XmppServiceNew;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.ui.store.UserInfoDao;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * At start the application restores the stored user as the session and logs it in to chat.
 */
@RunWith(RobolectricTestRunner.class)
public class MApplicationSessionTest {

    @After
    public void tearDown() {
        // The session is static, so clearing it keeps one test's user out of the next test that
        // reads AppConfig.
        AppConfig.setUserInfo(null);
    }

    /**
     * Pops started-service intents in order until one names XmppServiceNew and returns null when
     * the queue runs out; intents for other services are consumed and dropped along the way.
     */
    private static Intent chatLogin(ShadowApplication app) {
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            if (XmppServiceNew.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void storedUserBecomesTheSessionAndLogsInToChat() throws Exception {
        MApplication app = (MApplication) RuntimeEnvironment.getApplication();
        UserInfoDao dao = new UserInfoDao();
        dao.save(new UserInfo(new JSONObject().put("uid", "u7").put("nickName", "Bob")
                .put("gender", "0").put("chatAccount", "bob").put("chatPassword", "pw")), false);
        dao.close();
        // Clearing the session after saving means a user seen after onCreate can only have come
        // from the database.
        AppConfig.setUserInfo(null);
        ShadowApplication shadow = shadowOf(app);
        // The empty body is intended: draining the recorded starts leaves only onCreate's for
        // chatLogin to find.
        while (shadow.getNextStartedService() != null) {
        }

        // Robolectric has already created the application once, so this repeats its start against
        // the database prepared above.
        app.onCreate();

        assertEquals("u7", AppConfig.getUserInfo().uid);
        Intent login = chatLogin(shadow);
        assertNotNull(login);
        assertEquals(ServiceCommand.login, login.getSerializableExtra("type"));
        assertEquals("bob", login.getStringExtra("username"));
        assertEquals("pw", login.getStringExtra("password"));
    }

    @Test
    public void withoutStoredUserNoSessionAndNoChatLogin() {
        MApplication app = (MApplication) RuntimeEnvironment.getApplication();
        // the app's one database outlives a test: empty the stored users
        UserInfoDao dao = new UserInfoDao();
        dao.clearAll();
        dao.close();
        AppConfig.setUserInfo(null);
        ShadowApplication shadow = shadowOf(app);
        while (shadow.getNextStartedService() != null) {
        }

        app.onCreate();

        assertNull(AppConfig.getUserInfo());
        assertNull(chatLogin(shadow));
    }
}
