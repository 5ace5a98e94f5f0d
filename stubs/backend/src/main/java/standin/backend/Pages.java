/*
 * Stand-in backend (see StandInServer): the small HTML pages the app opens in WebViews (product and
 * gift details, the checkout page and its pay actions, tracking, agreements) and the H5 pages shared
 * outside the app (purchase through a promotion link, registration through a poster QR code).
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import static standin.backend.StandInServer.*;

final class Pages {

    private Pages() {
    }

    static void routes() {
        on("/index/product/details", Pages::productDetails);
        on("/index/product/details_score", Pages::giftDetails);
        on("/index/order/index_pay", Pages::checkout);
        on("/index/order/submit", Pages::submit);
        on("/index/order/track", Pages::tracking);
        on("/api/agreements/us_agreement", r -> agreement(r, "用户协议",
                "<p>欢迎使用本应用。注册即表示您同意遵守平台的各项规则，妥善保管账号密码，不得利用平台从事违法活动。</p>"
                        + "<p>平台将依法保护您的个人信息，仅在提供服务所必需的范围内使用。</p>"));
        on("/api/agreements/us_about", r -> agreement(r, "关于我们",
                "<p>我们致力于为家庭提供新鲜、安全的乳制品，并为合作伙伴提供开店、进货、推广的一站式服务。</p>"
                        + "<p>当前版本：" + s(cfg().getAsJsonObject("version"), "versionName") + "</p>"));
        on("/api/agreements/spread_rules", r -> agreement(r, "引流规则",
                "<p>1. 每个推广商品每天有推广名额，名额用完后次日恢复。</p><p>2. 推广商品需达到相应等级才能分享。</p>"
                        + "<p>3. 好友通过您的分享链接下单后计入您的推广记录。</p>"));
        on("/api/agreements/dealer", Pages::dealerAgreement);
        on("/api/agreements/contract", r -> agreement(r, "合作协议",
                "<p>甲乙双方本着平等互利的原则，就产品经销事宜达成如下协议：乙方按照甲方的价格体系进货和销售，"
                        + "遵守区域保护规定，不得跨区低价销售。</p>"));
        on("/index/h5buy/video", Pages::h5Buy);
        on("/index/h5buy/buy", Pages::h5BuySubmit);
        on("/index/register/register", Pages::register);
        on("/index/register/submit", Pages::registerSubmit);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:12px;color:#333}img{max-width:100%}.price{color:#e4393c}"
                + ".btn{display:block;margin:10px 0;padding:10px;text-align:center;border-radius:4px;background:#1aad19;color:#fff;text-decoration:none}"
                + ".box{border-bottom:1px solid #eee;padding:8px 0}input{width:100%;padding:6px;margin:4px 0}</style></head><body>"
                + body + "</body></html>";
    }

    private static String imgs(JsonArray pics) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; pics != null && i < pics.size(); i++) {
            sb.append("<img src=\"").append(esc(url(pics.get(i).getAsString()))).append("\">");
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ details

    private static Object productDetails(Req r) {
        JsonObject g = goods(r.p("goods_id"));
        if (g == null) {
            return page("商品详情", "<p id=\"error\">商品不存在</p>");
        }
        StringBuilder comments = new StringBuilder();
        int count = 0;
        for (JsonObject c : where("reviews", "goods_id", n(g, "id"))) {
            JsonObject u = user(s(c, "user_id"));
            comments.append("<div class=\"box comment\"><b>").append(esc(u == null ? "" : s(u, "nickname"))).append("</b> ")
                    .append(s(c, "star")).append("星<br>").append(esc(s(c, "comment"))).append(imgs(c.getAsJsonArray("pics")))
                    .append("</div>");
            count++;
        }
        String jump = url("/index/product/details?goods_id=" + s(g, "id"));
        return page(s(g, "name"), imgs(g.getAsJsonArray("pics"))
                + "<h3 id=\"name\">" + esc(s(g, "name")) + "</h3>"
                + "<p><span class=\"price\" id=\"money\">￥" + esc(s(g, "money")) + "</span> <s>￥" + esc(s(g, "original")) + "</s></p>"
                + "<p>规格：" + esc(s(g, "spec")) + "　库存：<span id=\"stock\">" + esc(s(g, "stock")) + "</span></p>"
                + "<p>" + esc(s(g, "synopsis")) + "</p><div id=\"body\">" + s(g, "body") + "</div>"
                + "<a class=\"btn\" id=\"jump_pay\" href=\"javascript:void(0)\" onclick=\"if(window.wst){wst.JumpPay('" + jump + "')}\">分享给好友</a>"
                + "<h4>商品评价(<span id=\"comment_count\">" + count + "</span>)</h4>" + comments);
    }

    private static Object giftDetails(Req r) {
        JsonObject g = row("gifts", "id", r.p("goods_id"));
        if (g == null) {
            return page("礼品详情", "<p id=\"error\">礼品不存在</p>");
        }
        return page(s(g, "name"), "<img src=\"" + esc(url(s(g, "thumb"))) + "\">"
                + "<h3 id=\"name\">" + esc(s(g, "name")) + "</h3>"
                + "<p class=\"price\" id=\"scoreprice\">" + esc(s(g, "scoreprice")) + " 头牛</p>"
                + "<p>库存：<span id=\"stock\">" + esc(s(g, "stock")) + "</span></p>"
                + "<p>兑换时间：" + fmt((long) d(g, "firsttime"), "yyyy-MM-dd HH:mm") + " 至 "
                + fmt((long) d(g, "lasttime"), "yyyy-MM-dd HH:mm") + "</p>"
                + "<div id=\"body\">" + s(g, "body") + "</div>"
                + "<a class=\"btn\" id=\"jump_pay\" href=\"javascript:void(0)\" onclick=\"if(window.wst){wst.JumpPay('"
                + url("/index/product/details_score?goods_id=" + s(g, "id")) + "')}\">立即兑换</a>");
    }

    // ------------------------------------------------------------------ checkout

    private static String param(Req r, String k) {
        String v = r.p(k);
        return "null".equals(v) ? "" : v;
    }

    /**
     * The checkout page. console.log(..) asks the app for its address picker; links with www=1 stay in
     * the page (quantity); the pay links carry goods, quantity and address (paytype=wechat|zhihuan|alipay).
     */
    private static Object checkout(Req r) {
        JsonObject u = user(param(r, "userid"));
        if (u == null) {
            return page("确认订单", "<p id=\"error\">请先登录</p>");
        }
        String ids = param(r, "goods_id");
        String nums = param(r, "goods_num");
        String[] idList = ids.split(",");
        String[] numList = nums.split(",");
        JsonObject addr = AccountApi.address(u, param(r, "address_id"));
        if (addr == null) {
            addr = AccountApi.defaultAddress(u);
        }
        StringBuilder body = new StringBuilder();
        body.append("<div class=\"box\" id=\"address\" onclick=\"console.log('address')\">");
        if (addr == null) {
            body.append("请选择收货地址 &gt;");
        } else {
            body.append("收货人：<span id=\"addr_name\">").append(esc(s(addr, "name"))).append("</span> ")
                    .append(esc(s(addr, "mobile"))).append("<br>")
                    .append(esc(s(addr, "region") + s(addr, "city") + s(addr, "xian") + s(addr, "address")));
        }
        body.append("</div><a class=\"btn\" id=\"choose_address\" href=\"javascript:void(0)\" onclick=\"console.log('address')\">选择收货地址</a>");
        double sum = 0;
        double postage = 0;
        for (int i = 0; i < idList.length; i++) {
            JsonObject g = goods(idList[i].trim());
            if (g == null) {
                return page("确认订单", "<p id=\"error\">商品不存在</p>");
            }
            int num = i < numList.length ? Math.max(1, toInt(numList[i])) : 1;
            sum += d(g, "money") * num;
            postage = Math.max(postage, d(g, "postage"));
            body.append("<div class=\"box goods\"><img style=\"width:60px\" src=\"").append(esc(url(s(g, "thumb")))).append("\"> ")
                    .append(esc(s(g, "name"))).append(" <span class=\"price\">￥").append(esc(s(g, "money"))).append("</span> ×")
                    .append("<span class=\"num\">").append(num).append("</span>");
            if (idList.length == 1) {
                String self = "/index/order/index_pay?goods_id=" + ids + "&userid=" + s(u, "user_id")
                        + (addr == null ? "" : "&other=notest&address_id=" + s(addr, "id")) + "&new_pay=1&www=1&goods_num=";
                int step = Math.max(1, n(g, "start_num"));
                if (num - step >= step) {
                    body.append(" <a id=\"minus\" href=\"").append(url(self + (num - step))).append("\">－</a>");
                }
                if (n(g, "max") == 0 || num + step <= n(g, "max")) {
                    body.append(" <a id=\"plus\" href=\"").append(url(self + (num + step))).append("\">＋</a>");
                }
            }
            body.append("</div>");
        }
        body.append("<p>商品金额：￥").append(money(sum)).append("　运费：￥").append(money(postage))
                .append("</p><p>合计：<span class=\"price\" id=\"total\">￥").append(money(sum + postage)).append("</span></p>")
                .append("<p>账户余额：￥").append(esc(s(u, "money"))).append("</p>");
        if (addr == null) {
            body.append("<p id=\"need_address\">请先选择收货地址</p>");
        } else {
            String action = "/index/order/submit?goods_id=" + ids + "&goods_num=" + nums + "&address_id=" + s(addr, "id")
                    + "&userid=" + s(u, "user_id") + "&taste=" + enc(param(r, "taste")) + "&paytype=";
            body.append("<a class=\"btn\" id=\"pay_wechat\" href=\"").append(url(action + "wechat")).append("\">微信支付</a>")
                    .append("<a class=\"btn\" id=\"pay_zhihuan\" href=\"").append(url(action + "zhihuan")).append("\">余额置换</a>")
                    .append("<a class=\"btn\" id=\"pay_alipay\" href=\"").append(url(action + "alipay")).append("\">支付宝支付</a>");
        }
        return page("确认订单", body.toString());
    }

    /** A pay action of the checkout page: creates the order and answers per pay type. */
    private static Object submit(Req r) {
        String paytype = param(r, "paytype");
        JsonObject u = need(r);
        if ("alipay".equals(paytype)) {
            JsonObject order;
            try {
                order = ShopApi.createOrder(u, param(r, "goods_id"), param(r, "goods_num"), param(r, "address_id"),
                        param(r, "taste"), "alipay");
            } catch (Fail f) {
                return page("支付宝支付", "<p id=\"error\">" + esc(f.getMessage()) + "</p>");
            }
            return alipayPage(order);
        }
        JsonObject order = ShopApi.createOrder(u, param(r, "goods_id"), param(r, "goods_num"), param(r, "address_id"),
                param(r, "taste"), paytype.isEmpty() ? "wechat" : paytype);
        if ("zhihuan".equals(paytype)) {
            if (d(u, "money") < d(order, "money")) {
                arr("orders").remove(order);
                throw refuse("账户余额不足");
            }
            ShopApi.payFromBalance(u, order);
            return ok("下单成功，等待审核", o("id", s(order, "id"), "order_id", s(order, "order_id")));
        }
        return prepay(uid(u), "order", s(order, "id"), d(order, "money"));
    }

    /** The Alipay cashier of an unpaid order: its alipays: link hands the payment to the Alipay app. */
    static String alipayPage(JsonObject order) {
        String back = url("/index/order/track?id=" + s(order, "id"));
        return page("支付宝支付", "<p>订单号：<span id=\"order_id\">" + s(order, "order_id") + "</span></p>"
                + "<p>应付：<span class=\"price\">￥" + s(order, "money") + "</span></p>"
                + "<a class=\"btn\" id=\"open_alipay\" href=\"alipays://platformapi/startApp?appId=20000067&url="
                + enc(back) + "\">打开支付宝付款</a>");
    }

    private static Object tracking(Req r) {
        JsonObject order = row("orders", "id", r.p("id"));
        if (order == null) {
            return page("物流信息", "<p id=\"error\">订单不存在</p>");
        }
        StringBuilder sb = new StringBuilder("<p>订单号：" + esc(s(order, "order_id")) + "</p>");
        if (!s(order, "virtual_sn").isEmpty()) {
            sb.append("<p>").append(esc(s(order, "virtual_name"))).append("　运单号：").append(esc(s(order, "virtual_sn"))).append("</p>");
        }
        JsonArray track = order.getAsJsonArray("track");
        for (int i = track.size() - 1; i >= 0; i--) {
            JsonObject t = track.get(i).getAsJsonObject();
            sb.append("<div class=\"box step\">").append(fmt((long) d(t, "scanDate"), "yyyy-MM-dd HH:mm")).append("<br>")
                    .append(esc(s(t, "desc"))).append("</div>");
        }
        return page("物流信息", sb.toString());
    }

    // ------------------------------------------------------------------ agreements

    /** GET (WebView) answers the page; POST (Agreement2Star's fetch) answers {code,msg,data: html}. */
    private static Object agreement(Req r, String title, String html) {
        String doc = page(title, "<h3>" + esc(title) + "</h3>" + html);
        return "GET".equalsIgnoreCase(r.method) || "HEAD".equalsIgnoreCase(r.method) ? doc : ok("ok", doc);
    }

    private static Object dealerAgreement(Req r) {
        JsonObject b = brand(toInt(r.p("mid")));
        String level = levelName(toInt(r.p("group_id")));
        return agreement(r, "经销商协议", "<p>品牌：" + esc(b == null ? "" : s(b, "name")) + "　等级：" + esc(level) + "</p>"
                + "<p>经销商应缴纳保证金，按所在等级的价格向上级进货，遵守价格体系和区域保护规定。保证金在合作终止且无违约时退还。</p>");
    }

    // ------------------------------------------------------------------ shared H5 pages

    private static Object h5Buy(Req r) {
        JsonObject item = row("spread_goods", "id", r.p("goods_id"));
        if (item == null) {
            return page("商品", "<p id=\"error\">商品不存在</p>");
        }
        JsonObject parent = user(r.p("parentid"));
        int left = parent == null ? 0 : ShopApi.quotaLeft(uid(parent), item);
        return page(s(item, "name"), imgs(item.getAsJsonArray("pics"))
                + "<h3>" + esc(s(item, "name")) + "</h3><p class=\"price\">￥" + esc(s(item, "money"))
                + " <s>￥" + esc(s(item, "original")) + "</s></p><div>" + s(item, "body") + "</div>"
                + "<p>今日剩余名额：<span id=\"left\">" + left + "</span></p>"
                + "<form id=\"buy\" method=\"get\" action=\"" + url("/index/h5buy/buy") + "\">"
                + "<input type=\"hidden\" name=\"goods_id\" value=\"" + esc(s(item, "id")) + "\">"
                + "<input type=\"hidden\" name=\"parentid\" value=\"" + esc(r.p("parentid")) + "\">"
                + "<input name=\"name\" placeholder=\"收货人\"><input name=\"mobile\" placeholder=\"手机号\">"
                + "<input name=\"region\" placeholder=\"省\"><input name=\"city\" placeholder=\"市\">"
                + "<input name=\"xian\" placeholder=\"区/县\"><input name=\"address\" placeholder=\"详细地址\">"
                + "<input type=\"submit\" class=\"btn\" value=\"立即购买\"></form>");
    }

    private static Object h5BuySubmit(Req r) {
        try {
            JsonObject item = ShopApi.spreadItem(r.p("goods_id"));
            JsonObject parent = user(r.p("parentid"));
            if (parent == null) {
                throw refuse("推荐人不存在");
            }
            if (now() > (long) d(item, "deadline")) {
                throw refuse("活动已结束");
            }
            if (ShopApi.quotaLeft(uid(parent), item) < 1) {
                throw refuse("今日推广名额已用完");
            }
            String mobile = r.p("mobile");
            if (!mobile.matches("1\\d{10}") || r.p("name").isEmpty() || r.p("address").isEmpty()) {
                throw refuse("请填写收货人、手机号和详细地址");
            }
            JsonObject buyer = row("users", "mobile", mobile);
            if (buyer == null) {
                buyer = AccountApi.newUser(mobile, "", uid(parent));
            }
            JsonObject addr = insert("addresses", o("user_id", uid(buyer), "name", r.p("name"), "mobile", mobile,
                    "country", "中国", "region", r.p("region"), "city", r.p("city"), "xian", r.p("xian"),
                    "address", r.p("address"), "is_default", AccountApi.defaultAddress(buyer) == null ? "1" : "0"));
            JsonObject g = goods(s(item, "goods_id"));
            JsonArray items = new JsonArray();
            items.add(o("id", n(g, "id"), "name", s(item, "name"), "category_id", n(g, "mid"), "thumb", s(item, "thumb"),
                    "original", s(item, "original"), "money", s(item, "money"), "category_name", "推广",
                    "num", "1", "unit", s(g, "unit"), "scoreprice", "0", "is_comment", "0"));
            JsonObject order = ShopApi.newOrder(buyer, addr, items, o("goods_id", s(g, "id"), "buy_num", "1",
                    "goods_type", "spread", "type", "0", "money_old", s(item, "money"),
                    "money", money(d(item, "money") + d(item, "postage")), "postage", s(item, "postage"), "score", "0",
                    "paytype", "wechat", "num_all", "1", "is_score", "0", "z_score", "0", "mid", n(g, "mid"),
                    "parent_ref", uid(parent)));
            insert("spread_records", o("item_id", n(item, "id"), "parent_id", uid(parent), "buyer_id", uid(buyer),
                    "title", maskMobile(mobile) + " 购买了 " + s(item, "name"), "time", now()));
            progress(uid(parent), "buy");
            message(uid(parent), "1", s(brand(n(g, "mid")), "name"), maskMobile(mobile) + " 通过您的分享下单",
                    maskMobile(mobile) + " 通过您的分享链接购买了 " + s(item, "name") + "。");
            return page("下单成功", "<p id=\"ok\">下单成功，订单号 <span id=\"order_id\">" + s(order, "order_id")
                    + "</span>，请登录App完成支付。</p>");
        } catch (Fail f) {
            return page("下单失败", "<p id=\"error\">" + esc(f.getMessage()) + "</p>");
        }
    }

    private static Object register(Req r) {
        JsonObject parent = user(r.p("parentid"));
        return page("注册", "<h3>注册账号</h3>"
                + (parent == null ? "" : "<p>推荐人：<span id=\"parent\">" + esc(s(parent, "nickname")) + "</span></p>")
                + "<form id=\"register\" method=\"get\" action=\"" + url("/index/register/submit") + "\">"
                + "<input type=\"hidden\" name=\"parentid\" value=\"" + esc(r.p("parentid")) + "\">"
                + "<input name=\"mobile\" placeholder=\"手机号\"><input name=\"password\" type=\"password\" placeholder=\"密码\">"
                + "<input type=\"submit\" class=\"btn\" value=\"注册\"></form>");
    }

    private static Object registerSubmit(Req r) {
        String mobile = r.p("mobile");
        String error = null;
        if (!mobile.matches("1\\d{10}")) {
            error = "请输入正确的手机号";
        } else if (row("users", "mobile", mobile) != null) {
            error = "该手机号已注册";
        } else if (r.p("password").length() < 6) {
            error = "密码至少6位";
        }
        if (error != null) {
            return page("注册失败", "<p id=\"error\">" + esc(error) + "</p>");
        }
        JsonObject parent = user(r.p("parentid"));
        JsonObject u = AccountApi.newUser(mobile, r.p("password"), parent == null ? 0 : uid(parent));
        return page("注册成功", "<p id=\"ok\">注册成功，您的账号 <span id=\"mobile\">" + esc(s(u, "mobile"))
                + "</span></p><a class=\"btn\" href=\"" + url(s(cfg().getAsJsonObject("version"), "downloadurl"))
                + "\">下载App</a>");
    }
}
