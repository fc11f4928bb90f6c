/*
 * Pins three generated resource constants to fixed numbers, then checks that the pinned string
 * number loads with its expected text and entry name, so any renumbering fails here. A plain
 * Application is used, so no app start-up code runs.
 */
package com.fenteria.mystyle;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The generated R keeps the first commit's numbers, and the app's resources load under them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceTableTest {

    @Test
    public void pinnedNumbersResolve() {
        assertEquals(2131165369, R.id.AlipayTitle);
        assertEquals(2131230839, R.string.btn_start_test);
        assertEquals(8, R.styleable.MySeekBar_progress);
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("开始检测", context.getString(2131230839));
        assertEquals("btn_start_test", context.getResources().getResourceEntryName(R.string.btn_start_test));
    }
}
