package com.fenteria.mystyle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.fenteria.stub.gateway.GatewayServer;
import com.fenteria.stub.gateway.Store;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README run: starts the app as its host would and writes a PNG of each screen it reaches to
 * target/screens/. Run with {@code mvn -B -o test -Dtest=RunApp -Drun.app=true} after
 * {@code bash stubs/prosody/start.sh}; without -Drun.app it does nothing.
 * <p>
 * The gateway stand-in starts before Robolectric creates the application named in the manifest,
 * so the application's own start (server addresses, sync tasks) talks to it. Then the manifest's
 * LAUNCHER activity opens and the run follows the screens the app itself starts: the splash, the
 * guide images of a first launch (dragged past the last one as a user would), and the main screen,
 * whose ranking feed comes from the gateway.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    private static final String MAIN_SCREEN = "com.fenteria.mystyle.ui.MainActivity";
    private static final File SCREENS = new File("target/screens");

    private static boolean enabled() {
        return Boolean.parseBoolean(System.getProperty("run.app", "false"));
    }

    @BeforeClass
    public static void startServers() throws Exception {
        if (!enabled()) {
            return;
        }
        GatewayServer server = GatewayServer.start();
        seedWorks(server.store());
        System.out.println("[run] gateway stand-in on " + server.baseUrl());
        System.out.println("[run] chat server (prosody) on 127.0.0.1:5222: "
                + (reachable(5222) ? "up" : "not running; start it with bash stubs/prosody/start.sh"));
    }

    /**
     * A singer and two shared works in the gateway's tables, as if another phone had uploaded them,
     * so the ranking feed has something to list. Kept when the gateway's data file already has works.
     */
    private static void seedWorks(Store db) {
        if (!db.all("compositions").isEmpty()) {
            return;
        }
        JsonObject singer = new JsonObject();
        singer.addProperty("uid", "run-singer");
        singer.addProperty("nickName", "Lin Ma");
        singer.addProperty("gender", "1");
        db.put("players", singer);
        String[][] works = { { "1", "Morning River", "120" }, { "2", "Blue Lake", "80" } };
        for (String[] w : works) {
            JsonObject c = new JsonObject();
            c.addProperty("playerId", "run-singer");
            c.addProperty("songId", w[0]);
            c.addProperty("songName", w[1]);
            c.addProperty("playTimes", Integer.parseInt(w[2]));
            c.addProperty("isShare", "1");
            c.addProperty("mediaType", "0");
            c.addProperty("filePath", "");
            c.addProperty("frontCover", "");
            db.put("compositions", c);
        }
    }

    private static boolean reachable(int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", port), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void run() throws Exception {
        if (!enabled()) {
            return;
        }
        SCREENS.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[run] application: " + app.getClass().getName());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        if (launchers.isEmpty()) {
            throw new AssertionError("the manifest names no LAUNCHER activity");
        }
        launch.setClassName(app, launchers.get(0).activityInfo.name);
        launch.setPackage(null);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        List<String> reached = new ArrayList<String>();
        Intent next = launch;
        for (int step = 1; next != null && step <= 8; step++) {
            Activity screen = open(next);
            String name = screen.getClass().getSimpleName();
            reached.add(name);
            System.out.println("[run] screen " + step + ": " + screen.getClass().getName());

            if (MAIN_SCREEN.equals(screen.getClass().getName())) {
                waitFor(() -> feedRows(screen.getWindow().getDecorView()) > 0, 15000);
                snap(screen, step + "-" + name);
                System.out.println("[run] main screen feed rows: " + feedRows(screen.getWindow().getDecorView()));
                break;
            }

            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 4000);
            snap(screen, step + "-" + name);
            next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                next = swipeThroughPager(screen, step + "-" + name);
            }
        }
        System.out.println("[run] reached: " + String.join(" -> ", reached));
        System.out.println("[run] pictures in " + SCREENS.getAbsolutePath());
        if (!reached.contains(MAIN_SCREEN.substring(MAIN_SCREEN.lastIndexOf('.') + 1))) {
            throw new AssertionError("the main screen was not reached: " + reached);
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * A screen that starts nothing by itself but shows pages (the first launch's guide images): each
     * page is pictured, then the last one is dragged on as a finger would, and the screen that this
     * starts is returned.
     */
    private static Intent swipeThroughPager(Activity screen, String name) throws Exception {
        ViewPager pager = find(screen.getWindow().getDecorView(), ViewPager.class);
        if (pager == null || pager.getAdapter() == null || pager.getAdapter().getCount() == 0) {
            return null;
        }
        Application app = RuntimeEnvironment.getApplication();
        int last = pager.getAdapter().getCount() - 1;
        for (int page = 1; page <= last; page++) {
            pager.setCurrentItem(page, false);
            idle(300);
            snap(screen, name + "-page" + (page + 1));
        }
        float y = pager.getHeight() / 2f;
        float x = pager.getWidth() * 0.8f;
        long down = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            x -= pager.getWidth() * 0.06f;
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 2000);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Rows of the first list on screen that shows any, headers and footers left out. */
    private static int feedRows(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return 0;
        }
        if (view instanceof AbsListView && ((AbsListView) view).getAdapter() != null) {
            AbsListView list = (AbsListView) view;
            int rows = list.getAdapter().getCount();
            if (list instanceof ListView) {
                rows -= ((ListView) list).getHeaderViewsCount() + ((ListView) list).getFooterViewsCount();
            }
            if (rows > 0) {
                return rows;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                int rows = feedRows(group.getChildAt(i));
                if (rows > 0) {
                    return rows;
                }
            }
        }
        return 0;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper while background work (the app's server calls) answers. */
    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static void waitFor(BooleanSupplier cond, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(70);
        }
    }

    /** Lays out the window's decor view at the screen size, draws it and writes the PNG. */
    private static void snap(Activity screen, String name) throws Exception {
        View decor = screen.getWindow().getDecorView();
        int w = screen.getResources().getDisplayMetrics().widthPixels;
        int h = screen.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(SCREENS, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[run]   picture " + file.getPath());
    }
}
