/*
 * Base for the app's Robolectric tests: @Before starts and resets the backend, notes which app
 * threads already run and empties the click guard's memory; @After drains outstanding work and
 * closes everything the test opened. Work counts as outstanding while OkHttpUtils' client has
 * running or queued calls, or while a thread started during this test has an app-library class on
 * its stack. Activities made through build, launch or follow are recorded so settle can close
 * them; the helpers in between drive the main looper and the backend from the test thread.
 */
package com.bridarel.app.mengniu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.bridarel.app.mengniu.tool.AntiShake;
import com.bridarel.app.mengniu.tool.LimitQueue;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.tool.OneClick;
import com.bumptech.glide.Glide;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.backend.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in backend on 127.0.0.1:8089 (the app's new_url).
 * The backend is reloaded from its seed before every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInServer server;
    /**
     * Controllers in creation order; settle closes them newest first.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /** App threads that were already running when this test began, such as an earlier test's SMS countdown. */
    private Set<Thread> earlierThreads;
    /** Where the app's and the stand-in libraries' code lives. */
    private static final String[] APP_CODE = {"com.bridarel.", "com.zhy.", "com.lzy.", "com.umeng."};

    @Before
    public void startBackend() throws java.io.IOException {
        // The stand-in and the app read "today" and "this month" from the clock: a test that would begin in
        // a day's last ninety seconds waits for the next day, so that no test runs across midnight.
        long toMidnight = Duration.between(LocalDateTime.now(), LocalDate.now().plusDays(1).atStartOfDay()).toMillis();
        // A test starting at 23:59:00 sees 60000 ms left and sleeps 61 s, beginning just after
        // midnight.
        if (toMidnight < 90000) {
            sleep(toMidnight + 1000);
        }
        server = StandInServer.start(8089);
        StandInServer.reset();
        // Taken before the test runs, so threads left over from earlier tests never hold up
        // settle.
        earlierThreads = threadsRunning(APP_CODE);
        // Each test starts as a fresh app process: the click guard's memory of earlier taps goes.
        try {
            // The static queue is swapped for a new 20-entry LimitQueue through reflection; if the
            // field is missing, the test fails with an AssertionError.
            Field queue = AntiShake.class.getDeclaredField("queue");
            queue.setAccessible(true);
            queue.set(null, new LimitQueue<OneClick>(20));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void settle() {
        // Answers and app work still on their way, Glide's last loads, and what is still queued (such
        // as ButterKnife's re-enabling of clicks) are run now, not in the next test; so are the
        // requests that those send in turn, until nothing is on its way. The stand-in answers every
        // request; the test's own app threads get 3 s at most, since a countdown runs for a minute.
        long end = System.currentTimeMillis() + 3000;
        // The inner loop waits for answers and threads; idling the looper then runs their posted
        // callbacks, which may send new requests, so the check repeats until nothing is on its
        // way. The 3 s deadline bounds only the wait for threads, not for calls in flight.
        do {
            while (workOnItsWay(end)) {
                sleep(10);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (workOnItsWay(end));
        // The app's end: its screens close, newest first, and so do the windows (dialogs, pop-ups) that
        // they leave open, as the system closes them. No frame is drawn after this, so no view asks
        // Glide for a load.
        for (int i = started.size() - 1; i >= 0; i--) {
            started.get(i).close();
        }
        // Copied first, since removing a window changes the live list.
        for (View window : new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews())) {
            WindowManagerGlobal.getInstance().removeView(window, true);
        }
        // Runs what closing the screens and windows posted, before Glide stops.
        shadowOf(Looper.getMainLooper()).idle();
        // Glide stops its threads only now, when nothing can start a load any more; what its last
        // loads hand back runs here too.
        Glide.tearDown();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** True while an answer is on its way, or until the deadline, while this test's own app thread runs. */
    private boolean workOnItsWay(long deadline) {
        // Calls in flight are waited for regardless of the deadline.
        return callsInFlight() > 0 || (appThreadRunning() && System.currentTimeMillis() < deadline);
    }

    /** True while a thread that this test started runs the app's or a stand-in library's code. */
    protected boolean appThreadRunning() {
        // Empty once every thread started during this test has left app code or ended.
        return !threadsStartedRunning(APP_CODE).isEmpty();
    }

    /** The threads that this test started and that run code of a class whose name starts with one of the prefixes. */
    protected Set<Thread> threadsStartedRunning(String... prefixes) {
        Set<Thread> threads = threadsRunning(prefixes);
        // Threads that were already running when the test began are left out, even if they still
        // run.
        threads.removeAll(earlierThreads);
        return threads;
    }

    /** The threads other than this one that run code of a class whose name starts with one of the prefixes. */
    private static Set<Thread> threadsRunning(String... prefixes) {
        Set<Thread> threads = new HashSet<>();
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            // The test thread is skipped, since its own stack holds app frames while it drives the
            // app.
            if (thread.getKey() == Thread.currentThread()) {
                continue;
            }
            // The label lets the first matching frame end the scan of that thread, so each thread
            // is added once.
            frames:
            for (StackTraceElement frame : thread.getValue()) {
                for (String prefix : prefixes) {
                    if (frame.getClassName().startsWith(prefix)) {
                        threads.add(thread.getKey());
                        break frames;
                    }
                }
            }
        }
        return threads;
    }

    /** Requests sent and not yet answered; an answer's callback is posted to the main looper first. */
    protected static int callsInFlight() {
        try {
            // OkHttpUtils' client is read from its private static field; a null field counts as no
            // calls.
            Field field = OkHttpUtils.class.getDeclaredField("client");
            field.setAccessible(true);
            OkHttpClient client = (OkHttpClient) field.get(null);
            // Both running and queued calls count, since a queued call has been sent by the app
            // but not yet started.
            return client == null ? 0 : client.getDispatcher().getRunningCallCount() + client.getDispatcher().getQueuedCallCount();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The client through which OkHttpUtils sends the app's requests. */
    protected static OkHttpClient clientOfOkHttpUtils() throws ReflectiveOperationException {
        Method client = OkHttpUtils.class.getDeclaredMethod("client");
        client.setAccessible(true);
        return (OkHttpClient) client.invoke(null);
    }

    /** The URLs of the requests that the app sends while the steps run, until their last answers are in. */
    protected List<String> urlsSentDuring(Runnable steps) throws ReflectiveOperationException {
        List<String> urls = new CopyOnWriteArrayList<>();
        // Records each request's URL before passing it on unchanged.
        Interceptor record = chain -> {
            urls.add(chain.request().urlString());
            return chain.proceed(chain.request());
        };
        // The interceptor sits on the shared client, so it is taken off in finally even when the
        // steps fail, and later requests are not recorded.
        clientOfOkHttpUtils().interceptors().add(record);
        try {
            steps.run();
            // Idling the looper while waiting lets answers' callbacks run, so requests they send
            // before the count reaches zero are recorded too.
            waitUntil("the last answers", () -> callsInFlight() == 0);
        } finally {
            clientOfOkHttpUtils().interceptors().remove(record);
        }
        return urls;
    }

    /** Logs in through the login screen as a seed user (password 123456) and returns the screen it opens. */
    protected Intent login(String phone) {
        // Builds a fresh login screen each call; it is closed with the others in settle.
        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone1)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pass)).setText("123456");
        login.findViewById(R.id.rl_button).performClick();
        // Returns the intent the login screen starts, without starting that screen.
        return waitForStart(login);
    }

    protected SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    /** The last shown dialog that is not the loading dialog. */
    protected static Dialog shownDialog() {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Later shown dialogs replace earlier ones, so the newest showing dialog wins; null if
            // none shows.
            if (d.isShowing() && !(d instanceof BaseActivity.LoadingDialog)) {
                found = d;
            }
        }
        return found;
    }

    /** Runs the main looper, and lets the backend answer, until the condition holds (20 s at most). */
    protected void waitUntil(String what, BooleanSupplier condition) {
        // The deadline is in wall time; each pass idles the looper, tests the condition, then
        // sleeps 10 ms so background threads and the backend can answer.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    /** Moves the main looper's clock on, running what falls due. */
    protected void advance(long millis) {
        // Unlike waitUntil, this uses the looper's simulated clock and does not sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Builds the activity; it is closed when the test ends, as the app's other screens are. */
    protected <T extends Activity> ActivityController<T> build(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        // Recorded before setup, so settle closes it even if setup throws.
        started.add(controller);
        return controller;
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup runs the activity through creation, start and resume, and get returns it.
        return build(cls, intent).setup().get();
    }

    protected <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Taps the button that asks for an SMS code, waits until the app has the answer, and returns the code sent to the number. */
    protected String smsCodeAfter(View button, String mobile) {
        // Clears earlier toasts, so an earlier identical toast cannot end the wait at once.
        ShadowToast.reset();
        button.performClick();
        waitUntil("the SMS code", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        return StandInServer.lastSmsCode(mobile);
    }

    /** Waits until the activity starts another one and returns that intent. */
    protected Intent waitForStart(Activity from) {
        final Intent[] next = new Intent[1];
        waitUntil("an activity started from " + from.getClass().getSimpleName(), () -> {
            // getNextStartedActivity consumes the intent, so it is kept in the array for the
            // return.
            next[0] = shadowOf(from).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    /** Starts, as the system would, the activity that the intent names. */
    @SuppressWarnings("unchecked")
    protected Activity follow(Intent intent) {
        assertNotNull(intent.getComponent());
        try {
            // The class is loaded from the intent's component name, so the intent must name an
            // explicit component.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return build(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A component naming an unknown class fails the test.
            throw new AssertionError(e);
        }
    }

    /** Reports to the web view's client a failed load, of the page itself or of a picture on it. */
    protected static void failLoad(WebView web, String url, boolean page) {
        WebResourceRequest request = new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return page; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
        WebResourceError error = new WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_FILE_NOT_FOUND; }
            @Override public CharSequence getDescription() { return "not found"; }
        };
        // Calls the client the app set on the web view directly, with ERROR_FILE_NOT_FOUND.
        shadowOf(web).getWebViewClient().onReceivedError(web, request, error);
    }

    /** Pulls to refresh: runs the refresh listener that the screen gave its refresh layout. */
    protected static void pullToRefresh(View layout) {
        try {
            // Reads SwipeRefreshLayout's private listener field, so the refresh runs without a
            // gesture or animation.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits out the app's repeat guard, which drops a tap that comes 1000 ms or less after the last one. */
    protected static void waitOutClickGuard() {
        // One millisecond more than the guard's delay, so the next tap falls just outside it.
        sleep(NoDoubleClickListener.MIN_CLICK_DELAY_TIME + 1);
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception clears.
            Thread.currentThread().interrupt();
        }
    }
}
