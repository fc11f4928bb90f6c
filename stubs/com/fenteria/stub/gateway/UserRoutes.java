/*
 * Stand-in for the app's own server: accounts and players - text-message codes, registration, log
 * in by phone and password, session keys, profiles, follows, black lists, photos, balances, the
 * server address list (getServerUrl) and the small userHandler/socialHandler/playerHandler calls.
 */
package com.fenteria.stub.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class UserRoutes extends Routes {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long CODE_TTL = 10 * 60 * 1000L;

    UserRoutes(GatewayServer gw) {
        super(gw);
    }

    static String hash(String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean isPhone(String s) {
        return s.matches("1\\d{10}");
    }

    /** "Sends" a six-digit code to the phone: kept in the sms table, readable by the phone's owner. */
    private String sendCode(String phone, String purpose) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        db.put("sms", obj("phone", phone, "purpose", purpose, "code", code,
                "expires", System.currentTimeMillis() + CODE_TTL));
        // The code is only stored and printed to standard output, so no text message reaches the
        // phone. A real server's code request sends one.
        System.out.println("[gateway sms] " + phone + " " + purpose + " code " + code);
        return code;
    }

    /** 1 = matches, 2 = wrong, 3 = expired. */
    private int checkCode(String phone, String purpose, String code) {
        List<JsonObject> sent = db.where("sms", s -> phone.equals(str(s, "phone")) && purpose.equals(str(s, "purpose")));
        if (sent.isEmpty() || code.isEmpty()) {
            return 2;
        }
        JsonObject last = sent.get(sent.size() - 1);
        if (!code.equals(str(last, "code"))) {
            return 2;
        }
        if ((long) num(last, "expires") < System.currentTimeMillis()) {
            return 3;
        }
        return 1;
    }

    String newSession(String playerId) {
        String key = UUID.randomUUID().toString().replace("-", "");
        db.put("sessions", obj("uid", key, "playerId", playerId,
                "expires", System.currentTimeMillis() + gw.sessionTtlMillis));
        return key;
    }

    /** items of a successful log in: status 1, playerMessages (own view) and playerKey. */
    private JsonObject loggedIn(JsonObject p, String device) {
        if (!device.isEmpty()) {
            p.addProperty("logonDevice", device);
        }
        p.addProperty("lastLoginTime", now());
        JsonObject me = playerView(p);
        set(me, "chatPassword", str(p, "chatPassword"));
        set(me, "accountName", str(p, "accountName"));
        JsonObject kgod = db.get("kgods", str(p, "uid"));
        return status(1, "playerMessages", me, "playerKey", newSession(str(p, "uid")), "kgod", kgod);
    }

    JsonObject newPlayer(String account, String password, String nickName) {
        JsonObject p = obj("accountName", account, "nickName", nickName.isEmpty() ? account : nickName,
                "headImgPath", "", "gender", "2", "signature", "", "city", "", "isShowArea", 1,
                "gold", db.conf("newPlayerGold", "100"), "goldBean", db.conf("newPlayerGoldBean", "0"),
                "songerGrade", "1", "wealthGrade", "1", "vipGrade", "0", "status", "1",
                "chatPassword", UUID.randomUUID().toString().replace("-", "").substring(0, 12));
        if (password != null) {
            p.addProperty("password", hash(password));
        }
        db.put("players", p);
        p.addProperty("guid", str(p, "uid"));
        return p;
    }

    @Override
    void register() {
        open("userHandler/getServerUrl", r -> {
            String b = gw.baseUrl();
            return ok(obj("interface", b + "gateway/", "chat", db.conf("chatHost", "127.0.0.1"),
                    "chatDomain", db.conf("chatDomain", "localhost"), "ftp", b + "upload/",
                    "media", b + "mystyle/", "lrc", b, "mp3", b, "domain", b + "shop/",
                    "webShare", b + "web/share?uid=", "webPlayerShare", b + "web/player?uid=",
                    "register", b + "web/register.html", "system", b + "gateway/system/version",
                    "playTime", 0, "alipayBackUrl", b + "shop/pay/notify", "fullTextSearchUrl", b + "solr/",
                    "chatLibVersion", db.conf("chatLibVersion", "1.0.4"),
                    "chatPort", Integer.parseInt(db.conf("chatPort", "5222")), "boxRequestUrl", b + "box/",
                    "kGodShareUrl", b + "web/kgod?uid=", "shareLink4Live", b + "web/live?uid=",
                    "softUpdateVersion", db.conf("latestVersion", "1"), "cncUploadUrl", b,
                    "gameBeerLiveURL", b + "web/game/beer", "gameDiceLiveURL", b + "web/game/dice"));
        });
        open("system/version", r -> ok(obj("minAndroidVersion", db.conf("minAndroidVersion", "1"),
                "version", db.conf("latestVersion", "1"), "url", "")));

        // -------- text-message codes, registration, log in
        open("userHandler/getMobileRegisterCode", r -> {
            String phone = r.s("accountName", "mobile", "phone");
            if (phone.isEmpty()) {
                return status(24);
            }
            if (!isPhone(phone)) {
                return status(27);
            }
            if (db.find("players", "accountName", phone) != null) {
                return status(26);
            }
            sendCode(phone, "register");
            return status(0);
        });
        open("userHandler/getMobileResetCode", r -> {
            String phone = r.s("accountName", "mobile", "phone");
            if (phone.isEmpty()) {
                return status(24);
            }
            if (!isPhone(phone)) {
                return status(27);
            }
            if (db.find("players", "accountName", phone) == null) {
                return status(25);
            }
            sendCode(phone, "reset");
            return status(0);
        });
        open("kGodHandler/getMobileApplyToKGodCode", r -> {
            String phone = r.s("phone", "accountName");
            if (!isPhone(phone)) {
                throw fail(27, "请输入正确的机号码");
            }
            sendCode(phone, "kgod");
            return status(0);
        });
        GatewayServer.Route addUser = r -> {
            String phone = r.s("accountName", "mobile", "phone", "mobileNum");
            String password = r.s("password", "mobilePwd", "pwd");
            if (!isPhone(phone)) {
                throw fail(27, "请输入正确的机号码");
            }
            if (db.find("players", "accountName", phone) != null) {
                throw fail(26, "手机号码已注册");
            }
            if (password.length() < 6 || password.length() > 18) {
                throw fail(28, "密码长度只能为6~18个字符");
            }
            int c = checkCode(phone, "register", r.s("sign", "checkCode", "verifyCode", "code", "smsCode"));
            if (c != 1) {
                throw fail(c == 3 ? 23 : 22, c == 3 ? "验证码已经过期" : "验证码错误");
            }
            JsonObject p = newPlayer(phone, password, r.s("nickName", "nickname"));
            take(p, r, "channel", "logonDevice");
            if (r.has("codeValue", "inviteCode")) {
                db.put("activityCodes", obj("playerId", str(p, "uid"), "codeType", "invite", "codeValue", r.s("codeValue", "inviteCode")));
            }
            // AddUserTask reads the new user from items itself, getUser-style readers from
            // items.playerMessages: both are given.
            JsonObject reply = loggedIn(p, r.s("logonDevice", "device"));
            JsonObject items = reply.getAsJsonObject("items");
            for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : items.getAsJsonObject("playerMessages").entrySet()) {
                items.add(e.getKey(), e.getValue());
            }
            return reply;
        };
        open("userHandler/addUser", addUser);
        open("userHandler/mobileRegister", addUser);
        write("userHandler/addPlatformPhone", r -> {
            String id = r.player("playerId", "uid", "nickname");
            JsonObject p = player(db.get("players", id) != null ? id : r.sessionPlayer);
            String phone = r.s("mobile", "accountName", "phone");
            if (!isPhone(phone)) {
                throw fail(27, "请输入正确的机号码");
            }
            JsonObject other = db.find("players", "accountName", phone);
            if (other != null && other != p) {
                throw fail(26, "手机号码已注册");
            }
            if (checkCode(phone, "register", r.s("checkCode", "sign", "code")) != 1) {
                throw fail(22, "验证码错误");
            }
            p.addProperty("accountName", phone);
            p.addProperty("password", hash(r.s("mobilePwd", "password")));
            return loggedIn(p, "");
        });
        open("userHandler/getUser", r -> {
            JsonObject p = db.find("players", "accountName", r.s("accountName", "mobile", "phone"));
            if (p == null) {
                return status(-1);
            }
            if (!hash(r.s("password")).equals(str(p, "password"))) {
                return status(2);
            }
            return loggedIn(p, r.s("logonDevice"));
        });
        open("socialHandler/findRegistered", r -> {
            String social = r.s("type") + ":" + r.s("uid", "access_token");
            JsonObject p = db.find("players", "socialId", social);
            if (p == null) {
                p = newPlayer("", null, r.s("nickName", "nickname"));
                p.addProperty("socialId", social);
                p.addProperty("socialType", r.s("type"));
                if (str(p, "nickName").isEmpty()) {
                    p.addProperty("nickName", "user" + str(p, "uid"));
                }
            }
            return loggedIn(p, r.s("logonDevice"));
        });
        write("socialHandler/unbindSocailPlatformAccount", r -> {
            JsonObject p = player(r.player("playerId"));
            if (str(p, "accountName").isEmpty()) {
                return status(0);
            }
            p.remove("socialId");
            return status(1);
        });
        write("userHandler/validationPlayer", r -> {
            JsonObject p = player(r.player("playerId"));
            if (!p.get("uid").getAsString().equals(r.sessionPlayer)) {
                throw fail(116, "账号过期，请重新登录");
            }
            return loggedIn(p, r.s("logonDevice"));
        });
        open("userHandler/mobilePasswordReset", r -> {
            String phone = r.s("accountName", "mobile");
            JsonObject p = db.find("players", "accountName", phone);
            if (p == null) {
                return status(0);
            }
            int c = checkCode(phone, "reset", r.s("sign", "code", "checkCode"));
            if (c != 1) {
                return status(c);
            }
            if (r.s("password").length() < 6) {
                return status(4);
            }
            p.addProperty("password", hash(r.s("password")));
            db.removeWhere("sessions", s -> str(p, "uid").equals(str(s, "playerId")));
            return loggedIn(p, r.s("logonDevice"));
        });
        write("userHandler/uploadPlayerPassword", r -> {
            JsonObject p = player(r.player("playerId"));
            if (!hash(r.s("oldPass")).equals(str(p, "password"))) {
                throw fail(29, "当前密码错误");
            }
            if (r.s("newPass").length() < 6) {
                return status(3);
            }
            p.addProperty("password", hash(r.s("newPass")));
            return status(1);
        });

        // -------- profile
        write("userHandler/modifyPlayerProperty", r -> {
            JsonObject p = player(r.player("playerId"));
            // the profile screen sends its fields by code: 1 nickName, 2 gender, 3 bornDate, 4 signature, 5 city;
            // the K-god screens 6-12, fields of the K-god record: 6 signature, 7 phone ("phone,code"), 8 compositionId,
            // 9 qq, 10 weixin, 11 receiveOrderFlag, 12 price (fen)
            String[] byCode = {"nickName", "gender", "bornDate", "signature", "city",
                    "signature", "phone", "compositionId", "qq", "weixin", "receiveOrderFlag", "price"};
            String code = r.s("key");
            String key = code.matches("[1-9]|1[0-2]") ? byCode[Integer.parseInt(code) - 1] : code;
            String value = r.s("value");
            if (key.isEmpty() || key.equals("password") || key.equals("uid") || key.equals("gold")
                    || key.equals("goldBean") || key.equals("accountName")) {
                throw fail(40, "不能修改");
            }
            if (code.matches("[6-9]|1[0-2]")) {
                p = db.get("kgods", str(p, "uid"));
                if (p == null) {
                    throw fail(61, "该用户不是K神");
                }
                if (code.equals("7")) {
                    String[] phone = value.split(",", 2);
                    int c = checkCode(phone[0], "kgod", phone.length > 1 ? phone[1] : "");
                    if (c != 1) {
                        throw fail(c == 3 ? 23 : 22, c == 3 ? "验证码已经过期" : "验证码错误");
                    }
                    value = phone[0];
                }
                JsonObject work = code.equals("8") ? db.get("compositions", value) : null;
                if (work != null) {
                    // the work's name and file, as an application keeps them
                    p.addProperty("songName", str(work, "songName"));
                    p.addProperty("compositionName", str(work, "songName"));
                    p.addProperty("url", str(work, "filePath"));
                }
            }
            p.addProperty(key, value);
            return status(1, key, value);
        });
        write("userHandler/setPlayerArea", r -> {
            JsonObject p = player(r.player("playerId"));
            p.addProperty("isShowArea", r.i(1, "isShowArea"));
            return ok(obj("status", 1, "isShowArea", p.get("isShowArea")));
        });
        read("userHandler/findPlayerByUid", r -> {
            String me = r.player("playerId");
            String other = r.s("playerId2").isEmpty() ? me : r.s("playerId2");
            JsonObject v = playerView(player(other));
            set(v, "isFollow", follows(me, other));
            set(v, "isIgnore", db.get("blocks", me + "_" + other) != null);
            return ok(v);
        });
        read("userHandler/getMyFansAndGroupCount", r -> ok(playerView(player(r.player("playerId")))));
        read("userHandler/getPlayerMsgInChat", r -> {
            String me = r.player("playerId");
            String other = r.s("otherPId");
            JsonObject v = playerView(player(other));
            set(v, "relation", follows(me, other) ? (follows(other, me) ? "2" : "1") : "0");
            set(v, "isFollow", follows(me, other));
            return ok(v);
        });
        read("userHandler/getUserByName", r -> {
            String name = r.s("nickName", "searchname");
            List<JsonObject> hit = db.where("players", p -> contains(p, "nickName", name) || name.equals(str(p, "uid")));
            return ok(page(hit, r, p -> obj("Player", playerView(p), "longitude", num(p, "longitude"),
                    "latitude", num(p, "latitude"))));
        });
        read("getAllUser.do", r -> {
            String name = r.s("name");
            String id = r.s("id");
            return ok(arr(db.where("players", p -> (id.isEmpty() || id.equals(str(p, "uid")))
                    && (name.isEmpty() || contains(p, "nickName", name))), this::playerView));
        });
        read("userHandler/getRecommendPlayer", r -> {
            String me = r.sessionPlayer;
            List<JsonObject> others = db.where("players", p -> !str(p, "uid").equals(me) && !follows(me == null ? "" : me, str(p, "uid")));
            others.sort((a, b) -> Integer.compare(db.countWhere("follows", f -> str(b, "uid").equals(str(f, "focusId"))),
                    db.countWhere("follows", f -> str(a, "uid").equals(str(f, "focusId")))));
            return ok(arr(others.subList(0, Math.min(10, others.size())), this::playerView));
        });
        read("groupHandler/queryNoneFriendsPage", r -> {
            String me = r.player("playerid", "playerId");
            String name = r.s("searchname");
            List<JsonObject> hit = db.where("players", p -> !str(p, "uid").equals(me) && !follows(me, str(p, "uid"))
                    && (name.isEmpty() || contains(p, "nickName", name)));
            return ok(obj("list", page(hit, r, p -> obj("Player", playerView(p)))));
        });

        // -------- follows and black list
        write("compositionHandler/playerFocusPlayer", r -> {
            String a = r.player("playId1");
            String b = r.s("playId2");
            player(b);
            if (a.equals(b)) {
                return status(2);
            }
            // a repeat keeps the follow; the answer is the follow status (2, or 3 when both follow)
            db.put("follows", obj("uid", a + "_" + b, "playerId", a, "focusId", b));
            return status(focusStatus(a, b));
        });
        write("compositionHandler/playerDeletePlayer", r -> {
            String a = r.player("playId1", "playerId");
            String b = r.s("playId2", "deletePlayerId");
            return status(db.remove("follows", a + "_" + b) != null ? 1 : 0);
        });
        write("userHandler/setAttentionToChorusOwner", r -> {
            String a = r.player("playerId");
            int n = 0;
            for (String b : r.list("playerIds")) {
                if (!b.equals(a) && db.get("players", b) != null && !follows(a, b)) {
                    db.put("follows", obj("uid", a + "_" + b, "playerId", a, "focusId", b));
                    n++;
                }
            }
            return status(1, "count", n);
        });
        read("userHandler/getPalyerFocus", r -> status(focusStatus(r.player("playerId1"), r.s("playerId2"))));
        // players the player follows (playerId), or who follow the player (playerFocusId)
        read("userHandler/findCollectedByPlayer", r -> {
            String fan = r.s("playerId");
            String star = r.s("playerFocusId");
            if (fan.isEmpty() && star.isEmpty()) {
                fan = r.player("playerId");
            }
            String a = fan;
            List<JsonObject> fs = db.where("follows", f -> a.isEmpty() ? star.equals(str(f, "focusId")) : a.equals(str(f, "playerId")));
            return ok(page(fs, r, f -> playerView(str(f, a.isEmpty() ? "playerId" : "focusId"))));
        });
        read("userHandler/findCollectedAllByPlayer", r -> {
            String a = r.player("playerId");
            return ok(page(db.where("follows", f -> a.equals(str(f, "playerId"))), r, f -> playerView(str(f, "focusId"))));
        });
        write("playerHandler/addPlayerToBlockedList", r -> {
            String a = r.player("playerId");
            String b = r.s("blockedPlayerId", "otherPlayerId");
            player(b);
            db.put("blocks", obj("uid", a + "_" + b, "playerId", a, "blockedPlayerId", b));
            db.remove("follows", a + "_" + b);
            return status(1);
        });
        write("playerHandler/removePlayerFromBlockedList", r -> status(
                db.remove("blocks", r.player("playerId") + "_" + r.s("blockedPlayerId")) != null ? 1 : 0));
        read("playerHandler/getBlockedPlayers", r -> {
            String a = r.player("playerId");
            return ok(page(db.where("blocks", b -> a.equals(str(b, "playerId"))), r, b -> playerView(str(b, "blockedPlayerId"))));
        });

        // -------- balances and goods (kisses)
        read("userHandler/getPlayerAccountBalance", r -> ok(num(player(r.player("playerid", "playerId")), "gold")));
        read("userHandler/getPlayerBalance", r -> {
            JsonObject p = player(r.player("playerId"));
            // the balance screens read coinBalance and diamondBalance; one balance (gold) pays for both here
            return ok(obj("gold", num(p, "gold"), "goldBean", num(p, "goldBean"), "balance", num(p, "gold"),
                    "coinBalance", num(p, "gold"), "diamondBalance", num(p, "gold"), "goodCount", freeGoods(str(p, "uid"))));
        });
        read("userHandler/getUserGoods", r -> ok(freeGoods(r.player("playerId"))));
        read("userHandler/getGoodCount", r -> {
            String uid = r.s("uid");
            return ok(db.countWhere("goods", g -> uid.equals(str(g, "compositionId")) || uid.equals(str(g, "otherId"))));
        });

        // -------- photos
        write("userHandler/photoIsTop", r -> {
            String me = r.player("playerId");
            int n = 0;
            for (String id : r.list("photoIds")) {
                JsonObject ph = db.get("photos", id);
                if (ph != null && me.equals(str(ph, "playerId"))) {
                    ph.addProperty("isTop", "1".equals(str(ph, "isTop")) ? "0" : "1");
                    n++;
                }
            }
            return status(n > 0 ? 1 : 0);
        });
        write("userHandler/setHeadImgByPhoto", r -> {
            JsonObject p = player(r.player("playerId"));
            JsonObject ph = db.get("photos", r.s("photoId"));
            String path = ph != null ? str(ph, "photoPath") : r.s("path");
            if (path.isEmpty()) {
                return status(0);
            }
            for (JsonObject o : db.where("photos", x -> str(p, "uid").equals(str(x, "playerId")))) {
                o.addProperty("isHeadImg", o == ph ? "1" : "0");
            }
            p.addProperty("headImgPath", path);
            return status(1, "headImgPath", path);
        });
        write("userHandler/deletePhoto", r -> {
            String me = r.player("playerId");
            int n = 0;
            for (String id : r.list("photoIds")) {
                JsonObject ph = db.get("photos", id);
                if (ph != null && me.equals(str(ph, "playerId"))) {
                    db.remove("photos", id);
                    n++;
                }
            }
            return status(n > 0 ? 1 : 0, "count", n);
        });
        read("userHandler/browsePhoto", r -> {
            int n = 0;
            for (String id : r.list("photoIds")) {
                JsonObject ph = db.get("photos", id);
                if (ph != null) {
                    ph.addProperty("browseCount", (long) num(ph, "browseCount") + 1);
                    n++;
                }
            }
            return status(n > 0 ? 1 : 0);
        });
        read("userHandler/myPhotoList", r -> photoList(r.player("playerId"), r));
        read("userHandler/photoListByPlayer", r -> photoList(r.s("playerId"), r));

        // -------- activity codes, notices, banners, keywords, trends
        // a player's own invite code is the player's id; status 4 while no friend's code was entered, then 0
        read("userHandler/getPlayerActivityCode", r -> {
            String me = r.player("playerId");
            return ok(obj("status", db.get("activityCodes", me + "_" + r.s("codeType")) == null ? 4 : 0, "plalyerId", me,
                    "codeValue", me, "packsValue", db.conf("invitePacks", "10")));
        });
        // a friend's code is taken once, if it is another player's, for the reward: 5 done, 2 taken before, 0 no such code
        write("userHandler/setPlayerActivityCode", r -> {
            String me = r.player("playerId");
            String id = me + "_" + r.s("codeType");
            String code = r.s("codeValue");
            if (db.get("activityCodes", id) != null) {
                return status(2);
            }
            if (code.equals(me) || db.get("players", code) == null) {
                return status(0);
            }
            db.put("activityCodes", obj("uid", id, "playerId", me, "codeType", r.s("codeType"), "friendCode", code));
            JsonObject p = player(me);
            p.addProperty("gold", num(p, "gold") + Double.parseDouble(db.conf("invitePacks", "10")));
            return status(5);
        });
        read("userHandler/getNoticeList", r -> {
            long since = (long) r.d(0, "time");
            List<JsonObject> n = db.where("notices", x -> (long) num(x, "eventDate") > since);
            return ok(obj("list", arr(n, null), "time", now()));
        });
        read("userHandler/getBannersConf", r -> ok(obj("intervalTime", db.conf("bannerInterval", "5"), "banners", arr(db.all("banners"), null))));
        read("kGodHandler/listPageBanners", r -> ok(obj("intervalTime", db.conf("bannerInterval", "5"),
                "banners", arr(db.where("banners", b -> "kgod".equals(str(b, "page"))), null))));
        read("userHandler/getActivityUrl", r -> ok(obj("url", gw.baseUrl() + "web/activity")));
        read("userHandler/getSearchKeywords", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject s : db.all("songs")) {
                if (a.size() < 10) {
                    a.add(str(s, "songName"));
                }
            }
            return ok(a);
        });
        write("userHandler/addLatLng", r -> {
            JsonObject p = player(r.player("playerId"));
            if (!r.has("latitude") || !r.has("longitude")) {
                return status(0);
            }
            p.addProperty("latitude", r.d(0, "latitude"));
            p.addProperty("longitude", r.d(0, "longitude"));
            take(p, r, "cityCode");
            return status(1);
        });
        write("userHandler/addPlatform", r -> {
            JsonObject p = player(r.player("playerId"));
            String type = r.s("useType");
            db.put("platforms", take(obj("uid", str(p, "uid") + "_" + type, "playerId", str(p, "uid")), r, "appid", "isPrimary", "useType"));
            if (str(p, "socialType").isEmpty() || "1".equals(r.s("isPrimary"))) {
                p.addProperty("socialType", type);
            }
            return status(1, "useType", type);
        });
        open("userHandler/backErrorMsgs", r -> {
            db.put("errorReports", take(obj("eventDate", now()), r, "playerId", "songId", "type", "msg"));
            return status(1);
        });
        read("advertisementHandler/getByRedirectCode", r -> {
            List<JsonObject> ads = db.where("banners", b -> "redirect".equals(str(b, "page")));
            if (ads.isEmpty()) {
                return ok((JsonObject) null);
            }
            JsonObject b = ads.get(ads.size() - 1);
            return ok(obj("imgUrl", str(b, "picUrl"), "redirectCode", (int) num(b, "redirectCode"), "redirectUrl", str(b, "redirectUrl")));
        });
        read("userHandler/findPlatformList", r -> {
            // useType 1 is the phone-and-password account, the others the bound social platforms
            JsonObject p = player(r.player("playerId"));
            List<JsonObject> list = new ArrayList<>();
            if (!str(p, "accountName").isEmpty()) {
                list.add(obj("useType", "1", "isPrimary", "1", "account", str(p, "accountName")));
            }
            for (JsonObject x : db.where("platforms", y -> str(p, "uid").equals(str(y, "playerId")))) {
                list.add(obj("useType", str(x, "useType"), "isPrimary", str(x, "isPrimary"), "account", str(x, "appid")));
            }
            return ok(arr(list, null));
        });
    }

    /** Kisses the player can still give: the daily allowance less those given today. */
    int freeGoods(String playerId) {
        long dayStart = System.currentTimeMillis() - System.currentTimeMillis() % 86_400_000L;
        int given = db.countWhere("goods", g -> playerId.equals(str(g, "fromPlayerId")) && (long) num(g, "eventDate") >= dayStart);
        return Math.max(0, Integer.parseInt(db.conf("dailyFreeGoods", "10")) - given);
    }

    private JsonObject photoList(String playerId, Req r) {
        List<JsonObject> ps = db.where("photos", x -> playerId.equals(str(x, "playerId")));
        ps.sort((a, b) -> str(b, "isTop").compareTo(str(a, "isTop")));
        return ok(obj("status", 1, "photoList", slice(ps, r, this::photoView)));
    }
}
