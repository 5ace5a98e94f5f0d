/*
 * Covers the goods detail screens GoodsDetailActivity1, GoodsDetailActivity and
 * MallGoodsDetailActivity: the prices and pages they show, the buy sheet with its quantity and
 * taste choices, and the checks that decide whether a tap on rl_1 starts an order screen or only
 * shows a toast. Each test opens a screen from goodsIntent or the home page, often after changing
 * goods or config in StandInServer state. It then opens the sheet, waiting for it because it
 * appears only after an asynchronous step, and checks the started intent's good_id, buy_num and
 * tasteID. Plain goods lead to OtherGoodsSureOrderWebActivity, while goods 105 and goods with
 * goods_model "1" lead to GoodsOrderActivity.
 */
package com.bridarel.app.mengniu;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.backend.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The goods detail screens, their quantity sheet and the checks before ordering. */
public class GoodsDetailTest extends GoodsTestBase {

    /** Opens the buy sheet of GoodsDetailActivity1 for the goods. */
    private View buySheet(GoodsDetailActivity1 screen) {
        // The sheet appears only some time after the tap, so this waits until sheet finds it and
        // then returns a fresh lookup.
        tap(screen.findViewById(R.id.tv_buy));
        waitUntil("the buy sheet", () -> sheet(screen) != null);
        return sheet(screen);
    }

    /**
     * Children 2 and 0 of add_sub act as the buttons that raise and lower the count, as the
     * quantity tests show.
     */
    private static View plus(View sheet) {
        return ((ViewGroup) sheet.findViewById(R.id.add_sub)).getChildAt(2);
    }

    private static View minus(View sheet) {
        return ((ViewGroup) sheet.findViewById(R.id.add_sub)).getChildAt(0);
    }

    @Test
    public void homeGoodsIsBoughtThroughTheOrderPage() {
        MainActivity main = (MainActivity) follow(login("13800000001"));
        LinearLayout sections = waitForFragment(main, HomeHomeFragment.class).getView().findViewById(R.id.ll_title);
        // Waits until the home page holds three sections; the second item in the third section
        // opens the detail of goods 4.
        waitUntil("the goods sections", () -> sections.getChildCount() == 3);
        ((ViewGroup) sections.getChildAt(2).findViewById(R.id.ll_content)).getChildAt(1).performClick();
        GoodsDetailActivity1 screen = (GoodsDetailActivity1) follow(shadowOf(main).getNextStartedActivity());
        // The screen shows the goods 4 price and loads that goods' detail URL in its WebView.
        assertEquals("32.00", text(screen.getWindow().getDecorView(), R.id.tv_bottom_money));
        assertEquals("http://127.0.0.1:8089/index/product/details?goods_id=4", shadowOf(screen.mWebView).getLastLoadedUrl());

        View sheet = buySheet(screen);
        // The goods 4 sheet shows its name and stock, hides the taste row and starts at quantity
        // 2; one tap on plus goes from 2 to 4, so the step here is 2.
        assertEquals("鲜牛奶 950ml×2瓶", text(sheet, R.id.tv_name));
        assertEquals("库存200提", text(sheet, R.id.tv_kucun));
        assertEquals(View.GONE, sheet.findViewById(R.id.ll_taste).getVisibility());
        assertEquals("2", text(sheet, R.id.tv_count));
        plus(sheet).performClick();
        assertEquals("4", text(sheet, R.id.tv_count));
        tap(sheet.findViewById(R.id.rl_1));
        // Plain goods go to the web order screen, with good_id and buy_num both 4.
        Intent order = shadowOf(screen).getNextStartedActivity();
        assertStarts(OtherGoodsSureOrderWebActivity.class, order);
        assertEquals("4", order.getStringExtra("good_id"));
        assertEquals("4", order.getStringExtra("buy_num"));
        follow(order);
    }

    @Test
    public void aPictureThatFailsToLoadLeavesTheDetailPageShown() {
        GoodsDetailActivity1 screen = (GoodsDetailActivity1) follow(goodsIntent(4));
        WebView page = screen.mWebView;
        // A picture that fails to load inside the page leaves the WebView visible and iv_1 hidden,
        // and mixed content is still never allowed.
        failLoad(page, "http://127.0.0.1:8089/uploads/missing.png", false);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_1).getVisibility());
    }

    /** A closed goods screen lets go of the views that its pages share through static fields. */
    @Test
    public void aClosedGoodsScreenLetsGoOfTheViewsItsPagesShare() {
        Intent intent = goodsIntent(4).setClass(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class);
        // setup takes the screen through create, start and resume, which fills the static views;
        // destroying the screen sets them back to null.
        ActivityController<GoodsDetailActivity> screen = build(GoodsDetailActivity.class, intent).setup();
        assertNotNull(GoodsDetailActivity.rl_tab);
        screen.pause().stop().destroy();
        assertNull(GoodsDetailActivity.title_tv);
        assertNull(GoodsDetailActivity.rl_tab);
        assertNull(GoodsDetailActivity.viewPager);
    }

    @Test
    public void quantityStaysWithinTheGoodsLimits() {
        GoodsDetailActivity1 screen = (GoodsDetailActivity1) follow(goodsIntent(4));
        View sheet = buySheet(screen);
        // Goods 4 starts at its minimum of 2, so a tap on minus is refused with a toast.
        minus(sheet).performClick();
        assertEquals("低于最小购买数:2", toast());
        // Going up from 2 in steps of 2, nine taps reach 20 and the tenth would pass it, so the
        // count stays at 20 and the maximum toast is shown.
        for (int i = 0; i < 10; i++) {
            plus(sheet).performClick();
        }
        assertEquals("20", text(sheet, R.id.tv_count));
        assertEquals("超过最大购买数", toast());

        screen = (GoodsDetailActivity1) follow(goodsIntent(105));
        sheet = buySheet(screen);
        // Goods 105 stops at 10 after ten taps and shows its own box-limit toast instead of the
        // general maximum.
        for (int i = 0; i < 10; i++) {
            plus(sheet).performClick();
        }
        assertEquals("10", text(sheet, R.id.tv_count));
        assertEquals("超过4盒，请成件下单", toast());
    }

    @Test
    public void confirmRefusesWhatTheGoodsForbids() {
        // 13800000002 is an agent of 优选乳品 (goods 1) alone, not of 纯牧鲜奶 (goods 4).
        login("13800000002");
        // Each case pairs a goods id with the toast its confirm must show. Goods 5 is refused
        // outright, goods 4 because this user is not its agent, and goods 1 because its stock is
        // set to 0 just below.
        String[][] cases = {{"5", "即将开放,敬请期待"}, {"4", "请成为代理商再进行购买"}, {"1", "库存不足"}};
        StandInServer.change(s -> goods(s, 1).addProperty("stock", "0"));
        for (String[] c : cases) {
            GoodsDetailActivity1 screen = (GoodsDetailActivity1) follow(goodsIntent(Integer.parseInt(c[0])));
            tap(buySheet(screen).findViewById(R.id.rl_1));
            assertEquals(c[1], toast());
            // A refused confirm starts nothing, so no next started activity is found.
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void modelGoodsGoesToTheOrderScreenWithTheChosenTaste() {
        // With goods_model "1" the taste row shows its first taste; picking popup child 1 sends
        // tasteID "2", so the id sent differs from the row index.
        StandInServer.change(s -> goods(s, 1).addProperty("goods_model", "1"));
        GoodsDetailActivity1 screen = (GoodsDetailActivity1) follow(goodsIntent(1));
        View sheet = buySheet(screen);
        assertEquals("原味", text(sheet, R.id.tv_taste));
        tap(sheet.findViewById(R.id.ll_taste));
        View tastes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(((ViewGroup) tastes.findViewById(R.id.ll_taste_pop)).getChildAt(1));
        assertEquals("低脂", text(sheet, R.id.tv_taste));
        tap(sheet.findViewById(R.id.rl_1));
        Intent order = shadowOf(screen).getNextStartedActivity();
        assertStarts(GoodsOrderActivity.class, order);
        assertEquals("2", order.getStringExtra("tasteID"));
        assertEquals("1", order.getStringExtra("buy_num"));
        follow(order);
        // The RESULT_OK handed back by the order screen becomes this screen's own result.
        shadowOf(screen).receiveResult(order, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /**
     * Reuses goodsIntent for the id but aims it at cls and adds good_id with the same id.
     */
    private Intent tabsIntent(Class<? extends Activity> cls, String id) {
        Intent intent = goodsIntent(Integer.parseInt(id));
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        return intent.putExtra("good_id", id);
    }

    @Test
    public void goodsDetailTabsShowThePageAndTheReviews() {
        GoodsDetailActivity screen = (GoodsDetailActivity) follow(tabsIntent(GoodsDetailActivity.class, "1"));
        ViewPager pager = screen.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("评价", pager.getAdapter().getPageTitle(2));
        // tv_more on the goods page moves the pager to page 2, the reviews; the advance lets the
        // switch finish before the page is checked.
        waitForFragment(screen, GoodsDetailGoodsFragment.class).getView().findViewById(R.id.tv_more).performClick();
        advance(500);
        assertEquals(2, pager.getCurrentItem());
        View reviews = waitForFragment(screen, GoodsDetailEvaluateFragment.class).getView();
        // The reviews page lists one entry, shows the count of 1 and hides the empty note.
        waitUntil("the reviews", () -> ((ViewGroup) reviews.findViewById(R.id.ll_evaluate)).getChildCount() == 1);
        assertEquals("评价记录(1)", text(reviews, R.id.tv_evaluate_count));
        assertEquals("口感很好，物流也快。", text(reviews, R.id.tv_content));
        assertEquals(View.GONE, reviews.findViewById(R.id.tv_null).getVisibility());
        // Page 1 holds the detail WebView, which loads the goods 1 URL.
        pager.setCurrentItem(1);
        advance(10);
        GoodsDetailDetailFragment detail = waitForFragment(screen, GoodsDetailDetailFragment.class);
        assertEquals("http://127.0.0.1:8089/index/product/details?goods_id=1",
                shadowOf((WebView) detail.getView().findViewById(R.id.wv)).getLastLoadedUrl());

        // rl_gooddetail_right opens the same buy sheet; goods 1 starts at 1 and goes to the web
        // order screen.
        tap(screen.findViewById(R.id.rl_gooddetail_right));
        waitUntil("the buy sheet", () -> sheet(screen) != null);
        tap(sheet(screen).findViewById(R.id.rl_1));
        Intent order = shadowOf(screen).getNextStartedActivity();
        assertStarts(OtherGoodsSureOrderWebActivity.class, order);
        assertEquals("1", order.getStringExtra("buy_num"));
    }

    @Test
    public void goodsDetailBuyFollowsTheGoodsRules() {
        // With canbuy "0" in config, confirm is refused; the refusal comes after an answer, so the
        // test waits for the toast.
        StandInServer.change(s -> s.getAsJsonObject("config").addProperty("canbuy", "0"));
        GoodsDetailActivity screen = (GoodsDetailActivity) follow(tabsIntent(GoodsDetailActivity.class, "105"));
        tap(screen.findViewById(R.id.rl_gooddetail_right));
        waitUntil("the buy sheet", () -> sheet(screen) != null);
        assertEquals("2", text(sheet(screen), R.id.tv_count));
        tap(sheet(screen).findViewById(R.id.rl_1));
        waitUntil("the refusal", () -> "即将开放,敬请期待".equals(toast()));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // After canbuy is turned on, the same sheet's tap starts GoodsOrderActivity for goods 105
        // at its starting quantity of 2, again only after an answer.
        StandInServer.change(s -> s.getAsJsonObject("config").addProperty("canbuy", "1"));
        tap(sheet(screen).findViewById(R.id.rl_1));
        Intent order = waitForStart(screen);
        assertStarts(GoodsOrderActivity.class, order);
        assertEquals("2", order.getStringExtra("buy_num"));

        // Goods 3 has stock 0, so confirm is refused for stock; the ll_cart tap shows the same
        // toast as the canbuy refusal, and neither tap starts a screen.
        StandInServer.change(s -> goods(s, 3).addProperty("stock", "0"));
        GoodsDetailActivity empty = (GoodsDetailActivity) follow(tabsIntent(GoodsDetailActivity.class, "3"));
        tap(empty.findViewById(R.id.rl_gooddetail_right));
        waitUntil("the buy sheet", () -> sheet(empty) != null);
        tap(sheet(empty).findViewById(R.id.rl_1));
        assertEquals("库存不足", toast());
        tap(empty.findViewById(R.id.ll_cart));
        assertEquals("即将开放,敬请期待", toast());
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    @Test
    public void mallGoodsDetailTabBarShowsOnTheOtherPages() {
        MallGoodsDetailActivity screen = (MallGoodsDetailActivity) follow(tabsIntent(MallGoodsDetailActivity.class, "1"));
        // A toast reading "1" appears as soon as this screen opens.
        assertEquals("1", toast());
        ViewPager pager = screen.findViewById(R.id.viewPager);
        View bar = screen.findViewById(R.id.rl_tab);
        waitForFragment(screen, GoodsDetailGoodsFragment.class);
        // The tab bar rl_tab is fully transparent on page 0 and fully opaque on page 2, and it
        // turns transparent again after the return to page 0.
        assertEquals(0f, bar.getAlpha(), 0.001);
        pager.setCurrentItem(2);
        advance(10);
        assertEquals(1f, bar.getAlpha(), 0.001);
        View reviews = waitForFragment(screen, GoodsDetailEvaluateFragment.class).getView();
        waitUntil("the reviews", () -> ((ViewGroup) reviews.findViewById(R.id.ll_evaluate)).getChildCount() == 1);
        pager.setCurrentItem(0);
        advance(10);
        assertEquals(0f, bar.getAlpha(), 0.001);
        // iv_back finishes the screen after one clock advance.
        screen.findViewById(R.id.iv_back).performClick();
        advance(1);
        assertTrue(screen.isFinishing());
    }
}
