package com.fenteria.mystyle.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The two faces of the settings holder share their values, and the server addresses point at
 * this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsHolderTest {

    @After
    public void tearDown() {
        AppConfig.setUserInfo(null);
    }

    @Test
    public void userSetUnderOneNameIsReadUnderTheOther() {
        UserInfo user = new UserInfo();
        user.uid = "u1";
        Constants.setUser(user);
        assertSame(user, AppConfig.getUserInfo());
        assertSame(user, AppConfig.getCurrentUser());

        AppConfig.setUserInfo(null);
        assertEquals(null, Constants.getUser());
    }

    @Test
    public void sharedMapsAndFoldersAreOneValue() {
        AppConfig.parameterMap.put("playVideoUrl", "rtmp://127.0.0.1/live/");
        assertEquals("rtmp://127.0.0.1/live/", AppConfig.urlMap.get("playVideoUrl"));

        Constants.uploadManager.put("song", this);
        assertSame(this, Constants.map_task.get("song"));
        Constants.uploadManager.remove("song");

        assertEquals(AppConfig.getZipCachePath(), Constants.getHtml5Path());
    }

    @Test
    public void serverAddressesPointAtThisMachine() {
        // the port is the setting's, or the gateway stand-in's once its answer to the app's start
        // (ServerUrlTask) has replaced the addresses, as an earlier test's stand-in may
        assertTrue(AppConfig.gatewayUrl, AppConfig.gatewayUrl.startsWith("http://127.0.0.1:"));
        assertTrue(AppConfig.boxUrl, AppConfig.boxUrl.startsWith("http://127.0.0.1:"));
        assertTrue(AppConfig.solrUrl, AppConfig.solrUrl.startsWith("http://127.0.0.1:"));
        assertEquals("127.0.0.1", AppConfig.chatHost);
        assertEquals(5222, AppConfig.chatPort);
        assertEquals("localhost", AppConfig.chatDomain);
    }
}
