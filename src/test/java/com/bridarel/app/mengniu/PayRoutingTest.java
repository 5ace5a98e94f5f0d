/*
 * Checks where WXPayEntryActivity leads after a WeChat payment answer. answer() stores pay_loc in
 * the shared prefs, as the paying screen would, then delivers a PayResp with the given errCode
 * through wechatAnswers. Each case reads the next started activity and the latest toast: 0 is
 * success, while -2 and -1 produce the cancel and failure toasts.
 */
package com.bridarel.app.mengniu;

import android.content.Intent;

import com.bridarel.app.mengniu.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Where WeChat's payment answer leads, by the pay_loc the paying screen stored. */
public class PayRoutingTest extends OrderTestBase {

    private WXPayEntryActivity answer(String payLoc, int errCode) {
        // commit() writes synchronously, so the activity launched next reads the new pay_loc.
        prefs().edit().putString("pay_loc", payLoc).commit();
        return wechatAnswers(errCode);
    }

    private static String next(WXPayEntryActivity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // null when the screen started nothing, as happens when it only finishes.
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void successOpensTheScreenOfWhatWasPaid() {
        // A paid purchase opens the order list and closes the payment screen.
        WXPayEntryActivity a = answer("mr_buy", 0);
        assertEquals(MyOrderListActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());

        a = answer("mr_tihuo", 0);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ApplySuccessActivity.class.getName(), i.getComponent().getClassName());
        // A paid pickup opens ApplySuccessActivity with type "tihuo".
        assertEquals("tihuo", i.getStringExtra("type"));

        a = answer("shop", 0);
        // For "shop" success only finishes the screen.
        assertNull(next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void cancelAndFailureAreReported() {
        // A cancel after mr_buy shows a toast and only finishes.
        WXPayEntryActivity a = answer("mr_buy", -2);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertNull(next(a));
        assertTrue(a.isFinishing());

        a = answer("other_goods", -2);
        // For other_goods, even a cancel leads to the order list.
        assertEquals(MyOrderListActivity.class.getName(), next(a));

        a = answer("mr_buy", -1);
        // A failure toast appends the errCode, so -1 gives "支付失败-1".
        assertEquals("支付失败-1", ShadowToast.getTextOfLatestToast());
        assertNull(next(a));

        a = answer("", -1);
        // An empty pay_loc also sends a failed payment to the order list.
        assertEquals(MyOrderListActivity.class.getName(), next(a));
    }

    @Test
    public void aLostApprovalAfterAShopRequestPaymentIsReportedAndClosesTheScreen() {
        // A successful shopMessage payment triggers a follow-up server call; with the server
        // stopped that call fails, and the screen toasts and closes asynchronously, hence the
        // wait.
        server.stop();
        WXPayEntryActivity a = answer("shopMessage", 0);
        waitUntil("the failed approval", a::isFinishing);
        assertEquals("网络连接失败，请检查。", ShadowToast.getTextOfLatestToast());
    }
}
