/*
 * Covers the points screens against StandInServer's users, gifts, ledger and config tables. Tests
 * seed state with StandInServer.change before logging in and reach SignInHomeActivity through the
 * home page's sign-in entry. They then assert both the screen text and the server tables.
 * balance() recomputes a user's points from the ledger, so a reward or a spend is checked apart
 * from what the screen shows. User 1 (13800000001) starts at 102 points, and the expected numbers
 * follow from that: a 1-point sign-in gives 103, and a 4-point task drop then gives 107.
 */
package com.bridarel.app.mengniu;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bridarel.app.mengniu.widget.WaterFlake;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import standin.backend.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The points home, daily sign-in, task claims, the points history, gift detail and exchange. */
public class PointsTest extends AppTestBase {

    /**
     * Seconds since the epoch, the unit of the gifts' firsttime and lasttime and of the ledger's
     * createtime.
     */
    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * Throws rather than returning null, so a missing seed row fails the test with its id.
     */
    private static JsonObject user(JsonObject state, int id) {
        for (JsonElement u : state.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("id").getAsInt() == id) {
                return u.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + id);
    }

    private static JsonObject gift(JsonObject state, int id) {
        for (JsonElement g : state.getAsJsonArray("gifts")) {
            if (g.getAsJsonObject().get("id").getAsInt() == id) {
                return g.getAsJsonObject();
            }
        }
        throw new AssertionError("no gift " + id);
    }

    /** The user's balance on the backend: the sum of their ledger. */
    private static int balance(int userId) {
        // Ledger scores are stored as strings such as "-50"; getAsInt parses them, so spends
        // subtract from the sum.
        int sum = 0;
        for (JsonElement x : StandInServer.state().getAsJsonArray("ledger")) {
            if (x.getAsJsonObject().get("user_id").getAsInt() == userId) {
                sum += x.getAsJsonObject().get("score").getAsInt();
            }
        }
        return sum;
    }

    /** Today's progress of one mission: finished times and claimed times. */
    private static void missionDone(int userId, String missionId, int finished, int claimed) {
        // Clears the user's mission map when its mission_day is not today's date in the device's
        // time zone, then stores this mission's finish_num and claimed. A second call on the same
        // day keeps the other missions, which finishedTaskIsClaimedOnceAndOthersWait relies on for
        // missions 1 and 3.
        StandInServer.change(state -> {
            JsonObject u = user(state, userId);
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            if (!today.equals(u.get("mission_day").getAsString())) {
                u.addProperty("mission_day", today);
                u.add("mission", new JsonObject());
            }
            JsonObject p = new JsonObject();
            p.addProperty("finish_num", finished);
            p.addProperty("claimed", claimed);
            u.getAsJsonObject("mission").add(missionId, p);
        });
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Sets the columns of the open picker dialog to these values and confirms. */
    private void pick(int... values) {
        // Relies on the dialog's layout: content's first child holds a header at index 0, whose
        // child 2 is the confirm button, and the columns at index 1. Values fill the pickers left
        // to right, so passing fewer values than columns throws ArrayIndexOutOfBoundsException.
        ViewGroup root = (ViewGroup) ((ViewGroup) shownDialog().findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup columns = (ViewGroup) root.getChildAt(1);
        int c = 0;
        for (int i = 0; i < columns.getChildCount(); i++) {
            if (columns.getChildAt(i) instanceof NumberPicker) {
                ((NumberPicker) columns.getChildAt(i)).setValue(values[c++]);
            }
        }
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        // Runs the work the confirm click posted, such as closing the dialog and starting the
        // reload.
        advance(1);
    }

    /** Logs in, opens Main and taps the home tab's points entry. */
    private SignInHomeActivity openPointsHome(String phone) {
        MainActivity main = (MainActivity) follow(login(phone));
        advance(100);
        // The home page is built once the brands (merchant_info) have answered.
        waitUntil("the home page", () -> main.findViewById(R.id.iv_signin) != null);
        main.findViewById(R.id.iv_signin).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SignInHomeActivity.class.getName(), intent.getComponent().getClassName());
        SignInHomeActivity home = (SignInHomeActivity) follow(intent);
        LinearLayout gifts = home.findViewById(R.id.ll_score_gift);
        // All three conditions together mean both the balance and the gift list have loaded and
        // the loading dialog is closed.
        waitUntil("the balance and the gifts", () -> !text(home, R.id.tv_count).isEmpty()
                && gifts.getChildCount() > 0 && !home.progress_Dialog.isShowing());
        return home;
    }

    private static View giftRow(SignInHomeActivity home, int index) {
        return ((LinearLayout) home.findViewById(R.id.ll_score_gift)).getChildAt(index);
    }

    @Test
    public void pointsHomeShowsBalanceGiftsAndCollectsTheDrops() {
        // Mission 1 finished twice and not yet claimed becomes the 4-point drop below: 2 finishes
        // at 2 points each.
        missionDone(1, "1", 2, 0);
        SignInHomeActivity home = openPointsHome("13800000001");
        // 102 is user 1's seeded balance.
        assertEquals("102头", text(home, R.id.tv_count));
        WaterFlake flake = home.findViewById(R.id.custom_view);
        assertEquals(2, flake.getChildCount());
        assertEquals("牵牛\n1头", ((TextView) flake.getChildAt(0)).getText().toString());
        assertEquals("牵牛\n4头", ((TextView) flake.getChildAt(1)).getText().toString());

        assertEquals(3, ((LinearLayout) home.findViewById(R.id.ll_score_gift)).getChildCount());
        View cup = giftRow(home, 0);
        assertEquals("保温杯", text(cup, R.id.tv_name));
        assertEquals("50头", text(cup, R.id.tv_tou));
        // The label ends after the colon and space, with nothing following it.
        assertEquals("过期时间: ", text(cup, R.id.tv1));
        assertEquals(View.VISIBLE, cup.findViewById(R.id.iv_hot).getVisibility());
        assertEquals(View.GONE, giftRow(home, 1).findViewById(R.id.iv_hot).getVisibility());
        assertEquals("开放时间: ", text(giftRow(home, 2), R.id.tv1));

        // The drops are kept before being tapped, since the flake removes them once collected.
        View signDrop = flake.getChildAt(0);
        View taskDrop = flake.getChildAt(1);
        signDrop.performClick();
        waitUntil("the sign-in reward", () -> "103头".equals(text(home, R.id.tv_count)));
        taskDrop.performClick();
        waitUntil("the task reward", () -> "107头".equals(text(home, R.id.tv_count)));
        // The ledger agrees with the screen: 102 + 1 + 4 = 107.
        assertEquals(107, balance(1));
        advance(1000);
        // A second on, both collected drops have left the flake.
        assertEquals(0, flake.getChildCount());
    }

    @Test
    public void exchangeButtonChecksExpiryOpeningStockAndBalanceInTurn() {
        long t = now();
        StandInServer.change(state -> {
            JsonArray gifts = state.getAsJsonArray("gifts");
            // The template is deep-copied from the first gift, so every other field keeps a valid
            // value; the seeded gifts are removed from the highest index down so the indices do
            // not shift.
            JsonObject template = gifts.get(0).getAsJsonObject();
            gifts.remove(2);
            gifts.remove(1);
            gifts.remove(0);
            // expired and empty / not open and empty / open but empty / too dear / affordable after signing in
            String[][] rows = {{"11", "" + (t - 9000), "" + (t - 10), "0", "10"}, {"12", "" + (t + 9000), "" + (t + 99999), "0", "10"},
                    {"13", "" + (t - 9000), "" + (t + 99999), "0", "999"}, {"14", "" + (t - 9000), "" + (t + 99999), "5", "103"}};
            for (String[] r : rows) {
                JsonObject g = template.deepCopy();
                g.addProperty("id", Integer.parseInt(r[0]));
                g.addProperty("firsttime", r[1]);
                g.addProperty("lasttime", r[2]);
                g.addProperty("stock", r[3]);
                g.addProperty("scoreprice", r[4]);
                gifts.add(g);
            }
        });
        SignInHomeActivity home = openPointsHome("13800000001");
        // The expected toasts show the order of the checks: expiry before stock (gift 11 has no
        // stock yet reports expiry), opening before stock, and stock before price (gift 13 costs
        // 999 but reports stock).
        String[] expected = {"该活动已过期", "即将开放,敬请期待", "库存不足", "您的牛数不足"};
        for (int i = 0; i < 4; i++) {
            giftRow(home, i).findViewById(R.id.tv_duihuan).performClick();
            assertEquals(expected[i], toast());
        }
        // No refused tap opens a screen.
        assertNull(shadowOf(home).getNextStartedActivity());

        // 102 + the sign-in drop's 1 meets the price of 103 without a reload.
        ((WaterFlake) home.findViewById(R.id.custom_view)).getChildAt(0).performClick();
        waitUntil("the sign-in reward", () -> "103头".equals(text(home, R.id.tv_count)));
        // Lets more than a second of wall-clock time pass between the drop's tap and the next tap.
        sleep(1100);
        giftRow(home, 3).findViewById(R.id.tv_duihuan).performClick();
        Intent order = shadowOf(home).getNextStartedActivity();
        assertEquals(ScoreOrderActivity.class.getName(), order.getComponent().getClassName());
        // The exchange carries the gift id and a quantity of 1 as strings.
        assertEquals("14", order.getStringExtra("good_id"));
        assertEquals("1", order.getStringExtra("buy_num"));
    }

    @Test
    public void leavingThePointsHomeStopsTheClouds() throws ReflectiveOperationException {
        MainActivity main = (MainActivity) follow(login("13800000001"));
        advance(100);
        waitUntil("the home page", () -> main.findViewById(R.id.iv_signin) != null);
        main.findViewById(R.id.iv_signin).performClick();
        // The controller is built here instead of using follow, so the test can later pause, stop
        // and destroy the screen itself.
        ActivityController<SignInHomeActivity> screen = build(SignInHomeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        SignInHomeActivity home = screen.get();
        waitUntil("the balance", () -> !text(home, R.id.tv_count).isEmpty() && !home.progress_Dialog.isShowing());
        // Window focus is given by hand; the cloud animators are expected to be running right
        // after it.
        home.onWindowFocusChanged(true);
        String[] clouds = {"smallCloundAnimator1", "bigCloundAnimator1"};
        for (String cloud : clouds) {
            assertTrue(cloud, cloud(home, cloud).isRunning());
        }
        // An animator that one's cancel() started in turn would be running now too. What still runs
        // is stopped here, so that it does not keep the looper busy after the test.
        screen.pause().stop().destroy();
        List<String> running = new ArrayList<>();
        // Animators still running after destroy are recorded and then stopped, with listeners
        // removed first so cancel cannot hand control to another animator's listener.
        for (String cloud : new String[]{"smallCloundAnimator1", "smallCloundAnimator2", "bigCloundAnimator1", "bigCloundAnimator2"}) {
            ObjectAnimator animator = cloud(home, cloud);
            if (animator != null && animator.isRunning()) {
                running.add(cloud);
                animator.removeAllListeners();
                animator.cancel();
            }
        }
        // Comparing lists means a failure names the animators that were still running.
        assertEquals(new ArrayList<String>(), running);
    }

    /**
     * Reads the private animator fields by name; a field that was never set gives null, which the
     * loop above allows for.
     */
    private static ObjectAnimator cloud(SignInHomeActivity home, String name) throws ReflectiveOperationException {
        Field field = SignInHomeActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return (ObjectAnimator) field.get(home);
    }

    @Test
    public void dailySignInOnceAndTheRules() {
        SignInHomeActivity home = openPointsHome("13800000001");
        home.findViewById(R.id.rl_renwu).performClick();
        SignInActivity sign = (SignInActivity) follow(shadowOf(home).getNextStartedActivity());
        // The summary shows the seeded 102, with no streak yet and a 1-point reward for today.
        waitUntil("the points summary", () -> "102".equals(text(sign, R.id.tv_score)));
        assertEquals("牵牛", text(sign, R.id.tv_signIn));
        assertEquals("已连续牵牛0天,今日牵牛奖励1头牛", text(sign, R.id.tv_lianxu));

        sign.findViewById(R.id.rl_signIn).performClick();
        waitUntil("the reward dialog", () -> shownDialog() != null);
        assertEquals("恭喜您获得1头牛", text(shownDialog().getWindow().getDecorView(), R.id.tv_score));
        shownDialog().findViewById(R.id.tv_sure).performClick();
        // Confirming the reward dialog triggers a reload that shows 103.
        waitUntil("the reload", () -> "103".equals(text(sign, R.id.tv_score)));
        assertEquals("已牵牛", text(sign, R.id.tv_signIn));
        // After a 1-day streak, tomorrow's reward rises to 2 points.
        assertEquals("已连续牵牛1天,明日牵牛奖励2头牛", text(sign, R.id.tv_lianxu));
        sign.findViewById(R.id.rl_signIn).performClick();
        // A second tap the same day is refused on the screen, and the ledger still sums to 103, so
        // nothing was awarded twice.
        assertEquals("您今日已牵牛,别点了", toast());
        assertEquals(103, balance(1));

        sign.findViewById(R.id.title_right_btn).performClick();
        advance(1);
        String rules = StandInServer.state().getAsJsonObject("config").get("score_rules").getAsString();
        // The rules dialog shows the config's score_rules text exactly as stored.
        assertEquals(rules, text(shownDialog().getWindow().getDecorView(), R.id.tv_content));
    }

    @Test
    public void finishedTaskIsClaimedOnceAndOthersWait() {
        // Mission 1 has 3 finishes with none claimed, so it can be claimed; mission 3 has 5 of 5
        // claimed.
        missionDone(1, "1", 3, 0);
        missionDone(1, "3", 5, 5);
        SignInHomeActivity home = openPointsHome("13800000001");
        home.findViewById(R.id.rl_renwu).performClick();
        SignInActivity sign = (SignInActivity) follow(shadowOf(home).getNextStartedActivity());
        LinearLayout missions = sign.findViewById(R.id.ll_mission);
        waitUntil("the tasks", () -> missions.getChildCount() == 4);
        View share = missions.getChildAt(0);
        assertEquals("分享图文", text(share, R.id.tv_mission_name));
        assertEquals("+2/次", text(share, R.id.tv_mission_score));
        assertEquals("(3/3)", text(share, R.id.tv_finish_count));
        // The fully claimed row shows 已完成 with its button disabled.
        assertEquals("已完成", text(missions.getChildAt(2), R.id.tv_get));
        assertFalse(missions.getChildAt(2).findViewById(R.id.tv_get).isEnabled());

        missions.getChildAt(1).findViewById(R.id.tv_get).performClick();
        // A mission with nothing finished refuses the claim on the screen.
        assertEquals("请先完成该项任务", toast());

        share.findViewById(R.id.tv_get).performClick();
        // The claim pays 3 finishes × 2 points = 6, taking 102 to 108.
        waitUntil("the claim", () -> "领取成功，获得6头牛".equals(toast()));
        waitUntil("the reload", () -> "108".equals(text(sign, R.id.tv_score)));
        assertEquals("已完成", text(missions.getChildAt(0), R.id.tv_get));
        assertEquals(108, balance(1));
    }

    @Test
    public void historyFiltersByMonthAndChannelAndSums() {
        Calendar march = Calendar.getInstance();
        // Calendar.set leaves the current milliseconds in place; dividing by 1000 drops them.
        march.set(2024, Calendar.MARCH, 15, 12, 0, 0);
        long t = now();
        StandInServer.change(state -> {
            // Moves every seeded ledger row to March, so only the two rows added below fall in the
            // current month.
            for (JsonElement x : state.getAsJsonArray("ledger")) {
                x.getAsJsonObject().addProperty("createtime", march.getTimeInMillis() / 1000L);
            }
            JsonObject exchange = new JsonObject();
            exchange.addProperty("id", 90);
            exchange.addProperty("user_id", 1);
            exchange.addProperty("type", "牵牛兑换");
            // -50 with order 7 is the exchange; the +1 copy below has no order.
            exchange.addProperty("score", "-50");
            exchange.addProperty("createtime", t);
            exchange.addProperty("order_id", "7");
            state.getAsJsonArray("ledger").add(exchange);
            JsonObject signIn = exchange.deepCopy();
            signIn.addProperty("id", 91);
            signIn.addProperty("type", "牵牛");
            signIn.addProperty("score", "1");
            signIn.addProperty("order_id", "");
            state.getAsJsonArray("ledger").add(signIn);
        });
        SignInHomeActivity home = openPointsHome("13800000001");
        home.findViewById(R.id.rl_count).performClick();
        JifenDetailActivity history = (JifenDetailActivity) follow(shadowOf(home).getNextStartedActivity());
        ListView lv = history.findViewById(R.id.lv);
        waitUntil("this month's points", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        // The total is 102 from March + 1 - 50 = 53.
        assertEquals("53", text(history, R.id.tv_score));
        View sign = lv.getAdapter().getView(0, null, lv);
        assertEquals("牵牛", text(sign, R.id.tv_type));
        assertEquals("+ 1", text(sign, R.id.tv_get_score));
        View exchange = lv.getAdapter().getView(1, null, lv);
        assertEquals("- 50", text(exchange, R.id.tv_get_score));

        lv.performItemClick(sign, 0, 0);
        // A row without an order opens nothing, while the exchange row opens its order with type
        // "score".
        assertNull(shadowOf(history).getNextStartedActivity());
        lv.performItemClick(exchange, 1, 1);
        Intent detail = shadowOf(history).getNextStartedActivity();
        assertEquals(MyOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7", detail.getStringExtra("order_id"));
        assertEquals("score", detail.getStringExtra("type"));

        history.findViewById(R.id.tv_type).performClick();
        advance(1);
        // Channel 7 in the picker is 牵牛兑换, which leaves only the exchange row.
        pick(7);
        assertEquals("牵牛兑换", text(history, R.id.tv_type));
        waitUntil("the exchanges", () -> lv.getAdapter().getCount() == 1);

        // More than a second of wall-clock time passes before the type filter is tapped again.
        sleep(1100);
        history.findViewById(R.id.tv_type).performClick();
        advance(1);
        pick(0);
        // Each pick asks anew, and the last answer to land is shown: let this one land first.
        waitUntil("all of this month's points", () -> lv.getAdapter().getCount() == 2);
        history.findViewById(R.id.rl_date).performClick();
        advance(1);
        // Year and month columns; the title shows "2024年03月".
        pick(2024, 3);
        assertEquals("2024年03月", text(history, R.id.tv_date));
        waitUntil("March's points", () -> lv.getAdapter().getCount() == 2
                && "系统赠送".equals(text(lv.getAdapter().getView(1, null, lv), R.id.tv_type)));

        history.findViewById(R.id.rl_score).performClick();
        advance(1);
        View summary = shownDialog().getWindow().getDecorView();
        assertEquals("53", text(summary, R.id.tv_keyong));
        // Summary: 53 available, 103 earned (102 + 1), 50 used, 0 expired.
        assertEquals("103", text(summary, R.id.tv_zong));
        assertEquals("50", text(summary, R.id.tv_use));
        assertEquals("0", text(summary, R.id.tv_guoqi));
    }

    @Test
    public void giftDetailLeadsToTheExchangeWhichSpendsThePoints() {
        SignInHomeActivity home = openPointsHome("13800000001");
        giftRow(home, 0).performClick();
        Intent detailIntent = shadowOf(home).getNextStartedActivity();
        assertEquals("1", detailIntent.getStringExtra("good_id"));
        // The intent carries the balance of 102, the price of 50 and the stock of 20 as ints.
        assertEquals(102, detailIntent.getIntExtra("score", 0));
        assertEquals(50, detailIntent.getIntExtra("scoreNeed", 0));
        assertEquals(20, detailIntent.getIntExtra("stock", 0));
        ScoreDetailActivity detail = (ScoreDetailActivity) follow(detailIntent);
        assertEquals("http://127.0.0.1:8089/index/product/details_score?goods_id=1",
                shadowOf((WebView) detail.findViewById(R.id.wv)).getLastLoadedUrl());

        // rl_exit starts the exchange order with a quantity of "1".
        detail.findViewById(R.id.rl_exit).performClick();
        Intent orderIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ScoreOrderActivity.class.getName(), orderIntent.getComponent().getClassName());
        assertEquals("1", orderIntent.getStringExtra("buy_num"));
        ScoreOrderActivity order = (ScoreOrderActivity) follow(orderIntent);
        waitUntil("the gift, balance and address", () -> "保温杯".equals(text(order, R.id.tv_gift_name))
                && "102头牛".equals(text(order, R.id.tv_my_score)) && text(order, R.id.tv_address_name).length() > 0);
        // User 1's default address is filled in as the name, two spaces, then the phone.
        assertEquals("小明  13800000001", text(order, R.id.tv_address_name));
        assertEquals("合计: 50头牛", text(order, R.id.tv_total_score));

        order.findViewById(R.id.tv_submit).performClick();
        // After the exchange the app moves to the order list.
        assertEquals(MyOrderListActivity.class.getName(), waitForStart(order).getComponent().getClassName());
        assertEquals("兑换成功", toast());
        JsonObject state = StandInServer.state();
        // Stock drops from 20 to 19, the balance from 102 to 52, and the new order is the last
        // one, marked is_score with address 1.
        assertEquals("19", gift(state, 1).get("stock").getAsString());
        assertEquals(52, balance(1));
        JsonArray orders = state.getAsJsonArray("orders");
        JsonObject made = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals("1", made.get("is_score").getAsString());
        assertEquals(1, made.get("address_id").getAsInt());
    }

    @Test
    public void aMissingPictureLeavesTheGiftPageShownAndOnlyAFailedPageShowsTheRetry() {
        ScoreDetailActivity detail = launch(ScoreDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScoreDetailActivity.class).putExtra("good_id", "1"));
        WebView web = detail.findViewById(R.id.wv);
        failLoad(web, "http://127.0.0.1:8089/uploads/missing.png", false);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.iv_1).getVisibility());

        // Failing the page's own URL with true hides the WebView and shows the retry image.
        failLoad(web, shadowOf(web).getLastLoadedUrl(), true);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_1).getVisibility());
    }

    @Test
    public void exchangeNeedsAnAddressAndReportsTheServersRefusal() {
        StandInServer.change(state -> {
            // User 5 gets 100 points from a single ledger row.
            JsonObject points = new JsonObject();
            points.addProperty("id", 90);
            points.addProperty("user_id", 5);
            points.addProperty("type", "系统赠送");
            points.addProperty("score", "100");
            points.addProperty("createtime", now());
            points.addProperty("order_id", "");
            state.getAsJsonArray("ledger").add(points);
        });
        login("13800000005");
        // The intent the points home's "兑换" builds.
        ScoreOrderActivity order = launch(ScoreOrderActivity.class, new Intent().putExtra("good_id", "1").putExtra("buy_num", "1"));
        waitUntil("the gift and balance", () -> "100头牛".equals(text(order, R.id.tv_my_score))
                && "保温杯".equals(text(order, R.id.tv_gift_name)) && !order.progress_Dialog.isShowing());
        order.findViewById(R.id.tv_submit).performClick();
        // Without an address the exchange is refused before any call is made.
        assertEquals("请选择收货地址", toast());

        order.findViewById(R.id.rl_address).performClick();
        Intent picker = shadowOf(order).getNextStartedActivity();
        assertEquals(AddressListActivity.class.getName(), picker.getComponent().getClassName());
        // The address list is opened with type "1".
        assertEquals("1", picker.getStringExtra("type"));
        StandInServer.change(state -> {
            JsonObject a = state.getAsJsonArray("addresses").get(0).getAsJsonObject().deepCopy();
            a.addProperty("id", 50);
            a.addProperty("user_id", 5);
            state.getAsJsonArray("addresses").add(a);
            // Address 50 is added for user 5, and gift 1's stock is emptied after the screen
            // loaded, so the refusal comes from the server's answer.
            gift(state, 1).addProperty("stock", "0");
        });
        // The picker's answer carries the chosen address's id, name, phone and text.
        shadowOf(order).receiveResult(picker, 0, new Intent().putExtra("address_id", "50")
                .putExtra("name", "阿杰").putExtra("phone", "13800000005").putExtra("address", "广东省东莞市"));
        assertEquals("阿杰  13800000005", text(order, R.id.tv_address_name));

        // More than a second of wall-clock time passes before tv_submit is tapped again.
        sleep(1100);
        order.findViewById(R.id.tv_submit).performClick();
        waitUntil("the refusal", () -> "礼品库存不足".equals(toast()));
        // After the refusal the button can be pressed again, no screen opens, and user 5 keeps all
        // 100 points.
        assertTrue(order.findViewById(R.id.tv_submit).isClickable());
        assertNull(shadowOf(order).getNextStartedActivity());
        assertEquals(100, balance(5));
    }

    @Test
    public void aNewChannelEmptiesTheHistoryUntilItsPointsArrive() {
        long t = now();
        StandInServer.change(state -> {
            // Every ledger row is dated now, so this month's list shows user 1's two seeded rows.
            for (JsonElement x : state.getAsJsonArray("ledger")) {
                x.getAsJsonObject().addProperty("createtime", t);
            }
        });
        SignInHomeActivity home = openPointsHome("13800000001");
        home.findViewById(R.id.rl_count).performClick();
        JifenDetailActivity history = (JifenDetailActivity) follow(shadowOf(home).getNextStartedActivity());
        ListView lv = history.findViewById(R.id.lv);
        waitUntil("this month's points", () -> lv.getChildCount() == 2);
        // The stand-in answers the new channel only after a frame has been laid out.
        StandInServer.change(state -> {
            // The channel pick and the empty-list check run inside the change callback, so both
            // happen before change returns; pick(4) selects the channel whose one row is 系统赠送.
            history.findViewById(R.id.tv_type).performClick();
            advance(1);
            pick(4);
            advance(20);
            assertEquals(0, lv.getChildCount());
        });
        // Counts laid-out children rather than adapter rows, so the check covers what is actually
        // shown.
        waitUntil("the channel's points", () -> lv.getChildCount() == 1);
        assertEquals("系统赠送", text(lv.getChildAt(0), R.id.tv_type));
    }
}
