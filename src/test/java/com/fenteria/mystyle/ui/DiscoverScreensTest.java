package com.fenteria.mystyle.ui;

import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.ktvbox.HotLiveModel;
import com.fenteria.mystyle.model.Trend;
import com.fenteria.mystyle.ui.find.FriendStatusActivity;
import com.fenteria.mystyle.ui.ktv.LiveListActivity;
import com.fenteria.stub.gateway.GatewayServer;
import com.google.gson.JsonObject;
import com.obtazo.library.widget.ReFreshGridView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The discover hub's friends' updates and the KTV live rooms, filled from the gateway. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverScreensTest {

    private GatewayServer server;

    @Before
    public void startServer() throws Exception {
        server = GatewayServer.start(0);
        AppConfig.gatewayUrl = server.baseUrl() + "gateway/";
        AppConfig.setUserInfo(null);
        Screens.closeAll();
    }

    private static boolean lists(ListAdapter adapter, String uid) {
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Trend && uid.equals(((Trend) item).trendsId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loggedOutFriendUpdatesShowTheSharedWorks() throws Exception {
        JsonObject work = new JsonObject();
        work.addProperty("songName", "Night Train");
        work.addProperty("playerId", "singer-2");
        work.addProperty("isShare", "1");
        String uid = server.store().put("compositions", work).get("uid").getAsString();
        FriendStatusActivity activity = Screens.open(FriendStatusActivity.class);
        ListView list = (ListView) activity.findViewById(android.R.id.list);

        Screens.waitFor(() -> lists(list.getAdapter(), uid));
    }

    @Test
    public void liveRoomsListTheRoomsOnAir() throws Exception {
        JsonObject live = new JsonObject();
        live.addProperty("groupId", "g1");
        live.addProperty("playerId", "singer-3");
        live.addProperty("state", "1");
        String uid = server.store().put("lives", live).get("uid").getAsString();
        LiveListActivity activity = Screens.open(LiveListActivity.class);
        ReFreshGridView grid = (ReFreshGridView) activity.findViewById(com.fenteria.mystyle.R.id.gridView);

        Screens.waitFor(() -> grid.getAdapter().getCount() > 0);
        boolean found = false;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            HotLiveModel room = (HotLiveModel) grid.getAdapter().getItem(i);
            found |= uid.equals(room.uid) && "g1".equals(room.guid);
        }
        assertTrue(found);
    }
}
