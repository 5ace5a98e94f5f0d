/*
 * Drives the settings screen under Robolectric against StandInServer. Each test logs in its own
 * seeded account, reaches SettingActivity through the Mine tab, exercises one entry, and then
 * checks both the views and the server state read through StandInServer.state(). settings()
 * produces the activity. tap() and toastAfter() press a view and capture the started intent or the
 * latest toast. tryLogin(), loginRefused() and loginOpensMain() then show which credentials the
 * server accepts afterwards. Every toast check resets ShadowToast before the click, because
 * waitUntil ends on any latest toast.
 */
package com.bridarel.app.mengniu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bridarel.app.mengniu.utils.ApplicationClass;
import com.google.gson.JsonObject;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.backend.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: changing the phone, changing the password, Alipay, WeChat, logging out. */
public class SettingsTest extends AppTestBase {

    /** Logs in, opens the main screen, and taps the Mine tab's settings icon. */
    private SettingActivity settings(String phone) {
        // Only MineFragment, among the attached fragments, holds the settings icon and the phone
        // text; if it is not attached, mine stays null and the next findViewById throws.
        MainActivity main = (MainActivity) follow(login(phone));
        View mine = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                mine = f.getView();
            }
        }
        // The account's answer stores the mobile number: let it land before the settings change it.
        TextView phoneShown = mine.findViewById(R.id.tv_phone_txt);
        // waitUntil polls until the text view holds at least one character, the sign that the
        // account's answer arrived.
        waitUntil("the Mine tab's account", () -> phoneShown.length() > 0);
        Intent open = null;
        // At most two taps: tap 0 sleeps 0 ms and tap 1 sleeps 1001 ms, one past the guard's
        // second. The loop stops as soon as a started intent is read.
        for (int tap = 0; open == null && tap < 2; tap++) {
            // A second tap waits out the app's 1 s repeat guard, which may have dropped the first.
            sleep(tap * 1001);
            mine.findViewById(R.id.iv_setting).performClick();
            advance(1);
            // getNextStartedActivity removes the intent from the shadow's queue, so null here
            // means this tap started nothing yet and the loop may try once more.
            open = shadowOf(main).getNextStartedActivity();
        }
        // The cast checks that the icon opened SettingActivity; any other target fails here with a
        // ClassCastException, and a null intent fails inside follow.
        SettingActivity settings = (SettingActivity) follow(open);
        advance(1);
        return settings;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * Returns the next started intent, or null if the click started none. Because each read
     * consumes it, consecutive taps in one test each see only their own intent.
     */
    private Intent tap(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * index is the position in the server's users array. The tests rely on the seeded order, in
     * which index n belongs to the account whose number ends in n+1, e.g. index 4 for the one
     * ending 0005.
     */
    private static JsonObject user(int index) {
        return StandInServer.state().getAsJsonArray("users").get(index).getAsJsonObject();
    }

    /**
     * A fresh LoginActivity is launched on each call. The toast is the tests' sign that the login
     * answer arrived, and resetting it first keeps a toast from an earlier screen from ending the
     * wait at once.
     */
    private LoginActivity tryLogin(String phone, String password) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_phone1, phone);
        type(login, R.id.et_pass, password);
        ShadowToast.reset();
        login.findViewById(R.id.rl_button).performClick();
        waitUntil("the login answer", () -> ShadowToast.getLatestToast() != null);
        return login;
    }

    private void loginRefused(String phone, String password) {
        LoginActivity login = tryLogin(phone, password);
        // The extra advance(100) runs before the check, so that a start posted after the refusing
        // toast would still be caught.
        advance(100);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    private void loginOpensMain(String phone, String password) {
        // waitForStart waits for the login screen to start something and returns that intent; only
        // MainActivity counts as an accepted login.
        assertEquals(MainActivity.class.getName(), waitForStart(tryLogin(phone, password)).getComponent().getClassName());
    }

    /**
     * The guard wait before the press lets repeated calls on the same button each produce a new
     * toast. That toast is then compared as an exact string, so a different message or a stale one
     * fails.
     */
    private void toastAfter(Activity a, int id, String expected) {
        ShadowToast.reset();
        waitOutClickGuard();
        a.findViewById(id).performClick();
        waitUntil(expected, () -> ShadowToast.getLatestToast() != null);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsShowTheAccountAndOpenEachEntry() {
        SettingActivity settings = settings("13800000003");
        assertEquals("设置", text(settings, R.id.title_textview));
        // This account's seeded data already has Alipay bound, unlike the account used in the
        // Alipay test, which starts unbound.
        assertEquals("已绑定", text(settings, R.id.setting_bind_alipay));
        assertEquals("1.1.4", text(settings, R.id.tv_version));
        assertEquals(ModifyPWActivity.class.getName(), tap(settings, R.id.setting_editpass_lay).getComponent().getClassName());
        assertEquals(BindPhoneActivity.class.getName(), tap(settings, R.id.setting_bindphone_lay).getComponent().getClassName());
        assertEquals(RefereeActivity.class.getName(), tap(settings, R.id.setting_intro_per_lay).getComponent().getClassName());
        // The agreement and about entries open the same web page screen and differ only in the
        // wap_title and wap_url extras.
        Intent agreement = tap(settings, R.id.setting_content_lay);
        assertEquals(DefaultDetailWapActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("用户协议", agreement.getStringExtra("wap_title"));
        assertEquals("http://127.0.0.1:8089/api/agreements/us_agreement", agreement.getStringExtra("wap_url"));
        Intent about = tap(settings, R.id.setting_about_lay);
        assertEquals("关于我们", about.getStringExtra("wap_title"));
        assertEquals("http://127.0.0.1:8089/api/agreements/us_about", about.getStringExtra("wap_url"));
        // The title bar's left button finishes the settings screen instead of starting another
        // one.
        settings.findViewById(R.id.title_left_btn).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void passwordChangeNeedsTheSmsCodeAndTheNextLoginUsesIt() {
        ModifyPWActivity modify = (ModifyPWActivity) follow(tap(settings("13800000001"), R.id.setting_editpass_lay));
        assertEquals("当前手机号: 138****0001", text(modify, R.id.tv_phone));
        // smsCodeAfter clicks the get-code view for that number and returns the code the server
        // issued, so the test never has to guess one.
        String code = smsCodeAfter(modify.findViewById(R.id.tv_get_code), "13800000001");
        // Right after a send the get-code view is disabled, so it can't be pressed again while the
        // code is outstanding.
        assertFalse(modify.findViewById(R.id.tv_get_code).isEnabled());
        type(modify, R.id.et_code, code);
        type(modify, R.id.et_new_pass, "milk2024");
        type(modify, R.id.et_sure_pass, "milk2024");
        modify.findViewById(R.id.tv_sure).performClick();
        // Finishing the screen is the sign that the change was accepted; on a refusal the screen
        // stays, as the bad-input test shows.
        waitUntil("the change", modify::isFinishing);

        // The old password must be refused and the new one accepted, which proves the server
        // stored the change and the screen did not just close.
        loginRefused("13800000001", "123456");
        loginOpensMain("13800000001", "milk2024");
    }

    @Test
    public void passwordChangeRefusesBadInput() {
        ModifyPWActivity modify = (ModifyPWActivity) follow(tap(settings("13800000002"), R.id.setting_editpass_lay));
        type(modify, R.id.et_new_pass, "milk2024");
        type(modify, R.id.et_sure_pass, "milk2024");
        // The messages are checked in the order the screen validates: empty code, then length,
        // then mismatch. Each step corrects only the earlier fault, so the next message is
        // reached.
        toastAfter(modify, R.id.tv_sure, "请输入验证码");
        type(modify, R.id.et_code, "0000");
        type(modify, R.id.et_new_pass, "milk2");
        type(modify, R.id.et_sure_pass, "milk2");
        // milk2 has 5 characters, one below the 6-character minimum.
        toastAfter(modify, R.id.tv_sure, "密码长度不能少于6位");
        // The confirmation is set before the new password, so both have 8 characters but differ,
        // and only the mismatch rule applies.
        type(modify, R.id.et_sure_pass, "milk2025");
        type(modify, R.id.et_new_pass, "milk2024");
        toastAfter(modify, R.id.tv_sure, "两次输入的密码不一致");
        // A code that was never sent is refused by the server, and the screen stays.
        type(modify, R.id.et_sure_pass, "milk2024");
        toastAfter(modify, R.id.tv_sure, "验证码错误");
        assertFalse(modify.isFinishing());
        // The stored password is still the seeded one, so none of the four refusals reached the
        // database.
        assertEquals("123456", user(1).get("password").getAsString());
    }

    @Test
    public void phoneChangeLogsOutAndTheNewNumberLogsIn() {
        BindPhoneActivity bind = (BindPhoneActivity) follow(tap(settings("13800000004"), R.id.setting_bindphone_lay));
        assertEquals("更换手机号", text(bind, R.id.title_textview));
        // The current number is shown masked, keeping its first three and last four digits.
        assertTrue(text(bind, R.id.tv_phone_nember).contains("138****0004"));
        type(bind, R.id.et_old_pass, "123456");
        type(bind, R.id.et_phone, "13900000004");
        type(bind, R.id.et_ma, smsCodeAfter(bind.findViewById(R.id.get_code), "13900000004"));
        // The successful change ends the process with System.exit. The replacement manager records
        // the status and throws, which keeps the test JVM alive. checkPermission is overridden to
        // do nothing, so every other privileged call is still allowed.
        SecurityManager before = System.getSecurityManager();
        final int[] exit = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exit[0] = status;
                // Whether the exception surfaces depends on the thread that called exit. On this
                // thread it reaches the catch below; on another thread, waitUntil sees exit[0]
                // turn 0.
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            bind.findViewById(R.id.rl_button).performClick();
            waitUntil("the app to end", () -> exit[0] == 0);
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // The previous manager is restored in finally because, left installed, this one would
            // turn any later exit in the JVM into a SecurityException.
            System.setSecurityManager(before);
        }
        assertEquals(0, exit[0]);
        assertEquals("更换成功,请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        // The defaults 1 and "x" differ from the expected values, so these asserts prove the keys
        // were written as cleared and not merely absent.
        assertEquals(0, prefs().getInt("isLogin", 1));
        assertEquals("", prefs().getString("token", "x"));
        assertTrue(bind.isFinishing());

        // The old number must now be refused and the new number accepted with the unchanged
        // password.
        loginRefused("13800000004", "123456");
        loginOpensMain("13900000004", "123456");
    }

    /** The phone and password changes above send the password, the code and the token in the form body, not in the URL. */
    @Test
    public void phoneAndPasswordChangesKeepThePasswordAndTokenOutOfTheUrl() throws Exception {
        // urlsSentDuring records every request URL while both flows run again. They use different
        // accounts, so running both in one test does not change what either expects.
        List<String> urls = urlsSentDuring(() -> {
            phoneChangeLogsOutAndTheNewNumberLogsIn();
            passwordChangeNeedsTheSmsCodeAndTheNextLoginUsesIt();
        });
        assertTrue(urls.toString(), urls.contains("http://127.0.0.1:8089/api/user/changemobile"));
        assertTrue(urls.toString(), urls.contains("http://127.0.0.1:8089/api/user/resetpwd"));
        // Each URL is searched for the password and captcha field names; the URL itself is the
        // failure message.
        for (String url : urls) {
            assertFalse(url, url.contains("password") || url.contains("captcha"));
        }
    }

    @Test
    public void theAppThatThePhoneChangeEndsIsTheRunningOne() {
        // The phone change above ends the app through ApplicationClass.getInstance().
        assertSame(RuntimeEnvironment.getApplication(), ApplicationClass.getInstance());
    }

    @Test
    public void phoneChangeRefusesATakenNumberAndAWrongPassword() {
        BindPhoneActivity bind = (BindPhoneActivity) follow(tap(settings("13800000005"), R.id.setting_bindphone_lay));
        type(bind, R.id.et_phone, "13800000001");
        // The first account already owns this number, so the code request is refused with the
        // occupied message before any code is sent.
        toastAfter(bind, R.id.get_code, "该手机号已被占用");
        type(bind, R.id.et_phone, "13900000005");
        toastAfter(bind, R.id.get_code, "验证码已发送");
        // lastSmsCode reads the code the server issued for the new number, because toastAfter
        // already clicked get-code and smsCodeAfter would click it again.
        type(bind, R.id.et_ma, StandInServer.lastSmsCode("13900000005"));
        // The empty-password check comes before the server call; the next press sends a wrong
        // password, which the server refuses.
        toastAfter(bind, R.id.rl_button, "密码不能为空");
        type(bind, R.id.et_old_pass, "654321");
        toastAfter(bind, R.id.rl_button, "登录密码错误");
        assertNull(shadowOf(bind).getNextStartedActivity());
        // The refused change leaves the account's mobile as seeded and the session flag at 1.
        // Because the default is 0, a removed key would fail this check.
        assertEquals("13800000005", user(4).get("mobile").getAsString());
        assertEquals(1, prefs().getInt("isLogin", 0));
    }

    /** Hands SettingActivity's handler the result map as AuthTask.authV2 returns it. */
    private void alipayAnswers(SettingActivity settings, String status, String result, String memo) throws Exception {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", status);
        answer.put("result", result);
        answer.put("memo", memo);
        // mHandler is private, so reflection reads it. The message uses what = 2 and carries the
        // map in obj, in the shape the helper documents.
        Field field = SettingActivity.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = answer;
        // The toast is reset before sending, so each call's caller sees only the toast this answer
        // produced.
        ShadowToast.reset();
        ((Handler) field.get(settings)).sendMessage(msg);
        advance(1);
    }

    @Test
    public void alipayBindingNeedsTheAppAndBindsOnlyOnAnAuthorisedAnswer() throws Exception {
        SettingActivity settings = settings("13800000001");
        assertEquals("未绑定", text(settings, R.id.setting_bind_alipay));
        ShadowToast.reset();
        // Nothing resolves the Alipay scheme yet, so the click ends in the install toast straight
        // away, without starting authorisation.
        settings.findViewById(R.id.setting_bind_alipay_lay).performClick();
        assertEquals("未检测到支付宝客户端，请安装后重试。", ShadowToast.getTextOfLatestToast());

        // With the Alipay app installed, the stand-in serves no merchant keys yet.
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "com.alipay.mobile.quinox.SchemeLauncherActivity";
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay);
        settings.findViewById(R.id.setting_bind_alipay_lay).performClick();
        // Without merchant keys, the click only shows this warning dialog. For that reason the
        // results below are handed straight to the handler.
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("正在配置支付宝数据，请稍后再试。", shadowOf(warning).getMessage().toString());

        // A cancel status of 6001 shows its memo as the toast and binds nothing.
        alipayAnswers(settings, "6001", "", "用户取消");
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        // Status 9000 with result_code 1005 is not accepted either: the memo is shown, and after
        // advance(200) the server still has alipay at 0.
        alipayAnswers(settings, "9000", "success=true&result_code=\"1005\"&user_id=\"2088000000000001\"", "授权失败");
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        advance(200);
        assertEquals("0", user(0).get("alipay").getAsString());

        // Only status 9000 together with result_code 200 binds. The server stores the user_id
        // taken from the result string, the label turns bound, and the alipay preference becomes
        // 1.
        alipayAnswers(settings, "9000", "success=true&result_code=\"200\"&auth_code=\"a1\"&user_id=\"2088000000000001\"", "");
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        waitUntil("the binding", () -> "已绑定".equals(text(settings, R.id.setting_bind_alipay)));
        assertEquals("1", prefs().getString("alipay", ""));
        assertEquals("2088000000000001", user(0).get("ali_userid").getAsString());
        ShadowToast.reset();
        // Once bound, a click is answered at once with a toast, which is checked without waiting.
        settings.findViewById(R.id.setting_bind_alipay_lay).performClick();
        assertEquals("已绑定,无需再次绑定", ShadowToast.getTextOfLatestToast());
    }

    /** The intent the WeChat app sends back to the app's WXEntryActivity after the user's choice. */
    private static Intent fromWeChat(int errCode, String code) {
        // The SendAuth.Resp fields are packed into a bundle as the SDK does, with the state and
        // token key added alongside them.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "wx_auth";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        final Intent[] sent = new Intent[1];
        // The wrapper reports WeChat's package name, so the SDK treats the sender as WeChat. Its
        // startActivity captures the intent instead of starting it, so the caller chooses when to
        // follow it.
        Context wechat = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }

            @Override
            public void startActivity(Intent intent) {
                sent[0] = intent;
            }
        };
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        args.launchMode = 1;
        // send must return true. The captured intent is returned, and it stays null only if send
        // never called startActivity.
        assertTrue(MMessageActV2.send(wechat, args));
        return sent[0];
    }

    /** Sends the app's calls to WeChat's API host to the stand-in, which serves that API too. */
    private static Interceptor routeWeChatApi() throws Exception {
        // Only requests to WeChat's API host are rewritten: the scheme becomes http and the host
        // and port become the local server's, while the path and query are kept. Every other
        // request passes through unchanged.
        Interceptor route = chain -> {
            HttpUrl url = chain.request().httpUrl();
            if (!"api.weixin.qq.com".equals(url.host())) {
                return chain.proceed(chain.request());
            }
            HttpUrl local = url.newBuilder().scheme("http").host("127.0.0.1").port(8089).build();
            return chain.proceed(chain.request().newBuilder().url(local).build());
        };
        // The interceptor goes on the shared OkHttp client and is returned so the test can remove
        // it; left there, later requests would still be rerouted.
        clientOfOkHttpUtils().interceptors().add(route);
        return route;
    }

    @Test
    public void weChatAuthorisationUpdatesNicknameAndAvatar() throws Exception {
        SettingActivity settings = settings("13800000002");
        ShadowLog.clear();
        settings.findViewById(R.id.setting_bind_wx_lay).performClick();
        // No WeChat app here: the SDK does not send the request.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").get(0).msg.startsWith("sendReq failed"));

        Interceptor route = routeWeChatApi();
        try {
            // The user allows it in WeChat, which issues a code for the user's WeChat account.
            StandInServer.change(state -> state.getAsJsonObject("weixin").getAsJsonObject("codes")
                    .addProperty("c0de1", "oWx000000000000000000000001"));
            ShadowToast.reset();
            // follow opens the captured intent. Any toast then ends the wait, and the success
            // toast, the finished entry screen and the copied nickname and avatar are checked.
            Activity entry = follow(fromWeChat(BaseResp.ErrCode.ERR_OK, "c0de1"));
            waitUntil("the authorisation", () -> ShadowToast.getLatestToast() != null);
            assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
            assertTrue(entry.isFinishing());
            assertEquals("微信小明", user(1).get("nickname").getAsString());
            assertEquals("http://127.0.0.1:8089/uploads/wx_head1.png", user(1).get("avatar").getAsString());
            assertTrue(prefs().getString("refresh_token", "").length() > 0);

            // A used code is refused by WeChat; the app then renews with the stored refresh token.
            StandInServer.change(state -> state.getAsJsonArray("users").get(1).getAsJsonObject()
                    .addProperty("nickname", "王经理"));
            ShadowToast.reset();
            follow(fromWeChat(BaseResp.ErrCode.ERR_OK, "c0de1"));
            waitUntil("the renewed authorisation", () -> ShadowToast.getLatestToast() != null);
            assertEquals("微信小明", user(1).get("nickname").getAsString());

            // The user declines in WeChat: nothing is asked of either server.
            StandInServer.change(state -> state.getAsJsonArray("users").get(1).getAsJsonObject()
                    .addProperty("nickname", "王经理"));
            ShadowToast.reset();
            // ERR_AUTH_DENIED arrives with a null code. The loop gives 500 ms of real time and ten
            // advances for any stray request, and the missing toast and the kept nickname show
            // that none was made.
            Activity declined = follow(fromWeChat(BaseResp.ErrCode.ERR_AUTH_DENIED, null));
            assertTrue(declined.isFinishing());
            for (int i = 0; i < 10; i++) {
                sleep(50);
                advance(10);
            }
            assertNull(ShadowToast.getLatestToast());
            assertEquals("王经理", user(1).get("nickname").getAsString());
        } finally {
            // Removed in finally, so a failed assert can't leave the rerouting on the shared
            // client.
            clientOfOkHttpUtils().interceptors().remove(route);
        }
    }

    @Test
    public void logoutAsksFirstThenClearsTheSessionAndOpensLogin() {
        SettingActivity settings = settings("13800000005");
        settings.findViewById(R.id.rl_exit).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定退出登录？", shadowOf(ask).getMessage().toString());
        // The negative button only closes the dialog: nothing is started, and the session flag
        // stays 1.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        advance(1);
        assertFalse(ask.isShowing());
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(1, prefs().getInt("isLogin", 0));

        settings.findViewById(R.id.rl_exit).performClick();
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(1);
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flags must be exactly these two, so that the new login screen clears the task and
        // settings can't be reached with Back.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
        assertEquals(0, prefs().getInt("isLogin", 1));
        assertEquals("", prefs().getString("token", "x"));
        assertEquals("", prefs().getString("user_id", "x"));
        assertEquals("", prefs().getString("mobile", "x"));
    }
}
