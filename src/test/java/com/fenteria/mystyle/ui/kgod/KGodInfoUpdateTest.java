/*
 * Robolectric test that signs a user in, opens KGodInfoUpdateActivity, taps its sign row and
 * follows the intent that click recorded into ImInputTextActivity. It then types twenty
 * characters, presses the editor's right title button and checks that the editor answers RESULT_OK
 * with only the first fifteen.
 */
package com.fenteria.mystyle.ui.kgod;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fenteria.im.activity.ImInputTextActivity;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.ui.Screens;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A K-god edits his profile: each text field's editor keeps to the length the profile screen sets. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = MApplication.class)
public class KGodInfoUpdateTest {

    /**
     * Runs after every test: clearing the current user and closing the screens opened through
     * Screens keeps them from carrying into the next test in the same process.
     */
    @After
    public void logOut() {
        AppConfig.setUserInfo(null);
        Screens.closeAll();
    }

    @Test
    public void theSignatureEditorKeepsToFifteenCharacters() throws Exception {
        AppConfig.setUserInfo(new UserInfo(new JSONObject().put("uid", "p1").put("nickName", "Bob")));
        KGodInfoUpdateActivity profile = Screens.open(KGodInfoUpdateActivity.class);

        // The click only records the intent; the editor is built from that same intent below, so
        // the extras the profile put in it reach the editor as they would on a device.
        profile.findViewById(R.id.view_sign).performClick();
        Intent started = shadowOf(profile).getNextStartedActivity();
        assertEquals(ImInputTextActivity.class.getName(), started.getComponent().getClassName());
        ImInputTextActivity editor = Screens.open(ImInputTextActivity.class, started);
        ((EditText) editor.findViewById(R.id.txt_editinfo)).setText("12345678901234567890");
        editor.findViewById(R.id.title_rightButton1).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Twenty digits typed, fifteen returned: the characters past the fifteenth are cut off,
        // and the result is still RESULT_OK rather than refused.
        assertEquals("123456789012345", shadowOf(editor).getResultIntent().getStringExtra("text"));
    }
}
