package com.fenteria.mystyle.ui.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.SongsEntity;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.ui.dbhelper.SongDbHelper;
import com.fenteria.mystyle.ui.dbhelper.UserInfoDbHelper;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The DAOs save and find a user and a song, and the older DbHelpers read the same rows: one
 * database under both.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

    /** The database outlives a test in the same sandbox: users and songs other tests stored are removed. */
    @Before
    public void clearStore() {
        new UserInfoDao().logout();
        new SongDao().deleteAll();
    }

    @After
    public void tearDown() {
        AppConfig.setUserInfo(null);
        AppConfig.sessionValid = false;
    }

    private static UserInfo user(String uid, String nickName) throws Exception {
        return new UserInfo(new JSONObject().put("uid", uid).put("nickName", nickName).put("gender", "1"));
    }

    @Test
    public void userIsSavedFoundAndLoggedOut() throws Exception {
        UserInfoDao dao = new UserInfoDao();
        assertNull(dao.getFirstUser());
        assertTrue(dao.save(user("u100", "Alice"), false));

        UserInfo found = new UserInfoDao().getFirstUser();
        assertNotNull(found);
        assertEquals("u100", found.uid);
        assertEquals("Alice", found.nickName);
        // Chat credentials fall back to the uid and survive the round trip.
        assertEquals("u100", found.chatAccount);

        UserInfo viaHelper = new UserInfoDbHelper().searchOne();
        assertEquals("u100", viaHelper.uid);

        dao.logout();
        assertNull(dao.getFirstUser());
        dao.close();
    }

    /** A stored K-god blob that no longer reads (an older app's class) still leaves the user found. */
    @Test
    public void userWithAnUnreadableBlobIsStillFound() throws Exception {
        UserInfoDao dao = new UserInfoDao();
        assertTrue(dao.save(user("u200", "Bea"), false));
        dao.getWritableDatabase().execSQL("UPDATE table_userinfo SET kgod = x'00'");
        UserInfo found = dao.getFirstUser();
        assertNotNull(found);
        assertEquals("u200", found.uid);
        dao.close();
    }

    @Test
    public void songIsSavedFoundAndUpdatedInPlace() throws Exception {
        SongDao dao = new SongDao();
        SongsEntity song = new SongsEntity(new JSONObject().put("uid", "s1").put("songName", "Moon"));
        song.isDown = "0";
        assertTrue(dao.save(song, false));
        song.isDown = "1";
        assertTrue(dao.save(song, false));

        List<SongsEntity> all = dao.findAll();
        assertEquals(1, all.size());
        assertEquals("s1", all.get(0).uid);
        assertEquals("1", all.get(0).isDown);

        List<SongsEntity> viaHelper = new SongDbHelper().query();
        assertEquals(1, viaHelper.size());
        assertEquals("s1", viaHelper.get(0).uid);
        dao.close();
    }
}
