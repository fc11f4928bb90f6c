/*
 * Stand-in for the app's own server: shared pieces of the handler families - registration of calls,
 * the reply envelope, paging, and how stored players, compositions, comments and groups are shown
 * in replies (with the counts computed from the stored follows, gifts, comments ...).
 */
package com.fenteria.stub.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

abstract class Routes {

    final GatewayServer gw;
    final Store db;

    Routes(GatewayServer gw) {
        this.gw = gw;
        this.db = gw.db;
    }

    abstract void register();

    // ------------------------------------------------------------ registration

    void open(String key, GatewayServer.Route h) {
        add(key, GatewayServer.OPEN, h);
    }

    void read(String key, GatewayServer.Route h) {
        add(key, GatewayServer.READ, h);
    }

    void write(String key, GatewayServer.Route h) {
        add(key, GatewayServer.WRITE, h);
    }

    private void add(String key, int level, GatewayServer.Route h) {
        gw.routes.put(key, h);
        gw.access.put(key, level);
    }

    // ------------------------------------------------------------ envelope

    static JsonObject ok(JsonElement items) {
        JsonObject o = new JsonObject();
        o.addProperty("result", "success");
        o.addProperty("errorCode", 0);
        o.addProperty("errMsg", "");
        if (items != null) {
            o.add("items", items);
        }
        return o;
    }

    static JsonObject ok(Number n) {
        return ok(new JsonPrimitive(n));
    }

    static JsonObject ok(String s) {
        return ok(new JsonPrimitive(s));
    }

    /** items: {status: n, ...extra pairs} */
    static JsonObject status(int status, Object... extra) {
        return ok(obj(concat(new Object[] {"status", status}, extra)));
    }

    static Object[] concat(Object[] a, Object[] b) {
        Object[] c = new Object[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    static GatewayServer.Fail fail(int code, String msg) {
        return new GatewayServer.Fail(code, msg);
    }

    /** A JSON object from name/value pairs. */
    static JsonObject obj(Object... kv) {
        return Store.obj(kv);
    }

    static void set(JsonObject o, String k, Object v) {
        if (v == null) {
            return;
        }
        if (v instanceof JsonElement) {
            o.add(k, (JsonElement) v);
        } else if (v instanceof Number) {
            o.addProperty(k, (Number) v);
        } else if (v instanceof Boolean) {
            o.addProperty(k, (Boolean) v);
        } else {
            o.addProperty(k, v.toString());
        }
    }

    static String str(JsonObject o, String f) {
        return Store.str(o, f);
    }

    static double num(JsonObject o, String f) {
        return Store.num(o, f);
    }

    /** A number as text without a trailing ".0" when it is whole. */
    static String fmt(double d) {
        return d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d);
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** Copies the listed request fields that were sent into the record. */
    static JsonObject take(JsonObject rec, Req r, String... fields) {
        for (String f : fields) {
            if (r.has(f)) {
                rec.addProperty(f, r.s(f));
            }
        }
        return rec;
    }

    /** Copies every sent field except the session key into the record. */
    static JsonObject takeAll(JsonObject rec, Req r) {
        for (Map.Entry<String, List<String>> e : r.params.entrySet()) {
            if (!e.getKey().equals("loginsessionkey") && !e.getKey().equals("uid") && !e.getValue().isEmpty()) {
                rec.addProperty(e.getKey(), e.getValue().get(0));
            }
        }
        return rec;
    }

    /** The start/count page of the list, newest first, each shown by the view. */
    static JsonArray page(List<JsonObject> rows, Req r, Function<JsonObject, JsonObject> view) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparingLong((JsonObject o) -> idNum(o)).reversed());
        return slice(sorted, r, view);
    }

    /** The start/count page of the list in the order the route gave it, each shown by the view. */
    static JsonArray slice(List<JsonObject> rows, Req r, Function<JsonObject, JsonObject> view) {
        return arr(rows.subList(Math.min(r.start(), rows.size()), Math.min(r.start() + r.count(), rows.size())), view);
    }

    /** All rows in stored order, each shown by the view. */
    static JsonArray arr(List<JsonObject> rows, Function<JsonObject, JsonObject> view) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) {
            a.add(view == null ? o : view.apply(o));
        }
        return a;
    }

    static long idNum(JsonObject o) {
        try {
            return Long.parseLong(str(o, "uid"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean contains(JsonObject o, String field, String needle) {
        return !needle.isEmpty() && str(o, field).toLowerCase(Locale.ROOT).contains(needle.toLowerCase(Locale.ROOT));
    }

    /** Text of a file part (or the named field) stored and turned into a served URL; "" if none. */
    String upload(Req r, String... fields) {
        for (String f : fields) {
            for (Req.Part p : r.files) {
                if (p.field.equals(f)) {
                    return gw.storeFile(p.fileName, p.data);
                }
            }
        }
        return "";
    }

    /** Every uploaded part stored; their URLs in order. */
    List<String> uploadAll(Req r) {
        List<String> urls = new ArrayList<>();
        for (Req.Part p : r.files) {
            if (!p.field.endsWith("_md5")) {
                urls.add(gw.storeFile(p.fileName, p.data));
            }
        }
        return urls;
    }

    // ------------------------------------------------------------ players

    JsonObject player(String id) {
        JsonObject p = db.get("players", id);
        if (p == null) {
            throw fail(31, "用户不存在");
        }
        return p;
    }

    /** A player as other players see it, with the counts computed from what is stored. */
    JsonObject playerView(JsonObject p) {
        return playerView(p, str(p, "uid"));
    }

    /** The counts of works as the viewer's lists list them: live works, another viewer's only the shared ones. */
    JsonObject playerView(JsonObject p, String viewer) {
        JsonObject v = p.deepCopy();
        v.remove("password");
        v.remove("chatPassword");
        v.remove("accountName");
        String id = str(p, "uid");
        int fans = db.countWhere("follows", f -> id.equals(str(f, "focusId")));
        int focus = db.countWhere("follows", f -> id.equals(str(f, "playerId")));
        int groups = db.countWhere("members", m -> id.equals(str(m, "playerId")));
        List<JsonObject> comps = db.where("compositions", c -> id.equals(str(c, "playerId")));
        long plays = 0;
        for (JsonObject c : comps) {
            plays += (long) num(c, "playTimes");
        }
        long gifts = 0;
        for (JsonObject g : db.where("gifts", g -> id.equals(str(g, "toPlayerId")))) {
            gifts += (long) num(g, "giftNum");
        }
        if (!v.has("bornDate")) {
            // the app reads a null birthday (sent as null) as unset
            v.add("bornDate", com.google.gson.JsonNull.INSTANCE);
        }
        set(v, "playerId", id);
        set(v, "playerUid", id);
        set(v, "nickname", str(p, "nickName"));
        set(v, "memberName", str(p, "nickName"));
        set(v, "headPath", str(p, "headImgPath"));
        set(v, "avatar", str(p, "headImgPath"));
        set(v, "head", str(p, "headImgPath"));
        set(v, "foucsplayer", fans);
        set(v, "fans", fans);
        set(v, "playerfoucs", focus);
        set(v, "focus", focus);
        set(v, "group", groups);
        set(v, "compositionCount", listedWorks(id, id.equals(viewer)).size());
        set(v, "playCounts", plays);
        int kisses = db.countWhere("goods", g -> id.equals(str(g, "toPlayerId")));
        set(v, "giftCounts", gifts);
        set(v, "praiseCounts", kisses);
        // the page's 礼物: each gift by its number and each kiss by one, as the page adds what it sends
        set(v, "showToCount", gifts + kisses);
        set(v, "commentCounts", db.countWhere("comments", c -> id.equals(str(c, "playerId"))));
        int shares = live(c -> sharedBy(id, c)).size();
        set(v, "shareCounts", shares);
        set(v, "shareCount", shares);
        set(v, "chatAccount", id);
        set(v, "isKGod", db.get("kgods", id) != null && "1".equals(str(db.get("kgods", id), "status")));
        return v;
    }

    JsonObject playerView(String id) {
        JsonObject p = db.get("players", id);
        return p == null ? obj("uid", id, "playerId", id) : playerView(p);
    }

    /** The short form nested in compositions and comments. */
    JsonObject playerShort(String id) {
        JsonObject p = db.get("players", id);
        if (p == null) {
            return obj("uid", id, "playerId", id);
        }
        return obj("uid", id, "playerId", id, "nickName", str(p, "nickName"), "headImgPath", str(p, "headImgPath"),
                "avatar", str(p, "headImgPath"), "gender", given(p, "gender"), "signature", str(p, "signature"),
                "songerGrade", given(p, "songerGrade"), "wealthGrade", given(p, "wealthGrade"), "vipGrade", given(p, "vipGrade"));
    }

    /** A numeric field as stored, or null (left out) when never set: readers take it as a number. */
    static String given(JsonObject o, String f) {
        return str(o, f).isEmpty() ? null : str(o, f);
    }

    boolean follows(String who, String whom) {
        return db.get("follows", who + "_" + whom) != null;
    }

    /** The app's follow status of who towards whom: 2 follows, 3 both follow, 1 not. */
    int focusStatus(String who, String whom) {
        return follows(who, whom) ? (follows(whom, who) ? 3 : 2) : 1;
    }

    /** The works not deleted that p accepts. */
    List<JsonObject> live(java.util.function.Predicate<JsonObject> p) {
        return db.where("compositions", c -> !"1".equals(str(c, "deleted")) && p.test(c));
    }

    /** c with the stand-in's placeholder (gift.gif here, one solid shape) in field when it has no art of its own: a gift's animation, a box good's image. */
    JsonObject withArt(JsonObject c, String field) {
        JsonObject v = c.deepCopy();
        if (str(c, field).isEmpty()) {
            v.addProperty(field, giftArt());
        }
        return v;
    }

    /** Writes the placeholder into the files folder once and returns its address. */
    private String giftArt() {
        if (new File(gw.filesDir, "gift/gift.gif").isFile()) {
            return gw.baseUrl() + "files/gift/gift.gif";
        }
        try (InputStream in = Routes.class.getResourceAsStream("gift.gif")) {
            return gw.serveFile("gift/gift.gif", in.readAllBytes());
        } catch (IOException e) {
            throw fail(21, "存储失败");
        }
    }

    /** The owner's works as a works list lists them: all to the owner himself, only the shared ones to another. */
    List<JsonObject> listedWorks(String owner, boolean self) {
        return listedWorks(c -> owner.equals(str(c, "playerId")), self ? owner : null);
    }

    /** The works p accepts as a list lists them to the viewer: not deleted; all of his own, only the shared ones of others. */
    List<JsonObject> listedWorks(java.util.function.Predicate<JsonObject> p, String viewer) {
        return live(c -> p.test(c) && (str(c, "playerId").equals(viewer) || "1".equals(str(c, "isShare"))));
    }

    /** The choruses p accepts as a list lists them to the viewer: not deleted; all of his own, only the opened ones of others. */
    List<JsonObject> listedChoruses(java.util.function.Predicate<JsonObject> p, String viewer) {
        return db.where("choruses", c -> !"1".equals(str(c, "deletedFlag")) && p.test(c)
                && (str(c, "authorId").equals(viewer) || !"0".equals(str(c, "opened"))));
    }

    /** A work on the player's page: the player's own shared work or one the player shared on. */
    boolean sharedBy(String p, JsonObject c) {
        return p.equals(str(c, "playerId")) && "1".equals(str(c, "isShare"))
                || db.countWhere("shares", s -> p.equals(str(s, "playerId")) && str(c, "uid").equals(str(s, "compositionId"))) > 0;
    }

    /** The works on the player's page, the newest share first. */
    List<JsonObject> sharedList(String p) {
        List<JsonObject> l = live(c -> sharedBy(p, c));
        l.sort(Comparator.comparingLong((JsonObject c) -> sharedAt(p, c)).reversed());
        return l;
    }

    /** When p shared c, as a record id (ids grow with time): his own work at its upload, another's at his last share of it. */
    long sharedAt(String p, JsonObject c) {
        if (p.equals(str(c, "playerId"))) {
            return idNum(c);
        }
        long at = 0;
        for (JsonObject s : db.where("shares", s -> p.equals(str(s, "playerId")) && str(c, "uid").equals(str(s, "compositionId")))) {
            at = Math.max(at, idNum(s));
        }
        return at;
    }

    // ------------------------------------------------------------ compositions, comments

    JsonObject compositionView(JsonObject c) {
        JsonObject v = c.deepCopy();
        String id = str(c, "uid");
        String owner = str(c, "playerId");
        JsonObject ps = playerShort(owner);
        v.add("player", ps);
        v.add("playerVo", ps);
        v.add("playerMessages", ps);
        JsonObject song = db.get("songs", str(c, "songId"));
        if (song != null) {
            v.add("song", song);
        }
        set(v, "nickName", str(ps, "nickName"));
        set(v, "headImgPath", str(ps, "headImgPath"));
        set(v, "compositionId", id);
        set(v, "commentCount", db.countWhere("comments", x -> id.equals(str(x, "compositionId"))));
        set(v, "showToCount", giftsOn(id));
        set(v, "praiseCount", db.countWhere("goods", g -> id.equals(str(g, "compositionId"))));
        set(v, "collectCount", db.countWhere("collections", g -> id.equals(str(g, "compositionId"))));
        set(v, "recordCount", (long) num(c, "playTimes"));
        set(v, "shareCount", db.countWhere("shares", s -> id.equals(str(s, "compositionId"))));
        return v;
    }

    /** A photo with its 赞 and 礼物 counted as a work's: each kiss by one, each gift by its number. */
    JsonObject photoView(JsonObject ph) {
        JsonObject v = ph.deepCopy();
        String id = str(ph, "uid");
        set(v, "giftCount", giftsOn(id));
        set(v, "praiseCount", db.countWhere("goods", g -> id.equals(str(g, "compositionId"))));
        return v;
    }

    /** The gifts given on a work or a photo, by their number. */
    long giftsOn(String otherId) {
        long gifts = 0;
        for (JsonObject g : db.where("gifts", g -> otherId.equals(str(g, "otherId")))) {
            gifts += (long) num(g, "giftNum");
        }
        return gifts;
    }

    JsonObject commentView(JsonObject c) {
        JsonObject v = c.deepCopy();
        v.add("player", playerShort(str(c, "playerId")));
        if (!str(c, "refPlayerId").isEmpty()) {
            v.add("replyPlayer", playerShort(str(c, "refPlayerId")));
        }
        JsonObject ref = db.get("comments", str(c, "refId"));
        if (ref != null) {
            JsonObject rv = ref.deepCopy();
            rv.add("player", playerShort(str(ref, "playerId")));
            v.add("refComment", rv);
        }
        return v;
    }

    // ------------------------------------------------------------ groups

    JsonObject groupView(JsonObject g, String viewer) {
        JsonObject v = g.deepCopy();
        String id = str(g, "uid");
        set(v, "numMember", db.countWhere("members", m -> id.equals(str(m, "groupId"))));
        set(v, "applyCount", db.countWhere("applies", a -> id.equals(str(a, "groupId")) && "0".equals(str(a, "state"))));
        set(v, "groupId", id);
        JsonObject m = viewer == null ? null : db.get("members", id + "_" + viewer);
        // the app's group role codes: 1 creator, 2 member (a manager included), else none
        set(v, "role", m == null ? "0" : GroupRoutes.OWNER.equals(str(m, "role")) ? "1" : "2");
        set(v, "relationship", m == null ? "0" : "1");
        return v;
    }

    JsonObject memberView(JsonObject m) {
        JsonObject v = playerView(str(m, "playerId"));
        set(v, "role", str(m, "role"));
        set(v, "groupId", str(m, "groupId"));
        set(v, "checkinStatus", str(m, "checkinStatus").isEmpty() ? "0" : str(m, "checkinStatus"));
        return v;
    }
}
