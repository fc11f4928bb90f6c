/*
 * Stand-in for the app's own shop and pay server (appServerUrl, getShoppingUrl(), doMainurl) and
 * the gateway's shop calls: recharge values, recharge and product orders, box shop commodities and
 * their orders, stage effects (props). Every outside payment (Alipay, WeChat, Tenpay) stays unpaid:
 * only a test's own GatewayServer.markPaid(orderId) marks one paid and credits what it bought.
 * Also answers the lyric host's temp.json and the short-URL call from stored settings.
 */
package com.fenteria.stub.gateway;

import com.google.gson.JsonObject;


final class ShopRoutes extends Routes {

    ShopRoutes(GatewayServer gw) {
        super(gw);
    }

    /** A new unpaid order for an outside payment; its payment parameters (nothing is ever charged). */
    static JsonObject payParams(GatewayServer gw, String kind, String target, double amount) {
        JsonObject o = obj("kind", kind, "target", target, "amount", amount, "state", "0");
        gw.db.put("payOrders", o);
        String id = str(o, "uid");
        // The payment fields are filled in locally with fixed or made-up values (a sign of
        // "unsigned", a prepay id built from the order id), and no payment provider is contacted.
        // A real app server gets the prepay id and the signature from the provider.
        return obj("orderNo", id, "orderId", id, "amount", String.valueOf(Math.round(amount * 100)), "desc", kind,
                "backUrl", gw.baseUrl() + "shop/pay/notify", "appid", gw.db.conf("wechatAppId", "stub"), "noncestr", id,
                "package", "Sign=WXPay", "partnerid", "stub", "prepayid", "prepay" + id, "sign", "unsigned",
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
    }

    static boolean markPaid(GatewayServer gw, String orderId) {
        Store db = gw.db;
        synchronized (db) {
            JsonObject o = db.get("payOrders", orderId);
            if (o == null || !"0".equals(str(o, "state"))) {
                return false;
            }
            o.addProperty("state", "1");
            String target = str(o, "target");
            switch (str(o, "kind")) {
                case "recharge": {
                    JsonObject p = db.get("players", str(o, "playerId"));
                    if (p != null) {
                        p.addProperty("gold", num(p, "gold") + num(o, "coins"));
                    }
                    break;
                }
                case "kgod": {
                    JsonObject k = db.get("kgodOrders", target);
                    if (k != null && "0".equals(str(k, "state"))) {
                        k.addProperty("paid", "1");
                        k.addProperty("state", "1");
                    }
                    break;
                }
                default: {
                    JsonObject s = db.get("shopOrders", target);
                    if (s != null) {
                        s.addProperty("state", "1");
                    }
                }
            }
            db.save();
            return true;
        }
    }

    @Override
    void register() {
        read("shopHandler/getShopCurrencyList", r -> ok(arr(db.all("rechargeValues"), null)));
        read("shopHandler/getDiamondConversionRatioList", r -> ok(arr(db.where("diamondRatios",
                d -> r.s("type").isEmpty() || r.s("type").equals(str(d, "type"))), null)));
        GatewayServer.Route recharge = r -> {
            String me = r.player("playerid", "playerId", "uid");
            player(me);
            // GetRechargeOrderTask and TenpayRequestTask name the recharge value by its uid; rmb in fen
            JsonObject value = db.get("rechargeValues", r.s("rechargeId", "uid", "rechargeType"));
            double rmb = (value != null ? num(value, "rmb") : r.d(0, "rmb")) / 100;
            if (rmb <= 0) {
                throw fail(71, "充值金额错误");
            }
            double coins = value != null && num(value, "coins") > 0 ? num(value, "coins")
                    : rmb * Double.parseDouble(db.conf("coinsPerRmb", "10"));
            JsonObject pay = payParams(gw, "recharge", me, rmb);
            JsonObject order = db.get("payOrders", str(pay, "orderNo"));
            order.addProperty("playerId", me);
            order.addProperty("coins", coins);
            take(order, r, "channel", "fromType", "currencyType", "source", "type");
            if (r.key.equals("recharge/deposit")) {
                return ok(obj("payParams", pay, "orderNo", str(pay, "orderNo")));
            }
            if (r.key.equals("pay/tenpayRequest")) {
                return ok(pay);
            }
            // GetRechargeOrderTask reads the order number as rechargeNo
            pay.addProperty("rechargeNo", str(pay, "orderNo"));
            return ok(pay.toString());
        };
        write("recharge/recharge", recharge);
        write("recharge/deposit", recharge);
        write("pay/tenpayRequest", recharge);
        read("pay/orderStatus", r -> {
            JsonObject o = db.get("payOrders", r.s("orderNo", "orderId"));
            if (o == null) {
                throw fail(72, "订单不存在");
            }
            return ok(obj("orderNo", str(o, "uid"), "state", str(o, "state")));
        });

        // -------- partner products
        read("partner/getPromotionProducts", r -> ok(page(db.where("promotionProducts",
                p -> r.s("merchantId").isEmpty() || r.s("merchantId").equals(str(p, "merchantId"))), r, null)));
        write("partner/makePromotionProductOrder", r -> {
            JsonObject prod = db.find("promotionProducts", "product_id", r.s("productId"));
            if (prod == null) {
                throw fail(73, "商品不存在");
            }
            double amount = num(prod, "product_price") * Math.max(1, r.i(1, "qty"));
            JsonObject s = take(obj("playerId", r.player("userId"), "amount", amount, "state", "0", "kind", "product"), r,
                    "productId", "productName", "qty", "deliverAddr", "receiverName", "receiverUserId", "merchantId");
            db.put("shopOrders", s);
            return ok(obj("status", 1, "order", s, "payParams", payParams(gw, "product", str(s, "uid"), amount)));
        });

        // -------- box shop
        // a good with no image of its own shows the served placeholder (the pay screen opens only with an image)
        read("shopping/getCommodityList", r -> ok(obj("commodityList", page(db.where("boxCommodities",
                c -> r.s("storeId").isEmpty() || r.s("storeId").equals(str(c, "storeId"))), r, c -> withArt(c, "resource")))));
        read("shopping/getOrdersByPlayerId", r -> ok(obj("orders", page(db.where("shopOrders",
                o -> r.player("playerId").equals(str(o, "playerId")) && "commodity".equals(str(o, "kind"))), r, o -> {
                    // as the history reads a row: payType 0 paid in diamonds, 1 in fen (the amount paid outside, in yuan)
                    JsonObject v = o.deepCopy();
                    boolean diamonds = "1".equals(str(o, "payType"));
                    set(v, "orderNo", str(o, "uid"));
                    set(v, "payType", diamonds ? "0" : "1");
                    set(v, "unitPrice", fmt(num(o, "amount") * (diamonds ? 1 : 100)));
                    set(v, "creationTime", str(o, "eventDate"));
                    set(v, "roomName", str(db.get("boxes", str(o, "boxId")), "roomName"));
                    set(v, "toNickName", str(playerShort(str(o, "toPlayerId")), "nickName"));
                    return v;
                }))));
        write("shopping/createOrder2", r -> {
            String me = r.player("fromPlayerId");
            JsonObject p = player(me);
            JsonObject c = db.get("boxCommodities", r.s("commodityId"));
            if (c == null) {
                return ok(obj("status", 0, "payResult", "99"));
            }
            double price = num(c, "unitPrice");
            JsonObject o = take(obj("playerId", me, "commodityId", str(c, "uid"), "name", str(c, "name"), "commodityName", str(c, "name"), "amount", price,
                    "kind", "commodity", "state", "0"), r, "toPlayerId", "groupId", "boxId", "payType", "mobile");
            // PayCommodityTask hands the items object to CommodityPayCallback: payResult and data are read there
            if ("1".equals(r.s("payType"))) {
                if (num(p, "gold") < price) {
                    return ok(obj("status", 0, "payResult", "3"));
                }
                p.addProperty("gold", num(p, "gold") - price);
                o.addProperty("state", "1");
                db.put("shopOrders", o);
                BoxRoutes.record(gw, r.s("boxId"), "commodity", o.toString(), me);
                return ok(obj("status", 1, "order", o, "payResult", "1"));
            }
            // paid outside at the goods' rmb (fen), kept in yuan
            o.addProperty("amount", num(c, "rmb") / 100);
            db.put("shopOrders", o);
            return ok(obj("status", 1, "order", o, "payResult", "2", "data", payParams(gw, "commodity", str(o, "uid"), num(o, "amount"))));
        });
        write("game/buy", r -> {
            JsonObject c = db.get("boxCommodities", r.s("commodityId"));
            if (c == null) {
                throw fail(73, "商品不存在");
            }
            double amount = num(c, "unitPrice") * Math.max(1, r.i(1, "qty"));
            JsonObject o = take(obj("playerId", r.player("playerId"), "amount", amount, "kind", "game", "state", "0"), r,
                    "gameId", "commodityId", "qty", "payType");
            db.put("shopOrders", o);
            return ok(obj("status", 1, "data", payParams(gw, "game", str(o, "uid"), amount)));
        });

        // -------- stage effects (props) bought for a room's box
        read("propHandler/getStageEffectiveByBox", r -> ok(page(db.all("stageEffects"), r, null)));
        read("propHandler/getStageEffectives", r -> ok(page(db.where("shopOrders",
                o -> r.player("playerId").equals(str(o, "playerId")) && "prop".equals(str(o, "kind"))), r, null)));
        write("propHandler/buyStageEffective", r -> {
            String me = r.player("playerId");
            JsonObject p = player(me);
            JsonObject e = db.get("stageEffects", r.s("effectiveId"));
            if (e == null) {
                throw fail(73, "商品不存在");
            }
            double cost = num(e, "unitPrice") * Math.max(1, r.i(1, "qty"));
            if (num(p, "gold") < cost) {
                throw fail(37, "余额不足");
            }
            p.addProperty("gold", num(p, "gold") - cost);
            JsonObject o = take(obj("playerId", me, "kind", "prop", "state", "1", "effectiveName", str(e, "name"), "cost", cost,
                    "buyTime", now()), r, "effectiveId", "ktvId", "groupId", "roomNo", "qty", "boxId", "content");
            db.put("shopOrders", o);
            o.addProperty("orderNo", str(o, "uid"));
            BoxRoutes.record(gw, r.s("boxId"), "stageEffect", o.toString(), me);
            // the gift screen shows the diamonds left from "zs"
            return ok(obj("status", 1, "balance", num(p, "gold"), "zs", fmt(num(p, "gold"))));
        });

        // -------- lyric host settings file and short URLs
        open("temp/temp.json", r -> ok(db.config().has("temp") ? db.config().get("temp").toString() : "{}"));
        open("short_url/shorten.json", r -> {
            JsonObject o = new JsonObject();
            String id = db.newId();
            db.put("shortUrls", obj("uid", id, "url", r.s("url_long")));
            o.addProperty("url_short", gw.baseUrl() + "s/" + id);
            o.addProperty("url_long", r.s("url_long"));
            return o;
        });
    }
}
