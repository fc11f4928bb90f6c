package com.fenteria.mystyle.ui.song;

import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.ui.store.UserInfoDao;
import com.fenteria.stub.gateway.GatewayServer;
import com.google.gson.JsonObject;

import org.json.JSONObject;

/** The player the song tests sign in, as the login screen leaves them. */
final class Players {

    private Players() {
    }

    /** A new player with a live session on the gateway, stored as the signed-in user; returns its uid. */
    static String signIn(GatewayServer server) throws Exception {
        String me = "p" + System.nanoTime();
        JsonObject player = new JsonObject();
        player.addProperty("uid", me);
        player.addProperty("nickName", "Ann");
        server.store().put("players", player);
        JsonObject session = new JsonObject();
        session.addProperty("uid", "key" + me);
        session.addProperty("playerId", me);
        session.addProperty("expires", System.currentTimeMillis() + 3600_000L);
        server.store().put("sessions", session);
        UserInfo user = new UserInfo(new JSONObject().put("uid", me).put("nickName", "Ann").put("gender", "0"));
        user.sessionkey = "key" + me;
        UserInfoDao.saveLoginUser(user);
        return me;
    }
}
