/*
 * Stand-in backend (see StandInServer): start-up checks, login, SMS codes, profile and settings,
 * Mine, team, open-shop applications, messages and the address book; and, for binding WeChat,
 * WeChat's own OAuth API (api.weixin.qq.com/sns/..., served here under /sns/...).
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static standin.backend.StandInServer.*;

final class AccountApi {

    private AccountApi() {
    }

    static void routes() {
        // ---- start / login
        on("/api/spreadgoods/machine", r -> {
            if ("0".equals(s(cfg(), "machine"))) {
                throw refuse("服务器维护中");
            }
            return ok("ok", null);
        });
        on("/index/goods/judge", AccountApi::judge);
        on("/api/index/video", r -> ok("ok", cfg().get("splash")));
        on("/index/index/version_Android", r -> ok("ok", cfg().get("version")));
        on("/api/index/window", AccountApi::window);
        on("/api/user/login", AccountApi::login);
        on("/api/sms/send", AccountApi::smsSend);
        on("/api/user/mobilelogin", AccountApi::mobileLogin);
        on("/api/user/resetpwd", AccountApi::resetPwd);
        // ---- mine / profile / settings
        on("/api/info/index", AccountApi::mine);
        on("/api/info/get_user_info", AccountApi::userInfo);
        on("/api/user/profession_edu", r -> ok("ok", o("education", cfg().get("education"), "profession", cfg().get("profession"))));
        on("/api/user/profile", AccountApi::profile);
        on("/api/user/avatar", AccountApi::avatar);
        on("/api/user/ali_key", r -> ok("ok", cfg().get("ali_key")));
        on("/api/user/ali_info", AccountApi::aliInfo);
        on("/api/user/weixin", AccountApi::weixin);
        on("/sns/oauth2/access_token", AccountApi::wxAccessToken);
        on("/sns/oauth2/refresh_token", AccountApi::wxRefreshToken);
        on("/sns/userinfo", AccountApi::wxUserInfo);
        on("/api/user/changemobile", AccountApi::changeMobile);
        on("/api/info/referrer", AccountApi::referrer);
        on("/api/user/contract", AccountApi::contract);
        // ---- team
        on("/api/info/merchant_info", r -> ok("ok", brandList("name")));
        on("/api/goods/shopmall", r -> ok("ok", brandList("shop")));
        on("/api/info/prj_team", AccountApi::prjTeam);
        on("/api/info/select_group", AccountApi::levelInfo);
        on("/api/user/myteam", AccountApi::myTeam);
        // ---- open a shop
        on("/api/project/project_list", AccountApi::projectList);
        on("/api/project/prj_level_info", AccountApi::levelInfo);
        on("/api/project/prj_info", AccountApi::prjInfo);
        on("/api/open/update_idcard_front", r -> photo(r, "photo_idcard_front"));
        on("/api/open/update_idcard_back", r -> photo(r, "photo_idcard_back"));
        on("/api/open/update_money", r -> photo(r, "photo_money"));
        on("/api/open/update_licence", r -> photo(r, "photo_licence"));
        on("/api/open/open", AccountApi::openApply);
        on("/api/group/open", AccountApi::groupOpen);
        // ---- messages
        on("/api/message/pushMessage", AccountApi::messages);
        on("/api/message/isRead", AccountApi::messageRead);
        // ---- address book
        on("/api/address/index", AccountApi::addressList);
        on("/api/address/add", r -> addressSave(r, null));
        on("/api/address/edit", r -> addressSave(r, r.p("address_id")));
        on("/api/address/del", AccountApi::addressDel);
        on("/api/address/default", AccountApi::addressDefault);
    }

    // ------------------------------------------------------------------ start / login

    private static Object judge(Req r) {
        JsonObject u = me(r);
        if (u == null) {
            throw refuse("用户不存在");
        }
        return ok("ok", o("group_id", topLevel(u), "real_name", s(u, "real_name"), "idcard", s(u, "idcard"),
                "wxnum", s(u, "wxnum"), "photo_idcard_front", s(u, "photo_idcard_front"),
                "photo_idcard_back", s(u, "photo_idcard_back"), "photo_money", s(u, "photo_money"),
                "photo_licence", s(u, "photo_licence")));
    }

    private static Object window(Req r) {
        JsonObject w = cfg().getAsJsonObject("window");
        JsonObject data = o("is_show", s(w, "is_show"), "image", s(w, "image"), "jump", s(w, "jump"),
                "connection", url(s(w, "connection")));
        JsonObject g = goods(s(w, "goods_id"));
        if (g != null) {
            data.add("goods", ShopApi.goodsCard(g, me(r)));
        }
        return ok("ok", data);
    }

    static JsonObject userinfo(JsonObject u, String token) {
        long created = (long) d(u, "createtime");
        return o("id", s(u, "id"), "user_id", s(u, "user_id"), "token", token, "username", s(u, "username"),
                "nickname", s(u, "nickname"), "mobile", s(u, "mobile"), "avatar", s(u, "avatar"),
                "score", String.valueOf(scoreOf(uid(u))), "alipay", s(u, "alipay"), "location", s(u, "location"),
                "education", s(u, "education"), "profession", s(u, "profession"), "birthday", s(u, "birthday"),
                "gender", s(u, "gender"), "idcard", s(u, "idcard"), "real_name", s(u, "real_name"),
                "createtime", String.valueOf(created), "expiretime", String.valueOf(now() + 2592000L),
                "expires_in", "2592000");
    }

    private static String newToken(JsonObject u) {
        String token = randomHex(16);
        u.getAsJsonArray("tokens").add(token);
        return token;
    }

    private static Object login(Req r) {
        String account = r.p("account").isEmpty() ? r.p("mobile") : r.p("account");
        String password = r.p("password");
        if (account.isEmpty() || password.isEmpty()) {
            throw refuse("请输入账号和密码");
        }
        JsonObject u = row("users", "mobile", account);
        if (u == null) {
            u = row("users", "username", account);
        }
        if (u == null || s(u, "password").isEmpty() || !s(u, "password").equals(password)) {
            throw refuse("账号或密码错误");
        }
        return ok("登录成功", o("userinfo", userinfo(u, newToken(u))));
    }

    private static void checkMobile(String mobile) {
        if (!mobile.matches("1\\d{10}")) {
            throw refuse("请输入正确的手机号");
        }
    }

    private static Object smsSend(Req r) {
        String mobile = r.p("mobile");
        String event = r.p("event").isEmpty() ? "mobilelogin" : r.p("event");
        checkMobile(mobile);
        boolean known = row("users", "mobile", mobile) != null;
        if ("resetpwd".equals(event) && !known) {
            throw refuse("该手机号未注册");
        }
        if ("changemobile".equals(event) && known) {
            throw refuse("该手机号已被占用");
        }
        String code = String.format("%04d", RND.nextInt(10000));
        S.getAsJsonObject("sms").add(mobile + "|" + event, o("code", code, "time", now()));
        SMS_LAST.put(mobile, code);
        System.out.println("[stand-in backend] SMS code for " + mobile + " (" + event + "): " + code);
        return ok("验证码已发送", null);
    }

    /** Checks and consumes the code last sent to mobile for event (valid 10 minutes). */
    private static void checkSms(String mobile, String event, String captcha) {
        JsonObject sms = S.getAsJsonObject("sms");
        JsonObject sent = sms.getAsJsonObject(mobile + "|" + event);
        if (captcha.isEmpty()) {
            throw refuse("请输入验证码");
        }
        if (sent == null || now() - (long) d(sent, "time") > 600 || !s(sent, "code").equals(captcha)) {
            throw refuse("验证码错误");
        }
        sms.remove(mobile + "|" + event);
    }

    static JsonObject newUser(String mobile, String password, int parent) {
        JsonObject u = insert("users", o("user_id", 0, "username", "user" + mobile, "mobile", mobile,
                "password", password, "tokens", new JsonArray(), "nickname", maskMobile(mobile),
                "avatar", "/uploads/avatar_default.png", "gender", "1", "birthday", "", "location", "",
                "education", "", "profession", "", "real_name", "", "idcard", "", "wxnum", "", "alipay", "0",
                "ali_userid", "", "photo_idcard_front", "", "photo_idcard_back", "", "photo_money", "",
                "photo_licence", "", "parent", parent, "money", "0.00", "income", "0.00", "contract", "0",
                "createtime", now(), "shops", new JsonArray(), "sign_last", "", "lianxu", 0, "mission_day", "",
                "mission", new JsonObject()));
        u.addProperty("user_id", n(u, "id"));
        shopOrNew(u, 1);
        if (parent > 0) {
            message(parent, "2", "", u.get("nickname").getAsString() + " 通过您的邀请注册成功",
                    "您推荐的用户 " + maskMobile(mobile) + " 已注册成功。");
            progress(parent, "register");
        }
        return u;
    }

    private static Object mobileLogin(Req r) {
        String mobile = r.p("mobile");
        checkMobile(mobile);
        checkSms(mobile, "mobilelogin", r.p("captcha"));
        JsonObject u = row("users", "mobile", mobile);
        if (u == null) {
            u = newUser(mobile, "", 0);
        }
        return ok("登录成功", o("userinfo", userinfo(u, newToken(u))));
    }

    private static Object resetPwd(Req r) {
        String mobile = r.p("mobile");
        checkMobile(mobile);
        JsonObject u = row("users", "mobile", mobile);
        if (u == null) {
            throw refuse("该手机号未注册");
        }
        String password = r.p("newpassword");
        if (password.isEmpty()) {
            throw refuse("请输入新密码");
        }
        checkSms(mobile, "resetpwd", r.p("captcha"));
        u.addProperty("password", password);
        return ok("密码重置成功", null);
    }

    // ------------------------------------------------------------------ mine / profile

    private static Object mine(Req r) {
        JsonObject u = need(r);
        JsonArray shops = new JsonArray();
        String yesterday = day(now() - 86400);
        for (JsonObject sh : rows(u.getAsJsonArray("shops"))) {
            int mid = n(sh, "mid");
            JsonObject b = brand(mid);
            int remind = 0;
            for (JsonObject q : where("requests", "sender_id", uid(u))) {
                if (n(q, "mid") == mid && "0".equals(s(q, "status"))) {
                    remind++;
                }
            }
            int sold = 0;
            for (JsonObject l : where("stock_log", "user_id", uid(u))) {
                if (n(l, "mid") == mid && "出货".equals(s(l, "type")) && yesterday.equals(day((long) d(l, "createtime")))) {
                    sold += n(l, "num");
                }
            }
            shops.add(o("id", mid, "shop", s(b, "name"), "group_name", levelName(n(sh, "group_id")),
                    "stock", String.valueOf(n(sh, "stock")), "unit", s(b, "unit"),
                    "yesterdaysellnum", String.valueOf(sold), "remind", remind));
        }
        return ok("ok", o("nickname", s(u, "nickname"), "id", s(u, "id"), "income", s(u, "income"),
                "score", String.valueOf(scoreOf(uid(u))), "money", s(u, "money"), "avatar", s(u, "avatar"),
                "mobile", s(u, "mobile"), "project", o("name", "我的店铺", "data", shops)));
    }

    private static Object userInfo(Req r) {
        JsonObject u = need(r);
        return ok("ok", o("avatar", s(u, "avatar"), "nickname", s(u, "nickname"), "education", s(u, "education"),
                "profession", s(u, "profession"), "birthday", s(u, "birthday"), "gender", s(u, "gender"),
                "idcard", s(u, "idcard"), "real_name", s(u, "real_name"), "wxnum", s(u, "wxnum"),
                "location", s(u, "location"), "mobile", s(u, "mobile")));
    }

    static void checkIdcard(String idcard) {
        if (!idcard.matches("\\d{15}|\\d{17}[\\dXx]")) {
            throw refuse("身份证号格式不正确");
        }
    }

    /** Real name and ID card number can be set once; a different value later is refused. */
    static void setIdentity(JsonObject u, String realName, String idcard, String wxnum) {
        if (!idcard.isEmpty()) {
            checkIdcard(idcard);
        }
        if (!s(u, "real_name").isEmpty() && !realName.isEmpty() && !s(u, "real_name").equals(realName)
                || !s(u, "idcard").isEmpty() && !idcard.isEmpty() && !s(u, "idcard").equalsIgnoreCase(idcard)) {
            throw refuse("实名信息已认证，不能修改");
        }
        if (!realName.isEmpty()) {
            u.addProperty("real_name", realName);
        }
        if (!idcard.isEmpty()) {
            u.addProperty("idcard", idcard.toUpperCase());
        }
        if (!wxnum.isEmpty()) {
            u.addProperty("wxnum", wxnum);
        }
    }

    private static Object profile(Req r) {
        JsonObject u = need(r);
        setIdentity(u, r.p("real_name"), r.p("idcard"), r.p("wxnum"));
        for (String k : new String[]{"nickname", "location", "education", "profession", "birthday"}) {
            if (!r.p(k).isEmpty()) {
                u.addProperty(k, r.p(k));
            }
        }
        if ("0".equals(r.p("gender")) || "1".equals(r.p("gender"))) {
            u.addProperty("gender", r.p("gender"));
        }
        return ok("保存成功", null);
    }

    private static Object avatar(Req r) {
        JsonObject u = need(r);
        String path = storeUpload(filePart(r, "photo", "image", "file"));
        u.addProperty("avatar", path);
        return ok("头像上传成功", o("avatar", path));
    }

    private static Object aliInfo(Req r) {
        JsonObject u = need(r);
        if (r.p("ali_userid").isEmpty() || "null".equals(r.p("ali_userid"))) {
            throw refuse("支付宝授权失败");
        }
        u.addProperty("alipay", "1");
        u.addProperty("ali_userid", r.p("ali_userid"));
        return ok("绑定成功", null);
    }

    private static Object weixin(Req r) {
        JsonObject u = need(r);
        if (!r.p("nickname").isEmpty()) {
            u.addProperty("nickname", r.p("nickname"));
        }
        if (!r.p("avatar").isEmpty()) {
            u.addProperty("avatar", r.p("avatar"));
        }
        return ok("授权成功", null);
    }

    // WeChat's OAuth API. The WeChat app hands the app a one-time code that WeChat issued for one of
    // its users (state weixin.codes: code -> openid); answers are bare JSON, errors {errcode, errmsg}.

    private static JsonObject wx(String table) {
        return S.getAsJsonObject("weixin").getAsJsonObject(table);
    }

    private static JsonObject wxGrant(String openid, String refreshToken) {
        String access = randomHex(16);
        wx("tokens").addProperty(access, openid);
        wx("refresh").addProperty(refreshToken, openid);
        // This stub reports expires_in 7200 but never expires the access token or refresh token it
        // stores. WeChat's access tokens stop working after 7200 seconds, and its refresh tokens
        // after 30 days.
        return o("access_token", access, "expires_in", 7200, "refresh_token", refreshToken, "openid", openid,
                "scope", "snsapi_userinfo");
    }

    private static Object wxAccessToken(Req r) {
        // This stub checks only appid and code. WeChat's sns/oauth2/access_token also requires the
        // app secret and grant_type=authorization_code and rejects a wrong secret.
        if (!s(cfg(), "wx_appid").equals(r.p("appid"))) {
            return o("errcode", 40013, "errmsg", "invalid appid");
        }
        // In this stub a code stays redeemable until its first use. WeChat's codes are also
        // single-use but lapse after five minutes unused.
        JsonElement openid = wx("codes").remove(r.p("code"));
        if (openid == null) {
            return o("errcode", 40029, "errmsg", "invalid code");
        }
        return wxGrant(openid.getAsString(), randomHex(16));
    }

    private static Object wxRefreshToken(Req r) {
        // This stub ignores appid and grant_type. WeChat's sns/oauth2/refresh_token requires both
        // and rejects an appid that does not match.
        JsonElement openid = wx("refresh").get(r.p("refresh_token"));
        if (openid == null) {
            return o("errcode", 40030, "errmsg", "invalid refresh_token");
        }
        return wxGrant(openid.getAsString(), r.p("refresh_token"));
    }

    private static Object wxUserInfo(Req r) {
        JsonElement openid = wx("tokens").get(r.p("access_token"));
        if (openid == null || !openid.getAsString().equals(r.p("openid"))) {
            return o("errcode", 40001, "errmsg", "invalid credential, access_token is invalid or not latest");
        }
        for (JsonObject w : rows(S.getAsJsonObject("weixin").getAsJsonArray("users"))) {
            if (s(w, "openid").equals(r.p("openid"))) {
                // This stub returns only openid, nickname, sex and headimgurl. WeChat's
                // sns/userinfo also returns province, city, country and privilege, plus unionid
                // when the account is bound to an open platform.
                return o("openid", s(w, "openid"), "nickname", s(w, "nickname"), "sex", n(w, "sex"),
                        "headimgurl", s(w, "headimgurl"));
            }
        }
        return o("errcode", 46004, "errmsg", "not existing user");
    }

    private static Object changeMobile(Req r) {
        JsonObject u = need(r);
        String mobile = r.p("mobile");
        if (!s(u, "password").equals(r.p("password")) || r.p("password").isEmpty()) {
            throw refuse("登录密码错误");
        }
        checkMobile(mobile);
        if (row("users", "mobile", mobile) != null) {
            throw refuse("该手机号已被占用");
        }
        checkSms(mobile, "changemobile", r.p("captcha"));
        u.addProperty("mobile", mobile);
        u.add("tokens", new JsonArray());
        return ok("手机号修改成功，请重新登录", null);
    }

    private static JsonObject parentOf(JsonObject u) {
        return u == null ? null : user(s(u, "parent"));
    }

    private static Object referrer(Req r) {
        JsonObject sh = shopOf(need(r), midParam(r));
        JsonObject p = sh == null ? null : user(s(sh, "referrer"));
        if (p == null) {
            throw refuse("暂无推荐人");
        }
        return ok("ok", o("avatar", s(p, "avatar"), "nickname", s(p, "nickname"), "birthday", s(p, "birthday"),
                "gender", s(p, "gender"), "profession", s(p, "profession"), "education", s(p, "education"),
                "location", s(p, "location"), "mobile", s(p, "mobile"), "real_name", s(p, "real_name")));
    }

    private static Object contract(Req r) {
        JsonObject u = need(r);
        u.addProperty("contract", "1");
        return ok("签约成功", o("contract", "1"));
    }

    // ------------------------------------------------------------------ team

    private static JsonArray brandList(String nameKey) {
        JsonArray a = new JsonArray();
        for (JsonObject b : rows("brands")) {
            a.add(o("id", n(b, "id"), nameKey, s(b, "name"), "image", s(b, "image"), "unit", s(b, "unit")));
        }
        return a;
    }

    static List<JsonObject> children(int userId) {
        return where("users", "parent", userId);
    }

    static int teamSize(int userId) {
        int count = 0;
        for (JsonObject c : children(userId)) {
            count += 1 + teamSize(uid(c));
        }
        return count;
    }

    private static String real(JsonObject u) {
        return s(u, "real_name").isEmpty() || s(u, "idcard").isEmpty() ? "0" : "1";
    }

    static int midParam(Req r) {
        int mid = toInt(r.p("mid"));
        return mid > 0 ? mid : n(rows("brands").get(0), "id");
    }

    private static Object prjTeam(Req r) {
        JsonObject target = user(r.p("uid"));
        if (target == null) {
            target = need(r);
        }
        int mid = midParam(r);
        JsonObject p = parentOf(target);
        JsonObject company = cfg().getAsJsonObject("company");
        JsonObject parent = p == null
                ? o("avatar", "/uploads/logo.png", "real_name", s(company, "real_name"), "group_name", s(company, "group_name"),
                "mobile", s(company, "mobile"), "real", "1")
                : o("avatar", s(p, "avatar"), "real_name", displayName(p), "group_name", levelName(level(p, mid)),
                "mobile", s(p, "mobile"), "real", real(p));
        JsonArray sons = new JsonArray();
        String group = r.p("group_id");
        for (JsonObject c : children(uid(target))) {
            int lv = level(c, mid);
            if (!group.isEmpty() && !"all".equalsIgnoreCase(group) && toInt(group) != lv) {
                continue;
            }
            JsonObject sh = shopOf(c, mid);
            sons.add(o("id", s(c, "user_id"), "avatar", s(c, "avatar"), "real_name", displayName(c),
                    "group_name", levelName(lv), "mnid", "MN00" + s(c, "id"), "mobile", s(c, "mobile"),
                    "stock", String.valueOf(sh == null ? 0 : n(sh, "stock")), "team_num", String.valueOf(teamSize(uid(c))),
                    "real", real(c)));
        }
        return ok("ok", o("parent", parent, "sons", sons));
    }

    private static void descendants(int userId, List<JsonObject> into) {
        for (JsonObject c : children(userId)) {
            into.add(c);
            descendants(uid(c), into);
        }
    }

    private static Object myTeam(Req r) {
        JsonObject target = user(r.p("userid"));
        if (target == null) {
            target = need(r);
        }
        List<JsonObject> team = new ArrayList<>();
        descendants(uid(target), team);
        int c3 = 0;
        int c4 = 0;
        int c5 = 0;
        JsonArray list = new JsonArray();
        for (JsonObject m : team) {
            int lv = topLevel(m);
            c3 += lv == 4 ? 1 : 0;
            c4 += lv == 5 ? 1 : 0;
            c5 += lv >= 6 ? 1 : 0;
            int stock = 0;
            for (JsonObject sh : rows(m.getAsJsonArray("shops"))) {
                stock += n(sh, "stock");
            }
            list.add(o("id", s(m, "user_id"), "group_id", lv, "avatar", s(m, "avatar"), "nickname", displayName(m),
                    "count", String.valueOf(teamSize(uid(m))), "mobile", s(m, "mobile"), "stock", String.valueOf(stock),
                    "group_name", levelName(lv), "authentication", toInt(real(m))));
        }
        return ok("ok", o("count_all", team.size(), "count_3", c3, "count_4", c4, "count_5", c5, "0", list));
    }

    // ------------------------------------------------------------------ open a shop

    private static Object projectList(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject b : rows("brands")) {
            a.add(o("id", n(b, "id"), "image", s(b, "image"), "shop", s(b, "name")));
        }
        return ok("ok", a);
    }

    private static JsonObject brandLevel(int mid, int groupId) {
        JsonObject b = brand(mid);
        if (b == null) {
            throw refuse("品牌不存在");
        }
        for (JsonObject l : rows(b.getAsJsonArray("levels"))) {
            if (n(l, "id") == groupId) {
                return l;
            }
        }
        throw refuse("该等级不存在");
    }

    private static Object levelInfo(Req r) {
        JsonObject b = brand(toInt(r.p("mid")));
        if (b == null) {
            throw refuse("品牌不存在");
        }
        JsonArray a = new JsonArray();
        for (JsonObject l : rows(b.getAsJsonArray("levels"))) {
            a.add(o("id", n(l, "id"), "name", s(l, "name"), "pic", s(l, "pic")));
        }
        return ok("ok", a);
    }

    private static Object prjInfo(Req r) {
        JsonObject u = need(r);
        int mid = toInt(r.p("mid"));
        int groupId = toInt(r.p("group_id"));
        JsonObject l = brandLevel(mid, groupId);
        JsonObject sh = shopOf(u, mid);
        double deposit = sh == null ? 0 : d(sh, "paid");
        return ok("ok", o("res_yh", "/api/agreements/dealer?mid=" + mid + "&group_id=" + groupId,
                "price", s(l, "price"), "deposit", money(deposit), "bond", s(l, "bond"), "detailed", s(l, "detailed"),
                "pic", s(l, "pic"), "group_id", groupId, "is_open", groupId > level(u, mid) ? 1 : 0));
    }

    private static Object photo(Req r, String field) {
        JsonObject u = need(r);
        String path = storeUpload(filePart(r, "photo", "image", "file"));
        u.addProperty(field, path);
        return ok("上传成功", path);
    }

    private static JsonObject pendingApplication(int userId, int mid) {
        for (JsonObject a : where("applications", "user_id", userId)) {
            if (n(a, "mid") == mid && "0".equals(s(a, "status"))) {
                return a;
            }
        }
        return null;
    }

    private static Object openApply(Req r) {
        JsonObject u = need(r);
        int mid = toInt(r.p("mid"));
        int groupId = toInt(r.p("group_id"));
        JsonObject l = brandLevel(mid, groupId);
        if (r.p("real_name").isEmpty() || r.p("idcard").isEmpty() || r.p("wxnum").isEmpty()) {
            throw refuse("请填写真实姓名、身份证号和微信号");
        }
        if (groupId <= level(u, mid)) {
            throw refuse("您已是该等级或更高等级");
        }
        setIdentity(u, r.p("real_name"), r.p("idcard"), r.p("wxnum"));
        JsonObject old = pendingApplication(uid(u), mid);
        if (old != null) {
            old.addProperty("status", "-1");
        }
        JsonObject sh = shopOf(u, mid);
        double due = d(l, "bond") - (sh == null ? 0 : d(sh, "paid"));
        JsonObject app = insert("applications", o("user_id", uid(u), "mid", mid, "group_id", groupId,
                "real_name", r.p("real_name"), "idcard", r.p("idcard"), "wxnum", r.p("wxnum"),
                "money", money(due), "status", "0", "createtime", now()));
        return ok("申请已提交，请支付保证金", o("id", n(app, "id"), "money", money(due)));
    }

    private static Object groupOpen(Req r) {
        JsonObject u = need(r);
        int mid = toInt(r.p("mid"));
        int groupId = toInt(r.p("group_id"));
        JsonObject app = pendingApplication(uid(u), mid);
        if (app == null || n(app, "group_id") != groupId) {
            throw refuse("请先提交开店申请");
        }
        double due = d(app, "money");
        if (Math.abs(num(r.p("money")) - due) > 0.01) {
            throw refuse("支付金额不正确");
        }
        return prepay(uid(u), "shop", s(app, "id"), due);
    }

    /** Payment of an open-shop application arrived: the user reaches the level. */
    static void shopPaid(JsonObject app) {
        JsonObject u = user(s(app, "user_id"));
        int mid = n(app, "mid");
        JsonObject sh = shopOrNew(u, mid);
        JsonObject l = brandLevel(mid, n(app, "group_id"));
        sh.addProperty("group_id", n(app, "group_id"));
        sh.addProperty("paid", s(l, "bond"));
        app.addProperty("status", "1");
        String brandName = s(brand(mid), "name");
        message(uid(u), "4", brandName, "恭喜您晋级为" + levelName(n(app, "group_id")),
                "您在" + brandName + "的等级已升级为" + levelName(n(app, "group_id")) + "。");
    }

    // ------------------------------------------------------------------ messages

    private static Object messages(Req r) {
        JsonObject u = need(r);
        List<JsonObject> mine = where("messages", "user_id", uid(u));
        if (mine.isEmpty()) {
            return ok("暂无消息", null);
        }
        JsonArray a = new JsonArray();
        for (int i = mine.size() - 1; i >= 0; i--) {
            JsonObject m = mine.get(i);
            a.add(o("id", s(m, "id"), "types", s(m, "types"), "shop_name", s(m, "shop_name"), "isread", s(m, "isread"),
                    "title", s(m, "title"), "createtime", fmt((long) d(m, "createtime"), "yyyy-MM-dd HH:mm"),
                    "content", s(m, "content")));
        }
        return ok("ok", a);
    }

    private static Object messageRead(Req r) {
        JsonObject m = row("messages", "id", r.p("message_id"));
        JsonObject u = me(r);
        if (m == null || u != null && n(m, "user_id") != uid(u)) {
            throw refuse("消息不存在");
        }
        m.addProperty("isread", "1");
        return ok("ok", null);
    }

    // ------------------------------------------------------------------ address book

    static JsonObject address(JsonObject u, String id) {
        JsonObject a = row("addresses", "id", id);
        return a != null && n(a, "user_id") == uid(u) ? a : null;
    }

    static JsonObject defaultAddress(JsonObject u) {
        JsonObject first = null;
        for (JsonObject a : where("addresses", "user_id", uid(u))) {
            if ("1".equals(s(a, "is_default"))) {
                return a;
            }
            first = first == null ? a : first;
        }
        return first;
    }

    static JsonObject addressOut(JsonObject a) {
        JsonObject c = a.deepCopy();
        c.remove("user_id");
        c.addProperty("phone", s(a, "mobile"));
        c.addProperty("full", s(a, "region") + s(a, "city") + s(a, "xian") + s(a, "address"));
        return c;
    }

    private static Object addressList(Req r) {
        JsonObject u = need(r);
        JsonArray a = new JsonArray();
        for (JsonObject x : where("addresses", "user_id", uid(u))) {
            a.add(addressOut(x));
        }
        return ok("ok", a);
    }

    private static void makeDefault(JsonObject u, JsonObject a) {
        for (JsonObject x : where("addresses", "user_id", uid(u))) {
            x.addProperty("is_default", x == a ? "1" : "0");
        }
    }

    private static Object addressSave(Req r, String id) {
        JsonObject u = need(r);
        JsonObject a = null;
        if (id != null) {
            a = address(u, id);
            if (a == null) {
                throw refuse("地址不存在");
            }
        }
        String mobile = r.p("mobile").isEmpty() ? r.p("phone") : r.p("mobile");
        if (r.p("name").isEmpty() || r.p("address").isEmpty()) {
            throw refuse("请填写收货人和详细地址");
        }
        checkMobile(mobile);
        boolean first = where("addresses", "user_id", uid(u)).isEmpty();
        if (a == null) {
            a = insert("addresses", o("user_id", uid(u), "is_default", "0"));
        }
        a.addProperty("name", r.p("name"));
        a.addProperty("mobile", mobile);
        a.addProperty("country", r.p("country").isEmpty() ? "中国" : r.p("country"));
        for (String k : new String[]{"region", "city", "xian", "address"}) {
            a.addProperty(k, r.p(k));
        }
        if (first || "1".equals(r.p("is_default"))) {
            makeDefault(u, a);
        }
        return ok("保存成功", addressOut(a));
    }

    private static Object addressDel(Req r) {
        JsonObject u = need(r);
        JsonObject a = address(u, r.p("address_id"));
        if (a == null) {
            throw refuse("地址不存在");
        }
        arr("addresses").remove(a);
        JsonObject next = defaultAddress(u);
        if ("1".equals(s(a, "is_default")) && next != null) {
            makeDefault(u, next);
        }
        return ok("删除成功", null);
    }

    private static Object addressDefault(Req r) {
        JsonObject u = need(r);
        JsonObject a = address(u, r.p("address_id"));
        if (a == null) {
            throw refuse("地址不存在");
        }
        makeDefault(u, a);
        return ok("设置成功", null);
    }
}
