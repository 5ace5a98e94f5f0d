package com.bridarel.app.mengniu;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import standin.backend.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web checkout (with WeChat Pay, balance exchange, Alipay and the address pick), the return from WeChat Pay and the payment result page. */
public class WebCheckoutTest extends OrderTestBase {

    /**
     * The buy_num extra of 2 reappears as goods_num=2 in the URL the checkout loads.
     */
    private OtherGoodsSureOrderWebActivity checkout() {
        login("13800000001");
        // as the goods detail opens it for a goods_model "0" item
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherGoodsSureOrderWebActivity.class)
                .putExtra("goods_id", "1").putExtra("good_id", "1").putExtra("buy_num", "2");
        return launch(OtherGoodsSureOrderWebActivity.class, intent);
    }

    private static String url(OtherGoodsSureOrderWebActivity a) {
        return shadowOf(a.mWebView).getLastLoadedUrl();
    }

    /**
     * Calls shouldOverrideUrlLoading directly rather than clicking. A true result means the
     * activity handled the URL itself instead of letting the WebView load it.
     */
    private static boolean tap(OtherGoodsSureOrderWebActivity a, String url) {
        WebViewClient client = shadowOf(a.mWebView).getWebViewClient();
        return client.shouldOverrideUrlLoading(a.mWebView, url);
    }

    @Test
    public void wechatPayStaysUnpaidUntilTheProviderAnswers() throws IOException {
        OtherGoodsSureOrderWebActivity a = checkout();
        assertEquals("http://127.0.0.1:8089/index/order/index_pay?goods_id=1&userid=1&goods_num=2&new_pay=1", url(a));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, a.mWebView.getSettings().getMixedContentMode());
        // Waits until shareStatus is stored as "1" so the activity's start-up calls have landed
        // before anything is tapped.
        waitUntil("the share status", () -> "1".equals(prefs().getString("shareStatus", "")));

        assertTrue(tap(a, link(get(url(a)), "pay_wechat")));
        waitUntil("the prepay", () -> count("payments") == 1);
        waitUntil("the pay request", () -> "other_goods".equals(prefs().getString("pay_loc", "")));
        // Status "8" is the unpaid order the prepay created, and 136.00 is the total for the two
        // items.
        assertEquals("8", order(4).get("status").getAsString());
        assertEquals("136.00", order(4).get("money").getAsString());

        // WeChat reports success: My Orders opens, but only the provider's callback pays the order
        Intent next = shadowOf(wechatAnswers(0)).getNextStartedActivity();
        assertEquals(MyOrderListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("8", order(4).get("status").getAsString());
        // The prepay id stored with the first payment row is what the notify POST uses to find the
        // order, standing in for the provider's server callback.
        String prepay = StandInServer.state().getAsJsonArray("payments").get(0).getAsJsonObject().get("prepayid").getAsString();
        HttpURLConnection notify = (HttpURLConnection) new URL("http://127.0.0.1:8089/api/pay/notify?prepayid=" + prepay).openConnection();
        notify.setRequestMethod("POST");
        assertEquals(200, notify.getResponseCode());
        assertEquals("1", order(4).get("status").getAsString());
    }

    @Test
    public void pickAnAddressThenPayFromTheBalance() throws IOException {
        // A balance of 100.00 is below the 136.00 total, so the first balance payment must be
        // refused.
        StandInServer.change(s -> s.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("money", "100.00"));
        OtherGoodsSureOrderWebActivity a = checkout();
        a.log("address");
        // Robolectric does not pass results between activities, so the pick made in
        // AddressListActivity is handed back below with receiveResult.
        Intent pickIntent = shadowOf(a).getNextStartedActivity();
        assertEquals(AddressListActivity.class.getName(), pickIntent.getComponent().getClassName());
        assertEquals("1", pickIntent.getStringExtra("type"));
        AddressListActivity pick = (AddressListActivity) follow(pickIntent);
        ListView lv = pick.findViewById(R.id.lv);
        waitForRows(lv, 1);
        lv.performItemClick(row(lv, 0), 0, 0);
        shadowOf(a).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // After the pick the checkout reloads with other=notest and address_id=1, and the balance
        // link on that page carries the address too.
        assertTrue(url(a).endsWith("&goods_num=2&other=notest&address_id=1&new_pay=1"));

        String pay = link(get(url(a)), "pay_zhihuan");
        assertTrue(pay.contains("address_id=1"));
        assertTrue(tap(a, pay));
        waitUntil("the refusal", () -> "账户余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // A refused balance payment places no order, so the count stays at 3.
        assertEquals(3, count("orders"));

        StandInServer.change(s -> s.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("money", "500.00"));
        assertTrue(tap(a, pay));
        waitUntil("the order", a::isFinishing);
        assertEquals("下单成功，等待审核", ShadowToast.getTextOfLatestToast());
        assertEquals(MyOrderListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0", order(4).get("status").getAsString());
        // 500.00 minus 136.00 leaves 364.00, and status "0" is the order awaiting review, matching
        // the toast.
        assertEquals("364.00", StandInServer.state().getAsJsonArray("users").get(0).getAsJsonObject().get("money").getAsString());
    }

    /** Taps the page's Alipay link and, in the cashier page it loads, the link to the Alipay app. */
    private Intent payWithAlipay(OtherGoodsSureOrderWebActivity a, String checkoutPage) throws IOException {
        // The cashier link is not asserted true because it loads inside the WebView, as the next
        // check shows. The open_alipay link returns true and leaves as an intent whose data is
        // that same link.
        String cashier = link(checkoutPage, "pay_alipay");
        tap(a, cashier);
        assertEquals(cashier, url(a));
        String app = link(get(cashier), "open_alipay");
        assertTrue(tap(a, app));
        Intent alipay = shadowOf(a).getNextStartedActivity();
        assertEquals(app, alipay.getDataString());
        return alipay;
    }

    @Test
    public void alipayNeedsItsAppAndAFailedPaymentShowsTheResult() throws IOException {
        OtherGoodsSureOrderWebActivity a = checkout();
        String page = get(url(a));
        tap(a, link(page, "pay_alipay"));
        // Without the Alipay app, tapping pay_alipay shows only this dialog and creates no order.
        AlertDialog noApp = (AlertDialog) dialog();
        assertEquals("未检测到支付宝客户端，请安装后重试。", shadowOf(noApp).getMessage().toString());
        assertEquals(3, count("orders"));

        installAlipay();
        Intent alipay = payWithAlipay(a, page);
        assertEquals("8", order(4).get("status").getAsString());
        assertEquals("alipay", order(4).get("paytype").getAsString());
        // Setting the order to "-1" before the app returns with code 0 and no data makes the
        // checkout open PayResultActivity with result 0, shown as 支付失败.
        StandInServer.change(s -> s.getAsJsonArray("orders").get(3).getAsJsonObject().addProperty("status", "-1"));
        shadowOf(a).receiveResult(alipay, 0, null);
        Intent result = waitForStart(a);
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(0, result.getBundleExtra("bundle").getInt("result", -1));
        PayResultActivity screen = (PayResultActivity) follow(result);
        assertEquals("支付失败", ((TextView) screen.findViewById(R.id.tv_result)).getText().toString());
        screen.findViewById(R.id.tv_look_order).performClick();
        assertEquals(MyOrderListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnsettledAlipayPaymentEndsInMyOrders() throws IOException {
        installAlipay();
        OtherGoodsSureOrderWebActivity a = checkout();
        // This is the same return (code 0, no data), but the order is still at status 8. Here the
        // checkout finishes and opens My Orders instead of the result page.
        shadowOf(a).receiveResult(payWithAlipay(a, get(url(a))), 0, null);
        Intent next = waitForStart(a);
        assertEquals(MyOrderListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals("8", order(4).get("status").getAsString());
    }
}
