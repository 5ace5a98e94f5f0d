/*
 * Drives the Mine tab of MainActivity under Robolectric against StandInServer and checks what each
 * part shows and where each tap leads. The mine helper logs in with a seeded phone number,
 * switches to the Mine tab and finds MineFragment's view. It waits for the nickname and keeps the
 * activity in main, so that click and open can take the next started Intent from it. open taps a
 * second time after waitOutClickGuard when the first tap started nothing. The message-centre tests
 * read the ViewPager's pages and the tab bar's dots to follow which messages are read.
 */
package com.bridarel.app.mengniu;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.backend.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab and its entries, customer service, the message centre and reading a message. */
public class MineTest extends AppTestBase {

    /**
     * Set by mine() and read by click(), which takes started activities from main's shadow; the
     * offline test assigns it itself through launch.
     */
    private MainActivity main;

    /** Logs in, opens the main screen and its Mine tab, and waits for the account to load. */
    private View mine(String phone, String nickname) {
        // The Intent that login returns is followed into the screen it starts, which the cast
        // expects to be MainActivity.
        main = (MainActivity) follow(login(phone));
        ((CommonTabLayout) main.findViewById(R.id.tl_6)).getChildAt(4).performClick();
        // The tap on child 4 switches to the Mine tab; advancing lets the switch and its fragment
        // transaction run before the fragments are listed.
        advance(50);
        View view = null;
        // If more than one MineFragment is listed, the last one wins; view stays null until one is
        // found.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                view = f.getView();
            }
        }
        TextView name = view.findViewById(R.id.tv_name);
        // The nickname in tv_name shows that the account request has been answered, so the later
        // checks on balance and shops read loaded values.
        waitUntil("the account overview", () -> nickname.equals(name.getText().toString()));
        return view;
    }

    /**
     * Reads the text of a TextView under root; the cast fails if the id belongs to another kind of
     * view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Taps, advances one step and returns the Intent the tap started on main, or null if it
     * started nothing; getNextStartedActivity removes what it returns, so each Intent is handed
     * out once.
     */
    private Intent click(View root, int id) {
        root.findViewById(id).performClick();
        advance(1);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Taps an entry that opens a screen; a tap within the app's 1 s repeat guard is dropped, so tap again. */
    private Intent open(View root, int id) {
        // A null here is taken as a dropped tap, not as an entry that opens nothing; a second null
        // is returned as it is.
        Intent next = click(root, id);
        if (next == null) {
            waitOutClickGuard();
            next = click(root, id);
        }
        return next;
    }

    @Test
    public void mineTabShowsTheAccountAndEachShop() {
        // For this seeded account the balance and frozen amount show two decimals, the phone shows
        // only its first three and last four digits, and mobile and avatar are saved to
        // preferences.
        View mine = mine("13800000001", "小明");
        assertEquals("MN001", text(mine, R.id.tv_id_txt));
        assertEquals("138****0001", text(mine, R.id.tv_phone_txt));
        assertEquals("500.00", text(mine, R.id.tv_yue));
        assertEquals("0.00", text(mine, R.id.tv_freeze));
        assertEquals("13800000001", prefs().getString("mobile", ""));
        // The avatar is saved as a full address, and removing the test server's base leaves the
        // path the server holds.
        assertEquals("/uploads/avatar1.png", prefs().getString("avatar", "").replace("http://127.0.0.1:8089", ""));

        // One row view per shop is added to ll_shop, in the order the server lists the shops.
        LinearLayout shops = mine.findViewById(R.id.ll_shop);
        assertEquals(2, shops.getChildCount());
        View first = shops.getChildAt(0);
        assertEquals("优选乳品", text(first, R.id.tv_name));
        assertEquals("VIP用户", text(first, R.id.tv_level));
        assertEquals("20", text(first, R.id.tv_stroke));
        assertEquals("当前库存(箱)", text(first, R.id.tv_stock_below));
        // One replenishment request from the downline waits for this user.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_shop_circle).getVisibility());
        assertEquals("1", text(first, R.id.tv_shop_circle));
        View second = shops.getChildAt(1);
        assertEquals("纯牧鲜奶", text(second, R.id.tv_name));
        // The second shop has nothing waiting, so its badge is hidden instead of showing 0.
        assertEquals(View.GONE, second.findViewById(R.id.tv_shop_circle).getVisibility());

        // Row buttons carry the row's shop.
        first.findViewById(R.id.tv_chuhuo).performClick();
        // Row buttons are tapped without open's retry, and each Intent is read straight after its
        // tap, so the queue never holds two.
        Intent out = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopMessageActivity.class.getName(), out.getComponent().getClassName());
        assertEquals("1", out.getStringExtra("shop_id"));
        assertEquals("优选乳品", out.getStringExtra("shop_name"));
        // Restocking and pick-up both open GoodsListActivity; only the type extra tells them
        // apart, as the next tap shows.
        second.findViewById(R.id.tv_buhuo).performClick();
        Intent buhuo = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), buhuo.getComponent().getClassName());
        assertEquals("2", buhuo.getStringExtra("shop_id"));
        assertEquals("buhuo", buhuo.getStringExtra("type"));
        second.findViewById(R.id.tv_tihuo).performClick();
        assertEquals("tihuo", shadowOf(main).getNextStartedActivity().getStringExtra("type"));
        second.findViewById(R.id.iv_level_up).performClick();
        // The level-up arrow opens OpenShopActivity with the row's shop name, and the stock area
        // opens the statistics screen.
        Intent up = shadowOf(main).getNextStartedActivity();
        assertEquals(OpenShopActivity.class.getName(), up.getComponent().getClassName());
        assertEquals("纯牧鲜奶", up.getStringExtra("shop_name"));
        second.findViewById(R.id.rl_stock).performClick();
        assertEquals(ShopStatisticsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void entriesOpenTheirScreensOrSayTheyAreNotOpenYet() {
        View mine = mine("13800000002", "王经理");
        // Each entry pairs a view id with the activity its tap must start; open takes care of the
        // repeat guard between one tap and the next.
        Object[][] entries = {
                {R.id.rl_head, UserInfoActivity.class}, {R.id.iv_kefu, CustomActivity.class},
                {R.id.iv_setting, SettingActivity.class}, {R.id.rl_jifen, SignInActivity.class},
                {R.id.rl_mine_order, MyOrderListActivity.class}, {R.id.rl_mine_address, AddressListActivity.class},
                {R.id.rl_mine_message, MineMessageActivity.class}, {R.id.rl_mine_team, MyTeamActivity.class},
                {R.id.rl_shop_manager, AllTurnoverActivity.class}, {R.id.tv_shouyi_record, InCome_ListActivity.class},
                {R.id.rl_shop, OpenShopChooseActivity.class},
        };
        for (Object[] entry : entries) {
            Intent intent = open(mine, (Integer) entry[0]);
            assertEquals(((Class<?>) entry[1]).getName(), intent.getComponent().getClassName());
            // Only the team and address entries carry extras: this account's user_id 2 with is_fir
            // "1", and address type "0".
            if (entry[1] == MyTeamActivity.class) {
                assertEquals("2", intent.getStringExtra("user_id"));
                assertEquals("1", intent.getStringExtra("is_fir"));
            } else if (entry[1] == AddressListActivity.class) {
                assertEquals("0", intent.getStringExtra("type"));
            }
        }
        // Entries that are not open yet show a toast and start nothing; each pair holds the toast
        // text its tap must show.
        Object[][] closed = {
                {R.id.tv_withdraw, "即将开放,敬请期待"}, {R.id.tv_withdraw_top, "即将开放,敬请期待"},
                {R.id.tv_withdraw_record, "即将开放,敬请期待"}, {R.id.rl_mine_stock, "即将开放"},
                {R.id.rl_mine_favourite, "暂未开放"}, {R.id.rl_mine_share_record, "暂未开放"},
        };
        for (Object[] entry : closed) {
            // Resetting before each tap makes the latest toast belong to that tap alone.
            ShadowToast.reset();
            // click rather than open, because null is the expected answer here; the toast check
            // then shows the tap was handled and not dropped.
            assertNull(click(mine, (Integer) entry[0]));
            assertEquals(entry[1], ShadowToast.getTextOfLatestToast());
        }
        // Balance, earnings and the reload link start nothing and show no toast.
        for (int id : new int[]{R.id.rl_yue, R.id.rl_shouyi, R.id.tv_reload}) {
            ShadowToast.reset();
            assertNull(click(mine, id));
            assertNull(ShadowToast.getLatestToast());
        }
    }

    @Test
    public void offlineShowsThePlaceholderAndItsTapReloads() {
        // The login runs while the network is up; only after it is the active network removed, so
        // MainActivity starts with no connection.
        login("13800000003");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // launch instead of mine(), which would wait for a nickname that never loads while
        // offline.
        main = launch(MainActivity.class);
        View mine = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                mine = f.getView();
            }
        }
        // Offline, the no-network placeholder is shown and the refresh layout ref is hidden.
        View noNet = mine.findViewById(R.id.rl_no_net);
        assertEquals(View.VISIBLE, noNet.getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.ref).getVisibility());

        // A connected Wi-Fi network comes back before the tap, so the reload started by the
        // placeholder finds a connection.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        noNet.performClick();
        // page copies mine because the lambda needs an effectively final variable, and mine is
        // assigned inside the loop.
        View page = mine;
        waitUntil("the reload", () -> "李总".equals(text(page, R.id.tv_name)));
        assertEquals(View.GONE, noNet.getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ref).getVisibility());
        assertEquals(2, ((ViewGroup) mine.findViewById(R.id.ll_shop)).getChildCount());
    }

    @Test
    public void customerServiceScreenOpensFromTheHeadset() {
        // This account's nickname confirms which seeded user is logged in.
        View mine = mine("13800000004", "小红");
        Intent intent = open(mine, R.id.iv_kefu);
        // The headset entry starts the customer-service screen with no extras at all.
        assertNull(intent.getExtras());
        CustomActivity custom = (CustomActivity) follow(intent);
        assertEquals("联系客服", ((TextView) custom.findViewById(R.id.title_textview)).getText().toString());
        // The title bar's left button closes the screen.
        custom.findViewById(R.id.title_left_btn).performClick();
        assertTrue(custom.isFinishing());
    }

    /**
     * Reads tab i of the tab bar as a ViewGroup whose second child is its unread dot; true only
     * when that dot is visible.
     */
    private static boolean dot(CommonTabLayout tabs, int i) {
        return ((ViewGroup) tabs.getChildAt(i)).getChildAt(1).getVisibility() == View.VISIBLE;
    }

    /**
     * Reaches page i's list through the adapter's getItem, so it relies on getItem returning the
     * fragment the pager shows, with its view already created.
     */
    private static ListView page(MineMessageActivity host, int i) {
        android.support.v4.view.ViewPager pager = host.findViewById(R.id.vp_message);
        Fragment f = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
        return f.getView().findViewById(R.id.news_list);
    }

    @Test
    public void messageCentreSortsTheMessagesAndReadingOneClearsItsDot() {
        // Seeded for this account: one shop message, one registration message and three server
        // messages, each page with its own unread dot.
        View mine = mine("13800000001", "小明");
        MineMessageActivity host = (MineMessageActivity) follow(open(mine, R.id.rl_mine_message));
        CommonTabLayout tabs = host.findViewById(R.id.tl_message);
        // The three pages load on their own, so all three adapters must exist before any count is
        // read.
        waitUntil("all three pages", () -> page(host, 2).getAdapter() != null && page(host, 0).getAdapter() != null
                && page(host, 1).getAdapter() != null);
        assertEquals(1, page(host, 0).getAdapter().getCount());
        assertEquals(1, page(host, 1).getAdapter().getCount());
        assertEquals(3, page(host, 2).getAdapter().getCount());
        assertTrue(dot(tabs, 0) && dot(tabs, 1) && dot(tabs, 2));

        ListView shop = page(host, 0);
        // getView with no convertView builds a fresh row from the adapter's current data, whatever
        // the ListView has laid out.
        View row = shop.getAdapter().getView(0, null, shop);
        assertEquals("优选乳品购买提醒", text(row, R.id.tv_title));
        assertEquals(View.VISIBLE, row.findViewById(R.id.v_red).getVisibility());
        assertEquals("注册信息", text(page(host, 1).getAdapter().getView(0, null, page(host, 1)), R.id.tv_title));

        // Tab 1 (registrations) is chosen from the tab bar.
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((android.support.v4.view.ViewPager) host.findViewById(R.id.vp_message)).getCurrentItem());

        // Tapping the shop message opens MessageDetailActivity, whose body comes from that
        // message.
        shop.performItemClick(row, 0, 0);
        Intent open = shadowOf(host).getNextStartedActivity();
        MessageDetailActivity detail = (MessageDetailActivity) follow(open);
        assertEquals("消息", text(detail.getWindow().getDecorView(), R.id.title_textview));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.tv_2).contains("申请补货"));
        // Reading clears only tab 0's dot; the registration tab keeps its own.
        waitUntil("the shop tab's dot to go", () -> !dot(tabs, 0));
        assertTrue(dot(tabs, 1));
        // Index 1 of the server's messages array is the message just opened, and its isread is now
        // "1".
        JsonObject read = StandInServer.state().getAsJsonArray("messages").get(1).getAsJsonObject();
        assertEquals("1", read.get("isread").getAsString());
        // A freshly built row for the same message no longer shows the red marker.
        assertEquals(View.GONE, shop.getAdapter().getView(0, null, shop).findViewById(R.id.v_red).getVisibility());
    }

    @Test
    public void backFromAMessageTheServersPageShowsNoStaleRows() {
        View mine = mine("13800000001", "小明");
        // A controller, not follow, so the screen can be paused and resumed later in the test.
        ActivityController<MineMessageActivity> screen = build(MineMessageActivity.class, open(mine, R.id.rl_mine_message)).setup();
        MineMessageActivity host = screen.get();
        // The page asks twice as it first shows (from onCreateView and from onResume): both answers land
        // first, or the second one could fill the page again during the check below.
        waitUntil("the server's page", () -> page(host, 2).getChildCount() == 3 && callsInFlight() == 0);
        // One more step after the wait lets the last answer finish updating the list.
        advance(1);
        // Back on the screen the page asks again; the stand-in answers only after a frame has been laid out.
        StandInServer.change(state -> {
            // Pausing and resuming makes the page ask again; while that answer is held, the list
            // must show none of the old rows.
            screen.pause().resume();
            advance(20);
            assertEquals(0, page(host, 2).getChildCount());
        });
        // Once change returns, the held answer lands and the three messages come back.
        waitUntil("the messages again", () -> page(host, 2).getChildCount() == 3);
    }
}
