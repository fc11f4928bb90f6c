/*
 * Stand-in for the app's own server: chat groups - creating, editing, members and their roles,
 * applications and invitations, group lives, KTV rooms' groups and nearby lists - kept in the
 * groups, members, applies and lives tables; group messages and the starts and ends of lives are
 * handed to the other members over the chat server (ChatRelay).
 */
package com.fenteria.stub.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class GroupRoutes extends Routes {

    static final String OWNER = "1";
    static final String ADMIN = "2";
    static final String MEMBER = "3";

    GroupRoutes(GatewayServer gw) {
        super(gw);
    }

    private JsonObject group(Req r) {
        String id = r.s("groupuid", "groupId", "groupid", "uid");
        JsonObject g = db.get("groups", id);
        if (g == null && r.has("guid")) {
            g = db.find("groups", "guid", r.s("guid"));
        }
        if (g == null || "1".equals(str(g, "deleted"))) {
            throw fail(51, "群组不存在");
        }
        return g;
    }

    private String me(Req r) {
        return r.player("playeruid", "playerId", "playerid", "currentPlayerUid");
    }

    private String role(JsonObject g, String playerId) {
        JsonObject m = db.get("members", str(g, "uid") + "_" + playerId);
        return m == null ? "" : str(m, "role");
    }

    private boolean manages(JsonObject g, String playerId) {
        String role = role(g, playerId);
        return OWNER.equals(role) || ADMIN.equals(role);
    }

    private void join(JsonObject g, String playerId, String role) {
        String id = str(g, "uid") + "_" + playerId;
        if (db.get("members", id) == null && db.get("players", playerId) != null) {
            db.put("members", obj("uid", id, "groupId", str(g, "uid"), "playerId", playerId, "role", role, "banned", "0"));
        }
    }

    private JsonObject create(Req r, String head) {
        String owner = me(r);
        player(owner);
        String name = r.s("groupname", "name");
        if (name.trim().isEmpty()) {
            throw fail(52, "群名称不能为空");
        }
        String level = r.s("grouplevel").isEmpty() ? "1" : r.s("grouplevel");
        JsonObject g = obj("groupName", name, "groupDesc", r.s("groupdesc", "desc"), "groupLocation", r.s("grouplocation", "location"),
                "groupHead", head, "groupLevel", level,
                "applyFlag", r.s("applyFlag", "messageflag").isEmpty() ? "1" : r.s("applyFlag", "messageflag"),
                "latitude", r.d(0, "latitude"), "longitude", r.d(0, "longitude"), "playerUid", owner,
                "maxMember", maxMember(level), "ktvFlag", "0");
        db.put("groups", g);
        g.addProperty("guid", str(g, "uid"));
        join(g, owner, OWNER);
        for (String p : r.list("playeruids", "playerIds")) {
            join(g, p, MEMBER);
        }
        return g;
    }

    /** The member cap of a group's level, by the app's rule (ImGroup.getMaxMembers): LV1 30, LV2 100, LV3 200, LV4 500. */
    private static String maxMember(String level) {
        switch (level) {
        case "1": return "30";
        case "2": return "100";
        case "3": return "200";
        case "4": return "500";
        default: return "0";
        }
    }

    private JsonObject members(JsonObject g) {
        return ok(arr(db.where("members", m -> str(g, "uid").equals(str(m, "groupId"))), this::memberView));
    }

    private List<JsonObject> groupsOf(String playerId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : db.where("members", m -> playerId.equals(str(m, "playerId")))) {
            JsonObject g = db.get("groups", str(m, "groupId"));
            if (g != null && !"1".equals(str(g, "deleted"))) {
                out.add(g);
            }
        }
        return out;
    }

    private List<JsonObject> allGroups() {
        return db.where("groups", g -> !"1".equals(str(g, "deleted")));
    }

    private static double dist(JsonObject o, double lat, double lon) {
        double dLat = Math.toRadians(num(o, "latitude") - lat);
        double dLon = Math.toRadians(num(o, "longitude") - lon);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(num(o, "latitude"))) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Sets a member's role when the operator manages the group; items.status 1 or 0. */
    private JsonObject setRole(Req r, String newRole, boolean ownerOnly) {
        JsonObject g = group(r);
        String op = r.player("groupMasterId", "groupOperatorId", "playerId");
        String target = r.s("groupPlayerId", "memberId");
        if (ownerOnly ? !OWNER.equals(role(g, op)) : !manages(g, op)) {
            return status(0);
        }
        JsonObject m = db.get("members", str(g, "uid") + "_" + target);
        if (m == null) {
            return status(0);
        }
        if (OWNER.equals(newRole)) {
            db.get("members", str(g, "uid") + "_" + op).addProperty("role", MEMBER);
            g.addProperty("playerUid", target);
        }
        m.addProperty("role", newRole);
        return status(1);
    }

    /** A live as the chat reads it (liveMessage): its host (otherId, the starter unless sent), name, type and whether it runs. */
    private static JsonObject liveMessage(JsonObject x) {
        return obj("uid", str(x, "uid"), "groupId", str(x, "groupId"), "otherId", str(x, "otherId").isEmpty() ? str(x, "playerId") : str(x, "otherId"),
                "otherName", str(x, "otherName"), "otherRemark", str(x, "otherRemark"), "liveType", (int) num(x, "liveType"),
                "online", "1".equals(str(x, "state")) ? 1 : 0);
    }

    /**
     * Starts or ends a live; the app takes status "0" as done, and a refused start names the live that runs.
     * The start and the end go on to the other members as a group message whose body is the live.
     */
    private JsonObject live(Req r, boolean start) {
        JsonObject g = group(r);
        String me = me(r);
        if (start) {
            for (JsonObject x : db.where("lives", x -> str(g, "uid").equals(str(x, "groupId")) && "1".equals(str(x, "state")))) {
                if (!me.equals(str(x, "playerId"))) {
                    return ok(obj("status", 1, "liveMessage", liveMessage(x)));
                }
            }
            JsonObject l = take(obj("groupId", str(g, "uid"), "playerId", me, "state", "1"), r,
                    "liveType", "otherId", "otherName", "otherRemark", "subject", "content");
            db.put("lives", l);
            deliver(g, me, l, r, liveMessage(l).toString());
            return ok(obj("status", 0, "liveid", str(l, "uid"), "liveId", str(l, "uid"), "groupId", str(g, "uid"), "liveMessage", liveMessage(l),
                    "uploadVideoUrl", gw.baseUrl() + "live/" + str(l, "uid") + "/up", "playVideoUrl", gw.baseUrl() + "live/" + str(l, "uid")));
        }
        JsonObject l = db.get("lives", r.s("liveid", "liveId"));
        if (l == null) {
            return status(1);
        }
        l.addProperty("state", "0");
        deliver(g, me, l, r, liveMessage(l).toString());
        return ok(obj("status", 0, "liveid", str(l, "uid")));
    }

    @Override
    void register() {
        write("groupHandler/createGroup", r -> {
            JsonObject g = create(r, upload(r, "file", "fileName", "head"));
            return ok(obj("status", 1, "data", groupView(g, me(r))));
        });
        write("uploadFileHandler/addGroupInfo", r -> {
            String head = upload(r, "grouphead", "file");
            JsonObject g = create(r, head.isEmpty() ? r.s("grouphead") : head);
            return ok(obj("uid", str(g, "uid"), "guid", str(g, "guid"), "groupHead", str(g, "groupHead"), "status", 1));
        });
        write("group/createGroup", r -> {
            JsonObject g = create(r, r.s("grouphead"));
            g.addProperty("ktvFlag", "1");
            return ok(obj("uid", str(g, "uid"), "guid", str(g, "guid"), "groupHead", str(g, "groupHead"), "status", 1));
        });
        GatewayServer.Route edit = r -> {
            JsonObject g = group(r);
            if (!manages(g, me(r))) {
                throw fail(53, "没有权限");
            }
            String key = r.s("key", "groupkey");
            String value = r.s("value", "groupvalue");
            String head = upload(r, "file", "head", "value");
            if (!head.isEmpty()) {
                g.addProperty("groupHead", head);
            } else if (!key.isEmpty() && !key.equals("uid") && !key.equals("playerUid")) {
                // the app names the field by its code: 2 name, 3 desc, 4 location, 5 applyFlag (editGroup) or level (updateGroupInfo), 6 messageflag
                String field = key.equals("2") ? "groupName" : key.equals("3") ? "groupDesc" : key.equals("4") ? "groupLocation"
                        : key.equals("5") ? (r.has("groupkey") ? "groupLevel" : "applyFlag") : key.equals("6") ? "messageflag" : key;
                if (key.equals("4") && value.startsWith("{")) {
                    JsonObject loc = com.google.gson.JsonParser.parseString(value).getAsJsonObject();
                    value = str(loc, "location");
                    g.addProperty("latitude", num(loc, "latitude"));
                    g.addProperty("longitude", num(loc, "longitude"));
                }
                g.addProperty(field, value);
                if (field.equals("groupLevel")) {
                    g.addProperty("maxMember", maxMember(value));
                }
            }
            if (r.has("longitude")) {
                g.addProperty("longitude", r.d(0, "longitude"));
                g.addProperty("latitude", r.d(0, "latitude"));
            }
            JsonObject v = groupView(g, me(r));
            // the group screen takes status "0" as the edit done
            v.addProperty("status", "0");
            return ok(v);
        };
        write("groupHandler/editGroup", edit);
        write("uploadFileHandler/updateGroupInfo", edit);
        write("groupHandler/deleteGroupInfo", r -> {
            JsonObject g = group(r);
            String me = me(r);
            if (OWNER.equals(role(g, me))) {
                g.addProperty("deleted", "1");
                db.removeWhere("members", m -> str(g, "uid").equals(str(m, "groupId")));
            } else {
                db.remove("members", str(g, "uid") + "_" + me);
            }
            return status(1);
        });
        write("groupHandler/quitGroupInfo", r -> status(db.remove("members", str(group(r), "uid") + "_" + me(r)) != null ? 1 : 0));
        write("groupHandler/leaveGroup", r -> status(db.remove("members", str(group(r), "uid") + "_" + me(r)) != null ? 1 : 0));
        write("groupHandler/deleteGroupPlayer", r -> {
            JsonObject g = group(r);
            if (!manages(g, me(r))) {
                return status(0);
            }
            int n = 0;
            for (String p : r.list("deleteplayeruid")) {
                if (!OWNER.equals(role(g, p)) && db.remove("members", str(g, "uid") + "_" + p) != null) {
                    n++;
                }
            }
            return status(n > 0 ? 1 : 0);
        });
        // applications
        GatewayServer.Route apply = r -> {
            JsonObject g = group(r);
            String me = me(r);
            if (!role(g, me).isEmpty()) {
                return ok(obj("status", 1, "joinedFlag", 1));
            }
            if ("1".equals(str(g, "applyFlag"))) {
                join(g, me, MEMBER);
                return ok(obj("status", 1, "joinedFlag", 1));
            }
            JsonObject p = player(me);
            db.put("applies", obj("groupId", str(g, "uid"), "playerId", me, "applyDesc", r.s("applydesc", "desc"),
                    "nickName", str(p, "nickName"), "headPath", str(p, "headImgPath"), "applyDate", now(), "state", "0"));
            return ok(obj("status", 1, "joinedFlag", 0));
        };
        write("groupHandler/applyGroupInfo", apply);
        write("groupHandler/applyToJoinGroup", apply);
        read("groupHandler/getGroupApplyList", r -> {
            JsonObject g = group(r);
            return ok(page(db.where("applies", a -> str(g, "uid").equals(str(a, "groupId")) && "0".equals(str(a, "state"))), r, null));
        });
        write("groupHandler/passOrUnpassApplyGroupInfo", r -> {
            JsonObject a = db.get("applies", r.s("applyuid"));
            if (a == null) {
                return status(0);
            }
            JsonObject g = db.get("groups", str(a, "groupId"));
            if (g == null || !manages(g, me(r))) {
                return status(0);
            }
            boolean pass = "1".equals(r.s("flag"));
            a.addProperty("state", pass ? "1" : "2");
            if (pass) {
                join(g, str(a, "playerId"), MEMBER);
            }
            return status(1);
        });
        GatewayServer.Route invite = r -> {
            JsonObject g = group(r);
            String me = me(r);
            if (role(g, me).isEmpty()) {
                return status(0);
            }
            JsonObject from = playerShort(me);
            for (String p : r.list("inviteplayeruids")) {
                String id = str(db.put("invites", obj("groupId", str(g, "uid"), "playerId", p, "inviterId", me, "state", "0")), "uid");
                // to the friend's chat as the system messages read a group invite: a user event (source 4)
                // of the group category (6) with the invite command (17), the invite in its body
                ChatRelay.send(List.of(p), obj("groupId", str(g, "uid"), "groupName", str(g, "groupName"),
                        "groupMasterId", str(g, "playerUid"), "inviteId", id).toString(),
                        str(from, "nickName") + "邀请你加入群" + str(g, "groupName"),
                        Map.of("source", "4", "msg_display_category", "6", "redirect_type", "17", "redirect_uid", str(g, "uid"),
                                "uid", id, "msg_account_id", me, "nick_name", str(from, "nickName"), "avatar", str(from, "headImgPath")));
            }
            return status(1);
        };
        write("groupHandler/inviteJoinGroupInfo", invite);
        write("groupHandler/inviteToJoinGroup", invite);
        write("groupHandler/confirmToJoinGroup", r -> {
            JsonObject inv = db.get("invites", r.s("inviteId"));
            String me = me(r);
            if (inv == null || !me.equals(str(inv, "playerId"))) {
                return status(0);
            }
            boolean yes = "1".equals(r.s("confrimFlag", "confirmFlag"));
            inv.addProperty("state", yes ? "1" : "2");
            JsonObject g = db.get("groups", str(inv, "groupId"));
            if (yes && g != null) {
                join(g, me, MEMBER);
            }
            return status(1);
        });
        // roles
        write("groupHandler/appointGroupMaster", r -> setRole(r, OWNER, true));
        write("groupHandler/fosterGroupManager", r -> setRole(r, ADMIN, true));
        write("groupHandler/recallGroupManager", r -> setRole(r, MEMBER, true));
        write("groupHandler/banGroupMember", r -> banned(r, "1"));
        write("groupHandler/freedGroupMember", r -> banned(r, "0"));
        write("groupHandler/sendGroupMessage", r -> {
            JsonObject g = group(r);
            String me = me(r);
            JsonObject m = db.get("members", str(g, "uid") + "_" + me);
            if (m == null || "1".equals(str(m, "banned"))) {
                // refused as an error, which the app's loader reports: the message shows failed
                throw fail(54, m == null ? "你已不在该群" : "你已被禁言");
            }
            JsonObject sent = db.put("groupMessages", take(obj("groupId", str(g, "uid"), "playerId", me), r, "body", "content", "subject"));
            deliver(g, me, sent, r, r.s("body"));
            return status(1);
        });
        // lookups
        read("groupHandler/getGroupInfoByGuid", r -> ok(groupView(group(r), me(r))));
        read("groupHandler/getGroupInfoByUIDAndPlayerUID", r -> ok(groupView(group(r), me(r))));
        read("groupHandler/enterGroup", r -> ok(obj("group", groupView(group(r), me(r)))));
        read("group/getGroupInfo", r -> ok(obj("group", groupView(group(r), me(r)))));
        read("groupHandler/getGroupAdmin", r -> {
            JsonObject g = group(r);
            JsonObject p = playerShort(str(g, "playerUid"));
            return ok(obj("uid", str(p, "uid"), "nickname", str(p, "nickName"), "head", str(p, "headImgPath")));
        });
        read("groupHandler/getGroupPlayerList", r -> members(group(r)));
        read("group/getPlayerList", r -> {
            JsonObject g = group(r);
            return ok(obj("playersList", page(db.where("members", m -> str(g, "uid").equals(str(m, "groupId"))), r, this::memberView)));
        });
        read("groupHandler/getGroupPlayerAndVisitorList", r -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject g : groupsOf(me(r))) {
                all.addAll(db.where("members", m -> str(g, "uid").equals(str(m, "groupId"))));
            }
            return ok(arr(all, this::memberView));
        });
        read("groupHandler/getGroupInfoList", r -> {
            String who = r.s("playeruid").isEmpty() ? me(r) : r.s("playeruid");
            return ok(page(groupsOf(who), r, g -> groupView(g, r.s("currentPlayerUid").isEmpty() ? who : r.s("currentPlayerUid"))));
        });
        read("group/getGroupList", r -> ok(obj("groupsList", page(groupsOf(me(r)), r, g -> groupView(g, me(r))))));
        read("groupHandler/getRemmGroupInfoList", r -> {
            String me = me(r);
            List<JsonObject> l = db.where("groups", g -> !"1".equals(str(g, "deleted")) && role(g, me).isEmpty());
            l.sort((a, b) -> Integer.compare(db.countWhere("members", m -> str(b, "uid").equals(str(m, "groupId"))),
                    db.countWhere("members", m -> str(a, "uid").equals(str(m, "groupId")))));
            return ok(slice(l, r, g -> groupView(g, me)));
        });
        read("groupHandler/getNearGroupInfoList", r -> {
            double lat = r.d(0, "latitude");
            double lon = r.d(0, "longitude");
            double max = r.d(Double.MAX_VALUE, "length");
            List<JsonObject> l = db.where("groups", g -> !"1".equals(str(g, "deleted")) && dist(g, lat, lon) <= max);
            l.sort((a, b) -> Double.compare(dist(a, lat, lon), dist(b, lat, lon)));
            return ok(arr(l.subList(Math.min(r.start(), l.size()), Math.min(r.start() + r.count(), l.size())), g -> {
                JsonObject v = groupView(g, me(r));
                set(v, "distance", (long) dist(g, lat, lon));
                return v;
            }));
        });
        read("groupHandler/getNearPlayerInfo", r -> {
            double lat = r.d(0, "latitude");
            double lon = r.d(0, "longitude");
            String me = me(r);
            List<JsonObject> l = db.where("players", p -> !str(p, "uid").equals(me) && p.has("latitude"));
            l.sort((a, b) -> Double.compare(dist(a, lat, lon), dist(b, lat, lon)));
            JsonArray a = new JsonArray();
            for (JsonObject p : l.subList(Math.min(r.start(), l.size()), Math.min(r.start() + r.count(), l.size()))) {
                a.add(obj("Player", playerView(p), "longitude", num(p, "longitude"), "latitude", num(p, "latitude"),
                        "distance", (long) dist(p, lat, lon)));
            }
            return ok(obj("playerList", a));
        });
        read("groupHandler/getGroupAndPlayerByName", r -> {
            String k = r.s("searchname");
            if ("0".equals(r.s("type"))) {
                return ok(slice(db.where("players", p -> contains(p, "nickName", k) || k.equals(str(p, "uid"))), r,
                        p -> obj("Player", playerView(p))));
            }
            List<JsonObject> l = allGroups();
            l.removeIf(g -> !contains(g, "groupName", k) && !k.equals(str(g, "uid")));
            return ok(slice(l, r, g -> groupView(g, me(r))));
        });
        read("groupHandler/getLastCheckinGroup", r -> {
            List<JsonObject> l = db.where("checkins", c -> me(r).equals(str(c, "playerId")));
            JsonObject g = l.isEmpty() ? null : db.get("groups", str(l.get(l.size() - 1), "groupId"));
            return ok(obj("group", g == null ? new JsonObject() : groupView(g, me(r))));
        });
        read("groupHandler/getKTVLifeData", r -> ok(obj("list", page(db.where("groups", g -> "1".equals(str(g, "ktvFlag"))), r,
                g -> groupView(g, me(r))))));
        // lives
        write("groupHandler/startLiveForGroup", r -> live(r, true));
        write("groupHandler/endLiveForGroup", r -> live(r, false));
        write("groupHandler/endLiveForGroupByAdmin", r -> {
            JsonObject l = db.get("lives", r.s("liveid"));
            if (l == null) {
                return status(0);
            }
            JsonObject g = db.get("groups", str(l, "groupId"));
            if (g == null || !manages(g, me(r))) {
                return status(0);
            }
            l.addProperty("state", "0");
            return status(1);
        });
        read("groupHandler/checkGroupLive", r -> {
            JsonObject g = group(r);
            List<JsonObject> l = db.where("lives", x -> str(g, "uid").equals(str(x, "groupId")) && "1".equals(str(x, "state")));
            if (l.isEmpty()) {
                return ok(obj("status", 0, "isLiving", false));
            }
            JsonObject x = l.get(0);
            return ok(obj("status", 1, "isLiving", true, "liveid", str(x, "uid"), "liveId", str(x, "uid"),
                    "playerId", str(x, "playerId"), "playVideoUrl", gw.baseUrl() + "live/" + str(x, "uid"),
                    "liveMessage", liveMessage(x)));
        });
        read("groupHandler/getConfigForGroupLive", r -> ok(obj("uploadVideoUrl", gw.baseUrl() + "live/up",
                "playVideoUrl", gw.baseUrl() + "live/")));
        write("groupHandler/noticeGroupLiving", r -> {
            JsonObject l = db.get("lives", r.s("liveid"));
            if (l == null || !"1".equals(str(l, "state"))) {
                return status(0);
            }
            db.put("notices", obj("type", "live", "liveId", str(l, "uid"), "groupId", str(l, "groupId"), "otherId", r.s("otherId")));
            return status(1);
        });
        write("groupHandler/updateGroupLiveFrontCover", r -> {
            JsonObject l = db.get("lives", r.s("liveId", "liveid"));
            if (l == null) {
                return status(0);
            }
            String cover = upload(r, "file", "fileName", "fileMap");
            l.addProperty("cover", cover.isEmpty() ? r.s("fileName") : cover);
            return status(1);
        });
        GatewayServer.Route liveList = r -> {
            List<JsonObject> l = db.where("lives", x -> "1".equals(str(x, "state")));
            return ok(obj("list", page(l, r, x -> {
                JsonObject g = db.get("groups", str(x, "groupId"));
                JsonObject v = x.deepCopy();
                v.add("group", g == null ? new JsonObject() : groupView(g, null));
                v.add("player", playerShort(str(x, "playerId")));
                set(v, "groupName", g == null ? "" : str(g, "groupName"));
                set(v, "playVideoUrl", gw.baseUrl() + "live/" + str(x, "uid"));
                // the hot-live cards read the live itself, and the KTV store of the group's room
                v.add("live", obj("uid", str(x, "uid"), "frontCover", str(x, "cover"), "appPlayUrl", str(v, "playVideoUrl"),
                        "onlineCount", db.countWhere("checkins", c -> str(x, "groupId").equals(str(c, "groupId"))
                                && "1".equals(str(c, "state")))));
                JsonObject box = db.find("boxes", "groupId", str(x, "groupId"));
                v.add("store", box == null ? new JsonObject()
                        : obj("uid", str(box, "storeId"), "name", str(box, "storeName"), "logo", str(box, "storeLogo")));
                return v;
            })));
        };
        read("groupHandler/getGroupLivingPage", r -> {
            JsonObject reply = liveList.handle(r);
            reply.add("items", reply.getAsJsonObject("items").get("list"));
            return reply;
        });
        read("groupHandler/getKtvHotLiveList", liveList);
        read("groupHandler/getKtvLiveList", liveList);
        read("groupHandler/getLiveAndActivityBindingGroupList", r -> ok(arr(groupsOf(me(r)), g -> groupView(g, me(r)))));
    }

    /**
     * Hands a group message to the group's other members over the chat server, as a group chat
     * stanza: the properties the app sent in content, with the group and sender as stored.
     */
    private void deliver(JsonObject g, String me, JsonObject sent, Req r, String body) {
        Map<String, String> props = new LinkedHashMap<>();
        try {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(r.s("content")).getAsJsonObject().entrySet()) {
                props.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } catch (RuntimeException notAnObject) {
            // sent without properties: the stored data below make the message
        }
        JsonObject p = playerShort(me);
        props.put("source", "2");
        props.put("group_uid", str(g, "uid"));
        props.put("msg_account_id", me);
        props.putIfAbsent("uid", str(sent, "uid"));
        props.putIfAbsent("msg_display_category", "6");
        props.putIfAbsent("nick_name", str(g, "groupName"));
        props.putIfAbsent("avatar", str(g, "groupHead"));
        props.putIfAbsent("msg_account_name", str(p, "nickName"));
        props.putIfAbsent("msg_account_avatar", str(p, "headImgPath"));
        List<String> to = new ArrayList<>();
        for (JsonObject m : db.where("members", m -> str(g, "uid").equals(str(m, "groupId")) && !me.equals(str(m, "playerId")))) {
            to.add(str(m, "playerId"));
        }
        if (!to.isEmpty()) {
            ChatRelay.send(to, body, r.s("subject"), props);
        }
    }

    private JsonObject banned(Req r, String flag) {
        JsonObject g = group(r);
        if (!manages(g, r.player("groupOperatorId", "playerId"))) {
            return status(0);
        }
        JsonObject m = db.get("members", str(g, "uid") + "_" + r.s("groupPlayerId"));
        if (m == null || OWNER.equals(str(m, "role"))) {
            return status(0);
        }
        m.addProperty("banned", flag);
        return status(1);
    }
}
