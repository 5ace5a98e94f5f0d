/*
 * Exercises the My Orders list reached from the Mine tab, which holds three seeded orders for the
 * logged-in user, and the screens its rows lead to: detail, courier tracking, web tracking and the
 * WeChat and Alipay payment paths. Helpers from OrderTestBase open screens, answer the bottom
 * picker and read server state through order(id) and count(name). Several tests edit server state
 * with StandInServer.change and then tap the empty-view container to reload the list. Others run
 * taps inside change, so that the server's answer comes only after those taps.
 */
package com.bridarel.app.mengniu;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.backend.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders, their filters, cancel, pay, receipt, tracking and the order detail. */
public class MyOrdersTest extends OrderTestBase {

    /**
     * Opens the list from its Mine entry and waits for the three seeded orders, so every test
     * starts from the same rows.
     */
    private MyOrderListActivity orders() {
        MyOrderListActivity list = (MyOrderListActivity) fromMine(R.id.rl_mine_order);
        waitForRows(list.findViewById(R.id.news_list), 3);
        return list;
    }

    /**
     * The status text of an order row.
     */
    private static String label(View row) {
        return ((TextView) row.findViewById(R.id.tv_goodstyle)).getText().toString();
    }

    @Test
    public void ordersFromMineOpenTheirDetail() {
        MyOrderListActivity list = orders();
        ListView lv = list.findViewById(R.id.news_list);
        // Row 0 is the newest order, id 3, unpaid; row 2 is the oldest, id 1, completed.
        View newest = row(lv, 0);
        assertEquals("待支付", label(newest));
        assertEquals("取消订单", ((TextView) newest.findViewById(R.id.tv_left)).getText().toString());
        assertEquals("立即支付", ((TextView) newest.findViewById(R.id.tv_right)).getText().toString());
        assertEquals("已完成", label(row(lv, 2)));

        // Tapping position 2 opens the detail for order id 1 with type "goods".
        lv.performItemClick(row(lv, 2), 2, 2);
        Intent detail = started(list, MyOrderDetailActivity.class);
        assertEquals("1", detail.getStringExtra("order_id"));
        assertEquals("goods", detail.getStringExtra("type"));
        MyOrderDetailActivity screen = (MyOrderDetailActivity) follow(detail);
        TextView status = screen.findViewById(R.id.tv_status);
        // tv_status stays empty until the detail's request is answered.
        waitUntil("the order detail", () -> status.getText().length() > 0);
        assertEquals("已完成", status.getText().toString());
        assertEquals("订单编号: MN2024000001", ((TextView) screen.findViewById(R.id.tv_order_num)).getText().toString());
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.ll_goods)).getChildCount());
        // A completed order shows only the right button in its detail.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_right).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_left).getVisibility());
    }

    @Test
    public void statusCategoryAndSearchFilterTheList() {
        MyOrderListActivity list = orders();
        // The category picker below offers the categories only once their own answer is in.
        waitUntil("the categories", () -> callsInFlight() == 0);
        ListView lv = list.findViewById(R.id.news_list);
        // With an empty search box the tap only shows a toast asking for an order number or phone.
        list.findViewById(R.id.tv_search).performClick();
        assertEquals("请先输入订单号或手机号码", ShadowToast.getTextOfLatestToast());

        list.findViewById(R.id.tv_type).performClick();
        // Index 6 of the status picker leaves only the unpaid order, and the chosen status is
        // echoed into tv_type.
        pick(6);
        waitForRows(lv, 1);
        assertEquals("待支付", ((TextView) list.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("待支付", label(row(lv, 0)));

        // The two taps around waitOutClickGuard make sure one of them gets past the repeat guard
        // and opens the picker.
        list.findViewById(R.id.tv_type).performClick();
        waitOutClickGuard();
        list.findViewById(R.id.tv_type).performClick();
        // Index 0 brings back every status and all three rows.
        pick(0);
        waitForRows(lv, 3);
        list.findViewById(R.id.tv_kind).performClick();
        // Kind index 2 leaves the one order for that brand, and row 0 shows its product line.
        pick(2);
        waitForRows(lv, 1);
        assertEquals("鲜牛奶 950ml×2瓶", ((TextView) row(lv, 0).findViewById(R.id.tv_1)).getText().toString());

        list.findViewById(R.id.tv_kind).performClick();
        waitOutClickGuard();
        list.findViewById(R.id.tv_kind).performClick();
        // Kind index 1 leaves two orders; the order-number search then narrows them to the shipped
        // one.
        pick(1);
        waitForRows(lv, 2);
        ((EditText) list.findViewById(R.id.et_search)).setText("MN2024000002");
        list.findViewById(R.id.tv_search).performClick();
        waitForRows(lv, 1);
        assertEquals("已发货", label(row(lv, 0)));
        ((EditText) list.findViewById(R.id.et_search)).setText("13900000000");
        waitOutClickGuard();
        list.findViewById(R.id.tv_search).performClick();
        waitUntil("the empty view", () -> list.findViewById(R.id.rl_defaut_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, lv.getVisibility());

        // Tapped, the empty page loads the categories again: the picker still offers each one once.
        waitOutClickGuard();
        list.findViewById(R.id.rl_defaut_empty).performClick();
        waitUntil("the categories", () -> callsInFlight() == 0);
        advance(10);
        list.findViewById(R.id.tv_kind).performClick();
        // The first NumberPicker among the picker's views holds the kinds: an all entry, then the
        // two brands in server order.
        NumberPicker kinds = (NumberPicker) pickerViews().stream().filter(v -> v instanceof NumberPicker).findFirst().get();
        assertEquals(Arrays.asList("全部", "优选乳品", "纯牧鲜奶"), Arrays.asList(kinds.getDisplayedValues()));
    }

    @Test
    public void aPictureThatFailsToLoadLeavesTheTrackingPageShown() {
        // The tracking page is launched directly for order 3, without going through the list.
        MyOrderWuliuActivity web = launch(MyOrderWuliuActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MyOrderWuliuActivity.class).putExtra("order_id", "3"));
        WebView wv = web.findViewById(R.id.webview);
        waitUntil("the tracking page", () -> shadowOf(wv).getLastLoadedUrl() != null);
        // A failure reported for a picture, not for the page, must leave the WebView visible.
        failLoad(wv, "http://127.0.0.1:8089/uploads/missing.png", false);
        assertEquals(View.VISIBLE, wv.getVisibility());
    }

    @Test
    public void cancelAPendingOrder() {
        MyOrderListActivity list = orders();
        ListView lv = list.findViewById(R.id.news_list);
        row(lv, 0).findViewById(R.id.rl_left).performClick();
        // confirm() answers the confirmation dialog; the row leaves the list and order 3's status
        // on the server becomes -1.
        confirm();
        waitUntil("the row to go", () -> lv.getAdapter().getCount() == 2);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("-1", order(3).get("status").getAsString());
        // a shipped order cannot be cancelled: its left button tracks it instead
        row(lv, 0).findViewById(R.id.rl_left).performClick();
        // Row 0 is now order 2, which is shipped, so its left button starts VirtualActivity and
        // its status stays 2.
        assertEquals(VirtualActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2", order(2).get("status").getAsString());
    }

    @Test
    public void confirmReceiptAndTrackTheShipment() {
        MyOrderListActivity list = orders();
        ListView lv = list.findViewById(R.id.news_list);
        View shipped = row(lv, 1);
        assertEquals("已发货", label(shipped));
        shipped.findViewById(R.id.rl_left).performClick();
        // The shipped row's left button starts the courier screen for order 2.
        Intent track = shadowOf(list).getNextStartedActivity();
        assertEquals("2", track.getStringExtra("order_id"));
        VirtualActivity courier = (VirtualActivity) follow(track);
        TextView company = courier.findViewById(R.id.tv_1);
        // The company line must hold a full-width colon and no placeholder text, and the post list
        // must have entries, before the tracking number in tv_2 is checked.
        waitUntil("the courier", () -> company.getText().toString().contains("：") && !company.getText().toString().contains("暂无")
                && ((LinearLayout) courier.findViewById(R.id.ll_post_list)).getChildCount() > 0);
        assertTrue(((TextView) courier.findViewById(R.id.tv_2)).getText().toString().contains("YT2000000002"));

        // The right button confirms receipt: the server moves order 2 to status 6 and the reloaded
        // row reads as completed.
        shipped.findViewById(R.id.rl_right).performClick();
        waitUntil("the receipt", () -> "6".equals(order(2).get("status").getAsString()));
        waitUntil("the row to change", () -> "已完成".equals(label(row(lv, 1))));

        // an order tracked on the web (wl_type other than "1")
        StandInServer.change(s -> {
            // change edits the server's orders array in place, so the list sees it on its next
            // request.
            for (com.google.gson.JsonElement e : s.getAsJsonArray("orders")) {
                if (e.getAsJsonObject().get("id").getAsInt() == 3) {
                    e.getAsJsonObject().addProperty("status", "2");
                }
            }
        });
        // Tapping the empty-view container reloads the list, which picks up the edited order.
        list.findViewById(R.id.rl_defaut_empty).performClick();
        waitUntil("the reload", () -> lv.getAdapter().getCount() == 3 && "已发货".equals(label(row(lv, 0))));
        row(lv, 0).findViewById(R.id.rl_left).performClick();
        MyOrderWuliuActivity web = (MyOrderWuliuActivity) follow(shadowOf(list).getNextStartedActivity());
        WebView wv = web.findViewById(R.id.webview);
        waitUntil("the tracking page", () -> shadowOf(wv).getLastLoadedUrl() != null);
        // Web tracking loads the server's track page with order 3's id.
        assertEquals("http://127.0.0.1:8089/index/order/track?id=3", shadowOf(wv).getLastLoadedUrl());
    }

    @Test
    public void theWeChatPayPageLoadsNoPlainHttpContentIntoASecurePage() {
        // Launched without extras; after rl_1_1 is tapped, the page's WebView must refuse mixed
        // content.
        PayWechatDetailWapActivity wechat = launch(PayWechatDetailWapActivity.class);
        wechat.findViewById(R.id.rl_1_1).performClick();
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, wechat.mWebView.getSettings().getMixedContentMode());
    }

    @Test
    public void payAPendingOrderLeavesItUnpaidUntilThePaymentAnswers() throws java.io.IOException {
        MyOrderListActivity list = orders();
        ListView lv = list.findViewById(R.id.news_list);
        // The unpaid row's right button starts the WeChat pay page with a relative pay address
        // that carries a token, and records "other_goods" as pay_loc.
        row(lv, 0).findViewById(R.id.rl_right).performClick();
        Intent pay = shadowOf(list).getNextStartedActivity();
        assertEquals(PayWechatDetailWapActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("wap_url").startsWith("/api/order/pay?token="));
        assertEquals("other_goods", prefs().getString("pay_loc", ""));
        PayWechatDetailWapActivity wechat = (PayWechatDetailWapActivity) follow(pay);
        // The page finishes once the prepay is answered; one payment is stored and order 3's
        // status becomes 8.
        waitUntil("the prepay", () -> wechat.isFinishing());
        assertEquals(1, count("payments"));
        assertEquals("8", order(3).get("status").getAsString());

        // an Alipay order goes to the Alipay cashier page
        StandInServer.change(s -> s.getAsJsonArray("orders").get(2).getAsJsonObject().addProperty("paytype", "alipay"));
        list.findViewById(R.id.rl_defaut_empty).performClick();
        waitUntil("the reload", () -> lv.getAdapter().getCount() == 3);
        View pending = row(lv, 0);
        pending.findViewById(R.id.rl_right).performClick();
        Intent alipay = shadowOf(list).getNextStartedActivity();
        assertEquals(PayDetailWapActivity.class.getName(), alipay.getComponent().getClassName());
        assertEquals("3", alipay.getStringExtra("order_id"));
        PayDetailWapActivity cashier = (PayDetailWapActivity) follow(alipay);
        WebView wv = cashier.findViewById(R.id.wv);
        // The cashier loads wap_url under the server's base.
        String page = "http://127.0.0.1:8089" + alipay.getStringExtra("wap_url");
        assertEquals(page, shadowOf(wv).getLastLoadedUrl());
        // The cashier page is fetched and its open_alipay link taken out, to be fed to the WebView
        // client as a navigation.
        String app = link(get(page), "open_alipay");
        // With no Alipay app installed the link shows an AlertDialog; after installAlipay the same
        // link starts an activity whose data is that link.
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, app);
        assertTrue(dialog() instanceof android.app.AlertDialog);
        installAlipay();
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, app);
        Intent alipayApp = shadowOf(cashier).getNextStartedActivity();
        assertEquals(app, alipayApp.getDataString());

        // back from Alipay without a settled payment: three queries, then My Orders again
        shadowOf(cashier).receiveResult(alipayApp, 0, null);
        Intent[] next = new Intent[1];
        // Each poll advances 100 and checks for a started activity; the Intent is kept in a
        // one-element array because the lambda can only write through a final reference.
        waitUntil("the order list", () -> {
            advance(100);
            next[0] = shadowOf(cashier).getNextStartedActivity();
            return next[0] != null;
        });
        assertEquals(MyOrderListActivity.class.getName(), next[0].getComponent().getClassName());
        // The old list finishes while a new one opens, and the order keeps status 8.
        assertTrue(list.isFinishing());
        assertEquals("8", order(3).get("status").getAsString());
    }

    @Test
    public void scrollingWhileANewStatusLoadsBringsInNoVanishedOrder() {
        MyOrderListActivity list = orders();
        ListView lv = list.findViewById(R.id.news_list);
        advance(20);
        // After layout fewer than three rows fit, so scrolling moves the visible rows.
        assertTrue(lv.getChildCount() < 3);
        // The stand-in answers the new status only after the user has scrolled the list down.
        StandInServer.change(state -> {
            list.findViewById(R.id.tv_type).performClick();
            pick(6);
            // The scroll happens while the new status's answer is still held, so it runs against
            // the old rows.
            lv.scrollListBy(lv.getHeight());
        });
        // Once the answer lands only the unpaid order shows, with no old row scrolled back in.
        waitUntil("the unpaid order", () -> lv.getChildCount() == 1);
        assertEquals("待支付", label(lv.getChildAt(0)));
    }
}
