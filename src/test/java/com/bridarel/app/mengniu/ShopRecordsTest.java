/*
 * Drives the shop-record screens against StandInServer and checks both what they show and the
 * backend state they leave behind. The helpers read that state (the requests array and per-user
 * shop stock) and render list rows straight from an adapter. agree() walks the shared path of
 * tapping a row, opening its detail and confirming. The tests cover approving a replenishment with
 * enough sender stock, and without it through a WeChat payment that counts only once the server's
 * notify endpoint is hit. They also cover reloads that return nothing or fail, turnover and
 * per-shop statistics, and the income, invite and sales lists. Every expected number rests on the
 * server's seeded users, shops and requests.
 */
package com.bridarel.app.mengniu;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridarel.app.mengniu.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import standin.backend.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shipment records and their approval, turnover, shop statistics, income, invite and sales records. */
public class ShopRecordsTest extends ShopTestBase {

    /**
     * Reads the request at this position of the server's "requests" array, so index 0 is the first
     * seeded request; an index past the end throws from Gson.
     */
    private static JsonObject request(int index) {
        return StandInServer.state().getAsJsonArray("requests").get(index).getAsJsonObject();
    }

    /**
     * user is 1-based (user 1 is array element 0), while shop is a 0-based position in that user's
     * "shops" array, so stock(4, 0) is the first shop of the fourth user.
     */
    private static int stock(int user, int shop) {
        return StandInServer.state().getAsJsonArray("users").get(user - 1).getAsJsonObject()
                .getAsJsonArray("shops").get(shop).getAsJsonObject().get("stock").getAsInt();
    }

    /**
     * Builds the row by calling the adapter's getView with no recycled view, so its text can be
     * read even though the ListView has laid out no children; id must name a TextView in the row
     * layout.
     */
    private static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Static and given the test explicitly so any caller can use it; it waits for an adapter with
     * at least one row, so an empty answer never satisfies it.
     */
    private static ListView waitForRows(ShopTestBase test, android.app.Activity screen) {
        ListView list = screen.findViewById(R.id.lv);
        test.waitUntil("the rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /** Taps the row, confirms "确定同意该申请？" and returns the record screen. */
    private ShopMessageSureActivity agree(ShopMessageActivity records) {
        // The first row is tapped, so callers must set up the server so that the request to
        // approve comes first.
        ListView list = waitForRows(this, records);
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(records).getNextStartedActivity();
        assertStarts(ShopMessageSureActivity.class, intent);
        ShopMessageSureActivity sure = (ShopMessageSureActivity) follow(intent);
        sure.findViewById(R.id.tv_agree).performClick();
        // One scheduler step lets the confirmation dialog be shown before shownDialog() looks for
        // it.
        advance(1);
        ((AlertDialog) shownDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return sure;
    }

    @Test
    public void approvingAReplenishmentMovesTheStockAndUpdatesTheRecords() {
        // The first shop row's badge reads 1: this user has exactly one record waiting.
        MainActivity main = mine("13800000001");
        View shop = shopRows(main).getChildAt(0);
        assertEquals("1", ((TextView) shop.findViewById(R.id.tv_shop_circle)).getText().toString());
        Intent intent = click(main, shop.findViewById(R.id.iv_message));
        assertStarts(ShopMessageActivity.class, intent);
        ShopMessageActivity records = (ShopMessageActivity) follow(intent);
        ListView list = waitForRows(this, records);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("待审核", row(list, 0, R.id.tv_status));
        assertEquals("补货", row(list, 0, R.id.tv_type));

        // Tapping the row passes the request's applicant, count and voucher path as extras to the
        // detail screen.
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(records).getNextStartedActivity();
        assertEquals("陈红", detail.getStringExtra("shenqing_name"));
        assertEquals("5", detail.getStringExtra("count"));
        assertTrue(detail.getStringExtra("pic").endsWith("/uploads/voucher1.png"));
        ShopMessageSureActivity sure = (ShopMessageSureActivity) follow(detail);
        assertEquals("补货申请", text(sure, R.id.title_textview));
        assertEquals("申请人: 陈红", text(sure, R.id.tv_apply_name));
        assertEquals(View.VISIBLE, sure.findViewById(R.id.ll_pic).getVisibility());
        sure.findViewById(R.id.tv_agree).performClick();
        advance(1);
        ((AlertDialog) shownDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The screen finishing signals that the approval call returned, and only then are the
        // toast and stock checked.
        waitUntil("the approval", sure::isFinishing);
        assertEquals("审核通过", ShadowToast.getTextOfLatestToast());
        // The count of 5 leaves user 1's first shop at 15 and user 4's first shop at 8.
        assertEquals(15, stock(1, 0));
        assertEquals(8, stock(4, 0));

        // The shop row's other entry shows the record as approved, and nothing is left to approve.
        advance(1000);
        // The shipment entry of the same row opens the same record list, now showing the approved
        // status.
        records = (ShopMessageActivity) follow(click(main, shop.findViewById(R.id.tv_chuhuo)));
        list = waitForRows(this, records);
        assertEquals("已同意", row(list, 0, R.id.tv_status));
        list.performItemClick(null, 0, 0);
        ShopMessageSureActivity done = (ShopMessageSureActivity) follow(shadowOf(records).getNextStartedActivity());
        // An approved record's detail hides the agree button, so it cannot be approved a second
        // time.
        assertEquals(View.GONE, done.findViewById(R.id.tv_agree).getVisibility());

        // The supplier's own stock list keeps the shipment out: only its earlier replenishment shows.
        StockManagerActivity stock = launch(StockManagerActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                StockManagerActivity.class).putExtra("shop_id", "1").putExtra("shop_name", "优选乳品"));
        list = waitForRows(this, stock);
        // A count of 1 shows that the approved shipment of 5 is not among this shop's rows.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("+ 10", row(list, 0, R.id.tv_num));
    }

    @Test
    public void aSenderShortOfStockPaysTheShortfallBeforeTheApprovalGoesThrough() throws IOException {
        // Leaves the sender 2 of the 5 boxes requested, a shortfall of 3, so approval has to go
        // through payment first.
        StandInServer.change(state -> state.getAsJsonArray("users").get(0).getAsJsonObject()
                .getAsJsonArray("shops").get(0).getAsJsonObject().addProperty("stock", 2));
        login("13800000001");
        ShopMessageActivity records = launch(ShopMessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopMessageActivity.class).putExtra("shop_id", "1"));
        agree(records);
        // Confirming starts a WeChat order instead of approving; the app records pay_loc and
        // message_id in preferences, and the callback below uses them to repeat the approval of
        // request 1.
        waitUntil("the WeChat order", () -> "shopMessage".equals(prefs().getString("pay_loc", "")));
        assertEquals("1", prefs().getString("message_id", ""));
        JsonObject payment = StandInServer.state().getAsJsonArray("payments").get(0).getAsJsonObject();
        // The amount the server stored for the order covering the 3 missing boxes.
        assertEquals("165.00", payment.get("amount").getAsString());

        // WeChat reports success, but the payment provider has not confirmed: nothing moves.
        PayResp ok = new PayResp();
        ok.errCode = 0;
        WXPayEntryActivity entry = launch(WXPayEntryActivity.class);
        // errCode 0 is WeChat's success code, yet the repeated approval leaves status "0" and
        // stock 2 because the server has no payment confirmation yet.
        entry.onResp(ok);
        waitUntil("the repeated approval", entry::isFinishing);
        assertEquals("0", request(0).get("status").getAsString());
        assertEquals(2, stock(1, 0));

        // POSTing the order's prepay id to the server's notify endpoint marks the order paid, as
        // the payment provider's callback would.
        HttpURLConnection notify = (HttpURLConnection) new URL("http://127.0.0.1:8089/api/pay/notify?prepayid="
                + payment.get("prepayid").getAsString()).openConnection();
        notify.setRequestMethod("POST");
        assertEquals(200, notify.getResponseCode());
        notify.disconnect();
        // Cleared so that the wait below matches only a toast shown after this second callback.
        ShadowToast.reset();
        WXPayEntryActivity paid = launch(WXPayEntryActivity.class);
        paid.onResp(ok);
        waitUntil("the approval", () -> "审核通过".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", request(0).get("status").getAsString());
        // After payment the sender's 2 boxes are used up (0 left) and the recipient ends at 8, the
        // same result as an approval with full stock.
        assertEquals(0, stock(1, 0));
        assertEquals(8, stock(4, 0));
    }

    @Test
    public void aReloadWithoutRowsKeepsTheShownRowsTappable() {
        login("13800000001");
        // Built through a controller so that the same screen can be paused and resumed, which
        // triggers its reload.
        ActivityController<ShopMessageActivity> screen = build(ShopMessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopMessageActivity.class).putExtra("shop_id", "1")).setup();
        ShopMessageActivity records = screen.get();
        ListView list = waitForRows(this, records);
        // The record goes elsewhere; coming back reloads the list, which now has no rows.
        StandInServer.change(state -> state.add("requests", new com.google.gson.JsonArray()));
        ShadowToast.reset();
        screen.pause().resume();
        waitUntil("the empty answer", () -> "暂无消息".equals(ShadowToast.getTextOfLatestToast()));
        // The empty answer only shows a toast: the adapter keeps its one row, and the tap below
        // still opens the old record's detail with its data.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(records).getNextStartedActivity();
        assertStarts(ShopMessageSureActivity.class, detail);
        assertEquals("陈红", detail.getStringExtra("shenqing_name"));
    }

    @Test
    public void turnoverAndShopStatisticsShowTheShipments() {
        // Shipped now: a minute ago would fall in the month before during a month's first minute.
        StandInServer.change(state -> state.getAsJsonArray("requests").get(1).getAsJsonObject()
                .addProperty("create_time", System.currentTimeMillis() / 1000));
        // This user's turnover comes only from the shipment re-dated above.
        MainActivity main = mine("13800000002");
        Intent intent = click(main, main.findViewById(R.id.rl_shop_manager));
        assertStarts(AllTurnoverActivity.class, intent);
        AllTurnoverActivity all = (AllTurnoverActivity) follow(intent);
        ListView shops = waitForRows(this, all);
        advance(1100);
        assertEquals("450", text(all, R.id.run_tv_all));
        assertEquals("营业额: ¥450.00", row(shops, 0, R.id.tv_turnover));
        // Tapping a shop row opens that shop's stock list with the row's shop id.
        shops.performItemClick(null, 0, 0);
        Intent stock = shadowOf(all).getNextStartedActivity();
        assertStarts(StockManagerActivity.class, stock);
        assertEquals("1", stock.getStringExtra("shop_id"));

        // The shop row's stock opens the shop's statistics.
        advance(1000);
        intent = click(main, shopRows(main).getChildAt(0).findViewById(R.id.rl_stock));
        assertStarts(ShopStatisticsActivity.class, intent);
        ShopStatisticsActivity stats = (ShopStatisticsActivity) follow(intent);
        ViewPager pager = stats.findViewById(R.id.viewPager);
        // The pager's adapter is set only once the statistics have loaded; advance(50) then lets
        // the page fragments create their views.
        waitUntil("the statistics", () -> pager.getAdapter() != null);
        advance(50);
        assertEquals("优选乳品", text(stats, R.id.title_textview));
        assertEquals("城市合伙人", text(stats, R.id.tv_level));
        assertEquals("500", text(stats, R.id.tv_stock_middle));
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) pager.getAdapter();
        // Page 0 lists goods with their shipped boxes; the first goods shows the 10 boxes shipped.
        LinearLayout goods = pages.getItem(0).getView().findViewById(R.id.ll_stock);
        assertEquals("已出货: 10箱", ((TextView) goods.getChildAt(0).findViewById(R.id.tv_count)).getText().toString());
        pager.setCurrentItem(1);
        advance(50);
        assertEquals("450", text(stats, R.id.tv_all_money));
        assertEquals(View.GONE, stats.findViewById(R.id.ll_middle).getVisibility());
        ViewGroup shipped = pages.getItem(1).getView().findViewById(R.id.ll_chuhuo);
        // Exactly one shipment row appears on the money page: the re-dated request with its
        // 450.00.
        assertEquals(1, shipped.getChildCount());
        assertEquals("小明", ((TextView) shipped.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("¥450.00", ((TextView) shipped.getChildAt(0).findViewById(R.id.tv_money)).getText().toString());

        ShopManagerActivity manager = launch(ShopManagerActivity.class);
        LinearLayout log = manager.findViewById(R.id.ll_chuhuo);
        // ShopManagerActivity lists the same shipment, its amount shown with two decimals and no
        // currency sign.
        waitUntil("the shipments", () -> log.getChildCount() == 1);
        assertEquals("450.00", ((TextView) log.getChildAt(0).findViewById(R.id.tv_money)).getText().toString());
    }

    @Test
    public void aShopTappedWhileTheTurnoverReloadsOpensItsStock() {
        MainActivity main = mine("13800000002");
        Intent intent = click(main, main.findViewById(R.id.rl_shop_manager));
        ActivityController<AllTurnoverActivity> screen = build(AllTurnoverActivity.class, intent).setup();
        ListView shops = waitForRows(this, screen.get());
        // Back on the screen the shops load again; the stand-in answers only after the tap.
        StandInServer.change(state -> {
            // Resuming inside the change callback means the reload's request gets its answer only
            // after the tap below has run.
            screen.pause().resume();
            shops.performItemClick(null, 0, 0);
        });
        // The tap used the rows from the first load, and the started Intent still carries shop 1,
        // so the pending reload neither swapped nor cleared the rows under it.
        Intent stock = shadowOf(screen.get()).getNextStartedActivity();
        assertStarts(StockManagerActivity.class, stock);
        assertEquals("1", stock.getStringExtra("shop_id"));
    }

    @Test
    public void incomeInviteAndSalesRecords() {
        MainActivity main = mine("13800000002");
        // The income-record entry on Mine opens the income list for the logged-in user.
        Intent intent = click(main, main.findViewById(R.id.tv_shouyi_record));
        assertStarts(InCome_ListActivity.class, intent);
        InCome_ListActivity income = (InCome_ListActivity) follow(intent);
        ListView list = waitForRows(this, income);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("高管分润", row(list, 0, R.id.tv_1));
        assertEquals("450.00元", row(list, 0, R.id.tv_money));
        assertEquals("13800000001", row(list, 0, R.id.tv_2));

        // Launched directly, without extras; the list comes from the user logged in by mine().
        com.bridarel.app.mengniu.mall.MallInvistRecordActivity invites = launch(com.bridarel.app.mengniu.mall.MallInvistRecordActivity.class);
        ListView invited = waitForRows(this, invites);
        assertEquals(1, invited.getAdapter().getCount());
        assertEquals("李娟", text(invites, R.id.tv_name));

        com.bridarel.app.mengniu.mall.MallSellRecordActivity sales = launch(com.bridarel.app.mengniu.mall.MallSellRecordActivity.class);
        ListView sold = waitForRows(this, sales);
        assertEquals("买家: 小明", row(sold, 0, R.id.tv_buyer));
        assertEquals("×10箱", row(sold, 0, R.id.tv_num));
    }

    @Test
    public void aFailedRefreshOfTheInviteAndSalesRecordsLeavesNoStaleRows() {
        login("13800000002");
        com.bridarel.app.mengniu.mall.MallInvistRecordActivity invites = launch(com.bridarel.app.mengniu.mall.MallInvistRecordActivity.class);
        ListView invited = waitForRows(this, invites);
        com.bridarel.app.mengniu.mall.MallSellRecordActivity sales = launch(com.bridarel.app.mengniu.mall.MallSellRecordActivity.class);
        ListView sold = waitForRows(this, sales);
        // Both first loads must finish before the server stops, or they would fail in place of the
        // refreshes.
        waitUntil("both records", () -> callsInFlight() == 0);
        server.stop();
        pullToRefresh(invites.findViewById(R.id.ref));
        pullToRefresh(sales.findViewById(R.id.ref));
        waitUntil("both failures", () -> callsInFlight() == 0);
        // A few scheduler steps let each screen apply its failure before the counts are read.
        advance(10);
        // Each failed refresh empties its list instead of keeping the rows from the first load.
        assertEquals(0, invited.getCount());
        assertEquals(0, sold.getCount());
    }
}
