package com.fenteria.mystyle.ui;

import static org.robolectric.Shadows.shadowOf;

import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.ui.store.UserInfoDao;
import com.fenteria.stub.gateway.GatewayServer;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Players the screen tests put on the gateway stand-in, and the one they sign in as the login screen leaves them. */
public final class Players {

    private Players() {
    }

    /** A new player with a live session on the gateway, stored as the signed-in user; returns its uid. */
    public static String signIn(GatewayServer server) throws Exception {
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

    /**
     * Signs the stored user out. The app keeps its user table for the whole run and its requests send the
     * session of the first stored user, so a user left stored acts in the next test.
     */
    public static void signOut() {
        UserInfoDao stored = new UserInfoDao();
        stored.logout();
        stored.close();
    }

    /** A player with a live session on the gateway (the gateway gives both their uids), not yet signed in. */
    public static UserInfo player(GatewayServer server, String nick) throws Exception {
        JsonObject p = new JsonObject();
        p.addProperty("nickName", nick);
        String uid = server.store().put("players", p).get("uid").getAsString();
        JsonObject s = new JsonObject();
        s.addProperty("playerId", uid);
        s.addProperty("expires", System.currentTimeMillis() + 3600000L);
        String key = server.store().put("sessions", s).get("uid").getAsString();
        UserInfo u = new UserInfo(new JSONObject().put("uid", uid).put("nickName", nick));
        u.sessionkey = key;
        return u;
    }

    /** The gift notices the app has sent (one each time it hears a gift or kiss answered), so far. */
    public static long giftNoticesSent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .filter(s -> "赠送礼物给你".equals(s.getStringExtra("remark"))).count();
    }
}
