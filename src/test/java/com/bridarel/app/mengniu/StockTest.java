/*
 * Walks a shop's stock screens against StandInServer. It covers the stock list reached from shop
 * management, replenishment with an uploaded payment voucher, and pick-up with its taste, quantity
 * and address rules. It also covers postage paid through WeChat and failures on refresh, upload
 * and the postage check. Apply screens are reached through Mine and GoodsList, or launched
 * directly with the extras GoodsList passes. After each submit the test reads the server state and
 * reopens the stock list to see the new record. The expected numbers rest on seeded goods: id 2
 * costs 36 per box, and id 1 costs 55 and carries postage.
 */
package com.bridarel.app.mengniu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import standin.backend.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A shop's stock, choosing goods, replenishment with a voucher, pick-up, the submitted page. */
public class StockTest extends AppTestBase {

    /** Logs in and opens the Mine tab, waiting for its shop rows. */
    private MainActivity mine(String phone) {
        // Same steps as ShopTestBase.mine, repeated because this class extends AppTestBase
        // directly.
        MainActivity main = (MainActivity) follow(login(phone));
        ((CommonTabLayout) main.findViewById(R.id.tl_6)).getChildAt(4).performClick();
        advance(50);
        LinearLayout shops = main.findViewById(R.id.ll_shop);
        waitUntil("the shop rows", () -> shops.getChildCount() > 0);
        return main;
    }

    /** Opens GoodsList from the first shop row of Mine (tv_buhuo / tv_tihuo) and taps a goods row. */
    private Activity goodsFromMine(String phone, int button, int row) {
        MainActivity main = mine(phone);
        ((LinearLayout) main.findViewById(R.id.ll_shop)).getChildAt(0).findViewById(button).performClick();
        GoodsListActivity list = (GoodsListActivity) follow(shadowOf(main).getNextStartedActivity());
        ListView lv = list.findViewById(R.id.lv);
        waitUntil("the goods", () -> lv.getAdapter() != null);
        lv.performItemClick(null, row, row);
        Intent apply = shadowOf(list).getNextStartedActivity();
        // GoodsList opens the apply screen with an empty id, and apply() passes the same.
        assertEquals("", apply.getStringExtra("id"));
        return follow(apply);
    }

    /** The apply screen opened as GoodsList opens it, for a logged-in user. */
    private <T extends Activity> T apply(Class<T> cls, String phone, String goodsId) {
        login(phone);
        // Same extras GoodsList passes, fixed to shop 1; goodsId selects one of the seeded goods.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls)
                .putExtra("shop_id", "1").putExtra("goods_id", goodsId).putExtra("id", "");
        T activity = launch(cls, intent);
        // A filled goods name shows that the goods request has returned.
        waitUntil("the goods", () -> text(activity, R.id.tv_name).length() > 0);
        return activity;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        advance(1);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The view of the BottomDialog the screen shows. */
    private View bottomDialog(FragmentActivity a) {
        // The dialog counts only once its fragment is attached, has a view and is visible, so its
        // controls can be found and tapped.
        waitUntil("the bottom dialog", () -> {
            DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("BottomDialog");
            return f != null && f.getView() != null && f.isVisible();
        });
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("BottomDialog")).getView();
    }

    private static <V extends View> V find(View root, Class<V> cls, String withText) {
        // Depth-first in child order, returning the first view of type cls whose text equals
        // withText when that is given; a non-null withText requires cls to be a TextView type, and
        // no match gives null.
        if (cls.isInstance(root) && (withText == null || withText.equals(((TextView) root).getText().toString()))) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), cls, withText);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * Finds a user's shop by its mid field, not by position; user is 1-based, and a missing mid
     * gives null.
     */
    private static JsonObject shop(JsonObject state, int user, int mid) {
        for (com.google.gson.JsonElement s : state.getAsJsonArray("users").get(user - 1).getAsJsonObject().getAsJsonArray("shops")) {
            if (s.getAsJsonObject().get("mid").getAsInt() == mid) {
                return s.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject last(JsonObject state, String table) {
        // The newest row of a server table, so the table must not be empty.
        JsonArray a = state.getAsJsonArray(table);
        return a.get(a.size() - 1).getAsJsonObject();
    }

    private StockManagerActivity stockManager(String shopId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockManagerActivity.class)
                .putExtra("shop_id", shopId).putExtra("shop_name", "优选乳品");
        StockManagerActivity stock = launch(StockManagerActivity.class, intent);
        ListView lv = stock.findViewById(R.id.lv);
        // Waits only for an adapter, so a list with no records also passes.
        waitUntil("the records", () -> lv.getAdapter() != null);
        return stock;
    }

    @Test
    public void stockOfAShopFromShopManagement() {
        MainActivity main = mine("13800000001");
        main.findViewById(R.id.rl_shop_manager).performClick();
        AllTurnoverActivity all = (AllTurnoverActivity) follow(waitForStart(main));
        ListView shops = all.findViewById(R.id.lv);
        // This user has two shops in management, and the first row is shop 1.
        waitUntil("the shops", () -> shops.getAdapter() != null && shops.getAdapter().getCount() == 2);
        shops.performItemClick(null, 0, 0);
        StockManagerActivity stock = (StockManagerActivity) follow(shadowOf(all).getNextStartedActivity());
        assertEquals("优选乳品", text(stock, R.id.title_textview));
        // Stock 20 and one completed replenishment of +10 are what shop 1 holds before any test
        // change.
        waitUntil("the stock", () -> text(stock, R.id.tv_stock).equals("20"));
        assertEquals("(箱)", text(stock, R.id.tv_unit));
        ListView records = stock.findViewById(R.id.lv);
        assertEquals(1, records.getAdapter().getCount());
        View row = records.getAdapter().getView(0, null, records);
        assertEquals("补货", text(row, R.id.tv_type));
        assertEquals("+ 10", text(row, R.id.tv_num));
        assertEquals("已完成", text(row, R.id.tv_status));

        click(stock, R.id.tv_tihuo);
        GoodsListActivity goods = (GoodsListActivity) follow(shadowOf(stock).getNextStartedActivity());
        assertEquals("提货商品列表", text(goods, R.id.title_textview));
        ListView lv = goods.findViewById(R.id.lv);
        waitUntil("the goods", () -> lv.getAdapter() != null);
        // The pick-up goods list holds five goods and marks each row with the pick-up type.
        assertEquals(5, lv.getAdapter().getCount());
        assertEquals("提货", text(lv.getAdapter().getView(0, null, lv), R.id.tv_type));
    }

    @Test
    public void replenishmentWithAVoucherWaitsForApproval() throws IOException {
        BuhuoApplyActivity buhuo = (BuhuoApplyActivity) goodsFromMine("13800000001", R.id.tv_buhuo, 1);
        assertEquals("补货申请", text(buhuo, R.id.title_textview));
        // Goods row 1 costs 36 per box and starts at 2 boxes, giving 72; one add makes 3 boxes and
        // 108.
        waitUntil("the goods", () -> text(buhuo, R.id.tv_money).equals("36"));
        assertEquals("酸牛奶 200g×12杯", text(buhuo, R.id.tv_name));
        assertEquals("王强-13800000002", text(buhuo, R.id.tv_fangxiang));
        assertEquals("2", text(buhuo, R.id.et_num));
        assertEquals("72", text(buhuo, R.id.tv_price));
        click(buhuo, R.id.tv_add);
        assertEquals("3", text(buhuo, R.id.et_num));
        assertEquals("108", text(buhuo, R.id.tv_price));

        click(buhuo, R.id.tv_submit);
        View dialog = bottomDialog(buhuo);
        assertEquals("3箱", text(dialog, R.id.tv_count));
        // Confirming without a voucher only shows a toast; no request is stored.
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals("请先上传支付凭证", toast());

        dialog.findViewById(R.id.iv_pingzheng).performClick();
        Intent picker = shadowOf(buhuo).getNextStartedActivity();
        // An 8×8 PNG written to the cache directory is the chosen image, and the picker result
        // hands back its file URI.
        File voucher = new File(buhuo.getCacheDir(), "voucher.png");
        try (FileOutputStream out = new FileOutputStream(voucher)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(buhuo).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(voucher)));
        waitUntil("the upload", () -> "上传成功".equals(toast()));
        // Unlike advance, sleep lets over a second of wall-clock time pass before the second
        // confirm tap.
        sleep(1100);
        dialog.findViewById(R.id.tv_sure).performClick();

        Intent done = waitForStart(buhuo);
        // The apply screen finishes as it opens the success page.
        assertTrue(buhuo.isFinishing());
        ApplySuccessActivity success = (ApplySuccessActivity) follow(done);
        assertEquals("补货成功", text(success, R.id.title_textview));
        assertEquals("补货申请成功(待审核)", text(success, R.id.tv_success));
        assertEquals("城市合伙人", text(success, R.id.tv_jibie));
        assertEquals("王强", text(success, R.id.tv_name));
        assertEquals("13800000002", text(success, R.id.tv_phone));

        JsonObject state = StandInServer.state();
        JsonObject request = last(state, "requests");
        // The request is stored with 3 boxes, sender id 2, status "0" and the uploaded voucher's
        // path.
        assertEquals(3, request.get("num").getAsInt());
        assertEquals(2, request.get("sender_id").getAsInt());
        assertEquals("0", request.get("status").getAsString());
        assertTrue(request.get("photo_buy").getAsString().startsWith("/uploads/"));
        // Stock stays 20 until approval, while the newest stock-list row already shows the +3 as
        // pending.
        assertEquals(20, shop(state, 1, 1).get("stock").getAsInt());
        StockManagerActivity stock = stockManager("1");
        assertEquals("20", text(stock, R.id.tv_stock));
        ListView lv = stock.findViewById(R.id.lv);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("+ 3", text(row, R.id.tv_num));
        assertEquals("待审核", text(row, R.id.tv_status));
    }

    @Test
    public void aVoucherUploadThatFailsOnTheNetworkSaysSo() throws IOException {
        BuhuoApplyActivity buhuo = apply(BuhuoApplyActivity.class, "13800000001", "2");
        click(buhuo, R.id.tv_submit);
        View dialog = bottomDialog(buhuo);
        dialog.findViewById(R.id.iv_pingzheng).performClick();
        Intent picker = shadowOf(buhuo).getNextStartedActivity();
        File voucher = new File(buhuo.getCacheDir(), "voucher.png");
        try (FileOutputStream out = new FileOutputStream(voucher)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The server stops after the picker has opened, so only the voucher upload fails.
        server.stop();
        shadowOf(buhuo).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(voucher)));
        waitUntil("the failure", () -> "网络连接失败，请检查。".equals(toast()));
        // After the failure the progress dialog must be closed, not left spinning.
        assertFalse(buhuo.progress_Dialog.isShowing());
    }

    @Test
    public void aGoodsRefreshThatFailsLeavesNoRowsShown() {
        login("13800000001");
        GoodsListActivity list = launch(GoodsListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GoodsListActivity.class).putExtra("type", "buhuo").putExtra("shop_id", "1"));
        ListView lv = list.findViewById(R.id.lv);
        waitUntil("the goods", () -> lv.getAdapter() != null);
        // The first load succeeded, so only the pull-to-refresh meets the stopped server.
        server.stop();
        pullToRefresh(list.findViewById(R.id.ref));
        waitUntil("the failed refresh", () -> !list.progress_Dialog.isShowing());
        // No row is left that the emptied goods list can no longer open.
        assertEquals(0, lv.getCount());
    }

    @Test
    public void pickUpLowersTheStock() {
        TihuoApplyActivity tihuo = (TihuoApplyActivity) goodsFromMine("13800000001", R.id.tv_tihuo, 0);
        assertEquals("提货申请", text(tihuo, R.id.title_textview));
        // Waiting for the first taste shows that the goods have loaded.
        waitUntil("the goods", () -> text(tihuo, R.id.tv_kouwei).equals("原味"));
        assertEquals("小明  13800000001", text(tihuo, R.id.tv_tihuo_name));

        click(tihuo, R.id.rl_taste);
        Dialog picker = ShadowDialog.getLatestDialog();
        View root = picker.getWindow().getDecorView();
        // Value 1 selects the second taste, and the dialog's confirm is found by its text.
        find(root, NumberPicker.class, null).setValue(1);
        find(root, TextView.class, "确定").performClick();
        assertEquals("低脂", text(tihuo, R.id.tv_kouwei));

        ((EditText) tihuo.findViewById(R.id.et_num)).setText("5");
        click(tihuo, R.id.tv_submit);
        View dialog = bottomDialog(tihuo);
        // This goods has no postage, so the row is hidden and confirming submits at once.
        assertEquals(View.GONE, dialog.findViewById(R.id.tableRow_postage).getVisibility());
        assertEquals("5箱", text(dialog, R.id.tv_count));
        assertEquals("低脂", text(dialog, R.id.tv_taste));
        dialog.findViewById(R.id.tv_sure).performClick();

        ApplySuccessActivity success = (ApplySuccessActivity) follow(waitForStart(tihuo));
        assertEquals("提货成功", text(success, R.id.title_textview));
        assertEquals("提货申请成功", text(success, R.id.tv_success));
        assertEquals(View.GONE, success.findViewById(R.id.ll_bottom).getVisibility());

        JsonObject state = StandInServer.state();
        // Pick-up lowers stock at once with no approval step: 20 − 5 = 15.
        assertEquals(15, shop(state, 1, 1).get("stock").getAsInt());
        StockManagerActivity stock = stockManager("1");
        assertEquals("15", text(stock, R.id.tv_stock));
        ListView lv = stock.findViewById(R.id.lv);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("提货", text(row, R.id.tv_type));
        assertEquals("- 5", text(row, R.id.tv_num));
    }

    @Test
    public void postageIsPaidWithWeChatAndStaysUnpaid() {
        // Goods 1 carries postage, which the dialog shows as ￥10.00.
        TihuoApplyActivity tihuo = apply(TihuoApplyActivity.class, "13800000001", "1");
        click(tihuo, R.id.tv_submit);
        View dialog = bottomDialog(tihuo);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tableRow_postage).getVisibility());
        assertEquals("￥10.00", text(dialog, R.id.tv_postage));
        dialog.findViewById(R.id.tv_sure).performClick();

        // Confirming starts a WeChat payment, marked by pay_loc, and no success page opens while
        // it is unpaid.
        waitUntil("the payment request", () -> "mr_tihuo".equals(prefs().getString("pay_loc", "")));
        advance(100);
        assertNull(shadowOf(tihuo).getNextStartedActivity());
        JsonObject state = StandInServer.state();
        // Stock stays 20, and the pick-up's stock_log row keeps status "8", which the list shows
        // as awaiting payment.
        assertEquals(20, shop(state, 1, 1).get("stock").getAsInt());
        assertEquals("8", last(state, "stock_log").get("status").getAsString());
        StockManagerActivity stock = stockManager("1");
        ListView lv = stock.findViewById(R.id.lv);
        assertEquals("待支付", text(lv.getAdapter().getView(0, null, lv), R.id.tv_status));
    }

    @Test
    public void pickUpQuantityStepsAndBounds() {
        TihuoApplyActivity tihuo = apply(TihuoApplyActivity.class, "13800000001", "2");
        EditText num = tihuo.findViewById(R.id.et_num);
        assertEquals("2", num.getText().toString());
        // Pick-up of goods 2 steps by 2: an add takes 2 to 4, and two decreases take it back to 2,
        // the second refused at the minimum.
        click(tihuo, R.id.tv_add);
        assertEquals("4", num.getText().toString());
        click(tihuo, R.id.tv_decrease);
        click(tihuo, R.id.tv_decrease);
        assertEquals("2", num.getText().toString());
        assertEquals("提货数量不能低于2箱", toast());
        // Odd 5 is reset to 2 with a toast, and 60 is capped to 50, where a further add is
        // refused.
        num.setText("5");
        assertEquals("2", num.getText().toString());
        assertEquals("提货数量只能是2的倍数", toast());
        num.setText("60");
        assertEquals("50", num.getText().toString());
        click(tihuo, R.id.tv_add);
        assertEquals("超过最大提货数", toast());
        // Empty text counts as below the minimum once submit is tapped.
        num.setText("");
        click(tihuo, R.id.tv_submit);
        assertEquals("提货数量不能低于2箱", toast());

        // More than the user's stock (20): the server refuses and the dialog can be confirmed again.
        num.setText("30");
        sleep(1100);
        click(tihuo, R.id.tv_submit);
        View dialog = bottomDialog(tihuo);
        dialog.findViewById(R.id.tv_sure).performClick();
        waitUntil("the refusal", () -> "库存不足".equals(toast()));
        // After the refusal the confirm control works again, no screen starts and stock is still
        // 20.
        assertTrue(dialog.findViewById(R.id.tv_sure).isClickable());
        assertNull(shadowOf(tihuo).getNextStartedActivity());
        assertEquals(20, shop(StandInServer.state(), 1, 1).get("stock").getAsInt());
    }

    @Test
    public void pickUpNeedsStockAndAnAddress() {
        // User 5 has no stock, so submit stops with a toast before any dialog.
        TihuoApplyActivity empty = apply(TihuoApplyActivity.class, "13800000005", "3");
        click(empty, R.id.tv_submit);
        assertEquals("您的库存不足", toast());

        // User 3 has stock but no address, and the sleep puts over a second between the two submit
        // taps.
        TihuoApplyActivity tihuo = apply(TihuoApplyActivity.class, "13800000003", "3");
        assertEquals("暂无收货地址", text(tihuo, R.id.tv_tihuo_address));
        sleep(1100);
        click(tihuo, R.id.tv_submit);
        assertEquals("请先选择收货地址", toast());

        click(tihuo, R.id.rl_address);
        Intent pick = shadowOf(tihuo).getNextStartedActivity();
        // The address list is opened with type "1", and its result is handed back to the apply
        // screen below.
        assertEquals("1", pick.getStringExtra("type"));
        // The address is stored on the server before the list loads, marked as the user's default.
        StandInServer.change(state -> state.getAsJsonArray("addresses").add(com.google.gson.JsonParser.parseString(
                "{\"id\":9,\"user_id\":3,\"name\":\"李娟\",\"mobile\":\"13800000003\",\"country\":\"中国\","
                        + "\"region\":\"浙江省\",\"city\":\"杭州市\",\"xian\":\"西湖区\",\"address\":\"文三路9号\",\"is_default\":\"1\"}")));
        AddressListActivity addresses = (AddressListActivity) follow(pick);
        ListView lv = addresses.findViewById(R.id.lv);
        waitUntil("the addresses", () -> lv.getAdapter().getCount() == 1);
        lv.performItemClick(null, 0, 0);
        // The list's result code and Intent are delivered to the apply screen as if the list had
        // returned them.
        shadowOf(tihuo).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("李娟  13800000003", text(tihuo, R.id.tv_tihuo_name));
        assertEquals("浙江省杭州市西湖区文三路9号", text(tihuo, R.id.tv_tihuo_address));
        sleep(1100);
        click(tihuo, R.id.tv_submit);
        View dialog = bottomDialog(tihuo);
        assertEquals("李娟", text(dialog, R.id.tv_shouhuo_name));
        // Goods 3 shows no taste row on the confirmation dialog.
        assertFalse(dialog.findViewById(R.id.tableRow_taste).getVisibility() == View.VISIBLE);
    }

    @Test
    public void refusedPostageOpensNoDialog() {
        TihuoApplyActivity tihuo = apply(TihuoApplyActivity.class, "13800000001", "1");
        // Meanwhile the goods are taken off sale, so the postage check refuses them.
        StandInServer.change(state -> {
            JsonArray goods = state.getAsJsonArray("goods");
            for (int i = 0; i < goods.size(); i++) {
                if (goods.get(i).getAsJsonObject().get("id").getAsInt() == 1) {
                    goods.remove(i);
                    break;
                }
            }
        });
        // Submit first asks the server for postage, and the refusal stops the flow before the
        // dialog is created.
        click(tihuo, R.id.tv_submit);
        waitUntil("the refusal", () -> "商品不存在".equals(toast()));
        advance(100);
        // No BottomDialog fragment has been added at all.
        assertNull(tihuo.getSupportFragmentManager().findFragmentByTag("BottomDialog"));
    }

    @Test
    public void replenishmentQuantityBoundsAndPrice() {
        BuhuoApplyActivity buhuo = apply(BuhuoApplyActivity.class, "13800000001", "2");
        waitUntil("the price", () -> text(buhuo, R.id.tv_money).equals("36"));
        EditText num = buhuo.findViewById(R.id.et_num);
        // A decrease at the default of 2 is refused and leaves 2.
        click(buhuo, R.id.tv_decrease);
        assertEquals("补货数量不能低于2箱", toast());
        assertEquals("2", num.getText().toString());
        // 10 boxes at 36 gives 360.
        num.setText("10");
        assertEquals("360", text(buhuo, R.id.tv_price));
        // 150 is capped to the limit of 100 with a toast, giving 3600.
        num.setText("150");
        assertEquals("补货数量不能高于100箱", toast());
        assertEquals("100", num.getText().toString());
        assertEquals("3600", text(buhuo, R.id.tv_price));
        click(buhuo, R.id.tv_add);
        assertEquals("超过最大补货数", toast());
        // 1 box fails the minimum on submit, so no dialog fragment exists.
        num.setText("1");
        click(buhuo, R.id.tv_submit);
        assertEquals("补货数量不能低于2箱", toast());
        assertNull(buhuo.getSupportFragmentManager().findFragmentByTag("BottomDialog"));

        // A maximum of 0 means 999.
        BuhuoApplyActivity open = apply(BuhuoApplyActivity.class, "13800000001", "1");
        waitUntil("the price", () -> text(open, R.id.tv_money).equals("55"));
        ((EditText) open.findViewById(R.id.et_num)).setText("1000");
        // 1000 is capped to 999 for goods 1, which costs 55.
        assertEquals("999", text(open, R.id.et_num));
    }
}
