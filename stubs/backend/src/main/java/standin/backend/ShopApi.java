/*
 * Stand-in backend (see StandInServer): goods, cart, orders and payments, points (score), promotion
 * items, activities and the share feed.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static standin.backend.StandInServer.*;

final class ShopApi {

    private ShopApi() {
    }

    static void routes() {
        // ---- home / goods
        on("/api/goods/banner", ShopApi::banner);
        on("/api/goods/shopers", ShopApi::shopers);
        on("/api/goods/show", ShopApi::show);
        on("/api/goods/index", ShopApi::goodsIndex);
        on("/api/goods/canbuy", r -> o("code", toInt(s(cfg(), "canbuy")), "msg", "1".equals(s(cfg(), "canbuy")) ? "ok" : "即将开放,敬请期待", "data", null));
        on("/api/goods/goods_info", ShopApi::goodsInfo);
        // ---- cart
        on("/api/cart/add", ShopApi::cartAdd);
        on("/api/cart/index", ShopApi::cartIndex);
        on("/api/cart/del", ShopApi::cartDel);
        // ---- orders / payment
        on("/api/share/category", ShopApi::shareCategory);
        on("/api/order/confirm", ShopApi::orderConfirm);
        on("/api/order/add", ShopApi::orderAdd);
        on("/index/order/query", ShopApi::orderQuery);
        on("/api/order/indexorder", ShopApi::orderList);
        on("/api/order/detail", ShopApi::orderDetail);
        on("/api/order/del", ShopApi::orderCancel);
        on("/api/order/take_over", ShopApi::orderReceived);
        on("/api/order/pay", ShopApi::orderPay);
        on("/api/order/virtual", ShopApi::orderVirtual);
        on("/api/demo/luyou", ShopApi::orderTracking);
        on("/api/goods/go_comment", ShopApi::toComment);
        on("/api/goods/comment", ShopApi::comment);
        on("/api/goods/comment_pic", ShopApi::commentPic);
        on("/api/pay/notify", ShopApi::payNotify);
        // ---- points
        on("/api/score/index", ShopApi::scoreIndex);
        on("/api/score/sign", ShopApi::sign);
        on("/api/score/mission_finish", ShopApi::missionFinish);
        on("/api/score/score_shop", ShopApi::scoreShop);
        on("/api/score/score_index", ShopApi::scoreLedger);
        on("/api/score/exchange", ShopApi::scoreExchange);
        // ---- promotion items and activities
        on("/api/Spreadgoods/spreadGoodsBanner", ShopApi::spreadBanner);
        on("/api/Spreadgoods/spreadGoodsList", ShopApi::spreadList);
        on("/api/Spreadgoods/getGoodInfo", ShopApi::spreadInfo);
        on("/api/Spreadgoods/getSpreadList", ShopApi::spreadRecords);
        on("/api/active/index", ShopApi::activeIndex);
        on("/api/active/info", ShopApi::activeInfo);
        on("/api/active/join", ShopApi::activeJoin);
        on("/api/active/share_text", r -> share(r, "share_text"));
        on("/api/active/share_video", r -> share(r, "share_video"));
        // ---- share feed
        on("/api/share/index", ShopApi::shareIndex);
        on("/api/share/poster", ShopApi::poster);
        on("/api/share/share_submmit_records", ShopApi::inviteRecords);
        on("/api/shop/saleslist", ShopApi::salesList);
    }

    // ------------------------------------------------------------------ goods

    /** A goods item as the buyer u (null for a guest) sees it: level_check "1" where u is an agent of its brand. */
    static JsonObject goodsCard(JsonObject g, JsonObject u) {
        return o("id", n(g, "id"), "name", s(g, "name"), "thumb", s(g, "thumb"), "money", s(g, "money"),
                "original", s(g, "original"), "synopsis", s(g, "synopsis"), "spec", s(g, "spec"), "unit", s(g, "unit"),
                "stock", s(g, "stock"), "start_num", s(g, "start_num"), "start_money", s(g, "start_money"),
                "max", s(g, "max"), "goods_model", s(g, "goods_model"), "level_check", level(u, n(g, "mid")) > 1 ? "1" : "0",
                "can_buy", s(g, "can_buy"), "taste", g.get("taste"), "mid", n(g, "mid"));
    }

    private static Object banner(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject b : rows("banners")) {
            String link = s(b, "path_url");
            a.add(o("id", n(b, "id"), "thumb", s(b, "thumb"), "name", s(b, "name"), "path_url", link.isEmpty() ? "" : url(link)));
        }
        return ok("ok", a);
    }

    private static Object shopers(Req r) {
        JsonObject c = cfg().getAsJsonObject("shopers");
        int owners = 0;
        for (JsonObject u : rows("users")) {
            owners += topLevel(u) >= 4 ? 1 : 0;
        }
        return ok("ok", o("num", String.valueOf(n(c, "num") + owners), "total", String.valueOf(n(c, "total") + rows("users").size())));
    }

    private static Object show(Req r) {
        // A session whose user no longer exists is refused (the app then logs out); guests pass.
        if (user(r.p("uid")) == null && !r.p("uid").isEmpty() && !"0".equals(r.p("uid"))) {
            throw refuse("登录已失效，请重新登录");
        }
        JsonObject u = me(r);
        JsonArray a = new JsonArray();
        for (JsonObject sec : rows("home")) {
            JsonArray list = new JsonArray();
            for (com.google.gson.JsonElement id : sec.getAsJsonArray("goods")) {
                JsonObject g = goods(id.getAsString());
                if (g != null) {
                    list.add(goodsCard(g, u));
                }
            }
            a.add(o("id", n(sec, "id"), "name", s(sec, "name"), "goods", list));
        }
        return ok("ok", a);
    }

    private static int cartCount(JsonObject u) {
        return u == null ? 0 : where("carts", "user_id", uid(u)).size();
    }

    private static Object goodsIndex(Req r) {
        int mid = toInt(r.p("mid"));
        JsonObject u = me(r);
        JsonArray a = new JsonArray();
        for (JsonObject g : rows("goods")) {
            if (mid <= 0 || n(g, "mid") == mid) {
                a.add(goodsCard(g, u));
            }
        }
        JsonObject out = ok("ok", a);
        out.addProperty("num", cartCount(u));
        return out;
    }

    private static JsonObject needGoods(String id) {
        JsonObject g = goods(id);
        if (g == null) {
            throw refuse("商品不存在");
        }
        return g;
    }

    private static Object goodsInfo(Req r) {
        JsonObject g = needGoods(r.p("goods_id"));
        JsonArray comments = new JsonArray();
        for (JsonObject c : where("reviews", "goods_id", n(g, "id"))) {
            JsonObject u = user(s(c, "user_id"));
            comments.add(o("avatar", s(u, "avatar"), "nickname", s(u, "nickname"), "star", s(c, "star"),
                    "comment", s(c, "comment"), "pics", c.get("pics")));
        }
        return ok("ok", o("banner", g.get("pics"), "money", s(g, "money"), "name", s(g, "name"), "slogan", s(g, "slogan"),
                "comment_count", String.valueOf(comments.size()), "comment", comments));
    }

    // ------------------------------------------------------------------ cart

    private static JsonObject cartRow(JsonObject u, String goodsId) {
        for (JsonObject c : where("carts", "user_id", uid(u))) {
            if (s(c, "goods_id").equals(goodsId)) {
                return c;
            }
        }
        return null;
    }

    private static Object cartAdd(Req r) {
        JsonObject u = need(r);
        JsonObject g = needGoods(r.p("goods_id"));
        int num = toInt(r.p("goods_num"));
        if (num < 1) {
            throw refuse("请选择购买数量");
        }
        if (!"1".equals(s(g, "can_buy"))) {
            throw refuse("该商品暂不可购买");
        }
        JsonObject c = cartRow(u, s(g, "id"));
        if (c == null) {
            arr("carts").add(o("user_id", uid(u), "goods_id", n(g, "id"), "goods_num", num, "taste", r.p("taste")));
        } else {
            c.addProperty("goods_num", n(c, "goods_num") + num);
        }
        return ok("已加入购物车", o("num", cartCount(u)));
    }

    private static Object cartIndex(Req r) {
        JsonObject u = need(r);
        JsonArray a = new JsonArray();
        for (JsonObject c : where("carts", "user_id", uid(u))) {
            JsonObject g = goods(s(c, "goods_id"));
            if (g != null) {
                a.add(o("goods_id", s(g, "id"), "goods_num", n(c, "goods_num"), "money", d(g, "money"),
                        "stock", String.valueOf(n(g, "stock")), "name", s(g, "name"), "thumb", s(g, "thumb"),
                        "spec", s(g, "spec"), "unit", s(g, "unit"), "start_num", s(g, "start_num"), "max", s(g, "max"),
                        "taste", s(c, "taste"), "can_buy", s(g, "can_buy")));
            }
        }
        return ok("ok", a.size() == 0 ? null : a);
    }

    private static Object cartDel(Req r) {
        JsonObject u = need(r);
        int removed = 0;
        for (String id : r.p("goods_id").split(",")) {
            JsonObject c = cartRow(u, id.trim());
            if (c != null) {
                arr("carts").remove(c);
                removed++;
            }
        }
        if (removed == 0) {
            throw refuse("购物车中没有这些商品");
        }
        return ok("删除成功", o("num", cartCount(u)));
    }

    // ------------------------------------------------------------------ orders

    private static Object shareCategory(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject c : rows("share_categories")) {
            a.add(o("id", s(c, "id"), "name", s(c, "name")));
        }
        JsonObject out = ok("ok", a);
        out.addProperty("status", s(cfg(), "share_status"));
        return out;
    }

    /**
     * Prices comma-joined goods ids and quantities after checking the goods, quantities and stock:
     * {goods: order items, sum, postage, all (units)}.
     */
    static JsonObject price(String goodsIds, String nums, String taste) {
        String[] ids = goodsIds.split(",");
        String[] qty = nums.split(",");
        if (goodsIds.isEmpty() || ids.length != qty.length) {
            throw refuse("请选择商品");
        }
        double sum = 0;
        double postage = 0;
        int all = 0;
        JsonArray items = new JsonArray();
        for (int i = 0; i < ids.length; i++) {
            JsonObject g = needGoods(ids[i].trim());
            int num = toInt(qty[i]);
            if (!"1".equals(s(g, "can_buy"))) {
                throw refuse(s(g, "name") + " 暂不可购买");
            }
            if (num < Math.max(1, n(g, "start_num")) || n(g, "max") > 0 && num > n(g, "max")) {
                throw refuse(s(g, "name") + " 购买数量需在" + Math.max(1, n(g, "start_num")) + "到" + n(g, "max") + "之间");
            }
            if (num > n(g, "stock")) {
                throw refuse(s(g, "name") + " 库存不足");
            }
            sum += d(g, "money") * num;
            postage = Math.max(postage, d(g, "postage"));
            all += num;
            items.add(o("id", n(g, "id"), "name", s(g, "name"), "category_id", n(g, "mid"), "thumb", s(g, "thumb"),
                    "original", s(g, "original"), "money", s(g, "money"), "category_name", s(g, "category_name"),
                    "num", String.valueOf(num), "unit", s(g, "unit"), "spec", s(g, "spec"), "scoreprice", "0",
                    "is_comment", "0", "taste", taste));
        }
        return o("goods", items, "sum", sum, "postage", postage, "all", all);
    }

    /**
     * Creates an unpaid order (status 8) of comma-joined goods ids and quantities for the user,
     * after checking the goods, quantities, stock and address. The ordered goods leave the cart.
     */
    static JsonObject createOrder(JsonObject u, String goodsIds, String nums, String addressId, String taste, String paytype) {
        JsonObject addr = AccountApi.address(u, addressId);
        if (addr == null) {
            addr = AccountApi.defaultAddress(u);
        }
        if (addr == null) {
            throw refuse("请选择收货地址");
        }
        JsonObject p = price(goodsIds, nums, taste);
        String[] ids = goodsIds.split(",");
        for (String id : ids) {
            JsonObject c = cartRow(u, id.trim());
            if (c != null) {
                arr("carts").remove(c);
            }
        }
        double sum = d(p, "sum");
        double postage = d(p, "postage");
        JsonObject first = goods(ids[0].trim());
        return newOrder(u, addr, p.getAsJsonArray("goods"), o("goods_id", goodsIds, "buy_num", nums, "goods_type", "0", "type", "0",
                "money_old", money(sum), "money", money(sum + postage), "postage", money(postage), "score", "0",
                "paytype", paytype, "num_all", String.valueOf(n(p, "all")), "is_score", "0", "z_score", "0", "mid", n(first, "mid")));
    }

    /** Prices an order before it is placed (GoodsOrderActivity), with the user's default address. */
    private static Object orderConfirm(Req r) {
        JsonObject u = need(r);
        JsonObject p = price(r.p("goods_id"), r.p("goods_num"), r.p("taste"));
        JsonObject addr = AccountApi.defaultAddress(u);
        return ok("ok", o("goods", p.get("goods"), "money", money(d(p, "sum")), "postage", money(d(p, "postage")),
                "total", money(d(p, "sum") + d(p, "postage")), "address", addr == null ? null : AccountApi.addressOut(addr)));
    }

    static JsonObject newOrder(JsonObject u, JsonObject addr, JsonArray items, JsonObject fields) {
        JsonObject order = insert("orders", o("uid", uid(u), "order_id", "", "trade_id", "", "address_id", n(addr, "id"),
                "createtime", now(), "pay", "0", "status", "8", "paytime", "", "isdel", "0", "other", "",
                "virtual_sn", "", "virtual_name", "", "virtual_go_time", "", "virtual_sign_time", "", "result_other", "",
                "how_virtual", "", "wl_type", "1", "mobile", s(addr, "mobile"), "goods", items,
                "track", new JsonArray()));
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> m : fields.entrySet()) {
            order.add(m.getKey(), m.getValue());
        }
        order.addProperty("order_id", "MN" + fmt(now(), "yyyyMMdd") + String.format("%06d", n(order, "id")));
        track(order, "订单已提交");
        return order;
    }

    static void track(JsonObject order, String desc) {
        order.getAsJsonArray("track").add(o("scanDate", now(), "desc", desc));
    }

    /** A payment for the order arrived (WeChat notify, balance or points). */
    static void orderPaid(JsonObject order, String status) {
        order.addProperty("status", status);
        order.addProperty("pay", "1");
        order.addProperty("paytime", now());
        for (JsonObject item : rows(order.getAsJsonArray("goods"))) {
            JsonObject g = goods(s(item, "id"));
            if (g != null && !"1".equals(s(order, "is_score"))) {
                g.addProperty("stock", String.valueOf(Math.max(0, n(g, "stock") - n(item, "num"))));
            }
        }
        track(order, "支付成功，等待商家发货");
        JsonObject u = user(s(order, "uid"));
        int back = (int) (d(order, "money") / 10);
        if (back > 0 && !"1".equals(s(order, "is_score"))) {
            ledger(uid(u), "购买商品返还", back, s(order, "id"));
        }
        JsonObject parent = user(s(u, "parent"));
        if (parent != null && "0".equals(s(order, "goods_type"))) {
            String shop = s(brand(n(order, "mid")), "name");
            message(uid(parent), "1", shop, displayName(u) + " 购买了商品",
                    "您的下级 " + displayName(u) + " 购买了 " + s(order.getAsJsonArray("goods").get(0).getAsJsonObject(), "name")
                            + "，订单号 " + s(order, "order_id") + "。");
        }
    }

    /** Pays an order from the account balance ("zhihuan"); it then waits for review (status 0). */
    static void payFromBalance(JsonObject u, JsonObject order) {
        double due = d(order, "money");
        if (d(u, "money") < due) {
            throw refuse("账户余额不足");
        }
        u.addProperty("money", money(d(u, "money") - due));
        orderPaid(order, "0");
    }

    private static Object orderAdd(Req r) {
        JsonObject u = need(r);
        JsonObject order = createOrder(u, r.p("goods_id"), r.p("goods_num").isEmpty() ? r.p("buy_num") : r.p("goods_num"),
                r.p("address_id"), r.p("taste"), r.p("paytype").isEmpty() ? "wechat" : r.p("paytype"));
        return ok("下单成功", o("id", s(order, "id"), "order_id", s(order, "order_id"), "money", s(order, "money")));
    }

    static JsonObject orderOf(JsonObject u, String ref) {
        JsonObject order = row("orders", "id", ref);
        if (order == null) {
            order = row("orders", "order_id", ref);
        }
        if (order == null || u != null && n(order, "uid") != uid(u)) {
            throw refuse("订单不存在");
        }
        return order;
    }

    private static Object orderQuery(Req r) {
        JsonObject u = need(r);
        JsonObject last = r.p("order_id").isEmpty() ? null : orderOf(u, r.p("order_id"));
        for (JsonObject o : where("orders", "uid", uid(u))) {
            if (r.p("order_id").isEmpty() && !"1".equals(s(o, "is_score"))) {
                last = o;
            }
        }
        if (last == null) {
            throw refuse("订单不存在");
        }
        String st = s(last, "status");
        if ("8".equals(st)) {
            return o("code", 2, "msg", "等待支付结果", "data", null);
        }
        if (st.startsWith("-")) {
            return o("code", 0, "msg", "支付失败", "data", null);
        }
        return ok("支付成功", o("id", s(last, "id"), "order_id", s(last, "order_id")));
    }

    private static JsonObject orderOut(JsonObject order) {
        JsonObject c = order.deepCopy();
        c.remove("track");
        for (String k : new String[]{"id", "uid", "address_id", "mid", "createtime", "paytime", "virtual_go_time", "virtual_sign_time"}) {
            c.addProperty(k, s(order, k));
        }
        JsonObject addr = row("addresses", "id", s(order, "address_id"));
        if (addr != null) {
            c.add("address", AccountApi.addressOut(addr));
        }
        return c;
    }

    private static Object orderList(Req r) {
        JsonObject u = need(r);
        String status = r.p("status");
        String date = r.p("date");
        String content = r.p("content");
        int mid = toInt(r.p("mid"));
        JsonArray a = new JsonArray();
        List<JsonObject> mine = where("orders", "uid", uid(u));
        for (int i = mine.size() - 1; i >= 0; i--) {
            JsonObject order = mine.get(i);
            if ("1".equals(s(order, "isdel"))
                    || !status.isEmpty() && !"全部".equals(status) && !"all".equals(status) && !status.equals(s(order, "status"))
                    || !date.isEmpty() && !date.equals(fmt((long) d(order, "createtime"), "yyyyMM"))
                    || !content.isEmpty() && !s(order, "order_id").contains(content) && !s(order, "mobile").contains(content)
                    || mid > 0 && n(order, "mid") != mid) {
                continue;
            }
            a.add(orderOut(order));
        }
        return ok("ok", a.size() == 0 ? null : a);
    }

    private static Object orderDetail(Req r) {
        JsonObject order = orderOf(need(r), r.p("order_id"));
        JsonObject out = orderOut(order);
        out.add("track", order.get("track"));
        return ok("ok", out);
    }

    private static Object orderCancel(Req r) {
        JsonObject u = need(r);
        JsonObject order = orderOf(u, r.p("order_id"));
        String st = s(order, "status");
        if (!"8".equals(st) && !"0".equals(st)) {
            throw refuse("当前订单状态不能取消");
        }
        if ("0".equals(st) && "zhihuan".equals(s(order, "paytype"))) {
            u.addProperty("money", money(d(u, "money") + d(order, "money")));
        }
        order.addProperty("status", "-1");
        JsonObject log = row("stock_log", "id", s(order, "stock_log_id"));
        if (log != null) {
            log.addProperty("status", "-1");
        }
        track(order, "订单已取消");
        return ok("订单已取消", null);
    }

    private static Object orderReceived(Req r) {
        JsonObject order = orderOf(need(r), r.p("order_id"));
        if (!"2".equals(s(order, "status"))) {
            throw refuse("订单尚未发货");
        }
        order.addProperty("status", "6");
        order.addProperty("virtual_sign_time", now());
        track(order, "已确认收货");
        return ok("已确认收货", null);
    }

    private static Object orderPay(Req r) {
        JsonObject u = need(r);
        JsonObject order = orderOf(u, r.p("order_id"));
        if (!"8".equals(s(order, "status"))) {
            throw refuse("该订单无需支付");
        }
        if ("alipay".equals(s(order, "paytype"))) {
            return Pages.alipayPage(order);
        }
        return prepay(uid(u), "take".equals(s(order, "goods_type")) ? "take" : "order", s(order, "id"), d(order, "money"));
    }

    private static Object orderVirtual(Req r) {
        JsonObject order = orderOf(me(r), r.p("order_id"));
        if (s(order, "virtual_sn").isEmpty()) {
            return ok("暂无物流信息", null);
        }
        JsonArray steps = new JsonArray();
        JsonArray track = order.getAsJsonArray("track");
        for (int i = track.size() - 1; i >= 0; i--) {
            JsonObject t = track.get(i).getAsJsonObject();
            steps.add(o("scanDate", fmt((long) d(t, "scanDate"), "yyyy-MM-dd HH:mm:ss"), "desc", s(t, "desc")));
        }
        return ok("ok", o("virtual_name", s(order, "virtual_name"), "virtual_sn", s(order, "virtual_sn"), "virtual", steps));
    }

    private static Object orderTracking(Req r) {
        JsonObject order = orderOf(null, r.p("id"));
        return ok("ok", o("lu_address", url("/index/order/track?id=" + s(order, "id"))));
    }

    private static Object toComment(Req r) {
        JsonObject order = orderOf(me(r), r.p("order_id"));
        JsonArray a = new JsonArray();
        for (JsonObject item : rows(order.getAsJsonArray("goods"))) {
            a.add(o("id", s(item, "id"), "order_id", s(order, "id"), "thumb", s(item, "thumb"), "name", s(item, "name"),
                    "is_comment", s(item, "is_comment").isEmpty() ? "0" : s(item, "is_comment")));
        }
        return ok("ok", a);
    }

    private static Object comment(Req r) {
        JsonObject u = need(r);
        JsonObject order = orderOf(u, r.p("order_id"));
        JsonObject item = null;
        for (JsonObject x : rows(order.getAsJsonArray("goods"))) {
            if (s(x, "id").equals(r.p("goods_id"))) {
                item = x;
            }
        }
        if (item == null) {
            throw refuse("订单中没有该商品");
        }
        if ("1".equals(s(item, "is_comment"))) {
            throw refuse("该商品已评价");
        }
        int star = toInt(r.p("star"));
        if (r.p("comment").isEmpty() || star < 1 || star > 5) {
            throw refuse("请填写评价内容并打分");
        }
        JsonObject c = insert("reviews", o("order_id", s(order, "id"), "goods_id", n(item, "id"), "user_id", uid(u),
                "comment", r.p("comment"), "star", String.valueOf(star), "pics", new JsonArray(), "createtime", now()));
        item.addProperty("is_comment", "1");
        return ok("评价成功", s(c, "id"));
    }

    private static Object commentPic(Req r) {
        JsonObject c = row("reviews", "id", r.p("comment_id"));
        if (c == null) {
            throw refuse("评价不存在");
        }
        String path = storeUpload(filePart(r, "photo", "image", "file"));
        c.getAsJsonArray("pics").add(path);
        return ok("上传成功", path);
    }

    /** The payment provider's answer for a prepay id: applies the paid order, shop level, pick-up or stock shortfall. */
    private static Object payNotify(Req r) {
        JsonObject p = row("payments", "prepayid", r.p("prepayid"));
        if (p == null) {
            throw refuse("支付单不存在");
        }
        if ("1".equals(s(p, "paid"))) {
            return ok("已支付", null);
        }
        p.addProperty("paid", "1");
        String kind = s(p, "kind");
        if ("shop".equals(kind)) {
            AccountApi.shopPaid(row("applications", "id", s(p, "ref")));
        } else if ("take".equals(kind)) {
            StockApi.takePaid(row("orders", "id", s(p, "ref")));
        } else if ("stock".equals(kind)) {
            StockApi.shortfallPaid(p);
        } else {
            JsonObject order = row("orders", "id", s(p, "ref"));
            if ("8".equals(s(order, "status"))) {
                order.addProperty("paytype", "wechat");
                order.addProperty("trade_id", s(p, "prepayid"));
                orderPaid(order, "1");
            }
        }
        return ok("支付成功", null);
    }

    // ------------------------------------------------------------------ points

    private static int streak(JsonObject u) {
        String last = s(u, "sign_last");
        return today().equals(last) || day(now() - 86400).equals(last) ? n(u, "lianxu") : 0;
    }

    private static int nextReward(JsonObject u) {
        JsonArray rewards = cfg().getAsJsonArray("sign_rewards");
        return rewards.get(Math.min(streak(u), rewards.size() - 1)).getAsInt();
    }

    private static Object scoreIndex(Req r) {
        JsonObject u = need(r);
        JsonObject day = missionDay(u);
        JsonArray missions = new JsonArray();
        for (JsonObject m : rows("missions")) {
            JsonObject p = day.has(s(m, "id")) ? day.getAsJsonObject(s(m, "id")) : o("finish_num", 0, "claimed", 0);
            int open = n(p, "finish_num") - n(p, "claimed");
            missions.add(o("id", s(m, "id"), "title", s(m, "title"), "msg", s(m, "msg"), "score", n(m, "score"),
                    "finish_num", String.valueOf(n(p, "finish_num")), "num", String.valueOf(n(m, "num")),
                    "lingqu", open > 0 ? "1" : "0", "finish", n(p, "finish_num") >= n(m, "num") ? "1" : "0",
                    "mission_log_s", open));
        }
        return ok("ok", o("score", String.valueOf(scoreOf(uid(u))), "qiandao", today().equals(s(u, "sign_last")) ? "1" : "0",
                "tomorrow", String.valueOf(nextReward(u)), "lianxu", String.valueOf(streak(u)),
                "str", s(cfg(), "score_rules"), "mission", missions));
    }

    private static Object sign(Req r) {
        JsonObject u = need(r);
        if (today().equals(s(u, "sign_last"))) {
            throw refuse("今天已经签到过了");
        }
        int reward = nextReward(u);
        u.addProperty("lianxu", streak(u) + 1);
        u.addProperty("sign_last", today());
        ledger(uid(u), "牵牛", reward, "");
        return ok("签到成功，获得" + reward + "头牛", o("score", String.valueOf(scoreOf(uid(u))), "reward", reward,
                "lianxu", n(u, "lianxu")));
    }

    private static Object missionFinish(Req r) {
        JsonObject u = need(r);
        JsonObject m = row("missions", "id", r.p("mission_id"));
        if (m == null) {
            throw refuse("任务不存在");
        }
        JsonObject p = missionDay(u).getAsJsonObject(s(m, "id"));
        int open = p == null ? 0 : n(p, "finish_num") - n(p, "claimed");
        if (open <= 0) {
            throw refuse("请先完成该项任务");
        }
        int gain = open * n(m, "score");
        p.addProperty("claimed", n(p, "finish_num"));
        ledger(uid(u), s(m, "channel"), gain, "");
        return ok("领取成功，获得" + gain + "头牛", o("score", String.valueOf(scoreOf(uid(u)))));
    }

    private static Object scoreShop(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject g : rows("gifts")) {
            a.add(o("id", s(g, "id"), "thumb", s(g, "thumb"), "ishot", s(g, "ishot"), "name", s(g, "name"),
                    "scoreprice", s(g, "scoreprice"), "lasttime", s(g, "lasttime"), "firsttime", s(g, "firsttime"),
                    "stock", s(g, "stock")));
        }
        return ok("ok", a);
    }

    private static Object scoreLedger(Req r) {
        JsonObject u = need(r);
        String date = r.p("date");
        String type = r.p("type");
        int earned = 0;
        int spent = 0;
        JsonArray list = new JsonArray();
        List<JsonObject> mine = where("ledger", "user_id", uid(u));
        for (JsonObject x : mine) {
            if (n(x, "score") > 0) {
                earned += n(x, "score");
            } else {
                spent -= n(x, "score");
            }
        }
        for (int i = mine.size() - 1; i >= 0; i--) {
            JsonObject x = mine.get(i);
            if (!date.isEmpty() && !date.equals(fmt((long) d(x, "createtime"), "yyyyMM"))
                    || !type.isEmpty() && !type.equals(s(x, "type"))) {
                continue;
            }
            // The app puts the sign before each channel's amount; only 系统赠送 carries its own.
            String score = "系统赠送".equals(s(x, "type")) ? s(x, "score") : String.valueOf(Math.abs(n(x, "score")));
            list.add(o("id", s(x, "id"), "type", s(x, "type"), "createtime", s(x, "createtime"), "score", score,
                    "order_id", s(x, "order_id")));
        }
        return ok("ok", o("keyong", String.valueOf(earned - spent), "zongjifen", String.valueOf(earned),
                "huafei", String.valueOf(spent), "guoqi", "0", "list", list));
    }

    private static Object scoreExchange(Req r) {
        JsonObject u = need(r);
        JsonObject g = row("gifts", "id", r.p("goods_id").isEmpty() ? r.p("good_id") : r.p("goods_id"));
        if (g == null) {
            throw refuse("礼品不存在");
        }
        int num = Math.max(1, toInt(r.p("buy_num")));
        long t = now();
        if (t < (long) d(g, "firsttime")) {
            throw refuse("兑换尚未开始");
        }
        if (t > (long) d(g, "lasttime")) {
            throw refuse("兑换已结束");
        }
        if (n(g, "stock") < num) {
            throw refuse("礼品库存不足");
        }
        int cost = n(g, "scoreprice") * num;
        if (scoreOf(uid(u)) < cost) {
            throw refuse("牛数不足");
        }
        JsonObject addr = AccountApi.address(u, r.p("address_id"));
        if (addr == null) {
            addr = AccountApi.defaultAddress(u);
        }
        if (addr == null) {
            throw refuse("请选择收货地址");
        }
        JsonArray items = new JsonArray();
        items.add(o("id", n(g, "id"), "name", s(g, "name"), "category_id", 0, "thumb", s(g, "thumb"), "original", "0.00",
                "money", "0.00", "category_name", "牵牛兑换", "num", String.valueOf(num), "unit", "件",
                "scoreprice", s(g, "scoreprice"), "is_comment", "1"));
        JsonObject order = newOrder(u, addr, items, o("goods_id", s(g, "id"), "buy_num", String.valueOf(num),
                "goods_type", "score", "type", "0", "money_old", "0.00", "money", "0.00", "postage", "0.00",
                "score", String.valueOf(cost), "paytype", "score", "num_all", String.valueOf(num), "is_score", "1",
                "z_score", String.valueOf(cost), "mid", 0));
        g.addProperty("stock", String.valueOf(n(g, "stock") - num));
        ledger(uid(u), "牵牛兑换", -cost, s(order, "id"));
        orderPaid(order, "1");
        return ok("兑换成功", o("id", s(order, "id"), "order_id", s(order, "order_id")));
    }

    // ------------------------------------------------------------------ promotion items

    static JsonObject spreadItem(String id) {
        JsonObject item = row("spread_goods", "id", id);
        if (item == null) {
            throw refuse("推广商品不存在");
        }
        return item;
    }

    static int spreadLevel(JsonObject u, JsonObject item) {
        JsonObject g = goods(s(item, "goods_id"));
        return level(u, g == null ? 1 : n(g, "mid"));
    }

    /** Today's remaining quota of the referrer for a promotion item. */
    static int quotaLeft(int parentId, JsonObject item) {
        int used = 0;
        for (JsonObject x : where("spread_records", "item_id", s(item, "id"))) {
            if (n(x, "parent_id") == parentId && today().equals(day((long) d(x, "time")))) {
                used++;
            }
        }
        return Math.max(0, n(item, "quota") - used);
    }

    private static Object spreadBanner(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject item : rows("spread_goods")) {
            a.add(o("image", s(item, "image"), "name", s(item, "name"), "goods_id", s(item, "id")));
        }
        return ok("ok", a);
    }

    private static Object spreadList(Req r) {
        JsonObject u = me(r);
        JsonArray a = new JsonArray();
        for (JsonObject item : rows("spread_goods")) {
            a.add(o("id", s(item, "id"), "thumb", s(item, "thumb"), "name", s(item, "name"), "money", s(item, "money"),
                    "original", s(item, "original"), "deadline", (long) d(item, "deadline"), "group_id", spreadLevel(u, item),
                    "level", n(item, "level"), "geshu", u == null ? 0 : quotaLeft(uid(u), item)));
        }
        return ok("ok", a);
    }

    private static JsonArray spreadRecordList(JsonObject item, int parentId) {
        JsonArray a = new JsonArray();
        List<JsonObject> all = where("spread_records", "item_id", s(item, "id"));
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject x = all.get(i);
            if (parentId <= 0 || n(x, "parent_id") == parentId) {
                JsonObject buyer = user(s(x, "buyer_id"));
                a.add(o("id", s(x, "id"), "title", s(x, "title"), "time", fmt((long) d(x, "time"), "yyyy-MM-dd HH:mm"),
                        "avatar", s(buyer, "avatar"), "name", buyer == null ? "" : s(buyer, "nickname"),
                        "mobile", buyer == null ? "" : maskMobile(s(buyer, "mobile"))));
            }
        }
        return a;
    }

    private static Object spreadInfo(Req r) {
        JsonObject u = me(r);
        JsonObject item = spreadItem(r.p("id"));
        int me = u == null ? 0 : uid(u);
        JsonArray records = spreadRecordList(item, me);
        return ok("ok", o("pics", item.get("pics"), "name", s(item, "name"), "thumb", s(item, "thumb"),
                "postage", s(item, "postage"), "money", s(item, "money"), "original", s(item, "original"),
                "sale_fake", String.valueOf(n(item, "sale_fake") + where("spread_records", "item_id", s(item, "id")).size()),
                "geshu", String.valueOf(u == null ? 0 : quotaLeft(me, item)), "ytnum", String.valueOf(records.size()),
                "deadline", (long) d(item, "deadline"), "levelup", s(item, "levelup"), "level", n(item, "level"),
                "group_id", spreadLevel(u, item), "spread", records, "body", s(item, "body")));
    }

    private static Object spreadRecords(Req r) {
        JsonObject u = need(r);
        return ok("ok", spreadRecordList(spreadItem(r.p("id")), uid(u)));
    }

    // ------------------------------------------------------------------ activities

    private static JsonObject joinOf(int userId, JsonObject act) {
        for (JsonObject j : where("joins", "user_id", userId)) {
            if (n(j, "active_id") == n(act, "id")) {
                return j;
            }
        }
        return null;
    }

    /** {mission index -> done count} since the user joined the activity. */
    private static int[] activityCounts(int userId, JsonObject act) {
        JsonArray ms = act.getAsJsonArray("missions");
        int[] done = new int[ms.size()];
        JsonObject join = joinOf(userId, act);
        if (join == null) {
            return done;
        }
        for (JsonObject log : where("share_log", "user_id", userId)) {
            if (d(log, "time") < d(join, "time")) {
                continue;
            }
            for (int i = 0; i < ms.size(); i++) {
                JsonObject m = ms.get(i).getAsJsonObject();
                if (s(m, "action").equals(s(log, "action")) && done[i] < n(m, "max")) {
                    done[i]++;
                }
            }
        }
        return done;
    }

    private static String joinState(JsonObject u, JsonObject act) {
        if (u == null || joinOf(uid(u), act) == null) {
            return "0";
        }
        int[] done = activityCounts(uid(u), act);
        int progress = 0;
        int max = 0;
        for (int i = 0; i < done.length; i++) {
            progress += done[i];
            max += n(act.getAsJsonArray("missions").get(i).getAsJsonObject(), "max");
        }
        return progress >= max ? "2" : "1";
    }

    private static Object activeIndex(Req r) {
        JsonObject u = me(r);
        JsonArray list = new JsonArray();
        JsonArray banner = new JsonArray();
        for (JsonObject act : rows("activities")) {
            list.add(o("id", s(act, "id"), "thumb", s(act, "thumb"), "name", s(act, "name"),
                    "deadline", (long) d(act, "deadline"), "level", n(act, "level"), "join", joinState(u, act)));
            banner.add(o("id", s(act, "id"), "thumb", s(act, "thumb"), "name", s(act, "name"),
                    "deadline", s(act, "deadline"), "level", s(act, "level")));
        }
        JsonArray top = new JsonArray();
        List<JsonObject> joins = rows("joins");
        for (int i = joins.size() - 1; i >= 0 && top.size() < 10; i--) {
            JsonObject who = user(s(joins.get(i), "user_id"));
            JsonObject act = row("activities", "id", s(joins.get(i), "active_id"));
            top.add("用户" + maskMobile(s(who, "mobile")) + " 参加了 " + s(act, "name"));
        }
        if (top.size() == 0) {
            top.add("精彩活动进行中，快来参加吧");
        }
        return ok("ok", o("list", list, "group_id", u == null ? 1 : topLevel(u), "banner", banner, "top", top));
    }

    private static JsonObject activity(String id) {
        JsonObject act = row("activities", "id", id);
        if (act == null) {
            throw refuse("活动不存在");
        }
        return act;
    }

    private static Object activeInfo(Req r) {
        JsonObject u = need(r);
        JsonObject act = activity(r.p("active_id"));
        int[] done = activityCounts(uid(u), act);
        JsonArray missions = new JsonArray();
        int progress = 0;
        int max = 0;
        for (int i = 0; i < done.length; i++) {
            JsonObject m = act.getAsJsonArray("missions").get(i).getAsJsonObject();
            missions.add(o("type", s(m, "type"), "title", s(m, "title"), "name", s(m, "name"),
                    "num", String.valueOf(done[i]), "max", String.valueOf(n(m, "max"))));
            progress += done[i];
            max += n(m, "max");
        }
        return ok("ok", o("id", s(act, "id"), "pics", act.get("pics"), "progress_max", Math.max(1, max),
                "progress", progress, "mission", missions, "body", s(act, "body"), "deadline", (long) d(act, "deadline"),
                "join", joinState(u, act), "level", n(act, "level"), "group_id", topLevel(u), "name", s(act, "name")));
    }

    private static Object activeJoin(Req r) {
        JsonObject u = need(r);
        JsonObject act = activity(r.p("active_id"));
        if (now() > (long) d(act, "deadline")) {
            throw refuse("活动已结束");
        }
        if (topLevel(u) < n(act, "level")) {
            throw refuse("您的等级不足，暂不能参加");
        }
        if (joinOf(uid(u), act) != null) {
            throw refuse("您已参加该活动");
        }
        insert("joins", o("user_id", uid(u), "active_id", n(act, "id"), "time", now()));
        return ok("参加成功", null);
    }

    private static Object share(Req r, String action) {
        JsonObject u = need(r);
        progress(uid(u), action);
        return ok("分享成功", null);
    }

    // ------------------------------------------------------------------ share feed / posters / records

    private static Object shareIndex(Req r) {
        String cat = r.p("category_id").isEmpty() ? "0" : r.p("category_id");
        int page = Math.max(1, toInt(r.p("page")));
        int size = 5;
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject p : rows("share_posts")) {
            if ("0".equals(cat) || cat.equals(s(p, "category_id"))) {
                posts.add(p);
            }
        }
        JsonObject c = row("share_categories", "id", cat);
        if ((page - 1) * size >= posts.size()) {
            return ok("没有更多了", null);
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(posts.size(), page * size); i++) {
            JsonObject p = posts.get(i);
            list.add(o("id", s(p, "id"), "share_id", s(p, "id"), "share_content", s(p, "share_content"), "isdel", "0",
                    "createtime", s(p, "createtime"), "is_video", s(p, "is_video"), "video_1", s(p, "video_1"),
                    "share_name", s(p, "share_name"), "share_avatar", s(p, "share_avatar"),
                    "share_time", fmt((long) d(p, "createtime"), "yyyy-MM-dd HH:mm"), "video", s(p, "video"),
                    "share_images", p.get("share_images")));
        }
        return ok("ok", o("url", c == null ? "/uploads/share_head.png" : s(c, "url"), "list", list));
    }

    private static Object poster(Req r) {
        JsonObject u = need(r);
        JsonArray a = new JsonArray();
        for (JsonObject p : rows("posters")) {
            a.add(o("id", s(p, "id"), "poster_image", s(p, "poster_image"), "avatar", s(u, "avatar"),
                    "nickname", s(u, "nickname")));
        }
        return ok("ok", a);
    }

    private static String shopLevel(JsonObject u) {
        int lv = topLevel(u);
        return lv >= 5 ? "金牌" : lv == 4 ? "银牌" : "无等级";
    }

    private static JsonObject person(JsonObject u) {
        return o("id", s(u, "user_id"), "avatar", s(u, "avatar"), "real_name", displayName(u), "nickname", s(u, "nickname"),
                "mobile", s(u, "mobile"), "create_time", fmt((long) d(u, "createtime"), "yyyy-MM-dd"),
                "shop_level", shopLevel(u), "group_name", levelName(topLevel(u)));
    }

    private static Object inviteRecords(Req r) {
        JsonObject u = need(r);
        JsonObject p = user(s(u, "parent"));
        JsonObject company = cfg().getAsJsonObject("company");
        JsonObject parent = p == null ? o("avatar", "/uploads/logo.png", "real_name", s(company, "real_name"),
                "mobile", s(company, "mobile"), "create_time", fmt((long) d(u, "createtime"), "yyyy-MM-dd"),
                "shop_level", "无等级") : person(p);
        if (p != null) {
            parent.addProperty("create_time", fmt((long) d(u, "createtime"), "yyyy-MM-dd"));
        }
        JsonArray records = new JsonArray();
        for (JsonObject c : AccountApi.children(uid(u))) {
            records.add(person(c));
        }
        return ok("ok", o("parent", parent, "records", records));
    }

    private static Object salesList(Req r) {
        JsonObject u = need(r);
        return ok("ok", StockApi.senderLog(uid(u), 0, 0));
    }
}
