/*
 * Stand-in backend (see StandInServer): shop stock, replenishment and pick-up requests, shop
 * records and turnover, and the business school (courses, teachers, comments, likes).
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static standin.backend.StandInServer.*;

final class StockApi {

    private StockApi() {
    }

    static void routes() {
        // ---- stock / replenishment / pick-up
        on("/api/info/prj_list", StockApi::prjList);
        on("/api/info/prj_info", StockApi::prjInfo);
        on("/api/info/prj_supplement_goods", StockApi::brandGoods);
        on("/api/info/prj_extract_goods", StockApi::brandGoods);
        on("/index/Goods/get_goods", StockApi::replenishInfo);
        on("/index/goods/get_success_img", StockApi::voucher);
        on("/index/Goods/get_success", StockApi::replenish);
        on("/index/Goods/take", StockApi::takeInfo);
        on("/index/goods/is_postage", StockApi::postage);
        on("/index/Goods/take_success", StockApi::take);
        // ---- shop records
        on("/api/user/auditing", StockApi::requests);
        on("/api/user/auditing_agree", StockApi::approve);
        on("/api/user/shop_management", StockApi::shopManagement);
        on("/api/info/income_list", StockApi::incomeList);
        // ---- school
        on("/api/business/index", StockApi::schoolIndex);
        on("/api/business/course", r -> ok("ok", courses("category_id", r.p("category_id"))));
        on("/api/business/author", StockApi::teachers);
        on("/api/Shopschool/teacherdetil", StockApi::teacherDetail);
        on("/api/Shopschool/coursedetil", StockApi::courseDetail);
        on("/api/business/comment", StockApi::courseComment);
        on("/api/business/zan", r -> like(r, true));
        on("/api/business/unzan", r -> like(r, false));
    }

    // ------------------------------------------------------------------ stock

    private static int stockOf(JsonObject u, int mid) {
        JsonObject sh = u == null ? null : shopOf(u, mid);
        return sh == null ? 0 : n(sh, "stock");
    }

    private static void addStock(JsonObject u, int mid, int delta) {
        JsonObject sh = shopOrNew(u, mid);
        sh.addProperty("stock", n(sh, "stock") + delta);
    }

    private static JsonObject log(int userId, int mid, JsonObject g, String type, int num, String status, String requestId) {
        return insert("stock_log", o("user_id", userId, "mid", mid, "goods_id", n(g, "id"), "type", type, "num", num,
                "createtime", now(), "name", s(g, "name"), "status", status, "request_id", requestId));
    }

    /** Approved shipments from this sender (all brands when mid is 0), newest first, since a time. */
    static JsonArray senderLog(int senderId, int mid, long since) {
        JsonArray a = new JsonArray();
        List<JsonObject> all = where("requests", "sender_id", senderId);
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject q = all.get(i);
            if ("1".equals(s(q, "status")) && (mid == 0 || n(q, "mid") == mid) && d(q, "create_time") >= since) {
                JsonObject to = user(s(q, "applicant_id"));
                JsonObject g = goods(s(q, "goods_id"));
                a.add(o("id", s(q, "id"), "real_name", displayName(to), "mobile", s(to, "mobile"),
                        "createtime", s(q, "create_time"), "num", String.valueOf(n(q, "num")), "money", s(q, "prices"),
                        "name", s(g, "name"), "unit", s(g, "unit"), "shop", s(brand(n(q, "mid")), "name")));
            }
        }
        return a;
    }

    private static double turnover(int senderId, int mid, long from, long to) {
        double sum = 0;
        for (JsonObject q : where("requests", "sender_id", senderId)) {
            if ("1".equals(s(q, "status")) && (mid == 0 || n(q, "mid") == mid)
                    && d(q, "create_time") >= from && d(q, "create_time") < to) {
                sum += d(q, "prices");
            }
        }
        return sum;
    }

    private static Object prjList(Req r) {
        JsonObject u = need(r);
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.DAY_OF_MONTH, 1);
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        long monthStart = c.getTimeInMillis() / 1000;
        c.add(java.util.Calendar.MONTH, -1);
        long lastMonthStart = c.getTimeInMillis() / 1000;
        JsonArray merchants = new JsonArray();
        for (JsonObject sh : rows(u.getAsJsonArray("shops"))) {
            int mid = n(sh, "mid");
            JsonObject b = brand(mid);
            merchants.add(o("id", mid, "shop", s(b, "name"), "image", s(b, "image"), "unit", s(b, "unit"),
                    "turnover", money(turnover(uid(u), mid, 0, Long.MAX_VALUE)), "stock", String.valueOf(n(sh, "stock")),
                    "group_name", levelName(n(sh, "group_id"))));
        }
        return ok("ok", o("turnover", money(turnover(uid(u), 0, monthStart, Long.MAX_VALUE)),
                "lm_turnover", money(turnover(uid(u), 0, lastMonthStart, monthStart)), "merchants", merchants));
    }

    private static Object prjInfo(Req r) {
        JsonObject u = need(r);
        int mid = AccountApi.midParam(r);
        JsonArray result = new JsonArray();
        List<JsonObject> logs = where("stock_log", "user_id", uid(u));
        for (int i = logs.size() - 1; i >= 0; i--) {
            JsonObject l = logs.get(i);
            // A supplier's shipments (出货) are no stock record of this list, which knows 提货 and 补货.
            if (n(l, "mid") == mid && !"出货".equals(s(l, "type"))) {
                String st = s(l, "status");
                result.add(o("id", s(l, "id"), "type", s(l, "type"), "num", String.valueOf(n(l, "num")),
                        "createtime", s(l, "createtime"), "name", s(l, "name"), "goods_id", s(l, "goods_id"), "status", st,
                        "status_text", "0".equals(st) ? "待审核" : "1".equals(st) ? "已完成" : "8".equals(st) ? "待支付" : "已驳回"));
            }
        }
        return ok("ok", o("unit", s(brand(mid), "unit"), "stock", String.valueOf(stockOf(u, mid)),
                "count", String.valueOf(result.size()), "result", result));
    }

    private static Object brandGoods(Req r) {
        JsonObject u = need(r);
        int mid = AccountApi.midParam(r);
        JsonArray a = new JsonArray();
        for (JsonObject g : where("goods", "mid", mid)) {
            a.add(o("id", n(g, "id"), "thumb", s(g, "thumb"), "name", s(g, "name"), "spec", s(g, "spec"),
                    "money", money(levelPrice(g, level(u, mid))), "stock", String.valueOf(stockOf(u, mid)),
                    "unit", s(g, "unit"), "synopsis", s(g, "synopsis")));
        }
        return ok("ok", a);
    }

    private static double levelPrice(JsonObject g, int level) {
        JsonObject prices = g.getAsJsonObject("level_prices");
        return prices != null && prices.has(String.valueOf(level)) ? prices.get(String.valueOf(level)).getAsDouble() : d(g, "money");
    }

    private static JsonObject needGoods(String id) {
        JsonObject g = goods(id);
        if (g == null) {
            throw refuse("商品不存在");
        }
        return g;
    }

    /** The upline who supplies this user for a brand: the nearest ancestor with a higher level, else null (the platform). */
    static JsonObject supplier(JsonObject u, int mid) {
        int mine = level(u, mid);
        JsonObject p = user(s(u, "parent"));
        for (int guard = 0; p != null && guard < 50; guard++) {
            if (level(p, mid) > mine) {
                return p;
            }
            p = user(s(p, "parent"));
        }
        return null;
    }

    private static Object replenishInfo(Req r) {
        JsonObject u = need(r);
        JsonObject g = needGoods(r.p("goods_id"));
        int mid = n(g, "mid");
        JsonObject p = supplier(u, mid);
        JsonObject company = cfg().getAsJsonObject("company");
        JsonObject sender = p == null ? company.deepCopy()
                : o("id", s(p, "user_id"), "real_name", displayName(p), "mobile", s(p, "mobile"), "group_name", levelName(level(p, mid)));
        return ok("ok", o("goods", o("id", n(g, "id"), "unit", s(g, "unit"), "units", s(g, "units"), "thumb", s(g, "thumb"),
                        "name", s(g, "name"), "spec", s(g, "spec"), "synopsis", s(g, "synopsis"),
                        "bh_num_max", n(g, "bh_num_max"), "bh_num_min", n(g, "bh_num_min")),
                "group_money", (int) Math.round(levelPrice(g, level(u, mid))), "stock", String.valueOf(stockOf(u, mid)),
                "stock_message", s(cfg(), "stock_message"), "sender", sender));
    }

    private static Object voucher(Req r) {
        need(r);
        return ok("上传成功", o("image", storeUpload(filePart(r, "image", "photo", "file"))));
    }

    private static Object replenish(Req r) {
        JsonObject u = need(r);
        JsonObject g = needGoods(r.p("goods_id"));
        int mid = n(g, "mid");
        int num = toInt(r.p("num"));
        int min = Math.max(1, n(g, "bh_num_min"));
        int max = n(g, "bh_num_max") == 0 ? 999 : n(g, "bh_num_max");
        if (num < min || num > max) {
            throw refuse("补货数量需在" + min + "到" + max + "之间");
        }
        JsonObject p = supplier(u, mid);
        String senderId = p == null ? "0" : s(p, "user_id");
        if (!senderId.equals(r.p("sender"))) {
            throw refuse("供货人信息已变化，请重新进入");
        }
        if (r.p("image").isEmpty()) {
            throw refuse("请上传付款凭证");
        }
        String image = r.p("image").startsWith(base) ? r.p("image").substring(base.length()) : r.p("image");
        double price = levelPrice(g, level(u, mid));
        JsonObject q = insert("requests", o("type", 2, "mid", mid, "goods_id", n(g, "id"), "num", num, "real_num", num,
                "prices", money(price * num), "price", money(price), "sender_id", toInt(senderId), "applicant_id", uid(u),
                "status", "0", "create_time", now(), "photo_buy", image, "msg", "", "order_id", "", "address_id", ""));
        log(uid(u), mid, g, "补货", num, "0", s(q, "id"));
        if (p != null) {
            message(uid(p), "1", s(brand(mid), "name"), displayName(u) + " 申请补货 " + num + s(g, "unit"),
                    "您的下级 " + displayName(u) + " 申请补货 " + s(g, "name") + " " + num + s(g, "unit") + "，请尽快审核。");
        }
        return ok("补货申请成功(待审核)", o("id", s(q, "id")));
    }

    private static JsonObject addressObject(JsonObject a) {
        return a == null ? o("id", "", "name", "", "mobile", "", "region", "", "city", "", "xian", "", "address", "")
                : o("id", s(a, "id"), "name", s(a, "name"), "mobile", s(a, "mobile"), "region", s(a, "region"),
                "city", s(a, "city"), "xian", s(a, "xian"), "address", s(a, "address"), "country", s(a, "country"));
    }

    private static Object takeInfo(Req r) {
        JsonObject u = need(r);
        JsonObject g = needGoods(r.p("goods_id"));
        return ok("ok", o("goods", o("id", n(g, "id"), "unit", s(g, "unit"), "thumb", s(g, "thumb"), "name", s(g, "name"),
                        "synopsis", s(g, "synopsis"), "spec", s(g, "spec"), "th_num_min", Math.max(1, n(g, "th_num_min")),
                        "th_num_max", n(g, "th_num_max")),
                "stock", String.valueOf(stockOf(u, n(g, "mid"))), "stock_message", s(cfg(), "stock_message"),
                "taste", g.get("taste"), "address", addressObject(AccountApi.defaultAddress(u))));
    }

    private static double postageFor(JsonObject g, int num) {
        return num >= n(g, "th_free_num") ? 0 : d(g, "th_postage");
    }

    private static Object postage(Req r) {
        JsonObject g = needGoods(r.p("goods_id"));
        int num = toInt(r.p("num"));
        return ok("ok", o("money", money(postageFor(g, num)), "unit", num + s(g, "unit")));
    }

    private static Object take(Req r) {
        JsonObject u = need(r);
        JsonObject g = needGoods(r.p("goods_id"));
        int mid = n(g, "mid");
        int num = toInt(r.p("num"));
        int step = Math.max(1, n(g, "th_num_min"));
        int max = n(g, "th_num_max") == 0 ? 999 : n(g, "th_num_max");
        if (num < step || num > max || num % step != 0) {
            throw refuse("提货数量需为" + step + "的倍数，且不超过" + max);
        }
        if (num > stockOf(u, mid)) {
            throw refuse("库存不足");
        }
        JsonObject addr = AccountApi.address(u, r.p("address_id"));
        if (addr == null) {
            throw refuse("请选择收货地址");
        }
        String tasteName = "";
        if (!r.p("taste").isEmpty() && !"null".equals(r.p("taste"))) {
            for (JsonObject t : rows(g.getAsJsonArray("taste"))) {
                if (s(t, "id").equals(r.p("taste"))) {
                    tasteName = s(t, "name");
                }
            }
            if (tasteName.isEmpty()) {
                throw refuse("请选择口味");
            }
        }
        double postage = postageFor(g, num);
        JsonArray items = new JsonArray();
        items.add(o("id", n(g, "id"), "name", s(g, "name"), "category_id", mid, "thumb", s(g, "thumb"), "original", "0.00",
                "money", "0.00", "category_name", "提货", "num", String.valueOf(num), "unit", s(g, "unit"),
                "scoreprice", "0", "is_comment", "1", "taste", tasteName));
        JsonObject order = ShopApi.newOrder(u, addr, items, o("goods_id", s(g, "id"), "buy_num", String.valueOf(num),
                "goods_type", "take", "type", "1", "money_old", "0.00", "money", money(postage), "postage", money(postage),
                "score", "0", "paytype", postage > 0 ? "wechat" : "", "num_all", String.valueOf(num), "is_score", "0",
                "z_score", "0", "mid", mid));
        if (postage > 0) {
            order.addProperty("stock_log_id", n(log(uid(u), mid, g, "提货", num, "8", ""), "id"));
            return prepay(uid(u), "take", s(order, "id"), postage);
        }
        addStock(u, mid, -num);
        log(uid(u), mid, g, "提货", num, "1", "");
        ShopApi.orderPaid(order, "1");
        return ok("提货申请成功", o("id", s(order, "id"), "order_id", s(order, "order_id")));
    }

    /** The postage of a pick-up was paid: the stock goes out and the shipment waits for dispatch. */
    static void takePaid(JsonObject order) {
        if (!"8".equals(s(order, "status"))) {
            return;
        }
        JsonObject u = user(s(order, "uid"));
        int mid = n(order, "mid");
        int num = n(order, "num_all");
        addStock(u, mid, -Math.min(num, stockOf(u, mid)));
        JsonObject l = row("stock_log", "id", s(order, "stock_log_id"));
        if (l != null) {
            l.addProperty("status", "1");
        }
        ShopApi.orderPaid(order, "1");
    }

    // ------------------------------------------------------------------ shop records

    private static JsonObject requestOut(JsonObject q) {
        JsonObject g = goods(s(q, "goods_id"));
        JsonObject to = user(s(q, "applicant_id"));
        int mid = n(q, "mid");
        JsonObject out = o("id", n(q, "id"), "type", n(q, "type"),
                "goods", o("name", s(g, "name"), "money", s(q, "price"), "thumb", s(g, "thumb"), "unit", s(g, "unit")),
                "prices", s(q, "prices"), "num", String.valueOf(n(q, "num")), "real_num", String.valueOf(n(q, "real_num")),
                "goods_id", s(q, "goods_id"),
                "receiver", o("real_name", s(to, "real_name"), "nickname", s(to, "nickname"), "mobile", s(to, "mobile"),
                        "group_name", levelName(level(to, mid))),
                "status", s(q, "status"), "create_time", fmt((long) d(q, "create_time"), "yyyy-MM-dd HH:mm"),
                "photo_buy", s(q, "photo_buy"), "msg", s(q, "msg"), "mid", mid);
        if (!s(q, "order_id").isEmpty()) {
            out.add("order", o("order_id", s(q, "order_id")));
        }
        JsonObject a = row("addresses", "id", s(q, "address_id"));
        if (a != null) {
            out.add("address", o("country", s(a, "country"), "region", s(a, "region"), "city", s(a, "city"),
                    "xian", s(a, "xian"), "address", s(a, "address")));
        }
        return out;
    }

    private static Object requests(Req r) {
        JsonObject u = need(r);
        int mid = toInt(r.p("mid"));
        JsonArray a = new JsonArray();
        List<JsonObject> all = where("requests", "sender_id", uid(u));
        for (int i = all.size() - 1; i >= 0; i--) {
            if (mid == 0 || n(all.get(i), "mid") == mid) {
                a.add(requestOut(all.get(i)));
            }
        }
        return ok(a.size() == 0 ? "暂无消息" : "ok", a);
    }

    private static JsonObject pendingRequest(JsonObject u, String id) {
        JsonObject q = row("requests", "id", id);
        if (q == null || n(q, "sender_id") != uid(u)) {
            throw refuse("记录不存在");
        }
        if (!"0".equals(s(q, "status"))) {
            throw refuse("该申请已处理");
        }
        return q;
    }

    private static void settleLog(JsonObject q, String status) {
        for (JsonObject l : where("stock_log", "request_id", s(q, "id"))) {
            l.addProperty("status", status);
        }
    }

    /**
     * The sender approves: the goods move from the sender's stock to the applicant's. A sender short
     * of stock first buys the shortfall from the platform at the sender's price (bare WeChat-pay
     * answer); once that payment is notified the stock is there and approving again goes through.
     */
    private static Object approve(Req r) {
        JsonObject u = need(r);
        JsonObject q = pendingRequest(u, r.p("id"));
        int mid = n(q, "mid");
        int num = n(q, "real_num");
        JsonObject to = user(s(q, "applicant_id"));
        JsonObject g = goods(s(q, "goods_id"));
        int shortfall = num - stockOf(u, mid);
        if (shortfall > 0) {
            JsonObject pay = prepay(uid(u), "stock", s(q, "id"), shortfall * levelPrice(g, level(u, mid)));
            row("payments", "prepayid", s(pay, "prepayid")).addProperty("num", shortfall);
            return pay;
        }
        addStock(u, mid, -num);
        addStock(to, mid, num);
        q.addProperty("status", "1");
        settleLog(q, "1");
        log(uid(u), mid, g, "出货", num, "1", s(q, "id"));
        u.addProperty("income", money(d(u, "income") + d(q, "prices")));
        message(uid(to), "3", s(brand(mid), "name"), "补货申请已通过",
                "您申请的 " + s(g, "name") + " " + num + s(g, "unit") + " 已审核通过，库存已到账。");
        return ok("审核通过", null);
    }

    /** The sender paid for a shortfall: the platform supplies it. */
    static void shortfallPaid(JsonObject payment) {
        JsonObject q = row("requests", "id", s(payment, "ref"));
        JsonObject u = user(s(payment, "user_id"));
        addStock(u, n(q, "mid"), n(payment, "num"));
        log(uid(u), n(q, "mid"), goods(s(q, "goods_id")), "补货", n(payment, "num"), "1", "");
    }

    /** Income of the user as a sender: one entry per approved request. */
    private static Object incomeList(Req r) {
        JsonObject u = need(r);
        JsonArray a = new JsonArray();
        List<JsonObject> all = where("requests", "sender_id", uid(u));
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject q = all.get(i);
            if ("1".equals(s(q, "status"))) {
                JsonObject to = user(s(q, "applicant_id"));
                int mid = n(q, "mid");
                a.add(o("id", s(q, "id"), "income_type", level(to, mid) == level(u, mid) ? "3" : "1",
                        "mobile", s(to, "mobile"), "add_time", s(q, "create_time"), "goods_name", s(goods(s(q, "goods_id")), "name"),
                        "goods_money", s(q, "prices"), "money", s(q, "prices")));
            }
        }
        return ok(a.size() == 0 ? "暂无收益" : "ok", a);
    }

    private static Object shopManagement(Req r) {
        JsonObject u = need(r);
        int mid = toInt(r.p("mid"));
        if (u.getAsJsonArray("shops").size() == 0) {
            return ok("暂无店铺", null);
        }
        if (mid == 0) {
            return ok("ok", o("turnover", money(turnover(uid(u), 0, 0, Long.MAX_VALUE)), "sender_log", senderLog(uid(u), 0, 0)));
        }
        long today = java.sql.Timestamp.valueOf(today() + " 00:00:00").getTime() / 1000;
        JsonArray senderStock = new JsonArray();
        for (JsonObject g : where("goods", "mid", mid)) {
            int out = 0;
            for (JsonObject l : where("stock_log", "user_id", uid(u))) {
                if (n(l, "goods_id") == n(g, "id") && "出货".equals(s(l, "type"))) {
                    out += n(l, "num");
                }
            }
            senderStock.add(o("goods_id", n(g, "id"), "name", s(g, "name"), "thumb", s(g, "thumb"), "num", String.valueOf(out),
                    "unit", s(g, "unit")));
        }
        return ok("ok", o("group_name", levelName(level(u, mid)), "turnover", money(turnover(uid(u), mid, 0, Long.MAX_VALUE)),
                "yesturnover", money(turnover(uid(u), mid, today - 86400, today)), "stock", String.valueOf(stockOf(u, mid)),
                "unit", s(brand(mid), "unit"), "sender_stock", senderStock, "sender_log", senderLog(uid(u), mid, 0)));
    }

    // ------------------------------------------------------------------ school

    private static JsonObject school() {
        return S.getAsJsonObject("school");
    }

    private static List<JsonObject> schoolRows(String name) {
        return rows(school().getAsJsonArray(name));
    }

    private static JsonObject schoolRow(String name, String id) {
        for (JsonObject x : schoolRows(name)) {
            if (s(x, "id").equals(id)) {
                return x;
            }
        }
        return null;
    }

    private static JsonObject courseCard(JsonObject c) {
        JsonObject t = schoolRow("teachers", s(c, "author_id"));
        return o("id", n(c, "id"), "media_pic", s(c, "media_pic"), "name", s(c, "name"), "content", s(c, "content"),
                "author_name", s(t, "name"), "author_title", s(t, "title"), "type", s(c, "type"), "play", s(c, "play"));
    }

    private static JsonArray courses(String key, String val) {
        JsonArray a = new JsonArray();
        for (JsonObject c : schoolRows("courses")) {
            if (s(c, key).equals(val)) {
                a.add(courseCard(c));
            }
        }
        return a;
    }

    private static JsonObject teacherCard(JsonObject t) {
        return o("id", n(t, "id"), "avatar", s(t, "avatar"), "name", s(t, "name"), "title", s(t, "title"),
                "hot", s(t, "hot"), "is_v", s(t, "is_v"));
    }

    private static Object schoolIndex(Req r) {
        JsonArray banner = new JsonArray();
        for (JsonObject b : schoolRows("banner")) {
            // The app opens the course of a tapped banner by this id.
            banner.add(o("id", s(b, "course_id"), "media_pic", s(b, "media_pic")));
        }
        JsonArray list = new JsonArray();
        for (JsonObject sec : schoolRows("sections")) {
            JsonArray items;
            if ("1".equals(s(sec, "is_author"))) {
                items = new JsonArray();
                for (JsonObject t : schoolRows("teachers")) {
                    items.add(teacherCard(t));
                }
            } else {
                items = courses("category_id", s(sec, "id"));
            }
            list.add(o("id", n(sec, "id"), "name", s(sec, "name"), "type", s(sec, "type"), "is_author", s(sec, "is_author"),
                    "item_list", items));
        }
        return ok("ok", o("banner", banner, "list", list));
    }

    private static Object teachers(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject t : schoolRows("teachers")) {
            a.add(teacherCard(t));
        }
        return ok("ok", a);
    }

    private static Object teacherDetail(Req r) {
        JsonObject t = schoolRow("teachers", r.p("uid"));
        if (t == null) {
            throw refuse("讲师不存在");
        }
        JsonObject out = teacherCard(t);
        out.addProperty("content", s(t, "content"));
        out.add("list", courses("author_id", s(t, "id")));
        return ok("ok", out);
    }

    private static Object courseDetail(Req r) {
        JsonObject u = me(r);
        JsonObject c = schoolRow("courses", r.p("id"));
        if (c == null) {
            throw refuse("课程不存在");
        }
        c.addProperty("play", String.valueOf(n(c, "play") + 1));
        JsonObject t = schoolRow("teachers", s(c, "author_id"));
        JsonArray episodes = new JsonArray();
        for (JsonObject x : schoolRows("courses")) {
            if (s(x, "series").equals(s(c, "series"))) {
                episodes.add(o("id", n(x, "id"), "name", s(x, "name"), "type", s(x, "type"), "play", s(x, "play")));
            }
        }
        JsonArray messages = new JsonArray();
        List<JsonObject> comments = schoolRows("comments");
        for (int i = comments.size() - 1; i >= 0; i--) {
            JsonObject m = comments.get(i);
            if (!s(m, "course_id").equals(s(c, "id"))) {
                continue;
            }
            JsonObject who = user(s(m, "user_id"));
            int likes = 0;
            int mine = 0;
            for (JsonObject l : schoolRows("likes")) {
                if (s(l, "comment_id").equals(s(m, "id"))) {
                    likes++;
                    mine = u != null && n(l, "user_id") == uid(u) ? 1 : mine;
                }
            }
            messages.add(o("id", s(m, "id"), "avatar", s(who, "avatar"), "username", who == null ? "" : s(who, "nickname"),
                    "contect", s(m, "contect"), "zannum", likes, "star", s(m, "star"), "iszan", mine,
                    "createtime", fmt((long) d(m, "createtime"), "yyyy-MM-dd")));
        }
        return ok("ok", o("id", n(c, "id"), "group_id", u == null ? 1 : topLevel(u), "level", s(c, "level"),
                "authorname", s(t, "name"), "title", s(t, "title"), "is_v", s(t, "is_v"), "author_id", s(t, "id"),
                "authoravatar", s(t, "avatar"), "name", s(c, "name"), "type", s(c, "type"), "media", s(c, "media"),
                "media_pic", s(c, "media_pic"), "is_heng", s(c, "is_heng"), "content", s(c, "content"),
                "list", episodes, "message", messages));
    }

    private static Object courseComment(Req r) {
        JsonObject u = need(r);
        JsonObject c = schoolRow("courses", r.p("course_id"));
        if (c == null) {
            throw refuse("课程不存在");
        }
        int star = toInt(r.p("star"));
        if (r.p("contect").isEmpty() || star < 1 || star > 5) {
            throw refuse("请填写评价内容并打分");
        }
        int max = 0;
        for (JsonObject m : schoolRows("comments")) {
            max = Math.max(max, n(m, "id"));
        }
        school().getAsJsonArray("comments").add(o("id", max + 1, "course_id", n(c, "id"), "user_id", uid(u),
                "contect", r.p("contect"), "star", String.valueOf(star), "createtime", now()));
        return ok("评价成功", null);
    }

    private static Object like(Req r, boolean on) {
        JsonObject u = need(r);
        if (schoolRow("comments", r.p("comment_id")) == null) {
            throw refuse("评论不存在");
        }
        JsonObject mine = null;
        for (JsonObject l : schoolRows("likes")) {
            if (n(l, "user_id") == uid(u) && s(l, "comment_id").equals(r.p("comment_id"))) {
                mine = l;
            }
        }
        if (on) {
            if (mine != null) {
                throw refuse("您已经点过赞了");
            }
            school().getAsJsonArray("likes").add(o("user_id", uid(u), "comment_id", toInt(r.p("comment_id"))));
            return ok("点赞成功", null);
        }
        if (mine == null) {
            throw refuse("您还没有点赞");
        }
        school().getAsJsonArray("likes").remove(mine);
        return ok("已取消点赞", null);
    }
}
