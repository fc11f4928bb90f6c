package com.fenteria.mystyle.ui;

import static org.junit.Assert.assertEquals;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.stub.gateway.GatewayServer;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The gateway's ranking rules become the main screen's pages: the trends page, then one per rule. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void rankingRulesFromTheGatewayFillThePager() throws Exception {
        GatewayServer server = GatewayServer.start(0);
        AppConfig.gatewayUrl = server.baseUrl() + "gateway/";
        Screens.closeAll();

        MainActivity activity = Screens.open(MainActivity.class);
        Screens.waitFor(() -> activity.rankingRules != null);

        List<JsonObject> rules = server.store().all("rankingRules");
        assertEquals(rules.size() + 1, activity.rankingPager.getAdapter().getCount());
        int top = 0;
        while (!"1".equals(rules.get(top).get("isTop").getAsString())) {
            top++;
        }
        // The top rule's page (after the trends page) is the one shown.
        assertEquals(top + 1, activity.rankingPager.getCurrentItem());
    }
}
