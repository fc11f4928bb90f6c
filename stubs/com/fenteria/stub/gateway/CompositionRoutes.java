/*
 * Stand-in for the app's own server: compositions (recordings) and their uploads, upload tokens and
 * the token upload host, choruses, comments, collections, ratings, shares, plays, gifts and kisses
 * (debiting the giver's balance), songs, singers and tags, search (the solr host) and trends; and the
 * in-car box that a phone syncs its recordings with.
 */
package com.fenteria.stub.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class CompositionRoutes extends Routes {

    CompositionRoutes(GatewayServer gw) {
        super(gw);
    }

    private JsonObject composition(String id) {
        JsonObject c = db.get("compositions", id);
        if (c == null || "1".equals(str(c, "deleted"))) {
            throw fail(32, "作品已删除");
        }
        return c;
    }

    private JsonObject compositionPage(List<JsonObject> rows, Req r) {
        return ok(page(rows, r, this::compositionView));
    }

    /** Stores a new composition from the fields of an upload or a cloud notify. */
    private JsonObject newComposition(Req r, String filePath, String cover) {
        JsonObject c = take(new JsonObject(), r, "songId", "songName", "chorusId", "mediaType", "tags", "remark",
                "activityTag", "deviceDetail", "isCar", "province", "city", "flag", "isShare");
        c.addProperty("playerId", r.player("playerId"));
        c.addProperty("filePath", filePath);
        c.addProperty("mediaPath", filePath);
        c.addProperty("frontCover", cover);
        c.addProperty("playTimes", 0);
        if (!c.has("isShare")) {
            c.addProperty("isShare", "0");
        }
        JsonObject song = db.get("songs", r.s("songId"));
        if (song != null) {
            c.addProperty("singerName", str(song, "singerName"));
            if (!c.has("songName")) {
                c.addProperty("songName", str(song, "songName"));
            }
            c.addProperty("lyricPath", str(song, "lyricPath"));
        }
        db.put("compositions", c);
        return c;
    }

    /** Uploaded file URLs of a token request, by file type ("1" media, "2" cover ...). */
    private List<JsonObject> uploadedFor(String requestId) {
        return db.where("uploadTokens", t -> requestId.equals(str(t, "requestId")) && !str(t, "url").isEmpty());
    }

    private String uploadedUrl(String requestId, String... types) {
        for (JsonObject t : uploadedFor(requestId)) {
            for (String ty : types) {
                if (ty.equals(str(t, "type"))) {
                    return str(t, "url");
                }
            }
        }
        return "";
    }

    /** All songs, the most sung (most compositions) first. */
    private List<JsonObject> songsBySung() {
        List<JsonObject> l = db.all("songs");
        l.sort(Comparator.comparingInt((JsonObject s) -> db.countWhere("compositions", c -> str(s, "uid").equals(str(c, "songId")))).reversed());
        return l;
    }

    private JsonObject tokens(Req r, List<String> exts, String type) {
        String requestId = db.newId();
        JsonArray a = new JsonArray();
        int n = 0;
        for (String ext : exts) {
            String token = java.util.UUID.randomUUID().toString().replace("-", "");
            String fileName = r.player("playerId") + "_" + requestId + "_" + (n++) + "." + ext.replace(".", "");
            db.put("uploadTokens", obj("uid", token, "requestId", requestId, "fileName", fileName, "type", type,
                    "playerId", r.player("playerId"), "url", ""));
            a.add(obj("type", type, "token", token, "fileName", fileName, "uploadUrl", gw.baseUrl() + "upload/file"));
        }
        return ok(obj("status", 1, "requestId", requestId, "tokens", a));
    }

    @Override
    void register() {
        // -------- the in-car box a phone syncs its recordings with (its address is in the box's QR code):
        // it lists the recordings it holds, keeps the sync list the phone sends back, and keeps the
        // recordings the phone sends it (to <the file's folder on the phone>/upload_file, any folder); it answers on
        // its own endpoint (BoxRoutes, /car), which also serves the bytes of what it holds
        open("DBJSON/sync_db", r -> {
            if (r.files.isEmpty()) {
                JsonArray records = new JsonArray();
                for (JsonObject x : db.all("carRecords")) {
                    JsonObject v = x.deepCopy();
                    v.remove("data"); // the bytes are fetched by download (BoxRoutes, the box's own endpoint)
                    records.add(v);
                }
                return ok(obj("records", records));
            }
            db.put("carSyncLists", obj("list", new String(r.files.get(0).data, java.nio.charset.StandardCharsets.UTF_8)));
            return status(1);
        });
        open("upload_file", r -> {
            for (String url : uploadAll(r)) {
                db.put("carRecords", obj("filePath", url));
            }
            return status(1);
        });
        // -------- upload tokens and the upload host the cloud-upload stand-ins post to
        write("tokenHandler/getUploadToken", r -> {
            List<String> exts = new ArrayList<>();
            exts.add(r.s("imageExt").isEmpty() ? ("2".equals(r.s("mediaType")) ? "mp4" : "mp3") : r.s("imageExt"));
            if ("1".equals(r.s("coverFlag"))) {
                exts.add("jpg");
            }
            return tokens(r, exts, r.s("type").isEmpty() ? "1" : r.s("type"));
        });
        write("tokenHandler/getUploadPhotosToken", r -> tokens(r, r.list("imageExts").isEmpty()
                ? java.util.Collections.singletonList("jpg") : r.list("imageExts"), r.s("type").isEmpty() ? "3" : r.s("type")));
        write("compositionHandler/uploadToken", r -> {
            String token = java.util.UUID.randomUUID().toString().replace("-", "");
            db.put("uploadTokens", obj("uid", token, "requestId", token, "fileName", r.s("fileName"), "type", r.s("scopeName"),
                    "playerId", r.player("playerId"), "url", ""));
            return ok(obj("token", token, "fileUrl", gw.baseUrl() + "upload/file?token=" + token));
        });
        GatewayServer.Route uploadFile = r -> {
            JsonObject t = db.get("uploadTokens", r.s("token", "uploadToken"));
            if (t == null) {
                throw fail(401, "invalid token");
            }
            if (r.files.isEmpty()) {
                throw fail(400, "no file");
            }
            Req.Part p = r.files.get(0);
            String url = gw.storeFile(str(t, "fileName").isEmpty() ? p.fileName : str(t, "fileName"), p.data);
            t.addProperty("url", url);
            return ok(obj("status", 1, "url", url, "fileName", str(t, "fileName")));
        };
        open("upload/file", uploadFile);
        // the WCS uploader's call: multipart fields token and file
        open("file/upload", uploadFile);
        write("compositionToCloudHandler/createComposition", r -> {
            String rid = r.s("requestId");
            if (uploadedFor(rid).isEmpty()) {
                throw fail(33, "文件未上传");
            }
            JsonObject c = newComposition(r, uploadedUrl(rid, "1", "4", "5"), uploadedUrl(rid, "2", "3"));
            return status(1, "composition", compositionView(c), "uid", str(c, "uid"));
        });
        write("uploadFileHandler/uploadFileComposition_v1", r -> {
            String media = upload(r, "file");
            if (media.isEmpty()) {
                throw fail(33, "文件未上传");
            }
            JsonObject c = newComposition(r, media, upload(r, "frontCover"));
            return status(1, "composition", compositionView(c), "uid", str(c, "uid"));
        });
        write("uploadFileHandler/uploadFileByChat", r -> {
            String url = upload(r, "file");
            return status(url.isEmpty() ? 0 : 1, "url", url);
        });
        write("uploadFileHandler/uploadLogger", r -> {
            String url = upload(r, "file");
            db.put("logs", obj("playerId", r.player("playerId"), "url", url));
            return status(url.isEmpty() ? 0 : 1, "url", url);
        });
        GatewayServer.Route uploadPhoto = r -> {
            List<String> urls = uploadAll(r);
            if (urls.isEmpty()) {
                return status(0);
            }
            JsonArray all = new JsonArray();
            JsonObject last = null;
            for (String u : urls) {
                last = db.put("photos", obj("playerId", r.player("playerId"), "photoPath", u, "auditStatus", "1",
                        "isTop", "0", "isHeadImg", "0", "photoAlbumId", r.s("photoAlbumId")));
                all.add(last);
            }
            // one photo (the field "file") is read as an object, several (file1, file2 ...) as a list
            return status(1, "photo", "file".equals(r.files.get(0).field) ? last : all, "url", str(last, "photoPath"));
        };
        write("uploadFileHandler/uploadPhoto", uploadPhoto);
        write("uploadFileHandler/uploadUserPhoto", r -> {
            String url = upload(r, "file");
            if (url.isEmpty()) {
                return status(0);
            }
            JsonObject p = player(r.player("playId", "playerId"));
            p.addProperty("headImgPath", url);
            return status(1, "url", url);
        });
        write("photoToCloudHandler/uploadPhotosNotify", r -> {
            List<JsonObject> ups = uploadedFor(r.s("requestId"));
            if (ups.isEmpty()) {
                return status(0);
            }
            JsonArray all = new JsonArray();
            JsonObject last = null;
            for (JsonObject t : ups) {
                last = db.put("photos", obj("playerId", r.player("playerId"), "photoPath", str(t, "url"), "auditStatus", "1",
                        "isTop", "0", "isHeadImg", "0"));
                all.add(last);
                if ("4".equals(str(t, "type")) || "head".equals(str(t, "type"))) {
                    player(r.player("playerId")).addProperty("headImgPath", str(t, "url"));
                }
            }
            return status(1, "photo", all, "url", str(last, "photoPath"));
        });

        // -------- composition lists
        read("compositionHandler/findCompositionByList", r -> compositionPage(live(c -> "1".equals(str(c, "isShare"))), r));
        read("compositionHandler/findCompositionByListByCity", r -> compositionPage(live(c -> "1".equals(str(c, "isShare"))
                && (r.s("city").isEmpty() || r.s("city").equals(str(c, "city")))), r));
        read("compositionHandler/findCompositionByOriginal", r -> compositionPage(live(c -> "1".equals(str(c, "isShare"))
                && str(c, "chorusId").isEmpty()), r));
        read("compositionHandler/findCompositionByPlayList", r -> {
            String owner = r.s("uid");
            boolean self = owner.equals(r.s("login_uid")) || owner.equals(r.sessionPlayer);
            return compositionPage(listedWorks(owner, self), r);
        });
        read("userHandler/findShareByPlayer", r -> ok(slice(sharedList(r.s("playerId")), r, this::compositionView)));
        read("compositionHandler/getCompositionListBySongId", r -> compositionPage(listedWorks(c -> r.s("songId").equals(str(c, "songId")),
                r.sessionPlayer), r));
        read("compositionHandler/getCompositionByRecord", r -> {
            List<JsonObject> l = live(c -> num(c, "playTimes") > 0);
            l.sort(Comparator.comparingDouble((JsonObject c) -> num(c, "playTimes")).reversed());
            return ok(arr(l.subList(Math.min(r.start(), l.size()), Math.min(r.start() + r.count(), l.size())), this::compositionView));
        });
        read("compositionHandler/getCompositionListByPrice", r -> {
            List<JsonObject> l = live(c -> true);
            l.sort(Comparator.comparingDouble((JsonObject c) -> num(compositionView(c), "showToCount")).reversed());
            return ok(arr(l.subList(Math.min(r.start(), l.size()), Math.min(r.start() + r.count(), l.size())), this::compositionView));
        });
        read("compositionHandler/findCompositionByCollected", r -> {
            String me = r.player("playId", "playerId");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject col : db.where("collections", x -> me.equals(str(x, "playerId")))) {
                JsonObject c = db.get("compositions", str(col, "compositionId"));
                if (c != null && !"1".equals(str(c, "deleted"))) {
                    l.add(c);
                }
            }
            return ok(slice(l, r, this::compositionView));
        });
        read("compositionHandler/findComposition2", r -> {
            String rule = r.s("ruleCode");
            List<JsonObject> l = live(c -> "1".equals(str(c, "isShare")) && (r.s("area").isEmpty() || r.s("area").equals(str(c, "city"))));
            if ("gift".equals(rule)) {
                l.sort(Comparator.comparingDouble((JsonObject c) -> num(compositionView(c), "showToCount")).reversed());
            } else {
                l.sort(Comparator.comparingDouble((JsonObject c) -> num(c, "playTimes")).reversed());
            }
            JsonArray top = arr(l.subList(0, Math.min(3, l.size())), this::compositionView);
            JsonArray main = arr(l.subList(Math.min(r.start(), l.size()), Math.min(r.start() + r.count(), l.size())), this::compositionView);
            return ok(obj("ruleCode", rule, "topList", top, "mainList", main));
        });
        read("compositionHandler/findAnnouncementList", r -> ok(arr(db.all("rankingRules"), null)));
        read("compositionHandler/findRecommendedList", r -> compositionPage(live(c -> "1".equals(str(c, "recommended"))
                || "1".equals(str(c, "isShare"))), r));
        read("compositionHandler/findSecondaryList", r -> compositionPage(live(c -> "1".equals(str(c, "isShare"))), r));
        read("compositionHandler/getCompositionTagsList", r -> ok(arr(db.all("compositionTags"), null)));
        read("compositionHandler/checkCompositionIsDelete", r -> {
            JsonArray gone = new JsonArray();
            for (String id : r.list("uids")) {
                JsonObject c = db.get("compositions", id);
                if (c == null || "1".equals(str(c, "deleted"))) {
                    gone.add(id);
                }
            }
            return ok(gone);
        });
        read("compositionHandler/playerBrowseComposition", r -> {
            JsonObject c = composition(r.s("CompositionId", "compositionId"));
            JsonObject v = compositionView(c);
            String me = r.player("playerId");
            String id = str(c, "uid");
            // ratings are the comments that carry stars (1-5); hasRanking: the viewer rated it
            List<JsonObject> rated = db.where("comments", x -> id.equals(str(x, "compositionId")) && num(x, "ranking") > 0);
            double sum = 0;
            for (JsonObject x : rated) {
                sum += num(x, "ranking");
            }
            set(v, "path", str(c, "filePath"));
            set(v, "collectedStatus", db.get("collections", me + "_" + id) != null ? "1" : "0");
            set(v, "isFocus", focusStatus(me, str(c, "playerId")));
            set(v, "focusCount", db.countWhere("follows", f -> str(c, "playerId").equals(str(f, "focusId"))));
            set(v, "ranking", rated.isEmpty() ? 0 : sum / rated.size());
            set(v, "rankingCount", rated.size());
            set(v, "hasRanking", rated.stream().anyMatch(x -> me.equals(str(x, "playerId"))));
            set(v, "commentList", page(db.where("comments", x -> id.equals(str(x, "compositionId"))), r, this::commentView));
            // a work made in a chorus: the chorus, and who sang in it (its author, then the singers of its other
            // works the viewer's lists list); the player shows the work's own singer first itself
            JsonObject chorus = db.get("choruses", str(c, "chorusId"));
            if (chorus != null) {
                java.util.Set<String> sang = new java.util.LinkedHashSet<>();
                sang.add(str(chorus, "authorId"));
                for (JsonObject x : listedWorks(w -> str(chorus, "uid").equals(str(w, "chorusId")) && !id.equals(str(w, "uid")), r.sessionPlayer)) {
                    sang.add(str(x, "playerId"));
                }
                sang.remove(str(c, "playerId"));
                List<JsonObject> players = new ArrayList<>();
                for (String p : sang) {
                    players.add(playerShort(p));
                }
                set(v, "chorus", chorusView(chorus));
                set(v, "playerList", arr(players, null));
            }
            // its gifts and kisses, as the player keeps them when one is sent: the givers (focusList); and each gift and
            // kiss, the newest first (showTopList), with its giver and the gift's image
            set(v, "focusList", arr(givers(id), null));
            List<JsonObject> gifts = db.where("gifts", g -> id.equals(str(g, "otherId")));
            gifts.addAll(db.where("goods", g -> id.equals(str(g, "compositionId"))));
            set(v, "showTopList", page(gifts, r, g -> {
                JsonObject p = playerShort(str(g, "fromPlayerId"));
                return obj("uid", str(p, "uid"), "nickName", str(p, "nickName"), "headPath", str(p, "headImgPath"),
                        "imageMin", str(g, "imageMin"));
            }));
            return ok(v);
        });
        // the work's super fans (uid: the work) are its givers, as the player's focusList
        read("compositionHandler/findSuperFocus", r -> ok(slice(givers(r.s("uid")), r, null)));
        write("compositionHandler/addCompositionRecord", r -> {
            JsonObject c = composition(r.s("compositionId", "playId"));
            c.addProperty("playTimes", (long) num(c, "playTimes") + 1);
            db.put("plays", obj("compositionId", str(c, "uid"), "playerId", r.sessionPlayer, "playTime", r.s("playTime")));
            return status(1, "playTimes", (long) num(c, "playTimes"));
        });
        write("compositionHandler/deleteCompositionByPlay", r -> {
            JsonObject c = composition(r.s("songId"));
            if (!str(c, "playerId").equals(r.sessionPlayer)) {
                return status(0);
            }
            c.addProperty("deleted", "1");
            return status(1);
        });
        GatewayServer.Route share = r -> {
            JsonObject c = composition(r.s("compositionId", "uid"));
            // the owner's share publishes the work; anyone's share is kept under the sharer (their page lists it)
            if (str(c, "playerId").equals(r.player("playerId"))) {
                c.addProperty("isShare", "1");
                take(c, r, "remark", "tags", "shareDesc", "types", "type", "useType");
            }
            db.put("shares", take(obj("compositionId", str(c, "uid"), "playerId", r.player("playerId")), r, "types", "type", "useType", "remark"));
            return status(1, "compositionId", str(c, "uid"));
        };
        write("compositionHandler/shareComposition", share);
        write("compositionHandler/shareCompositionByType", share);
        write("compositionHandler/shareCompositionByType2", share);
        write("compositionHandler/updateCompositionShare", r -> {
            JsonObject c = composition(r.s("uid"));
            if (!str(c, "playerId").equals(r.player("playerId"))) {
                return status(0);
            }
            c.addProperty("isShare", r.s("isShare"));
            return status(1);
        });
        write("compositionHandler/shareDelete", r -> {
            JsonObject c = composition(r.s("compositionId"));
            String me = r.player("playerId");
            boolean own = str(c, "playerId").equals(me);
            if (own) {
                c.addProperty("isShare", "0");
            }
            return status(db.removeWhere("shares", s -> str(c, "uid").equals(str(s, "compositionId")) && me.equals(str(s, "playerId"))) > 0 || own ? 1 : 0);
        });
        read("compositionHandler/getShareGoldCost2", r -> ok(obj("hall", db.conf("shareHallCost", "0"), "group", db.conf("shareGroupCost", "0"))));

        // -------- comments
        GatewayServer.Route addComment = r -> {
            String me = r.player("playId");
            player(me);
            String target = r.s("uid");
            String photo = r.s("photoId");
            if (target.isEmpty() && photo.isEmpty()) {
                throw fail(34, "评论对象不存在");
            }
            if (!target.isEmpty()) {
                composition(target);
            }
            if (r.s("comment").trim().isEmpty() && !r.has("ranking")) {
                throw fail(35, "评论不能为空");
            }
            JsonObject c = obj("playerId", me, "compositionId", target, "photoId", photo, "comment", r.s("comment"),
                    "commentType", r.s("commentType").isEmpty() ? "1" : r.s("commentType"),
                    "refId", r.s("refId"), "refPlayerId", r.s("replyPlayer"),
                    "ranking", r.i(-1, "ranking"));
            db.put("comments", c);
            return status(1, "comment", commentView(c));
        };
        write("compositionHandler/addComment", addComment);
        write("compositionHandler/addCompositionRanking", addComment);
        GatewayServer.Route deleteComment = r -> {
            JsonObject c = db.get("comments", r.s("uid"));
            String me = r.player("playerId");
            if (c == null) {
                return status(0);
            }
            JsonObject comp = db.get("compositions", str(c, "compositionId"));
            if (!me.equals(str(c, "playerId")) && (comp == null || !me.equals(str(comp, "playerId")))) {
                return status(2);
            }
            db.remove("comments", r.s("uid"));
            return status(1);
        };
        write("compositionHandler/deleteComment", deleteComment);
        write("compositionHandler/deleteCompositionComment", deleteComment);
        read("compositionHandler/findCommonByComposition", r -> commentPage(r, "compositionId"));
        read("compositionHandler/findCommonByPhoto", r -> commentPage(r, "photoId"));
        read("commentHandler/findComment4Reply", r -> {
            String me = r.player("playerId", "uid");
            List<JsonObject> l = db.where("comments", c -> me.equals(str(c, "refPlayerId"))
                    || (db.get("compositions", str(c, "compositionId")) != null
                    && me.equals(str(db.get("compositions", str(c, "compositionId")), "playerId")) && !me.equals(str(c, "playerId"))));
            return ok(page(l, r, this::commentView));
        });
        read("compositionHandler/getPlayerCompositionRanking", r -> {
            String me = r.player("playerId");
            String comp = r.s("compositionId");
            return ok(db.countWhere("comments", c -> me.equals(str(c, "playerId")) && comp.equals(str(c, "compositionId"))
                    && num(c, "ranking") >= 0) > 0 ? "1" : "0");
        });
        read("compositionHandler/getMaxRankRecords", r -> {
            String me = r.player("uid");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : live(c -> me.equals(str(c, "playerId")))) {
                double max = -1;
                for (JsonObject cm : db.where("comments", x -> str(c, "uid").equals(str(x, "compositionId")))) {
                    max = Math.max(max, num(cm, "ranking"));
                }
                if (max >= 0) {
                    out.add(obj("uid", str(c, "uid"), "rankId", str(c, "uid"), "maxValue", max, "rankName", str(c, "songName"),
                            "compositionId", str(c, "uid"), "compositionName", str(c, "songName"), "city", str(c, "city"),
                            "lastDate", str(c, "eventDate")));
                }
            }
            return ok(page(out, r, null));
        });

        // -------- collections
        write("compositionHandler/addCollected", r -> {
            // the player's AddCollectedRequet(compositionUid, playerUid) sends the work as uid, the player as playId
            String me = r.player("playId");
            JsonObject c = composition(r.s("uid"));
            String id = me + "_" + str(c, "uid");
            if (db.get("collections", id) != null) {
                return status(2);
            }
            db.put("collections", obj("uid", id, "playerId", me, "compositionId", str(c, "uid"), "collectedType", r.s("collectedType")));
            return status(1);
        });
        write("compositionHandler/deleteCollected", r -> status(db.remove("collections", r.player("playId") + "_" + r.s("uid")) != null ? 1 : 0));

        // -------- gifts and kisses
        // the gift panel reads items as {commoditys: [...], types: [...]}, the types being the gift categories
        read("commodityHandler/getVirtualCommodityList", r -> ok(obj("commoditys", arr(db.all("commodities"), c -> withArt(c, "imageAndResource")),
                "types", arr(db.all("commodityTypes"), null)).toString()));
        // the free gift (the kiss), which the app keeps as uid, name, imagePath and androidResourcePath
        read("commodityHandler/getFreeGiftConfig", r -> ok(db.all("freeGifts").get(0)));
        write("commodityHandler/sendGift", r -> {
            String from = r.player("fromPlayerId");
            JsonObject giver = player(from);
            player(r.s("toPlayerId"));
            JsonObject item = db.get("commodities", r.s("commodityId"));
            if (item == null) {
                throw fail(36, "礼物不存在");
            }
            int n = Math.max(1, r.i(1, "giftNum"));
            double cost = num(item, "unitPrice") * n;
            double balance = num(giver, "gold");
            if (balance < cost) {
                throw fail(37, "余额不足");
            }
            giver.addProperty("gold", balance - cost);
            JsonObject receiver = player(r.s("toPlayerId"));
            receiver.addProperty("goldBean", num(receiver, "goldBean") + cost);
            db.put("gifts", obj("fromPlayerId", from, "toPlayerId", r.s("toPlayerId"), "commodityId", str(item, "uid"),
                    "giftNum", n, "cost", cost, "type", r.s("type"), "otherId", r.s("otherId"), "commentType", r.s("commentType"),
                    "shortName", str(item, "shortName"), "imageMin", str(item, "imageMin")));
            return ok(fmt(num(giver, "gold")));
        });
        write("commodityHandler/sendGood", r -> {
            String from = r.player("fromPlayerId");
            player(from);
            player(r.s("toPlayerId"));
            int n = Math.max(1, r.i(1, "giftNum"));
            UserRoutes users = new UserRoutes(gw);
            if (users.freeGoods(from) < n) {
                throw fail(38, "赞不足");
            }
            String comp = r.s("compositionId", "otherId");
            for (int k = 0; k < n; k++) {
                db.put("goods", obj("fromPlayerId", from, "toPlayerId", r.s("toPlayerId"), "compositionId", comp,
                        "otherId", comp, "type", r.s("type")));
            }
            return ok(String.valueOf(users.freeGoods(from)));
        });
        read("commodityHandler/getCompositionGift", r -> {
            String comp = r.s("cid");
            // the app waits nextTime milliseconds from this answer before it asks again
            long next = Long.parseLong(db.conf("giftPollSeconds", "30")) * 1000L;
            return ok(obj("date", now(), "nextTime", next, "giftList", arr(db.where("gifts", g -> comp.equals(str(g, "otherId"))), this::giftView)));
        });
        read("userHandler/getReceiveNumTops", r -> {
            String comp = r.s("compositionid");
            return ok(obj("goodNum", db.countWhere("goods", g -> comp.equals(str(g, "compositionId"))),
                    "giftList", slice(giftTotals(db.where("gifts", g -> comp.equals(str(g, "otherId")))), r, this::giftView)));
        });
        read("userHandler/getReceiveNumTopsByPlayer", r -> {
            String p = r.player("playerid");
            return ok(obj("goodNum", db.countWhere("goods", g -> p.equals(str(g, "toPlayerId"))),
                    "giftList", slice(giftTotals(db.where("gifts", g -> p.equals(str(g, "toPlayerId")))), r, this::giftView)));
        });

        // -------- choruses
        GatewayServer.Route createChorus = r -> {
            String original = upload(r, "file");
            if (original.isEmpty()) {
                original = uploadedUrl(r.s("requestId"), "1", "4", "5");
            }
            if (original.isEmpty()) {
                throw fail(33, "文件未上传");
            }
            JsonObject c = take(new JsonObject(), r, "songId", "songName", "opened", "parentId", "comment", "name", "lyricPath",
                    "province", "city", "flag");
            c.addProperty("authorId", r.player("playerId"));
            c.addProperty("originalPath", original);
            c.addProperty("cover", upload(r, "cover").isEmpty() ? uploadedUrl(r.s("requestId"), "2", "3") : upload(r, "cover"));
            c.addProperty("deletedFlag", "0");
            db.put("choruses", c);
            return status(1, "chorus", chorusView(c), "uid", str(c, "uid"));
        };
        write("chorusHandler/createChorus", createChorus);
        write("chorusToCloudHandler/createChorus", createChorus);
        write("chorusHandler/deleteChorus", r -> {
            JsonObject c = db.get("choruses", r.s("chorusId"));
            if (c == null || !str(c, "authorId").equals(r.player("playerId"))) {
                throw fail(39, "合唱不存在");
            }
            c.addProperty("deletedFlag", "1");
            return status(1);
        });
        write("chorusHandler/setChorusOpenedStatus", r -> {
            JsonObject c = db.get("choruses", r.s("chorusId"));
            if (c == null || !str(c, "authorId").equals(r.player("playerId"))) {
                throw fail(39, "合唱不存在");
            }
            c.addProperty("opened", r.s("opened"));
            return status(1);
        });
        read("chorusHandler/getChorusById", r -> {
            JsonObject c = db.get("choruses", r.s("chorusId"));
            if (c == null) {
                throw fail(39, "合唱不存在");
            }
            return ok(chorusView(c));
        });
        read("chorusHandler/getChorusesByParentId", r -> chorusPage(r, c -> r.s("parentId").equals(str(c, "parentId"))));
        read("chorusHandler/getChorusesByPlayerId", r -> chorusPage(r, c -> r.s("playerId").equals(str(c, "authorId"))));
        read("chorusHandler/getChorusesBySongId", r -> chorusPage(r, c -> r.s("songId").equals(str(c, "songId"))));
        read("chorusHandler/getChorusesParentsPlayerInfo", r -> {
            List<JsonObject> chain = new ArrayList<>();
            JsonObject c = db.get("choruses", r.s("chorusId"));
            while (c != null && chain.size() < 50) {
                chain.add(playerShort(str(c, "authorId")));
                c = db.get("choruses", str(c, "parentId"));
            }
            return ok(arr(chain, null));
        });
        read("chorusHandler/getCompositionsByChorusId", r -> compositionPage(listedWorks(c -> r.s("chorusId").equals(str(c, "chorusId")),
                r.sessionPlayer), r));
        read("chorusHandler/getNotExistChoruses", r -> {
            JsonArray gone = new JsonArray();
            for (String id : r.list("ids")) {
                JsonObject c = db.get("choruses", id);
                if (c == null || "1".equals(str(c, "deletedFlag"))) {
                    gone.add(id);
                }
            }
            return ok(gone);
        });
        GatewayServer.Route chorusSearch = r -> {
            String k = r.s("keyword", "q", "searchname");
            return chorusPage(r, c -> k.isEmpty() || contains(c, "songName", k) || contains(c, "name", k));
        };
        read("songHandler/getChorusByKeyword", chorusSearch);
        read("chorus/search.do", chorusSearch);

        // -------- songs, singers, tags, search
        read("song/search.do", r -> ok(page(songSearch(r.s("keyword", "q")), r, null)));
        read("song/searchV2", r -> ok(page(songSearch(r.s("keyword")), r, null)));
        read("songHandler/getSongTags", r -> ok(arr(db.all("songTags"), null)));
        read("song/getSongTags", r -> ok(arr(db.all("songTags"), null)));
        read("song/getSingerTags", r -> ok(slice(db.all("singerTags"), r, null)));
        read("song/getSingersByTag", r -> ok(page(db.where("singers", s -> r.s("tagCode").isEmpty()
                || r.s("tagCode").equals(str(s, "tagCode"))), r, null)));
        GatewayServer.Route songsBySinger = r -> ok(page(db.where("songs", s -> r.s("singerId").equals(str(s, "singerId"))), r, null));
        GatewayServer.Route songsByTag = r -> ok(page(db.where("songs", s -> r.s("tagCode").equals(str(s, "tagCode"))), r, null));
        GatewayServer.Route recommendedSongs = r -> ok(slice(songsBySung(), r, null));
        read("song/getSongsBySingerV2", songsBySinger);
        read("song/getSongsByTagV2", songsByTag);
        read("song/getRecommendedSongsV2", recommendedSongs);
        read("songHandler/getSongsBySinger", songsBySinger);
        read("songHandler/getSongsByTag", songsByTag);
        read("songHandler/getRecommendedSongs", recommendedSongs);
        write("songHandler/applyForSong", r -> {
            if (r.s("songName").isEmpty()) {
                return status(0);
            }
            db.put("songApplications", take(obj("playerId", r.player("playerId"), "eventDate", now()), r, "songName", "singerName", "remark"));
            return status(1);
        });
        GatewayServer.Route songCount = r -> {
            JsonObject s = db.get("songs", r.s("songId"));
            if (s == null) {
                return status(0);
            }
            String f = r.key.endsWith("updateSongPlay") ? "playTimes" : "downloads";
            s.addProperty(f, (long) num(s, f) + 1);
            return status(1, f, s.get(f));
        };
        read("songHandler/updateSongDownloads", songCount);
        read("songHandler/updateSongPlay", songCount);

        // -------- home photo albums (albumHandler)
        read("albumHandler/getAlbumTemplateList", r -> ok(obj("list", arr(db.all("albumTemplates"), null))));
        read("albumHandler/listBanner", r -> ok(obj("list", arr(db.where("banners", b -> "album".equals(str(b, "page"))), b -> {
            JsonObject v = b.deepCopy();
            set(v, "pirUrl", str(b, "picUrl"));
            return v;
        }))));
        read("albumHandler/getPhotoAlbumZip", r -> ok(obj("zipPath", AlbumPackage.url(gw))));
        read("albumHandler/getRecommandSongs", r -> ok(obj("list", slice(songsBySung(), r, null))));
        write("albumHandler/getHomeAlbumToken", r -> {
            List<String> exts = new ArrayList<>(r.list("audioExts"));
            // the save screen joins the picture extensions with '#'
            for (String x : r.s("imageExts").split("[,;#]")) {
                if (!x.trim().isEmpty()) {
                    exts.add(x.trim());
                }
            }
            return tokens(r, exts, "6");
        });
        write("albumHandler/saveHomeAlbum", r -> {
            String me = r.player("playerId");
            player(me);
            JsonObject a = db.put("homeAlbums", take(obj("playerId", me, "createTime", now(), "shareNum", 0), r,
                    "templateId", "mp3FilePath", "mp3Name", "coverPath", "name", "picFilePath", "lyricFilePath", "picTitle"));
            a.addProperty("htmlAddr", gw.baseUrl() + "web/album/" + str(a, "uid"));
            return status(1, "uid", str(a, "uid"), "htmlAddr", str(a, "htmlAddr"));
        });
        read("albumHandler/getUserHomeAlbum", r -> {
            String p = r.player("playerId");
            return ok(obj("defaultHtmlAddr", obj("uid", "", "name", "", "htmlAddr", gw.baseUrl() + "web/album/player/" + p),
                    "album", page(db.where("homeAlbums", a -> p.equals(str(a, "playerId"))), r, null)));
        });
        write("albumHandler/deleteHomeAlbum", r -> {
            JsonObject a = db.get("homeAlbums", r.s("uid"));
            if (a == null || !str(a, "playerId").equals(r.player("playerId"))) {
                return status(0);
            }
            db.remove("homeAlbums", r.s("uid"));
            return status(1);
        });
        read("songHandler/getLatestSingerVersion", r -> ok(obj("version", db.conf("singerVersion", "1"), "filepath", db.conf("singerFile", ""))));
        // items: {players: [...], compositions: [...]}, each a page of its own; type 1 asks for players only
        GatewayServer.Route search = r -> {
            String k = r.s("searchname", "keyword");
            JsonArray players = page(db.where("players", p -> contains(p, "nickName", k)), r, this::playerView);
            JsonArray compositions = "1".equals(r.s("type")) ? new JsonArray()
                    : page(live(c -> "1".equals(str(c, "isShare")) && (contains(c, "songName", k) || contains(c, "remark", k))),
                    r, this::compositionView);
            return ok(obj("players", players, "compositions", compositions));
        };
        read("userHandler/searchPlayerOrComposition", search);
        read("composition/search.do", search);

        // -------- trends and player page
        GatewayServer.Route trends = r -> {
            String p = r.player("playerId");
            List<JsonObject> t = new ArrayList<>();
            for (JsonObject c : live(c -> (p.isEmpty() || p.equals(str(c, "playerId")) || follows(p, str(c, "playerId")))
                    && "1".equals(str(c, "isShare")))) {
                JsonObject v = compositionView(c);
                t.add(obj("uid", str(c, "uid"), "trendsType", "1", "trendsId", str(c, "uid"), "trendsTitle", str(c, "songName"),
                        "trendsImg", str(c, "frontCover"), "trendsDesc", str(c, "remark"), "createDate", str(c, "eventDate"),
                        "commentCount", v.get("commentCount"), "giftCount", v.get("showToCount"), "praiseCount", v.get("praiseCount"),
                        "browseCount", v.get("recordCount"), "shareCount", v.get("shareCount"), "playerVo", playerShort(str(c, "playerId")),
                        "trendsExtraInfo", v));
            }
            for (JsonObject ph : db.where("photos", x -> p.isEmpty() || p.equals(str(x, "playerId")) || follows(p, str(x, "playerId")))) {
                t.add(obj("uid", str(ph, "uid"), "trendsType", "3", "trendsId", str(ph, "uid"), "trendsImg", str(ph, "photoPath"),
                        "createDate", str(ph, "eventDate"), "playerVo", playerShort(str(ph, "playerId")), "trendsExtraInfo", ph));
            }
            return ok(page(t, r, null));
        };
        read("userHandler/getPlayerTrendsHistoryListV01", trends);
        read("userHandler/getPlayerTrendsHistoryByRankListV01", trends);
        read("userHandler/findMessageByPlayer", r -> {
            String p = r.s("uid", "playerId");
            // status: the follow status of the viewer (playerId) towards the page's player (uid)
            return ok(obj("status", focusStatus(r.s("playerId"), p), "playerMessages", playerView(player(p), r.s("playerId")),
                    "compositionList", page(listedWorks(p, p.equals(r.s("playerId"))), r, this::compositionView),
                    "shareList", slice(sharedList(p), r, this::compositionView),
                    "choruses", arr(listedChoruses(c -> p.equals(str(c, "authorId")), r.s("playerId")), this::chorusView),
                    "showTopList", arr(db.where("photos", x -> p.equals(str(x, "playerId")) && "1".equals(str(x, "isTop"))), null),
                    "groupInfoList", arr(db.where("members", m -> p.equals(str(m, "playerId"))),
                            m -> groupView(db.get("groups", str(m, "groupId")) == null ? obj("uid", str(m, "groupId"))
                                    : db.get("groups", str(m, "groupId")), p))));
        });
    }

    private List<JsonObject> songSearch(String k) {
        return db.where("songs", s -> k.isEmpty() || contains(s, "songName", k) || contains(s, "singerName", k)
                || contains(s, "pinyin", k));
    }

    private JsonObject commentPage(Req r, String field) {
        String id = r.s("uid");
        List<JsonObject> l = db.where("comments", c -> id.equals(str(c, field)));
        return ok(page(l, r, this::commentView));
    }

    private JsonObject chorusPage(Req r, java.util.function.Predicate<JsonObject> p) {
        return ok(page(listedChoruses(p, r.sessionPlayer), r, this::chorusView));
    }

    JsonObject chorusView(JsonObject c) {
        JsonObject v = c.deepCopy();
        JsonObject a = playerShort(str(c, "authorId"));
        set(v, "authorName", str(a, "nickName"));
        set(v, "avatar", str(a, "headImgPath"));
        set(v, "compositions", db.countWhere("compositions", x -> str(c, "uid").equals(str(x, "chorusId"))));
        set(v, "parents", db.get("choruses", str(c, "parentId")) == null ? 0 : 1);
        return v;
    }

    /** The giver's row of a work's focusList: the player, with price and count 0 until his gifts and kisses are added. */
    private JsonObject giver(java.util.Map<String, JsonObject> givers, String id) {
        return givers.computeIfAbsent(id, k -> {
            JsonObject p = playerShort(k);
            p.addProperty("price", 0);
            p.addProperty("count", 0);
            return p;
        });
    }

    /** The work's givers: its gifts summed into price and its kisses into count, the highest price first, then the most kisses. */
    private List<JsonObject> givers(String id) {
        java.util.Map<String, JsonObject> givers = new java.util.LinkedHashMap<>();
        for (JsonObject g : db.where("gifts", x -> id.equals(str(x, "otherId")))) {
            JsonObject p = giver(givers, str(g, "fromPlayerId"));
            p.addProperty("price", (long) (num(p, "price") + num(g, "cost")));
        }
        for (JsonObject g : db.where("goods", x -> id.equals(str(x, "compositionId")))) {
            JsonObject p = giver(givers, str(g, "fromPlayerId"));
            p.addProperty("count", (long) num(p, "count") + 1);
        }
        List<JsonObject> focus = new ArrayList<>(givers.values());
        focus.sort(Comparator.comparingDouble((JsonObject p) -> num(p, "price")).thenComparingDouble(p -> num(p, "count")).reversed());
        return focus;
    }

    /** One row per gift (commodity) with its total count, the highest total first. */
    private static List<JsonObject> giftTotals(List<JsonObject> gifts) {
        java.util.Map<String, JsonObject> rows = new java.util.LinkedHashMap<>();
        for (JsonObject g : gifts) {
            JsonObject t = rows.putIfAbsent(str(g, "commodityId"), g.deepCopy());
            if (t != null) {
                t.addProperty("giftNum", num(t, "giftNum") + num(g, "giftNum"));
            }
        }
        List<JsonObject> l = new ArrayList<>(rows.values());
        l.sort(Comparator.comparingDouble((JsonObject t) -> num(t, "giftNum")).reversed());
        return l;
    }

    JsonObject giftView(JsonObject g) {
        JsonObject v = g.deepCopy();
        v.add("player", playerShort(str(g, "fromPlayerId")));
        JsonObject item = db.get("commodities", str(g, "commodityId"));
        if (item != null) {
            item = withArt(item, "imageAndResource");
            set(v, "commodity", item);
            // the player plays a gift polled for the work from this path
            set(v, "image_and_resource", str(item, "imageAndResource"));
            set(v, "unitPrice", num(item, "unitPrice"));
        }
        set(v, "num", num(g, "giftNum"));
        return v;
    }
}
