package com.fenteria.mystyle.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenteria.mystyle.ActivityMgr;
import com.fenteria.mystyle.ActivityStackManager;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** How the screen tests open screens and wait for them, as a user's phone would. */
public final class Screens {

    private Screens() {
    }

    /** The app's registries outlive a test in the same sandbox: screens a test opened are closed. */
    public static void closeAll() {
        ActivityStackManager.getManager().finishAll();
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

    /**
     * Taps v as a finger would: a touch down and up, through its window, at the middle of its word
     * (of the view, where it shows none), so whatever is drawn on top there takes the tap.
     */
    public static void touch(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        Layout words = v instanceof TextView ? ((TextView) v).getLayout() : null;
        if (words != null && words.getLineCount() > 0 && words.getLineWidth(0) > 0) {
            TextView t = (TextView) v;
            x = at[0] + t.getTotalPaddingLeft() + (words.getLineLeft(0) + words.getLineRight(0)) / 2f - t.getScrollX();
            y = at[1] + t.getTotalPaddingTop() + (words.getLineTop(0) + words.getLineBottom(0)) / 2f - t.getScrollY();
        }
        touchAt(v.getRootView(), x, y);
    }

    /** Taps window as a finger would at (x, y), whatever is drawn there. */
    public static void touchAt(View window, float x, float y) {
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x, y, 0));
        // a list's row takes its click once the pressed state has shown (125 ms on SDK 35)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    /**
     * Drags a finger from the middle of v by dy px, in ten moves through its window a frame apart, and lifts it;
     * the screen draws on for half a second, as a list springs back after a pull past its end.
     */
    public static void drag(View v, float dy) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        View window = v.getRootView();
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y + dy * Math.min(i, 10) / 10, 0));
            frame(window);
        }
        for (int i = 0; i < 30; i++) {
            frame(window);
        }
    }

    /** Lets 16 ms pass and draws the window, as a phone's screen does each frame (a list's spring-back moves as it is drawn). */
    public static void frame(View window) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The first view of the type under view (itself included, depth first) that passes test, or null. */
    public static <T extends View> T find(View view, Class<T> type, Predicate<T> test) {
        if (type.isInstance(view) && test.test(type.cast(view))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls the screen to v, as a finger would, and taps it. */
    public static void scrollToAndTouch(View v) {
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        touch(v);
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
