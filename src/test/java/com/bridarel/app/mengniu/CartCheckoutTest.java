/*
 * Drives the cart list, the order confirmation screen and the address picker under Robolectric
 * against StandInServer, whose JSON state each test edits before launching a screen and reads back
 * afterwards. Tests log in, seed or change cart lines and goods, tap views and wait for the
 * asynchronous answers. They then compare shown text, toasts, started intents and the stored
 * orders, payments and cart lines. Every repeated settlement tap within one test is preceded by
 * waitOutClickGuard. Results pass between screens either by following a started intent or by
 * handing a result back with receiveResult.
 */
package com.bridarel.app.mengniu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import standin.backend.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart (reachable only by intent), the native order confirmation and picking an address. */
public class CartCheckoutTest extends OrderTestBase {

    /**
     * Logs in and appends a line for user 1, goods 1 at quantity 1, to the stored carts before
     * launching, so the screen shows that line beside whatever the state already holds; lines is
     * the row count to wait for, and every caller here passes 2.
     */
    private CartListActivity cart(int lines) {
        login("13800000001");
        StandInServer.change(s -> {
            JsonObject line = new JsonObject();
            line.addProperty("user_id", 1);
            line.addProperty("goods_id", 1);
            line.addProperty("goods_num", 1);
            s.getAsJsonArray("carts").add(line);
        });
        CartListActivity cart = launch(CartListActivity.class);
        waitForRows(cart.findViewById(R.id.news_list), lines);
        return cart;
    }

    /**
     * Reads the current text of the view with that id; it fails with a ClassCastException if the
     * view is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Keeps only the stored cart lines whose user_id matches, in stored order, so a test can check
     * what the server kept for one user; the array is empty when none match.
     */
    private static JsonArray cartOf(int user) {
        JsonArray mine = new JsonArray();
        for (com.google.gson.JsonElement e : StandInServer.state().getAsJsonArray("carts")) {
            if (e.getAsJsonObject().get("user_id").getAsInt() == user) {
                mine.add(e);
            }
        }
        return mine;
    }

    @Test
    public void selectTotalsSettleAndPlaceTheOrder() {
        CartListActivity cart = cart(2);
        ListView lv = cart.findViewById(R.id.news_list);
        assertEquals("购物车（2）", text(cart, R.id.title_textview));
        // Selecting only row 0 gives ¥90.0 with one line to settle; the intent below shows this
        // row is goods 2 at quantity 2, so its unit price is 45.
        row(lv, 0).findViewById(R.id.ck_choose).performClick();
        assertEquals("¥90.0", text(cart, R.id.tv_show_price));
        assertEquals("结算(1)", text(cart, R.id.tv_settlement));
        // One tap on plus raises row 0 to quantity 3, and the total becomes 3 × 45 = 135.
        row(lv, 0).findViewById(R.id.tv_add).performClick();
        assertEquals("¥135.0", text(cart, R.id.tv_show_price));
        // Selecting all adds the goods 1 line at quantity 1, so that line costs 203 − 135 = 68,
        // and two lines are now settled.
        cart.findViewById(R.id.ck_all).performClick();
        assertEquals("¥203.0", text(cart, R.id.tv_show_price));
        assertEquals("结算(2)", text(cart, R.id.tv_settlement));

        cart.findViewById(R.id.tv_settlement).performClick();
        // The confirmation receives the selected goods ids and quantities as comma-joined strings
        // in row order: goods 2 × 3, then goods 1 × 1.
        Intent confirm = started(cart, GoodsOrderActivity.class);
        assertEquals("2,1", confirm.getStringExtra("good_id"));
        assertEquals("3,1", confirm.getStringExtra("buy_num"));

        GoodsOrderActivity order = (GoodsOrderActivity) follow(confirm);
        // The total is filled in only after the order screen's pricing answer arrives, so the test
        // waits for non-empty text before comparing it.
        waitUntil("the priced order", () -> text(order, R.id.tv_total).length() > 0);
        assertEquals("合计: ￥203.00", text(order, R.id.tv_total));
        assertEquals("小明  13800000001", text(order, R.id.tv_address_name));
        order.findViewById(R.id.tv_submit).performClick();
        // After submission the screen finishes with RESULT_OK and stores mr_buy under pay_loc.
        waitUntil("the WeChat payment", order::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
        assertEquals("mr_buy", prefs().getString("pay_loc", ""));
        // Order 4 is stored with status 8 and the same 203.00 total, and one payment is recorded.
        // Because every line was settled, user 1 has no cart lines left.
        JsonObject placed = order(4);
        assertEquals("8", placed.get("status").getAsString());
        assertEquals("203.00", placed.get("money").getAsString());
        assertEquals(1, count("payments"));
        assertEquals(0, cartOf(1).size());
    }

    @Test
    public void aRefreshThatFailsOnTheNetworkStopsAndSaysSo() {
        CartListActivity cart = cart(2);
        ListView lv = cart.findViewById(R.id.news_list);
        // With the server stopped, the refresh started below cannot get an answer.
        server.stop();
        // A pull to refresh: the spinner shows and the screen's refresh listener runs.
        cart.layout.setRefreshing(true);
        pullToRefresh(cart.layout);
        waitUntil("the failure", () -> "网络连接失败，请检查。".equals(ShadowToast.getTextOfLatestToast()));
        // The failure stops the spinner and leaves the list with no rows, although two rows were
        // shown before the refresh.
        assertFalse(cart.layout.isRefreshing());
        assertEquals(0, lv.getCount());
        // With no cart loaded the manage button still switches the mode.
        cart.findViewById(R.id.title_right_btn).performClick();
        assertEquals("完成", text(cart, R.id.title_right_btn));
    }

    @Test
    public void settlementAndDeletionRules() {
        // Sets stock 1 on the second stored goods entry; the steps below show that this limits the
        // goods of row 0, goods 2.
        StandInServer.change(s -> s.getAsJsonArray("goods").get(1).getAsJsonObject().addProperty("stock", "1"));
        CartListActivity cart = cart(2);
        ListView lv = cart.findViewById(R.id.news_list);
        // With nothing selected, settlement is refused by a toast before any stock check.
        cart.findViewById(R.id.tv_settlement).performClick();
        assertEquals("请先勾选，再结算。", ShadowToast.getTextOfLatestToast());
        row(lv, 0).findViewById(R.id.ck_choose).performClick();
        waitOutClickGuard();
        cart.findViewById(R.id.tv_settlement).performClick();
        // Row 0 at quantity 2 exceeds the stock of 1, so settlement is refused and no screen is
        // started.
        assertEquals("有商品库存不足", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cart).getNextStartedActivity());
        // The two taps on minus bring row 0 down to 1, which fits the stock and is the quantity
        // then sent to the confirmation.
        row(lv, 0).findViewById(R.id.tv_reduce).performClick();
        row(lv, 0).findViewById(R.id.tv_reduce).performClick();
        assertEquals("1", ((TextView) row(lv, 0).findViewById(R.id.tv_num)).getText().toString());
        waitOutClickGuard();
        cart.findViewById(R.id.tv_settlement).performClick();
        Intent confirm = started(cart, GoodsOrderActivity.class);
        assertEquals("2", confirm.getStringExtra("good_id"));
        assertEquals("1", confirm.getStringExtra("buy_num"));

        // manage mode: delete the selected line
        cart.findViewById(R.id.title_right_btn).performClick();
        assertEquals("完成", text(cart, R.id.title_right_btn));
        // Delete asks for confirmation. Once the server answers, the goods 2 line leaves both the
        // adapter and the stored carts, only the goods 1 line remains, and the screen returns to
        // normal mode with the count in the title updated.
        cart.findViewById(R.id.tv_del).performClick();
        confirm();
        waitUntil("the deletion", () -> lv.getAdapter().getCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, cartOf(1).size());
        assertEquals(1, cartOf(1).get(0).getAsJsonObject().get("goods_id").getAsInt());
        assertEquals("管理", text(cart, R.id.title_right_btn));
        assertEquals("购物车（1）", text(cart, R.id.title_textview));
    }

    @Test
    public void boxedGoodsAreCappedAtFour() {
        login("13800000001");
        // Turns the first stored cart line into goods 105 at quantity 5; this user's cart then
        // shows that line as its only row.
        StandInServer.change(s -> s.getAsJsonArray("carts").get(0).getAsJsonObject().addProperty("goods_id", 105));
        StandInServer.change(s -> s.getAsJsonArray("carts").get(0).getAsJsonObject().addProperty("goods_num", 5));
        CartListActivity cart = launch(CartListActivity.class);
        ListView lv = cart.findViewById(R.id.news_list);
        waitForRows(lv, 1);
        cart.findViewById(R.id.ck_all).performClick();
        cart.findViewById(R.id.tv_settlement).performClick();
        // Quantity 5 of this boxed goods is refused at settlement, and one tap on minus down to 4
        // lets it through to the confirmation.
        assertEquals("盒装产品最多购买4盒", ShadowToast.getTextOfLatestToast());
        row(lv, 0).findViewById(R.id.tv_reduce).performClick();
        waitOutClickGuard();
        cart.findViewById(R.id.tv_settlement).performClick();
        assertEquals("105", started(cart, GoodsOrderActivity.class).getStringExtra("good_id"));
    }

    /** The native order confirmation as the goods detail opens it for a goods_model "1" item, by a user with no address yet. */
    @Test
    public void orderConfirmationNeedsAnAddressPickedOrAdded() {
        login("13800000003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsOrderActivity.class)
                .putExtra("goods_id", "105").putExtra("good_id", "105").putExtra("buy_num", "2").putExtra("tasteID", "0");
        GoodsOrderActivity order = launch(GoodsOrderActivity.class, intent);
        waitUntil("the priced order", () -> text(order, R.id.tv_total).length() > 0);
        // Goods 105 at quantity 2 totals 256.00, so each unit is priced at 128.
        assertEquals("合计: ￥256.00", text(order, R.id.tv_total));
        // With no stored address the placeholder is shown, and submission is refused by a toast
        // before any order is made.
        assertEquals(View.VISIBLE, order.findViewById(R.id.tv_no_address).getVisibility());
        order.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        order.findViewById(R.id.rl_address).performClick();
        // The address list opens with type "1", and in that mode a tapped row is handed back to
        // the caller, as the steps below show.
        Intent pickIntent = started(order, AddressListActivity.class);
        assertEquals("1", pickIntent.getStringExtra("type"));
        AddressListActivity pick = (AddressListActivity) follow(pickIntent);
        waitUntil("the empty address book", () -> pick.findViewById(R.id.rl_defaut_empty).getVisibility() == View.VISIBLE);
        pick.findViewById(R.id.tv_add_address).performClick();
        // The add button opens an edit dialog; its positive button saves the five fields, and the
        // list then shows the new address as a row.
        AlertDialog edit = (AlertDialog) dialog();
        ((EditText) edit.findViewById(R.id.et_name)).setText("李雷");
        ((EditText) edit.findViewById(R.id.et_phone)).setText("13900001111");
        ((EditText) edit.findViewById(R.id.et_region)).setText("北京市");
        ((EditText) edit.findViewById(R.id.et_city)).setText("北京市");
        ((EditText) edit.findViewById(R.id.et_address)).setText("长安街1号");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ListView lv = pick.findViewById(R.id.lv);
        waitForRows(lv, 1);
        lv.performItemClick(row(lv, 0), 0, 0);
        // Tapping the row finishes the picker with result code 0 and an intent carrying the
        // address fields, including phone and address_id.
        assertTrue(pick.isFinishing());
        assertEquals(0, shadowOf(pick).getResultCode());
        Intent picked = shadowOf(pick).getResultIntent();
        assertEquals("13900001111", picked.getStringExtra("phone"));
        // The order screen takes the picked address even with code 0. It shows the name with the
        // phone, and region, city and street joined without separators.
        shadowOf(order).receiveResult(pickIntent, 0, picked);
        assertEquals("李雷  13900001111", text(order, R.id.tv_address_name));
        assertEquals("北京市北京市长安街1号", text(order, R.id.tv_address_detail));

        waitOutClickGuard();
        order.findViewById(R.id.tv_submit).performClick();
        // The fourth stored order carries the picked address_id and status 8.
        waitUntil("the order", () -> count("orders") == 4);
        assertEquals(picked.getStringExtra("address_id"), order(4).get("address_id").getAsString());
        assertEquals("8", order(4).get("status").getAsString());
    }
}
