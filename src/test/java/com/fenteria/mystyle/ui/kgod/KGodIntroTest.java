/*
 * Robolectric test of the start-up intro image. It starts a GatewayServer, points
 * AppConfig.gatewayUrl at it, writes a small image into the server's files directory and stores
 * that image's URL under skillPlatformImage in the server config. It then runs
 * MApplication.onCreate again, polls until SkillImageDownloader.url is set, opens
 * KShenViewPagerActivity and reads every activity the hub started, passing only if
 * KGodIntroActivity is among them. tearDown removes both the config entry and the static URL,
 * because the server and the app's statics outlive this test.
 */
package com.fenteria.mystyle.ui.kgod;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.utils.SkillImageDownloader;
import com.fenteria.stub.gateway.GatewayServer;
import com.obtazo.library.util.PreferencesUtil;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** At start the app fetches the K-god intro image; entering the K-god hub then shows the intro first. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = MApplication.class)
public class KGodIntroTest {

    private GatewayServer server;

    @After
    public void tearDown() {
        // the server and the app's statics outlive the test: later tests' hubs must not open the intro
        server.store().config().remove("skillPlatformImage");
        SkillImageDownloader.url = null;
    }

    @Test
    public void theHubOpensWithTheIntroImageFetchedAtStart() throws Exception {
        // The gateway URL is built from baseUrl() rather than a fixed address, so it follows
        // whatever address the started server reports.
        server = GatewayServer.start(0);
        AppConfig.gatewayUrl = server.baseUrl() + "gateway/";
        // nanoTime in the directory name gives each run its own folder, so an image an earlier run
        // left in the shared files directory is never the one fetched.
        String dir = "intro" + System.nanoTime();
        // The root is the mystyle.gateway.files system property, falling back to
        // mystyle-gateway-files under java.io.tmpdir; the URL stored below ends in
        // files/<dir>/intro.png, matching this path under that root.
        File served = new File(System.getProperty("mystyle.gateway.files",
                new File(System.getProperty("java.io.tmpdir"), "mystyle-gateway-files").getPath()), dir + "/intro.png");
        // The per-run directory is new, so it has to exist before Files.write, which does not
        // create parent directories.
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        server.store().config().addProperty("skillPlatformImage", server.baseUrl() + "files/" + dir + "/intro.png");

        // the city the location stand-in reports is the one picked, so the hub asks nothing
        PreferencesUtil.writeString("key_kgod_city_name", "北京市");
        PreferencesUtil.writeString("key_kgod_city_code", "131");

        ((MApplication) RuntimeEnvironment.getApplication()).onCreate();
        // Up to 200 rounds, each idling the main looper by 25 ms of looper time and sleeping 25 ms
        // of real time, so both work posted to the looper and work running in real time can
        // progress; at most about five seconds. If the URL never arrives the loop just ends and
        // the assert below fails.
        for (int i = 0; i < 200 && SkillImageDownloader.url == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }

        KShenViewPagerActivity hub = Robolectric.buildActivity(KShenViewPagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KShenViewPagerActivity.class)).setup().get();
        // One second of looper time lets the hub run what it posted during setup, including
        // starting any screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        boolean introShown = false;
        // Every started intent is read, not only the first, because the hub may start other
        // screens before or after the intro.
        for (Intent i; (i = shadowOf(hub).getNextStartedActivity()) != null; ) {
            introShown |= KGodIntroActivity.class.getName().equals(i.getComponent().getClassName());
        }
        assertTrue("the K-god intro did not open", introShown);
    }
}
