/*
 * Follows a shop application from the Mine tab through brand, level and the application form, and
 * checks what reaches StandInServer: uploaded photo paths, the application record and an unpaid
 * bond payment. buyScreen opens the purchase screen for one level directly, openForm opens its
 * bottom dialog, and type and submit fill it in and send it. photo and pick answer the image
 * picker with a temporary file. closedBeforeItsAnswer holds the server inside change while a
 * screen is opened and destroyed, so its answer reaches a screen that is already gone.
 */
package com.bridarel.app.mengniu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.backend.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choose a brand and a level, fill in the application, upload the photos, pay the bond. */
public class OpenShopTest extends ShopTestBase {

    /**
     * Logs in as the first seeded user, starts the purchase screen for shop 1 with the given level
     * id and level name as type, and waits for the bond line.
     */
    private OpenShopBuyAtivity buyScreen(String levelId, String levelName) {
        login("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenShopBuyAtivity.class)
                .putExtra("shop_id", "1").putExtra("level_id", levelId).putExtra("type", levelName);
        OpenShopBuyAtivity buy = launch(OpenShopBuyAtivity.class, intent);
        waitUntil("the level's terms", () -> text(buy, R.id.tv_baozheng).length() > 0);
        return buy;
    }

    /**
     * The join button opens a DialogFragment tagged "BottomDialog"; its window's decor view is
     * returned so the form's fields can be found by id.
     */
    private View openForm(OpenShopBuyAtivity buy) {
        buy.findViewById(R.id.tv_join).performClick();
        advance(10);
        DialogFragment form = (DialogFragment) buy.getSupportFragmentManager().findFragmentByTag("BottomDialog");
        return form.getDialog().getWindow().getDecorView();
    }

    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Toasts are reset first, so the returned text comes from this tap alone, or is null if the
     * tap shows none.
     */
    private String submit(View form) {
        ShadowToast.reset();
        form.findViewById(R.id.tv_sure_pay).performClick();
        advance(10);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a photo slot, answers the picker with an image file and waits for the upload. */
    private void photo(Activity buy, View slot) throws IOException {
        pick(buy, slot);
        // Success is read from the toast that pick() reset just before the result.
        waitUntil("the upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps a photo slot and answers the picker with an image file, which the screen then uploads. */
    private void pick(Activity buy, View slot) throws IOException {
        // The slot starts the picker for a result, which is answered below with RESULT_OK and the
        // file's Uri.
        slot.performClick();
        Intent picker = shadowOf(buy).getNextStartedActivityForResult().intent;
        // The temporary file gets a .jpg name and a few fixed bytes, and is handed back as the
        // picked image.
        File jpg = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        // Resetting before the result means the next toast comes from this upload.
        ShadowToast.reset();
        shadowOf(buy).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
    }

    /**
     * Returns the first stored application, or null when none has been sent.
     */
    private static JsonObject application() {
        for (JsonElement a : StandInServer.state().getAsJsonArray("applications")) {
            return a.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void applyFromMineUploadsThePhotosAndLeavesTheBondUnpaid() throws IOException {
        MainActivity main = mine("13800000001");
        // click comes from ShopTestBase and returns the Intent the tap started.
        Intent intent = click(main, main.findViewById(R.id.rl_shop));
        assertStarts(OpenShopChooseActivity.class, intent);
        OpenShopChooseActivity choose = (OpenShopChooseActivity) follow(intent);
        LinearLayout brands = choose.findViewById(R.id.ll_shop);
        waitUntil("the brands", () -> brands.getChildCount() == 2);
        intent = click(choose, brands.getChildAt(0));
        assertStarts(OpenShopActivity.class, intent);
        OpenShopActivity levels = (OpenShopActivity) follow(intent);
        assertEquals("加入优选乳品", text(levels, R.id.title_textview));
        LinearLayout rows = levels.findViewById(R.id.ll_level);
        waitUntil("the levels", () -> rows.getChildCount() == 4);
        // Row 2 of the four levels is the level with group_id 4, as the application shows below.
        intent = click(levels, rows.getChildAt(2));
        assertStarts(OpenShopBuyAtivity.class, intent);
        OpenShopBuyAtivity buy = (OpenShopBuyAtivity) follow(intent);
        waitUntil("the level's terms", () -> text(buy, R.id.tv_baozheng).length() > 0);
        assertEquals("城市经理", text(buy, R.id.title_textview));
        // The VIP bond already paid (1980) is taken off the 9800 of 城市经理.
        assertEquals("保证金: ¥9800.00    您需要缴纳: ¥7820.00", text(buy, R.id.tv_baozheng));
        assertEquals("申请开店", text(buy, R.id.tv_join));

        View form = openForm(buy);
        type(form, R.id.et_name, "张三");
        type(form, R.id.et_id_card, "11010519491231002X");
        type(form, R.id.et_wx, "zhangsan88");
        form.findViewById(R.id.rb_xieyi).performClick();
        photo(buy, form.findViewById(R.id.iv_font));
        photo(buy, form.findViewById(R.id.iv_back));
        photo(buy, form.findViewById(R.id.iv_pingzheng));
        photo(buy, form.findViewById(R.id.iv_zhizhao));
        // Users index 0 is this account; each photo slot fills its own field with an uploaded
        // path.
        JsonObject me = StandInServer.state().getAsJsonArray("users").get(0).getAsJsonObject();
        for (String field : new String[]{"photo_idcard_front", "photo_idcard_back", "photo_money", "photo_licence"}) {
            assertTrue(field, me.get(field).getAsString().startsWith("/uploads/"));
        }

        submit(form);
        // pay_loc turning to "shop" shows that the WeChat order was made.
        waitUntil("the WeChat order", () -> "shop".equals(prefs().getString("pay_loc", "")));
        JsonObject app = application();
        assertEquals("张三", app.get("real_name").getAsString());
        // The application records level 4 with status "0", and the payment holds the bond minus
        // the level already paid, still unpaid.
        assertEquals(4, app.get("group_id").getAsInt());
        assertEquals("0", app.get("status").getAsString());
        JsonObject payment = StandInServer.state().getAsJsonArray("payments").get(0).getAsJsonObject();
        assertEquals("7820.00", payment.get("amount").getAsString());
        assertEquals("0", payment.get("paid").getAsString());
        // No WeChat app answers: the level stays VIP.
        me = StandInServer.state().getAsJsonArray("users").get(0).getAsJsonObject();
        // group_id 3 is the shop's level before the application.
        assertEquals(3, me.getAsJsonArray("shops").get(0).getAsJsonObject().get("group_id").getAsInt());
    }

    /** Opens the screen and goes back from it before the stand-in answers; returns it once the answer is in. */
    private <T extends Activity> T closedBeforeItsAnswer(Class<T> cls, Intent intent) {
        // A list holds the controller because the lambda cannot assign a local variable.
        List<ActivityController<T>> screen = new ArrayList<>();
        // The stand-in answers only once change() lets go of its state: the user goes back first.
        StandInServer.change(state -> {
            screen.add(build(cls, intent).setup());
            screen.get(0).get().findViewById(R.id.title_left_btn).performClick();
            assertTrue(screen.get(0).get().isFinishing());
            // The screen is taken through pause, stop and destroy before its held answer is
            // released.
            screen.get(0).pause().stop().destroy();
        });
        // Once change returns, the answer is released; waiting for no calls in flight plus a few
        // steps lets it land.
        waitUntil("the answer", () -> callsInFlight() == 0);
        advance(10);
        // The destroyed activity is returned so its views can be checked for anything the late
        // answer added.
        return screen.get(0).get();
    }

    @Test
    public void brandsThatArriveAfterTheScreenIsClosedAreLeftAlone() {
        OpenShopChooseActivity choose = closedBeforeItsAnswer(OpenShopChooseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OpenShopChooseActivity.class));
        // No brand rows are added to a screen already closed.
        assertEquals(0, ((LinearLayout) choose.findViewById(R.id.ll_shop)).getChildCount());
    }

    @Test
    public void levelsThatArriveAfterTheScreenIsClosedAreLeftAlone() {
        OpenShopActivity levels = closedBeforeItsAnswer(OpenShopActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OpenShopActivity.class).putExtra("shop_id", "1").putExtra("shop_name", "优选乳品"));
        // No level rows are added to a screen already closed.
        assertEquals(0, ((LinearLayout) levels.findViewById(R.id.ll_level)).getChildCount());
    }

    @Test
    public void theFormIsCheckedItemByItemBeforeAnythingIsSent() throws IOException {
        OpenShopBuyAtivity buy = buyScreen("4", "城市经理");
        View form = openForm(buy);
        // The checks run in form order: name, ID number, WeChat id, agreement, then each photo,
        // and each one stops the send.
        assertEquals("请填写真实姓名", submit(form));
        // Only Chinese characters stay in the name.
        type(form, R.id.et_name, "Tom张三1");
        assertEquals("张三", ((EditText) form.findViewById(R.id.et_name)).getText().toString());
        assertEquals("请填写正确的身份证号", submit(form));
        // A wrong check digit, then (each with a right check digit) month 13, region 99, a birthday to come.
        for (String wrong : new String[]{"110105194912310021", "110105194913310021", "990105194912310023", "110105209912310029"}) {
            type(form, R.id.et_id_card, wrong);
            assertEquals(wrong, "请填写正确的身份证号", submit(form));
        }
        // A lowercase x as check digit is accepted, so the next complaint is about the WeChat id.
        type(form, R.id.et_id_card, "11010519491231002x");
        assertEquals("请填写真实微信号", submit(form));
        type(form, R.id.et_wx, "zhangsan88");
        assertEquals("请先阅读并同意《经销商协议》", submit(form));
        form.findViewById(R.id.rb_xieyi).performClick();
        assertEquals("请先上传身份正面照片", submit(form));
        photo(buy, form.findViewById(R.id.iv_font));
        assertEquals("请先上传身份反面照片", submit(form));
        photo(buy, form.findViewById(R.id.iv_back));
        assertEquals("请先上传打款证明照片", submit(form));
        // Nothing reached the server while a check failed.
        assertNull(application());
    }

    @Test
    public void aPhotoUploadThatFailsOnTheNetworkSaysSo() throws IOException {
        OpenShopBuyAtivity buy = buyScreen("4", "城市经理");
        View form = openForm(buy);
        // The server is stopped before the pick, so the upload fails on the network.
        server.stop();
        pick(buy, form.findViewById(R.id.iv_font));
        waitUntil("the failure", () -> "网络连接失败，请检查。".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog opened for the upload is closed again on failure.
        assertFalse(buy.progress_Dialog.isShowing());
    }

    @Test
    public void alipayNeedsTheMerchantKeyAndAHeldLevelNeedsNoShop() throws IOException {
        OpenShopBuyAtivity buy = buyScreen("4", "城市经理");
        // Both permissions are granted in advance, so no permission request comes between submit
        // and the Alipay answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View form = openForm(buy);
        type(form, R.id.et_name, "张三");
        type(form, R.id.et_id_card, "11010519491231002X");
        type(form, R.id.et_wx, "zhangsan88");
        form.findViewById(R.id.rb_xieyi).performClick();
        photo(buy, form.findViewById(R.id.iv_font));
        photo(buy, form.findViewById(R.id.iv_back));
        // The licence photo is skipped, and the application is still stored, so this level does
        // not require it.
        photo(buy, form.findViewById(R.id.iv_pingzheng));
        form.findViewById(R.id.rl_alipay).performClick();
        submit(form);
        // The server answers Alipay with a toast saying it is still being set up; the application
        // is stored with status "0" and no payment is made.
        waitUntil("the Alipay answer", () -> "正在配置支付宝数据，请稍后再试。".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", application().get("status").getAsString());
        assertEquals(0, StandInServer.state().getAsJsonArray("payments").size());

        // A copy of the same Intent with level_id "3", the level this account already holds: the
        // join button shows that no shop is needed and cannot be tapped.
        OpenShopBuyAtivity held = launch(OpenShopBuyAtivity.class, new Intent(buy.getIntent()).putExtra("level_id", "3"));
        waitUntil("the held level", () -> "无需开店".equals(text(held, R.id.tv_join)));
        assertFalse(held.findViewById(R.id.tv_join).isClickable());
    }
}
