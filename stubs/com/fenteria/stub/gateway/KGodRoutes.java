/*
 * Stand-in for the app's own server: K-god (paid singing partners) - applications, skills and
 * prices, published requests and grabbing them, orders paid from the coin balance, evaluations,
 * earnings and withdrawals - plus the KTV video/live lists, activities and the city list.
 */
package com.fenteria.stub.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers read and write routes that answer the app's K-god calls from JSON rows kept in the
 * shared db. The routes cover applications and skill prices, lists and profiles of approved
 * K-gods, published requests that K-gods grab and the requester then pays, and orders. They also
 * cover evaluations, a balance with bill rows and withdrawals, and KTV video, activity and city
 * lists. Orders move between string states through setState, which changes the state only when the
 * current one is among the allowed characters; refusing or cancelling gives back coins paid from
 * the player's gold, and finishing credits the K-god's balance in fen through bill. Prices are
 * stored in fen per K-god and skill, falling back to the skill's base price, while an order's
 * amount is in yuan. createOrder takes coins at once when the channel is empty, "0" or "balance"
 * and otherwise leaves the order unpaid, and it moves a coin-paid order straight to accepted when
 * the K-god has automatic acceptance on.
 */
final class KGodRoutes extends Routes {

    KGodRoutes(GatewayServer gw) {
        super(gw);
    }

    private JsonObject kgod(String playerId) {
        JsonObject k = db.get("kgods", playerId);
        if (k == null || !"1".equals(str(k, "status"))) {
            throw fail(61, "该用户不是K神");
        }
        return k;
    }

    private JsonObject skill(String id) {
        JsonObject s = db.get("kgodSkills", id);
        if (s == null) {
            throw fail(62, "技能不存在");
        }
        return s;
    }

    /** A K-god's price for a skill: the price set by the K-god, else the skill's base price. */
    private double price(String kgodId, String skillId) {
        JsonObject ks = db.get("kgodPlayerSkills", kgodId + "_" + skillId);
        return ks != null && num(ks, "price") > 0 ? num(ks, "price") : num(skill(skillId), "price");
    }

    /** The average of each score over the evaluations, and their count. */
    private static JsonObject score(List<JsonObject> es) {
        JsonObject s = new JsonObject();
        for (String f : new String[] {"skillScore", "faceScore", "timeScore", "attitudeScore"}) {
            double sum = 0;
            for (JsonObject e : es) {
                sum += num(e, f);
            }
            s.addProperty(f, es.isEmpty() ? 0 : sum / es.size());
        }
        s.addProperty("count", es.size());
        return s;
    }

    private JsonObject orderView(JsonObject o) {
        JsonObject ev = db.find("kgodEvaluations", "orderId", str(o, "uid"));
        JsonObject k = db.get("kgods", str(o, "kGodId"));
        // the unit as the skill names it; the end an hour a unit after the start, as the app's pub orders count
        JsonObject v = orderStatuses(o, ev != null);
        set(v, "unitType", str(db.get("kgodSkills", str(o, "skillId")), "unitType"));
        set(v, "endTime", (long) (num(o, "startTime") + num(o, "duration") * 3600000));
        return obj("order", v, "player", playerShort(str(o, "playerId")), "kgod", k == null ? new JsonObject() : kgodView(k),
                "evaluation", ev == null ? new JsonObject() : ev);
    }

    /**
     * The order with the status fields the app reads, from the stored state: completedStatus 1 open,
     * 2 finished, 3 cancelled; answerStatus 0 waiting, 1 accepted, 2 refused, 3 cancelled;
     * evaluationStatus 1 to be rated, 2 rated; complainedStatus 1 while a complaint stands.
     */
    private static JsonObject orderStatuses(JsonObject o, boolean evaluated) {
        JsonObject v = o.deepCopy();
        String state = str(o, "state");
        String s = "6".equals(state) ? str(o, "stateBeforeComplaint") : state;
        set(v, "orderNo", str(o, "uid"));
        set(v, "skills", str(o, "skillName"));
        set(v, "completedStatus", "3".equals(s) ? 2 : "5".equals(s) ? 3 : 1);
        set(v, "answerStatus", "2".equals(s) ? 1 : "4".equals(s) ? 2 : "5".equals(s) ? 3 : 0);
        set(v, "evaluationStatus", "3".equals(s) ? (evaluated ? 2 : 1) : 0);
        set(v, "complainedStatus", "6".equals(state) ? 1 : 0);
        set(v, "refundStatus", "2".equals(str(o, "paid")) ? 1 : 0);
        return v;
    }

    private JsonObject kgodView(JsonObject k) {
        JsonObject v = k.deepCopy();
        String id = str(k, "playerId");
        List<JsonObject> done = db.where("kgodOrders", o -> id.equals(str(o, "kGodId")) && "3".equals(str(o, "state")));
        double dur = 0;
        for (JsonObject o : done) {
            dur += num(o, "duration");
        }
        set(v, "orderCount", done.size());
        set(v, "orderTotalDuration", dur);
        return v;
    }

    private JsonObject nearItem(JsonObject k) {
        return obj("player", playerView(str(k, "playerId")), "kgod", kgodView(k));
    }

    private List<JsonObject> approved(String cityCode) {
        return db.where("kgods", k -> "1".equals(str(k, "status")) && (cityCode.isEmpty() || cityCode.equals(str(k, "cityCode"))));
    }

    private void bill(String playerId, String action, double amount) {
        JsonObject k = db.get("kgods", playerId);
        double bal = num(k, "balance") + amount;
        k.addProperty("balance", bal);
        // a bill row's balance is its own signed amount in fen, as the bill list reads it
        db.put("kgodBills", obj("playerId", playerId, "actionName", action, "amount", amount, "balance", amount, "createDate", now()));
    }

    /** The K-gods who grabbed a published request, as the requester's list shows them (price in fen). */
    private JsonArray grabbers(JsonObject p) {
        JsonArray a = new JsonArray();
        for (JsonElement g : p.getAsJsonArray("grabbers")) {
            String id = g.getAsString();
            JsonObject k = kgodView(db.get("kgods", id));
            JsonObject pl = playerShort(id);
            JsonObject v = score(db.where("kgodEvaluations", e -> id.equals(str(e, "kGodId"))));
            obj("kgodId", id, "kgodName", str(pl, "nickName"), "kgodHeadImg", str(pl, "headImgPath"),
                    "kgodTag", str(k, "tag"), "kgodSignature", str(k, "signature"), "price", price(id, str(p, "skillId")),
                    "totalCount", k.get("orderCount"), "totalDuration", k.get("orderTotalDuration"), "unitType", str(p, "unitType"))
                    .entrySet().forEach(e -> v.add(e.getKey(), e.getValue()));
            a.add(v);
        }
        return a;
    }

    /** A published request under the names the app reads: its start in ms, its city as the picker showed it ("浙江 宁波市"). */
    private JsonObject pubView(JsonObject p) {
        JsonObject v = p.deepCopy();
        set(v, "orderStartTime", (long) num(p, "startTime"));
        for (JsonObject pr : db.all("provinces")) {
            for (JsonElement c : pr.getAsJsonArray("citys")) {
                if (str(p, "cityCode").equals(str(c.getAsJsonObject(), "code"))) {
                    set(v, "citys", str(pr, "name") + " " + str(c.getAsJsonObject(), "name"));
                }
            }
        }
        return v;
    }

    private JsonObject order(Req r) {
        JsonObject o = db.get("kgodOrders", r.s("orderId"));
        if (o == null) {
            throw fail(63, "订单不存在");
        }
        return o;
    }

    /** Order states: 0 unpaid, 1 paid (waiting), 2 accepted, 3 finished, 4 refused, 5 cancelled, 6 complained. */
    private JsonObject setState(JsonObject o, String from, String to) {
        if (!from.contains(str(o, "state"))) {
            return status(0);
        }
        o.addProperty("state", to);
        return status(1);
    }

    private void refund(JsonObject o) {
        if ("1".equals(str(o, "paid"))) {
            JsonObject p = player(str(o, "playerId"));
            p.addProperty("gold", num(p, "gold") + num(o, "amount"));
            o.addProperty("paid", "2");
        }
    }

    @Override
    void register() {
        // -------- applying
        write("kGodHandler/applyToKGod", r -> {
            String me = r.player("playerId");
            player(me);
            if (!"1".equals(r.s("isAgree")) && r.has("isAgree")) {
                return status(0);
            }
            JsonObject k = take(obj("uid", me, "playerId", me), r, "realName", "idCard", "compositionId", "signature", "tag",
                    "recommended", "phone", "cityCode", "qq", "weixin");
            k.addProperty("idCardImga", upload(r, "idCardImga").isEmpty() ? r.s("idCardImga") : upload(r, "idCardImga"));
            k.addProperty("idCardImgb", upload(r, "idCardImgb").isEmpty() ? r.s("idCardImgb") : upload(r, "idCardImgb"));
            k.addProperty("status", "true".equals(db.conf("kgodAutoApprove", "false")) ? "1" : "0");
            k.addProperty("balance", 0);
            k.addProperty("receiveOrderFlag", "1");
            k.addProperty("createDate", now());
            JsonObject c = db.get("compositions", r.s("compositionId"));
            if (c != null) {
                k.addProperty("songName", str(c, "songName"));
                k.addProperty("compositionName", str(c, "songName"));
                k.addProperty("url", str(c, "filePath"));
            }
            db.put("kgods", k);
            return status(1);
        });
        read("kGodHandler/getKGodApply", r -> {
            JsonObject k = db.get("kgods", r.player("playerId"));
            return ok(obj("data", k == null ? new JsonObject() : kgodView(k)));
        });
        read("kGodHandler/getKGodApplyAuth", r -> {
            String me = r.player("playerId");
            boolean auth = !live(c -> me.equals(str(c, "playerId"))).isEmpty();
            return ok(obj("auth", auth ? 0 : 1));
        });
        read("kGodHandler/getCompositionListForKGodApply", r -> {
            String me = r.player("playerId");
            return ok(obj("list", arr(live(c -> me.equals(str(c, "playerId"))),
                    c -> obj("compositionId", str(c, "uid"), "uid", str(c, "uid"), "frontCover", str(c, "frontCover"),
                            "songName", str(c, "songName"), "path", str(c, "filePath"), "listenCount", num(c, "playTimes"),
                            "isShare", str(c, "isShare")))));
        });
        write("kGodHandler/addExperienceApplied", r -> {
            db.put("kgodExperiences", obj("playerId", r.player("playerId"), "experience", r.s("experience")));
            return status(1);
        });
        read("kGodHandler/getKGodProfile", r -> ok(obj("wantDateNum",
                db.countWhere("kgodOrders", o -> r.player("playerId").equals(str(o, "kGodId"))))));
        write("kGodHandler/openAutoGodOrder", r -> {
            JsonObject k = kgod(r.player("playerId"));
            k.addProperty("autoGodOrder", r.s("open"));
            return status(1);
        });

        // -------- skills and labels
        read("kGodHandler/getSysKGodSkills", r -> ok(arr(db.all("kgodSkills"), null)));
        GatewayServer.Route labels = r -> {
            JsonArray a = new JsonArray();
            for (JsonObject l : db.all("kgodLabels")) {
                a.add(str(l, "name"));
            }
            return ok(obj("list", a));
        };
        read("kGodHandler/getLabelList", labels);
        read("kGodHandler/getEvaluationLabelList", labels);
        GatewayServer.Route skillsOf = r -> {
            String k = r.s("kGodId", "playerId").isEmpty() ? r.sessionPlayer : r.s("kGodId", "playerId");
            JsonArray a = new JsonArray();
            for (JsonObject s : db.all("kgodSkills")) {
                JsonObject v = s.deepCopy();
                JsonObject ks = db.get("kgodPlayerSkills", k + "_" + str(s, "uid"));
                set(v, "id", str(s, "uid"));
                set(v, "got", ks != null ? 1 : 0);
                if (ks != null && num(ks, "price") > 0) {
                    set(v, "price", num(ks, "price"));
                }
                a.add(v);
            }
            return ok(a);
        };
        read("kGodHandler/getKGodSkill", skillsOf);
        read("kGodHandler/getKGodSkillV2", skillsOf);
        write("kGodHandler/submitKGodSkill", r -> {
            // chosen before applying too (the skill list leads on to the application), so no K-god check
            String me = r.player("playerId");
            List<String> ids = r.list("skillId");
            db.removeWhere("kgodPlayerSkills", ks -> me.equals(str(ks, "playerId")) && !ids.contains(str(ks, "skillId")));
            for (String s : ids) {
                skill(s);
                if (db.get("kgodPlayerSkills", me + "_" + s) == null) {
                    db.put("kgodPlayerSkills", obj("uid", me + "_" + s, "playerId", me, "skillId", s, "price", 0));
                }
            }
            return status(1);
        });
        write("kGodHandler/submitKGodSkillPrice", r -> {
            String me = r.player("playerId");
            kgod(me);
            // "id,price;id,price", prices in fen
            for (String pair : r.s("skills").split(";")) {
                String[] s = pair.split(",");
                if (s.length == 2) {
                    skill(s[0]);
                    db.put("kgodPlayerSkills", obj("uid", me + "_" + s[0], "playerId", me, "skillId", s[0], "price", Double.parseDouble(s[1])));
                }
            }
            return status(1);
        });
        read("kGodHandler/getKGodSkillRank", r -> {
            String skill = r.s("skillId");
            List<JsonObject> l = approved(r.s("cityCode"));
            if (!skill.isEmpty()) {
                l.removeIf(k -> db.get("kgodPlayerSkills", str(k, "playerId") + "_" + skill) == null);
            }
            l.sort((a, b) -> Double.compare(num(kgodView(b), "orderCount"), num(kgodView(a), "orderCount")));
            JsonObject sk = db.get("kgodSkills", skill);
            return ok(obj("data", slice(l, r, k -> {
                // as the row reads them: the price in yuan (stored in fen) per the skill's unit, orders taken, tag, last login
                String id = str(k, "playerId");
                JsonObject v = playerShort(id);
                obj("price", sk == null ? 0 : price(id, skill) / 100, "unitType", str(sk, "unitType"), "count", kgodView(k).get("orderCount"),
                        "tag", str(k, "tag"), "lastLoginTime", (long) num(db.get("players", id), "lastLoginTime"))
                        .entrySet().forEach(e -> v.add(e.getKey(), e.getValue()));
                return v;
            })));
        });
        read("kGodHandler/getKGodSkillRecommend", r -> {
            // keyed by skill id: the K-gods offering it, each with its tag and price in fen, as the skill page reads them
            JsonObject a = new JsonObject();
            for (String s : r.list("skillIds")) {
                if (db.get("kgodSkills", s) == null) {
                    continue;
                }
                JsonArray ks = new JsonArray();
                for (JsonObject k : approved("")) {
                    if (db.get("kgodPlayerSkills", str(k, "playerId") + "_" + s) != null) {
                        JsonObject v = playerShort(str(k, "playerId"));
                        set(v, "tag", str(k, "tag"));
                        set(v, "price", price(str(k, "playerId"), s));
                        ks.add(v);
                    }
                }
                a.add(s, ks);
            }
            return ok(a);
        });

        // -------- finding K-gods
        GatewayServer.Route near = r -> {
            List<JsonObject> l = approved(r.s("cityCode"));
            l.removeIf(k -> str(k, "playerId").equals(r.sessionPlayer));
            return ok(obj("list", page(l, r, this::nearItem)));
        };
        read("kGodHandler/getKGodListNearBy", near);
        read("kGodHandler/getKGodListNotNearBy", r -> {
            // the approved K-gods the near list leaves out: those of other cities (none when no city is asked)
            String city = r.s("cityCode");
            List<JsonObject> l = approved("");
            l.removeIf(k -> city.isEmpty() || city.equals(str(k, "cityCode")) || str(k, "playerId").equals(r.sessionPlayer));
            return ok(obj("list", page(l, r, this::nearItem)));
        });
        read("kGodHandler/getKGodHotCityList", r -> {
            JsonArray a = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonObject k : approved("")) {
                String code = str(k, "cityCode");
                if (!code.isEmpty() && !seen.contains(code)) {
                    seen.add(code);
                    JsonObject city = db.find("cities", "code", code);
                    a.add(obj("code", code, "name", city == null ? code : str(city, "name")));
                }
            }
            return ok(obj("list", a));
        });
        read("kGodHandler/getKGodPage", r -> {
            String id = r.s("kGodId");
            JsonObject k = kgod(id);
            // the profile lists the skills the K-god offers
            JsonArray skills = new JsonArray();
            for (JsonElement s : skillsOf.handle(r).getAsJsonArray("items")) {
                if (s.getAsJsonObject().get("got").getAsInt() == 1) {
                    skills.add(s);
                }
            }
            List<JsonObject> evaluations = db.where("kgodEvaluations", e -> id.equals(str(e, "kGodId")));
            String me = r.player("playerId");
            boolean iFollow = follows(me, id);
            boolean followsMe = follows(id, me);
            JsonObject c = db.get("compositions", str(k, "compositionId"));
            return ok(obj("player", playerView(id), "kgod", kgodView(k), "skills", skills,
                    "evaluations", arr(evaluations, null), "evaluationCount", evaluations.size(), "score", score(evaluations),
                    "relationship", iFollow ? (followsMe ? "3" : "2") : (followsMe ? "1" : "0"),
                    "compositionCount", live(x -> id.equals(str(x, "playerId"))).size(),
                    "composition", c == null ? null : obj("compositionId", str(c, "uid"), "songName", str(c, "songName"),
                            "frontCover", str(c, "frontCover"), "recordCount", (long) num(c, "playTimes"),
                            "giftCount", compositionView(c).get("showToCount"))));
        });
        read("ktvBoxHandler/getHotKGodList", r -> ok(obj("list", arr(approved(r.s("cityCode")), k -> {
            JsonObject v = kgodView(k);
            JsonObject p = playerShort(str(k, "playerId"));
            return obj("player", p, "uid", str(k, "playerId"), "nickName", str(p, "nickName"), "headImgPath", str(p, "headImgPath"),
                    "kgod", v, "orderCount", v.get("orderCount"), "orderTotalDuration", v.get("orderTotalDuration"));
        }))));

        // -------- evaluations, balance, bills, withdrawals
        write("kGodHandler/evaluate", r -> {
            JsonObject o = order(r);
            if (!str(o, "playerId").equals(r.player("playerId")) || !"3".equals(str(o, "state"))
                    || db.find("kgodEvaluations", "orderId", str(o, "uid")) != null) {
                return status(0);
            }
            db.put("kgodEvaluations", take(obj("orderId", str(o, "uid"), "playerId", str(o, "playerId"), "kGodId", str(o, "kGodId"), "timestamp", now()), r,
                    "skillScore", "faceScore", "timeScore", "attitudeScore", "content", "tags", "anonymousFlag"));
            return status(1);
        });
        read("kGodHandler/getEvaluateList", r -> {
            String k = r.player("playerId");
            return ok(obj("list", page(db.where("kgodEvaluations", e -> k.equals(str(e, "kGodId"))), r, e -> {
                JsonObject v = e.deepCopy();
                if (!"1".equals(str(e, "anonymousFlag"))) {
                    JsonObject p = playerShort(str(e, "playerId"));
                    set(v, "nickName", str(p, "nickName"));
                    set(v, "headImgPath", str(p, "headImgPath"));
                }
                return v;
            })));
        });
        read("kGodHandler/getEvaluateScore", r -> {
            String k = r.player("playerId");
            return ok(obj("score", score(db.where("kgodEvaluations", e -> k.equals(str(e, "kGodId"))))));
        });
        read("kGodHandler/getKGodBalance", r -> {
            JsonObject k = db.get("kgods", r.player("playerId"));
            if (k == null) {
                return ok(obj("balance", 0, "ableBalance", 0));
            }
            double pending = 0;
            for (JsonObject w : db.where("kgodWithdrawals", w -> str(k, "playerId").equals(str(w, "playerId")) && "0".equals(str(w, "state")))) {
                pending += num(w, "money");
            }
            return ok(obj("balance", num(k, "balance") + pending, "ableBalance", num(k, "balance")));
        });
        read("kGodHandler/getBillRecords", r -> ok(obj("list", page(db.where("kgodBills", b -> r.player("playerId").equals(str(b, "playerId"))), r, null))));
        write("kGodHandler/applyToWithdraw", r -> {
            JsonObject k = kgod(r.player("playerId"));
            double money = r.d(0, "money");
            if (money <= 0 || money > num(k, "balance")) {
                return status(2);
            }
            bill(str(k, "playerId"), "提现", -money);
            db.put("kgodWithdrawals", take(obj("playerId", str(k, "playerId"), "money", money, "state", "0"), r, "alipayAccount", "realName"));
            return status(1);
        });

        // -------- published requests (a player asks, K-gods grab)
        write("kGodHandler/pubKgodOrder", r -> {
            String me = r.player("playerId");
            JsonObject old = db.find("kgodPubs", "playerId", me);
            if (old != null && num(old, "startTime") > System.currentTimeMillis()) {
                return status(2);
            }
            if (old != null) { // its start has passed unpaid: it has ended (the app offers 重新发布), the new one takes its place
                db.remove("kgodPubs", str(old, "uid"));
            }
            JsonObject s = skill(r.s("skillId"));
            JsonObject p = playerShort(me);
            db.put("kgodPubs", take(obj("playerId", me, "playerName", str(p, "nickName"), "playerHeadImg", str(p, "headImgPath"),
                    "skillName", str(s, "name"), "skillType", str(s, "type"), "unitType", str(s, "unitType"),
                    "createTime", now(), "grabbers", new JsonArray()), r, "skillId", "startTime", "duration", "place", "address", "sex", "note",
                    "cityCode", "qq", "weixin"));
            return status(1);
        });
        read("kGodHandler/getCurrPub", r -> {
            JsonObject p = db.find("kgodPubs", "playerId", r.player("playerId"));
            return ok(obj("order", p == null ? new JsonObject() : pubView(p)));
        });
        read("kGodHandler/getPubStatus", r -> {
            JsonObject p = db.find("kgodPubs", "playerId", r.player("playerId"));
            if (p == null) {
                // none live: the last one cancelled, if any, for the publish form to fill in from
                JsonObject last = db.get("kgodLastPubs", r.player("playerId"));
                JsonObject v = last == null ? null : pubView(last.getAsJsonObject("order"));
                return ok(obj("status", 0, "citys", v == null ? null : v.get("citys"), "lastOrder", v));
            }
            JsonObject v = pubView(p);
            return ok(obj("status", 1, "duration", str(p, "duration"), "createTime", str(p, "createTime"),
                    "orderStartTime", v.get("orderStartTime"), "citys", v.get("citys"), "orders", grabbers(p), "lastOrder", v));
        });
        write("kGodHandler/cancelPubOrder", r -> {
            JsonObject p = db.find("kgodPubs", "playerId", r.player("playerId"));
            if (p == null) {
                return status(0);
            }
            db.remove("kgodPubs", str(p, "uid"));
            // kept apart from the live ones as the player's last demand
            db.put("kgodLastPubs", obj("uid", str(p, "playerId"), "order", p));
            return status(1);
        });
        read("kGodHandler/listCanGrabPubOrder", r -> {
            String me = r.player("playerId");
            return ok(obj("orders", arr(db.where("kgodPubs", p -> !me.equals(str(p, "playerId"))
                    && db.get("kgodPlayerSkills", me + "_" + str(p, "skillId")) != null), p -> {
                JsonObject v = pubView(p);
                set(v, "accept", p.getAsJsonArray("grabbers").contains(new JsonPrimitive(me)));
                return v;
            })));
        });
        write("kGodHandler/grabPubOrder", r -> {
            String god = r.player("godId");
            kgod(god);
            JsonObject p = db.find("kgodPubs", "playerId", r.s("pubPlayerId"));
            if (p == null || p.getAsJsonArray("grabbers").contains(new JsonPrimitive(god))) {
                return status(0);
            }
            p.getAsJsonArray("grabbers").add(god);
            return status(1);
        });
        write("kGodHandler/payPubOrder", r -> {
            JsonObject p = db.find("kgodPubs", "playerId", r.player("playerId"));
            if (p == null || !p.getAsJsonArray("grabbers").contains(new JsonPrimitive(r.s("godId")))) {
                throw fail(63, "订单不存在");
            }
            JsonObject o = createOrder(r.player("playerId"), r.s("godId"), str(p, "skillId"), str(p, "startTime"),
                    str(p, "place"), str(p, "address"), num(p, "duration"), r.s("channel"));
            db.remove("kgodPubs", str(p, "uid"));
            return ok(o);
        });

        // -------- orders
        write("kGodOrderHandler/create", r -> ok(createOrder(r.player("playerId"), r.s("kGodId"), r.s("skillId"),
                r.s("startTime"), r.s("place"), r.s("address"), r.d(1, "duration"), r.s("channel"))));
        write("kGodOrderHandler/acceptOrRefuse", r -> {
            JsonObject o = order(r);
            if (!str(o, "kGodId").equals(r.player("kGodId"))) {
                return status(0);
            }
            if ("1".equals(r.s("type"))) {
                return setState(o, "1", "2");
            }
            JsonObject reply = setState(o, "1", "4");
            refund(o);
            return reply;
        });
        write("kGodOrderHandler/cancel", r -> {
            JsonObject o = order(r);
            if (!str(o, "playerId").equals(r.player("playerId"))) {
                return status(0);
            }
            JsonObject reply = setState(o, "01", "5");
            refund(o);
            return reply;
        });
        write("kGodOrderHandler/finished", r -> {
            JsonObject o = order(r);
            if (!str(o, "playerId").equals(r.player("playerId"))) {
                return status(0);
            }
            JsonObject reply = setState(o, "2", "3");
            if ("1".equals(str(reply.getAsJsonObject("items"), "status"))) {
                bill(str(o, "kGodId"), "订单收入", num(o, "amount") * 100);
            }
            return reply;
        });
        write("kGodOrderHandler/complain", r -> {
            JsonObject o = order(r);
            o.addProperty("complaint", r.s("content"));
            o.addProperty("stateBeforeComplaint", str(o, "state"));
            return setState(o, "123", "6");
        });
        write("kGodOrderHandler/cancelComplaint", r -> {
            JsonObject o = order(r);
            return setState(o, "6", str(o, "stateBeforeComplaint"));
        });
        read("kGodOrderHandler/getOrder", r -> ok(orderView(order(r))));
        read("kGodOrderHandler/getKGodOrderList", r -> ok(obj("orderList", page(db.where("kgodOrders",
                o -> r.player("kGodId").equals(str(o, "kGodId")) && !"0".equals(str(o, "state"))), r, this::orderView))));
        read("kGodOrderHandler/getPlayerOrderList", r -> ok(obj("orderList", page(db.where("kgodOrders",
                o -> r.player("playerId").equals(str(o, "playerId"))), r, this::orderView))));

        // -------- KTV videos, lives, activities, cities
        GatewayServer.Route videos = r -> {
            String cat = r.s("categoryId");
            List<JsonObject> l = live(c -> "1".equals(str(c, "isShare"))
                    && "2".equals(str(c, "mediaType")) && (cat.isEmpty() || cat.equals(str(c, "categoryId"))));
            if (r.key.contains("Hot")) {
                l.sort((a, b) -> Double.compare(num(b, "playTimes"), num(a, "playTimes")));
                return ok(obj("list", slice(l, r, this::videoView)));
            }
            return ok(obj("list", page(l, r, this::videoView)));
        };
        read("ktvBoxHandler/getHotVideoList", videos);
        read("ktvBoxHandler/getNewestVideoList", videos);
        read("ktvBoxHandler/getVideoByCategoryList", videos);
        read("ktvBoxHandler/getVideoCategoryList", r -> ok(obj("list", arr(db.all("videoCategories"), null))));
        read("ktvBoxHandler/getVideo", r -> {
            JsonObject c = db.get("compositions", r.s("uid"));
            if (c == null) {
                throw fail(32, "作品已删除");
            }
            JsonObject v = videoView(c);
            JsonObject p = playerShort(str(c, "playerId"));
            return ok(obj("video", v, "player", p, "uid", str(c, "uid"), "nickName", str(p, "nickName"),
                    "headImgPath", str(p, "headImgPath"), "store", obj("name", str(c, "storeName"))));
        });
        read("activityHandler/activityList", r -> ok(arr(db.all("activities"), null)));
        GatewayServer.Route activityStatus = r -> {
            List<JsonObject> a = db.all("activities");
            return ok(obj("activityStatus", a.isEmpty() ? 0 : 1));
        };
        read("activityHandler/getActivityStatus", activityStatus);
        read("activityHandler/getPosterAdvertInfo", r -> {
            List<JsonObject> b = db.where("banners", x -> "poster".equals(str(x, "page")));
            return ok(b.isEmpty() ? new JsonObject() : b.get(0));
        });
        read("activityHandler/getSkillPlatformImage", r -> ok(obj("url", db.conf("skillPlatformImage", ""))));
        write("activityHandler/shareActivity", r -> {
            db.put("activityShares", obj("playerId", r.player("playerId")));
            return status(1);
        });
        write("activityHandler/rechargeCoinsByQRCode", r -> {
            JsonObject code = db.get("rechargeCodes", r.s("code", "QRCode", "qrCode"));
            if (code == null || "1".equals(str(code, "used"))) {
                return ok(obj("status", 0, "msg", "二维码无效"));
            }
            JsonObject p = player(r.player("playerId"));
            p.addProperty("gold", num(p, "gold") + num(code, "coins"));
            code.addProperty("used", "1");
            return ok(obj("status", 1, "msg", "充值成功"));
        });
        read("locationHandler/getCitys", r -> ok(obj("data", arr(db.all("provinces"), null))));
    }

    private JsonObject videoView(JsonObject c) {
        return obj("uid", str(c, "uid"), "songName", str(c, "songName"), "path", str(c, "filePath"),
                "frontCover", str(c, "frontCover"), "playedTimes", num(c, "playTimes"), "listenCount", num(c, "playTimes"));
    }

    /** An order: paid at once from the coin balance, else left unpaid for an outside payment. */
    private JsonObject createOrder(String me, String godId, String skillId, String start, String place, String address,
            double duration, String channel) {
        JsonObject k = kgod(godId);
        if (me.equals(godId)) {
            throw fail(64, "不能预约自己");
        }
        // prices in fen, the order's amount in yuan (as its detail shows it)
        double amount = price(godId, skillId) * Math.max(1, duration) / 100;
        JsonObject o = obj("playerId", me, "kGodId", godId, "skillId", skillId, "skillName", str(skill(skillId), "name"),
                "startTime", start, "place", place, "address", address, "duration", duration, "amount", amount,
                "channel", channel, "createTime", now());
        JsonObject p = player(me);
        boolean coins = channel.isEmpty() || "0".equals(channel) || "balance".equals(channel);
        if (coins) {
            if (num(p, "gold") < amount) {
                return obj("status", 2, "amount", amount);
            }
            p.addProperty("gold", num(p, "gold") - amount);
            o.addProperty("paid", "1");
            o.addProperty("state", "1");
        } else {
            o.addProperty("paid", "0");
            o.addProperty("state", "0");
        }
        db.put("kgodOrders", o);
        if (coins && "1".equals(str(k, "autoGodOrder"))) {
            o.addProperty("state", "2");
            return obj("status", 4, "orderId", str(o, "uid"), "amount", amount);
        }
        return obj("status", coins ? 1 : 0, "orderId", str(o, "uid"), "amount", amount,
                "payParams", coins ? null : ShopRoutes.payParams(gw, "kgod", str(o, "uid"), amount));
    }
}
