/*
 * Stand-in for the KTV box server (AppConfig.boxUrl, Constants.boxRequestUrl) and, behind it, the
 * boxes in the rooms: a plain box that records every command sent to it (boxCommands table) and
 * keeps its song queue and mode. Check-in by the room's QR code, the room's group and players,
 * ordering songs, remote control and recorded videos are answered from what is kept.
 * The boxes also answer the phone themselves on the room network (not through the server): a box
 * endpoint on 127.0.0.1 lists the snapshots the boxes took and serves each photo, and lists the songs
 * a box has cached; the in-car box answers there too, under /car: its calls (CompositionRoutes) and
 * the bytes of the recordings it holds.
 */
package com.fenteria.stub.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

final class BoxRoutes extends Routes {

    BoxRoutes(GatewayServer gw) {
        super(gw);
    }

    /** What a box receives: kept in order, with who sent it. */
    static JsonObject record(GatewayServer gw, String boxId, String type, String body, String playerId) {
        return gw.db.put("boxCommands", obj("boxId", boxId, "type", type, "body", body, "playerId", playerId, "time", now()));
    }

    /** Commands a box received, oldest first (for tests and the README run). */
    public static List<JsonObject> commands(GatewayServer gw, String boxId) {
        return gw.db.where("boxCommands", c -> boxId.equals(str(c, "boxId")));
    }

    private JsonObject box(Req r) {
        String id = r.s("deviceId", "boxId");
        JsonObject b = db.get("boxes", id);
        if (b == null && r.has("QRCode")) {
            b = db.find("boxes", "QRCode", r.s("QRCode"));
        }
        if (b == null) {
            throw fail(12, "与KTV的连接已失效");
        }
        return b;
    }

    private boolean checkedIn(String boxId, String playerId) {
        JsonObject c = db.get("checkins", boxId + "_" + playerId);
        return c != null && "1".equals(str(c, "state"));
    }

    /** The box the player is checked in at; error 16 when none. */
    private JsonObject myBox(Req r) {
        JsonObject b = box(r);
        if (!checkedIn(str(b, "uid"), r.player("playerId"))) {
            throw fail(16, "与KTV的连接已失效");
        }
        return b;
    }

    private JsonObject checkin(JsonObject b, String playerId) {
        player(playerId);
        JsonObject c = db.put("checkins", obj("uid", str(b, "uid") + "_" + playerId, "boxId", str(b, "uid"),
                "groupId", str(b, "groupId"), "playerId", playerId, "state", "1", "time", now()));
        JsonObject g = db.get("groups", str(b, "groupId"));
        if (g != null) {
            String mid = str(g, "uid") + "_" + playerId;
            if (db.get("members", mid) == null) {
                db.put("members", obj("uid", mid, "groupId", str(g, "uid"), "playerId", playerId, "role", GroupRoutes.MEMBER,
                        "banned", "0"));
            }
            db.get("members", mid).addProperty("checkinStatus", "1");
        }
        record(gw, str(b, "uid"), "checkin", "", playerId);
        return c;
    }

    private JsonObject result(JsonObject b, String playerId, int status) {
        JsonObject g = db.get("groups", str(b, "groupId"));
        JsonObject res = obj("status", status, "type", str(b, "mode"), "relationship", g == null ? "0" : "1",
                "checkinStatus", checkedIn(str(b, "uid"), playerId) ? "1" : "0", "containsGroupInfo", g != null,
                "boxId", str(b, "uid"), "deviceId", str(b, "uid"), "groupId", str(b, "groupId"));
        if (g != null) {
            res.add("group", groupView(g, playerId));
        }
        return db.put("boxResults", res);
    }

    /** Each player checked in at the group's boxes once; at the request's box (deviceId) only when it names one. */
    private JsonArray checkedInPlayers(String groupId, Req r) {
        String box = r.s("deviceId");
        java.util.Set<String> listed = new java.util.HashSet<>();
        return page(db.where("checkins", c -> groupId.equals(str(c, "groupId")) && "1".equals(str(c, "state"))
                && (box.isEmpty() || box.equals(str(c, "boxId"))) && listed.add(str(c, "playerId"))), r, c -> {
            JsonObject v = playerView(str(c, "playerId"));
            set(v, "checkinStatus", "1");
            return v;
        });
    }

    // ------------------------------------------------------------ the boxes themselves

    /**
     * The boxes' own endpoint, as a box serves it on its network address: on 127.0.0.1 at the port
     * kept in the store's config as "boxPort" (the port a box announces by UDP with its address and
     * deviceId). "/snapshot" lists the photos the boxes took ("boxPhotos": boxId, name, data as
     * base64, lastModifiedTime) newer than the phone's lastModifyTime, oldest first, at most count;
     * "/snapshot/<uid>/<name>" serves one photo's bytes; "/vod/getCachedVodList" the songs a box has
     * cached. "/car/..." is the in-car box.
     */
    private void startBoxDevice() {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/snapshot", this::snapshot);
            http.createContext("/car", this::car);
            http.createContext("/vod/getCachedVodList", this::cachedSongs);
            http.setExecutor(Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "box-device");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            db.config().addProperty("boxPort", http.getAddress().getPort());
        } catch (IOException e) {
            throw new IllegalStateException("box endpoint", e);
        }
    }

    private void snapshot(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/snapshot/")) {
                JsonObject photo = db.get("boxPhotos", path.substring("/snapshot/".length()).split("/")[0]);
                if (photo == null) {
                    reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    reply(ex, 200, "image/jpeg", Base64.getDecoder().decode(str(photo, "data")));
                }
                return;
            }
            Req r = new Req(path, "snapshot");
            form(r, ex.getRequestURI().getRawQuery(), new String(GatewayServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            long since = r.s("lastModifyTime").matches("\\d+") ? Long.parseLong(r.s("lastModifyTime")) : 0L;
            String base = "http://127.0.0.1:" + ex.getLocalAddress().getPort() + "/snapshot/";
            JsonArray list = new JsonArray();
            db.where("boxPhotos", p -> Long.parseLong(str(p, "lastModifiedTime")) > since).stream()
                    .sorted(Comparator.comparingLong(p -> Long.parseLong(str(p, "lastModifiedTime"))))
                    .limit(r.i(500, "count"))
                    .forEach(p -> list.add(obj("filePath", base + str(p, "uid") + "/" + str(p, "name"),
                            "lastModifiedTime", Long.parseLong(str(p, "lastModifiedTime")))));
            reply(ex, 200, "application/json; charset=UTF-8", ok(obj("list", list)).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The songs the asked box (boxId) has cached: each song ordered to it so far, once, first ordered first. */
    private void cachedSongs(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex.getRequestURI().getPath(), "getCachedVodList");
            form(r, ex.getRequestURI().getRawQuery(), new String(GatewayServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            Set<String> listed = new HashSet<>();
            List<JsonObject> songs = new ArrayList<>();
            for (JsonObject c : commands(gw, r.s("boxId"))) {
                JsonObject song = "vod".equals(str(c, "type")) ? db.get("songs", str(c, "body")) : null;
                if (song != null && listed.add(str(c, "body"))) {
                    songs.add(song);
                }
            }
            reply(ex, 200, "application/json; charset=UTF-8", ok(slice(songs, r, null)).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void form(Req r, String query, String body) throws IOException {
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                r.add(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /**
     * The in-car box at http://127.0.0.1:boxPort/car (the address its QR code gives): "download"
     * serves the bytes of the recording it holds ("carRecords") whose filePath ends with the asked
     * "folder/name", from the record's base64 "data" or else the file the box received; every
     * other call is the box's call kept with the server's routes (DBJSON/sync_db, .../upload_file).
     */
    private void car(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Req r = new Req(path, gw.keyOf(path));
            byte[] body = GatewayServer.readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            boolean multipart = type != null && type.toLowerCase(java.util.Locale.ROOT).startsWith("multipart/");
            if (multipart) {
                Multipart.parse(r, type, body);
            }
            form(r, ex.getRequestURI().getRawQuery(), multipart ? "" : new String(body, StandardCharsets.UTF_8));
            if (!path.endsWith("/download")) {
                reply(ex, 200, "application/json; charset=UTF-8", gw.dispatch(r).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            String wanted = "/" + r.s("filePath");
            for (JsonObject x : db.all("carRecords")) {
                String p = str(x, "filePath");
                if (wanted.length() > 1 && p.endsWith(wanted)) {
                    byte[] data = str(x, "data").isEmpty() ? java.nio.file.Files.readAllBytes(new java.io.File(gw.filesDir,
                            p.substring(p.indexOf("/files/") + "/files/".length())).toPath()) : Base64.getDecoder().decode(str(x, "data"));
                    reply(ex, 200, "application/octet-stream", data);
                    return;
                }
            }
            reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    @Override
    void register() {
        startBoxDevice();
        write("player/verifyCode", r -> {
            JsonObject b = box(r);
            if (!r.s("QRCode").equals(str(b, "QRCode"))) {
                return ok(obj("status", 0, "requestId", ""));
            }
            checkin(b, r.player("playerId"));
            return ok(obj("status", 1, "requestId", str(result(b, r.player("playerId"), 1), "uid")));
        });
        write("player/verifyCodeV2", r -> {
            JsonObject b = box(r);
            if (!r.s("QRCode").equals(str(b, "QRCode"))) {
                return ok(obj("status", 0));
            }
            checkin(b, r.player("playerId"));
            return ok(result(b, r.player("playerId"), 1));
        });
        write("player/binding", r -> {
            JsonObject b = box(r);
            if (!r.s("QRCode").isEmpty() && !r.s("QRCode").equals(str(b, "QRCode"))) {
                return ok(obj("status", 0, "requestId", ""));
            }
            if (!r.s("groupId").isEmpty()) {
                b.addProperty("groupId", r.s("groupId")); // the box is bound to the group the player chose
            }
            checkin(b, r.player("playerId"));
            return ok(obj("status", 1, "requestId", str(result(b, r.player("playerId"), 1), "uid")));
        });
        write("player/checkin", r -> {
            JsonObject b = box(r);
            checkin(b, r.player("playerId"));
            return status(1);
        });
        write("player/checkout", r -> {
            JsonObject b = box(r);
            JsonObject c = db.get("checkins", str(b, "uid") + "_" + r.player("playerId"));
            if (c == null) {
                return status(0);
            }
            c.addProperty("state", "0");
            JsonObject m = db.get("members", str(b, "groupId") + "_" + r.player("playerId"));
            if (m != null) {
                m.addProperty("checkinStatus", "0");
            }
            record(gw, str(b, "uid"), "checkout", "", r.player("playerId"));
            return status(1);
        });
        GatewayServer.Route queryResult = r -> {
            JsonObject res = db.get("boxResults", r.s("requestId"));
            if (res == null) {
                throw fail(12, "与KTV的连接已失效");
            }
            return ok(res);
        };
        read("player/queryResult", queryResult);
        read("player/queryEnter", queryResult);
        read("player/queryStatus", r -> {
            JsonObject b = box(r);
            return ok(obj("checkinStatus", checkedIn(str(b, "uid"), r.player("playerId")) ? "1" : "0"));
        });
        read("player/getActiveBoxIds", r -> {
            String me = r.player("playerId");
            JsonArray ids = new JsonArray();
            for (JsonObject c : db.where("checkins", c -> me.equals(str(c, "playerId")) && "1".equals(str(c, "state"))
                    && (r.s("groupId").isEmpty() || r.s("groupId").equals(str(c, "groupId"))))) {
                ids.add(str(c, "boxId"));
            }
            return ok(obj("uid", me, "boxIdList", ids));
        });
        read("player/getPlayersCheckedin", r -> ok(obj("playersList", checkedInPlayers(r.s("groupId").isEmpty()
                ? str(box(r), "groupId") : r.s("groupId"), r))));
        read("group/getPlayersBrief", r -> ok(obj("playersList", checkedInPlayers(r.s("groupId").isEmpty()
                ? str(box(r), "groupId") : r.s("groupId"), r))));
        write("group/join", r -> {
            JsonObject g = db.get("groups", r.s("groupId"));
            if (g == null) {
                throw fail(51, "群组不存在");
            }
            String me = r.player("playerId");
            String mid = str(g, "uid") + "_" + me;
            if (db.get("members", mid) == null) {
                db.put("members", obj("uid", mid, "groupId", str(g, "uid"), "playerId", me, "role", GroupRoutes.MEMBER, "banned", "0"));
            }
            return status(1);
        });
        write("player/sendCommand", r -> {
            JsonObject b = myBox(r);
            record(gw, str(b, "uid"), r.s("type"), r.s("body"), r.player("playerId"));
            return status(1);
        });
        write("player/rateV2ByBox", r -> {
            JsonObject b = box(r);
            record(gw, str(b, "uid"), "rate:" + r.s("type"), r.s("version"), r.sessionPlayer);
            return ok(obj("status", 1, "groupId", str(b, "groupId")));
        });
        read("box/getModeByDeviceId", r -> ok(obj("type", str(box(r), "mode"))));
        // the room box's address on the room's network, for the group's box
        read("box/getIPByDeviceId", r -> {
            JsonObject b = db.find("boxes", "groupId", r.s("groupId"));
            if (b == null) {
                throw fail(12, "与KTV的连接已失效");
            }
            return ok(obj("ip", str(b, "ip"), "wifiSSID", str(b, "wifiSSID"), "wifiIP", str(b, "wifiIP")));
        });
        write("box/switchMode", r -> {
            JsonObject b = myBox(r);
            b.addProperty("mode", r.s("type"));
            record(gw, str(b, "uid"), "switchMode", r.s("type"), r.player("playerId"));
            return status(1);
        });
        write("vod/initMode", r -> {
            JsonObject b = myBox(r);
            record(gw, str(b, "uid"), "initMode", "", r.player("playerId"));
            return status(1);
        });
        read("box/roomList", r -> {
            String group = r.s("groupId");
            List<JsonObject> rooms = db.where("boxes", b -> group.isEmpty() || group.equals(str(b, "groupId")));
            String merchant = rooms.isEmpty() ? "" : str(rooms.get(0), "storeId");
            return ok(obj("merchantId", merchant, "roomsList", page(rooms, r, b -> {
                JsonObject v = b.deepCopy();
                set(v, "deviceId", str(b, "uid"));
                set(v, "checkStatus", checkedIn(str(b, "uid"), r.player("playerId")) ? "1" : "0");
                return v;
            })));
        });
        write("vod/vod", r -> {
            JsonObject b = myBox(r);
            JsonObject song = db.get("songs", r.s("songId"));
            if (song == null) {
                throw fail(81, "歌曲不存在");
            }
            JsonObject p = playerShort(r.player("playerId"));
            // the box holds every song the server serves: the row is fetched at once (isDownload 1)
            db.put("vodQueue", obj("boxId", str(b, "uid"), "songId", str(song, "uid"), "songName", str(song, "songName"),
                    "singerName", str(song, "singerName"), "playerId", str(p, "uid"), "nickName", str(p, "nickName"),
                    "headPath", str(p, "headImgPath"), "status", "0", "isDownload", "1", "hasLyric", !str(song, "lyricPath").isEmpty()));
            record(gw, str(b, "uid"), "vod", str(song, "uid"), str(p, "uid"));
            return status(1);
        });
        GatewayServer.Route opera = r -> {
            JsonObject b = myBox(r);
            Predicate<JsonObject> queued = o -> str(b, "uid").equals(str(o, "boxId"));
            String type = r.s("type");
            String uid = r.s("songId");
            if (r.key.endsWith("V2")) { // at home: the row is operaParam's item; 5 置顶, 6 删除, 3 重唱, 2 立即开始 or, with no row, 切歌
                JsonObject p = JsonParser.parseString(r.s("operaParam")).getAsJsonObject();
                uid = p.has("item") ? str(p.getAsJsonObject("item"), "uid") : "";
                type = Map.of("2", uid.isEmpty() ? "1" : "6", "3", "2", "5", "4", "6", "5").getOrDefault(r.s("operaType"), "");
            }
            // the app names the queue row by its own uid (切歌 without one: the row playing); the queue's order is
            // the rows' order in the store. 1 切歌 drops the row and the next one plays, 5 删除 drops it; 4 置顶
            // puts it first after the one playing, 6 立刻开始 plays it in place of the one playing; 2 重唱 keeps the queue
            JsonObject q = db.get("vodQueue", uid);
            if (q == null && "1".equals(type)) {
                q = db.where("vodQueue", queued.and(o -> "1".equals(str(o, "status")))).stream().findFirst().orElse(null);
            }
            if (q != null && List.of("1", "4", "5", "6").contains(type)) {
                db.remove("vodQueue", str(q, "uid"));
                if ("1".equals(type)) {
                    db.where("vodQueue", queued).stream().findFirst().ifPresent(o -> o.addProperty("status", "1"));
                }
                if ("6".equals(type)) {
                    db.removeWhere("vodQueue", queued.and(o -> "1".equals(str(o, "status"))));
                    q.addProperty("status", "1");
                }
                if ("4".equals(type) || "6".equals(type)) {
                    List<JsonObject> rest = db.where("vodQueue", queued.and(o -> !"1".equals(str(o, "status"))));
                    db.put("vodQueue", q);
                    rest.forEach(o -> db.put("vodQueue", db.remove("vodQueue", str(o, "uid"))));
                }
            }
            record(gw, str(b, "uid"), "opera:" + type, uid, r.player("playerId"));
            return status(1);
        };
        write("vod/operaCommand", opera);
        write("vod/operaCommandV2", opera);
        read("vod/getVodList", r -> {
            JsonObject b = myBox(r);
            return ok(obj("list", slice(db.where("vodQueue", q -> str(b, "uid").equals(str(q, "boxId"))), r, null)));
        });
        read("vod/getVideoList", r -> {
            JsonObject b = box(r);
            return ok(obj("list", page(db.where("boxVideos", v -> str(b, "uid").equals(str(v, "boxId"))
                    && (r.s("playerId").isEmpty() || r.s("playerId").equals(str(v, "playerId")))), r, null)));
        });
        write("vod/deleteVideo", r -> {
            int n = db.removeWhere("boxVideos", v -> r.s("vodUid").equals(str(v, "uid")) || (!r.s("url").isEmpty()
                    && r.s("url").equals(str(v, "videoPath"))));
            record(gw, r.s("boxId"), "deleteVideo", r.s("vodUid"), r.player("playerId"));
            return status(n > 0 ? 1 : 0);
        });
        // the box itself hands its recorded videos to the server (the device side of vod/getVideoList)
        open("box/uploadVideo", r -> {
            JsonObject b = box(r);
            String url = upload(r, "file");
            JsonObject q = db.find("vodQueue", "songId", r.s("songId"));
            return ok(db.put("boxVideos", obj("boxId", str(b, "uid"), "playerId", r.s("playerId"), "songName",
                    q == null ? r.s("songName") : str(q, "songName"), "videoPath", url, "videoTime", r.s("videoTime"),
                    "status", "1", "isDownload", "0")));
        });
    }
}
