package com.fenteria.mystyle.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fenteria.mystyle.ActivityMgr;
import com.fenteria.mystyle.ActivityStackManager;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** How the screen tests open screens and wait for them, as a user's phone would. */
public final class Screens {

    private Screens() {
    }

    /** The app's registries outlive a test in the same sandbox: screens a test opened are closed. */
    public static void closeAll() {
        ActivityStackManager.getInstance3().finishAll();
        ActivityMgr.getInstance().finishAll();
    }

    /** Opens the screen and lets its first 500 ms pass, before which it takes no taps. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return activity;
    }

    /** Lets a screen built by hand pass its first 500 ms, in which BaseActivity drops taps that open screens. */
    public static <T extends Activity> T settle(T a) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return a;
    }

    public static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent());
    }

    /** The next screen started, past the splash that a first screen of the process brings up. */
    public static Intent nextStarted(Activity from) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && LoadingActivity.class.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /**
     * Waits for cond, each turn moving the main looper's clock on by step (so delayed posts run too)
     * and letting background work run for pauseMillis; fails after the given number of turns.
     */
    public static void waitFor(int turns, Duration step, long pauseMillis, BooleanSupplier cond)
            throws InterruptedException {
        for (int i = 0; i < turns && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(pauseMillis);
        }
        assertTrue("no answer in time", cond.getAsBoolean());
    }

    public static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 400 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("no answer in time", cond.getAsBoolean());
    }
}
