/*
 * Robolectric tests for the splash screen and the guide pages. With the stored
 * "guide_image_version" removed, the guide pager shows once the main looper has idled. With it set
 * to the app's version code, the splash starts MainActivity and finishes itself. A third test
 * shows the guide on one start, moves the application's launch time on a minute, and expects the
 * main screen on the next start. A last test calls the guide page's script interface from a
 * background thread and expects the share popup.
 */
package com.fenteria.mystyle.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.ui.guidepager.GuideWebActivity;
import com.obtazo.library.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** The splash: guide images on a first launch, otherwise on to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Before
    public void freshStart() {
        // The app's screen registries outlive a test in the same sandbox, so screens left by an
        // earlier test are closed first.
        Screens.closeAll();
    }

    @Test
    public void firstLaunchShowsGuideImages() {
        PreferenceUtils.remove("guide_image_version");
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Moving the main looper's clock on 1600 ms lets the splash's delayed posts run before
        // anything is checked.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);

        View pager = activity.findViewById(R.id.pager_guide);
        assertNotNull(pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
    }

    @Test
    public void laterLaunchOpensMainActivity() {
        // Storing the current version code marks the guide as already seen, so this start should
        // skip it.
        PreferenceUtils.putInt("guide_image_version", MApplication.versionCode);
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);

        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // the splash is done with: back on the main screen does not lead to it
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theGuideImagesShowOnlyOnTheFirstOfTwoStarts() {
        PreferenceUtils.remove("guide_image_version");
        LoadingActivity first = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, first.findViewById(R.id.pager_guide).getVisibility());
        // The first splash is closed so that the second start does not meet it.
        Screens.closeAll();

        // the app is started again a minute later
        long started = MApplication.launchTimeMillis;
        // launchTimeMillis is a static field shared by every test, so the finally block puts the
        // old value back even when an assertion fails.
        MApplication.launchTimeMillis += 60_000;
        try {
            LoadingActivity later = Robolectric.buildActivity(LoadingActivity.class).setup().get();
            ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
            Intent next = Shadows.shadowOf(later).getNextStartedActivity();
            assertNotNull(next);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            MApplication.launchTimeMillis = started;
        }
    }

    @Test
    public void theGuidePagesShareLinkOpensTheSharePanel() throws Exception {
        GuideWebActivity guide = Screens.open(GuideWebActivity.class, new Intent().putExtra("url", "about:blank"));
        // This is the object the page's script reaches under the name "fenteriaActivityLocal". Its
        // sharePage method is then called by name through reflection.
        Object page = Shadows.shadowOf(guide.webView).getJavascriptInterface("fenteriaActivityLocal");
        // the page's script calls in on the web view's own thread
        FutureTask<Object> share = new FutureTask<>(() -> ReflectionHelpers.callInstanceMethod(page, "sharePage",
                ReflectionHelpers.ClassParameter.from(String.class, "http%3A%2F%2F127.0.0.1%2Fa.png"),
                ReflectionHelpers.ClassParameter.from(String.class, "Guide"),
                ReflectionHelpers.ClassParameter.from(String.class, "Come and sing"),
                ReflectionHelpers.ClassParameter.from(String.class, "http%3A%2F%2F127.0.0.1%2Fguide")));
        new Thread(share).start();
        // get() blocks until the call on the other thread ends and rethrows anything it threw, so
        // a failure there fails the test.
        share.get();
        // Idling the main looper runs whatever the call posted to it, so the popup has its chance
        // to show before the check.
        ShadowLooper.idleMainLooper();

        assertTrue(((PopupWindow) ReflectionHelpers.getField(guide, "sharePopup")).isShowing());
    }
}
