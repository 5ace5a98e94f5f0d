/*
 * Robolectric tests for LoginActivity and ForgetPWActivity. They log in by password and by SMS
 * code, reset a forgotten password, open the agreement and exit on a double back press.
 * passwordLogin fills the form, clicks and waits for the answer's toast. The other tests check the
 * next started activity and the isLogin, user_id and token prefs. Two tests reach into the HTTP
 * layer: one records the request URLs, the other rewrites the login answer through an OkHttp
 * interceptor.
 */
package com.bridarel.app.mengniu;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Logging in, resetting the password, the agreement and leaving the app. */
public class LoginTest extends AppTestBase {

    /**
     * Returns the activity started by the time the answer's toast shows, or null. A successful
     * login may start MainActivity later, so callers fall back to waitForStart.
     */
    private Intent passwordLogin(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.et_phone1)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pass)).setText(password);
        // Clearing toasts first makes the wait end on this answer's toast, not on one left by an
        // earlier step.
        ShadowToast.reset();
        login.findViewById(R.id.rl_button).performClick();
        waitUntil("the login answer", () -> ShadowToast.getLatestToast() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void passwordLoginOpensMainAndStoresTheSession() {
        LoginActivity login = launch(LoginActivity.class);
        Intent next = passwordLogin(login, "13800000001", "123456");
        next = next != null ? next : waitForStart(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, prefs().getInt("isLogin", 0));
        assertEquals("1", prefs().getString("user_id", ""));
        assertTrue(prefs().getString("token", "").length() > 0);
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity login = launch(LoginActivity.class);
        Intent next = passwordLogin(login, "13800000001", "654321");
        // The advance gives anything delayed a chance to start before the test asserts that
        // nothing started.
        advance(100);
        assertNull(next);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(0, prefs().getInt("isLogin", 0));
    }

    @Test
    public void smsCodeLogin() {
        LoginActivity login = launch(LoginActivity.class);
        // tv_2 switches the form to SMS code login, which has its own phone and code fields.
        login.findViewById(R.id.tv_2).performClick();
        ((EditText) login.findViewById(R.id.et_phone2)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_ma)).setText(smsCodeAfter(login.findViewById(R.id.iv_6), "13800000001"));
        login.findViewById(R.id.rl_button).performClick();
        Intent next = waitForStart(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, prefs().getInt("isLogin", 0));
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.tv_2).performClick();
        ((EditText) login.findViewById(R.id.et_phone2)).setText("13800000001");
        // The wrong code is sure to differ from the issued one: "0000" unless the issued code is
        // "0000", in which case it is "1111".
        String wrong = smsCodeAfter(login.findViewById(R.id.iv_6), "13800000001").equals("0000") ? "1111" : "0000";
        ((EditText) login.findViewById(R.id.et_ma)).setText(wrong);
        ShadowToast.reset();
        login.findViewById(R.id.rl_button).performClick();
        waitUntil("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(0, prefs().getInt("isLogin", 0));
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() {
        LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.tv_1).performClick();
        ForgetPWActivity forget = (ForgetPWActivity) follow(shadowOf(login).getNextStartedActivity());
        ((EditText) forget.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) forget.findViewById(R.id.et_ma)).setText(smsCodeAfter(forget.findViewById(R.id.get_code), "13800000001"));
        ((EditText) forget.findViewById(R.id.et_pass)).setText("newpass99");
        forget.findViewById(R.id.rl_sure).performClick();
        waitUntil("the reset", forget::isFinishing);

        // After the reset, the old password no longer logs in.
        assertNull(passwordLogin(launch(LoginActivity.class), "13800000001", "123456"));
        LoginActivity again = launch(LoginActivity.class);
        Intent next = passwordLogin(again, "13800000001", "newpass99");
        next = next != null ? next : waitForStart(again);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A second code answer that comes before the first countdown's first tick starts no second countdown. */
    @Test
    public void twoCodeAnswersInTheFirstSecondRunOneCountdown() {
        ForgetPWActivity forget = launch(ForgetPWActivity.class);
        ((EditText) forget.findViewById(R.id.et_phone)).setText("13800000001");
        ShadowToast.reset();
        forget.findViewById(R.id.get_code).performClick();
        // Without this wait, the guard would swallow the second click and only one code answer
        // would come.
        waitOutClickGuard();
        forget.findViewById(R.id.get_code).performClick();
        waitUntil("both code answers", () -> ShadowToast.shownToastCount() == 2);
        // Countdown threads are counted by the name prefix of ForgetPWActivity's inner classes.
        // The 300 sleep gives a second countdown time to start before the test asserts there is
        // only one.
        waitUntil("the countdown", () -> threadsStartedRunning(ForgetPWActivity.class.getName() + "$").size() > 0);
        sleep(300);
        assertEquals(1, threadsStartedRunning(ForgetPWActivity.class.getName() + "$").size());
    }

    /** The reset and the logins above send the passwords and the SMS code in the form body, not in the URL. */
    @Test
    public void passwordsAndTheCodeStayOutOfTheUrl() throws Exception {
        // Runs both tests' steps while recording every request URL. The URLs are matched whole, so
        // none of these three may carry a query string.
        List<String> urls = urlsSentDuring(() -> {
            forgottenPasswordIsResetAndTheNewOneLogsIn();
            smsCodeLogin();
        });
        assertTrue(urls.toString(), urls.contains("http://127.0.0.1:8089/api/user/resetpwd"));
        assertTrue(urls.toString(), urls.contains("http://127.0.0.1:8089/api/user/login"));
        assertTrue(urls.toString(), urls.contains("http://127.0.0.1:8089/api/user/mobilelogin"));
        for (String url : urls) {
            assertFalse(url, url.contains("password") || url.contains("captcha"));
        }
    }

    /** A login answer that lacks one of the profile fields the app reads does not leave the app logged in. */
    @Test
    public void aLoginAnswerWithoutAFieldDoesNotMarkTheAppLoggedIn() throws Exception {
        // Only the login answer is changed. Its "location" key is renamed, so the profile lacks
        // that field; all other answers pass through unchanged.
        Interceptor drop = chain -> {
            Response answer = chain.proceed(chain.request());
            if (!chain.request().urlString().endsWith("/api/user/login")) {
                return answer;
            }
            // The body can be read only once, so the response is rebuilt around the edited text
            // with the original content type.
            String json = answer.body().string().replace("\"location\":", "\"place\":");
            return answer.newBuilder().body(ResponseBody.create(answer.body().contentType(), json)).build();
        };
        // The interceptor goes on the shared client that OkHttpUtils uses. The finally block
        // removes it, so later tests get unchanged answers.
        OkHttpClient client = clientOfOkHttpUtils();
        client.interceptors().add(drop);
        try {
            assertNull(passwordLogin(launch(LoginActivity.class), "13800000001", "123456"));
            // Waits for every call to end while the interceptor is still in place, so no late
            // answer escapes the rewrite.
            waitUntil("the last answers", () -> callsInFlight() == 0);
        } finally {
            client.interceptors().remove(drop);
        }
        assertEquals(0, prefs().getInt("isLogin", 0));
    }

    @Test
    public void agreementOpensTheServersPage() {
        LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.tv_xieyi).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals("用户协议", intent.getStringExtra("wap_title"));
        DefaultDetailWapActivity page = (DefaultDetailWapActivity) follow(intent);
        WebView web = page.findViewById(R.id.wv);
        assertEquals("http://127.0.0.1:8089/api/agreements/us_agreement", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void backTwiceExits() {
        LoginActivity login = launch(LoginActivity.class);
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only warns with a toast.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        SecurityManager before = System.getSecurityManager();
        // This turns System.exit into a SecurityException the test can catch. checkPermission is
        // empty so that every other check passes, and the finally block restores the previous
        // manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            fail("the second back press did not exit");
        } catch (SecurityException expected) {
            // The second press exits with status 0 after finishing the activity.
            assertEquals("exit 0", expected.getMessage());
            assertTrue(login.isFinishing());
        } finally {
            System.setSecurityManager(before);
        }
    }
}
