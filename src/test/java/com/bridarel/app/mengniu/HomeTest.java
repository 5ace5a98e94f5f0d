/*
 * Robolectric tests for the logged-in main screen. They cover the new-goods pop-up, the home
 * page's banner, counters and goods sections, its tiles, the message icon and the brand pages.
 * Each test logs in the first user, waits for the server's answers, then clicks and checks the
 * Intent the screen starts, often following it into the next activity. StandInServer.change edits
 * the server's state before the app asks for it, to switch on the pop-up, refuse a user or mark
 * messages read. The field main holds the current MainActivity, which the shadowOf(main) checks
 * read.
 */
package com.bridarel.app.mengniu;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonElement;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import standin.backend.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The new-goods pop-up, the home page, a brand's goods and the home tiles. */
public class HomeTest extends GoodsTestBase {

    /**
     * Set by home() or directly by a test. getNextStartedActivity is read from it, so it must be
     * the activity that did the starting.
     */
    private MainActivity main;

    private HomeHomeFragment home() {
        // Logs in as the first user and follows the returned Intent into MainActivity.
        main = (MainActivity) follow(login("13800000001"));
        HomeHomeFragment home = waitForFragment(main, HomeHomeFragment.class);
        LinearLayout sections = home.getView().findViewById(R.id.ll_title);
        // The home page is ready only when all three section rows exist; before that the goods
        // answer has not been laid out.
        waitUntil("the goods sections", () -> sections.getChildCount() == 3);
        return home;
    }

    private static PopupWindow popup() {
        // Robolectric records the last PopupWindow shown anywhere in the app on the application's
        // shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void newGoodsPopupOpensTheGoodsOrItsLink() {
        // Setting is_show to "1" is what makes the pop-up appear on start; by default the tests
        // expect no pop-up.
        StandInServer.change(s -> s.getAsJsonObject("config").getAsJsonObject("window").addProperty("is_show", "1"));
        main = (MainActivity) follow(login("13800000001"));
        waitUntil("the pop-up", () -> popup() != null && popup().isShowing());
        PopupWindow popup = popup();
        popup.getContentView().findViewById(R.id.iv_good).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertStarts(GoodsDetailActivity1.class, detail);
        assertFalse(popup.isShowing());
        // The extras come from goods item 1 on the server: max 99 and two tastes.
        assertEquals("1", detail.getStringExtra("goods_id"));
        assertEquals("99", detail.getStringExtra("max"));
        assertEquals(2, ((List<?>) detail.getSerializableExtra("taste")).size());
        GoodsDetailActivity1 screen = (GoodsDetailActivity1) follow(detail);
        assertEquals("http://127.0.0.1:8089/index/product/details?goods_id=1", shadowOf(screen.mWebView).getLastLoadedUrl());

        // jump "1": the image opens the pop-up's link as a web page.
        StandInServer.change(s -> s.getAsJsonObject("config").getAsJsonObject("window").addProperty("jump", "1"));
        MainActivity again = launch(MainActivity.class);
        // The identity check keeps the wait from ending on the first activity's pop-up; only the
        // new MainActivity's one counts.
        waitUntil("the second pop-up", () -> popup() != popup && popup().isShowing());
        popup().getContentView().findViewById(R.id.iv_good).performClick();
        Intent web = shadowOf(again).getNextStartedActivity();
        assertStarts(DefaultWapActivity.class, web);
        DefaultWapActivity page = (DefaultWapActivity) follow(web);
        assertEquals("详情", text(page.getWindow().getDecorView(), R.id.title_textview));
        assertEquals("http://127.0.0.1:8089/index/product/details?goods_id=1", shadowOf(page.mWebView).getLastLoadedUrl());
        // The web page must refuse mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.mWebView.getSettings().getMixedContentMode());

        // Uses the close button on the second pop-up, which the link click above left showing.
        popup().getContentView().findViewById(R.id.iv_close).performClick();
        assertFalse(popup().isShowing());
    }

    @Test
    public void homePageShowsBannerCountersAndSectionsAndOpensAGoods() {
        View home = home().getView();
        LinearLayout sections = home.findViewById(R.id.ll_title);
        assertEquals("热销推荐", text(sections.getChildAt(0), R.id.tv_title));
        assertEquals("为你推荐", text(sections.getChildAt(2), R.id.tv_title));
        LinearLayout hot = sections.getChildAt(0).findViewById(R.id.ll_hot);
        assertEquals(3, hot.getChildCount());
        assertEquals("¥45.00", text(hot.getChildAt(1), R.id.tv_price));
        ViewPager cards = sections.getChildAt(1).findViewById(R.id.vp);
        // The card pager does not start at item 0; the test pins its starting item.
        assertEquals(6000, cards.getCurrentItem());
        assertEquals(4, ((LinearLayout) sections.getChildAt(2).findViewById(R.id.ll_content)).getChildCount());
        // The counters (shopers) answer apart from the sections, in either order.
        waitUntil("the counters' answer", () -> callsInFlight() == 0);
        // Once no calls are in flight, the counters' answer has arrived; the advance lets the work
        // it posted update the text before it is read.
        advance(1200);
        assertEquals("1202", text(home, R.id.runningNum));
        assertEquals("56805", text(home, R.id.runningCount));

        Banner banner = home.findViewById(R.id.banner);
        clickSlide(banner, 0);
        // Slide 0 has no link, so clicking it starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        clickSlide(banner, 1);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertStarts(DefaultWapActivity.class, web);
        assertEquals("纯牛奶特惠", web.getStringExtra("wap_title"));
        DefaultWapActivity page = (DefaultWapActivity) follow(web);
        assertEquals("纯牛奶特惠", text(page.getWindow().getDecorView(), R.id.title_textview));

        // The second hot item is goods 2; tap waits out the guard left by the slide click.
        tap(hot.getChildAt(1));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertStarts(GoodsDetailActivity1.class, detail);
        assertEquals("2", detail.getStringExtra("goods_id"));
        assertEquals("1", detail.getStringExtra("can_buy"));
        assertEquals(2, ((List<?>) detail.getSerializableExtra("taste")).size());
        follow(detail);

        // The second card in the recommended section is goods 4, whose level_check is "1".
        tap(((LinearLayout) sections.getChildAt(2).findViewById(R.id.ll_content)).getChildAt(1));
        detail = shadowOf(main).getNextStartedActivity();
        assertEquals("4", detail.getStringExtra("goods_id"));
        assertEquals("1", detail.getStringExtra("level_check"));
    }

    @Test
    public void homeTilesOpenAboutWelfareAndBargainZones() {
        View home = home().getView();
        tap(home.findViewById(R.id.rl_about));
        Intent about = shadowOf(main).getNextStartedActivity();
        assertStarts(DefaultDetailWapActivity.class, about);
        assertEquals("http://127.0.0.1:8089/api/agreements/us_about", about.getStringExtra("wap_url"));
        follow(about);

        tap(home.findViewById(R.id.iv_fuli));
        Intent fuli = shadowOf(main).getNextStartedActivity();
        assertStarts(FuliAreaActivity.class, fuli);
        FuliAreaActivity welfare = (FuliAreaActivity) follow(fuli);
        assertEquals("店主福利", welfare.titleTextview.getText().toString());
        welfare.findViewById(R.id.title_left_btn).performClick();
        // The welfare page needs one looper step after back before it reports finishing; the
        // bargain page finishes within the click.
        advance(1);
        assertTrue(welfare.isFinishing());

        tap(home.findViewById(R.id.iv_kanjia));
        Intent kanjia = shadowOf(main).getNextStartedActivity();
        assertStarts(KanjianAreaActivity.class, kanjia);
        KanjianAreaActivity bargain = (KanjianAreaActivity) follow(kanjia);
        assertEquals("砍价专区", bargain.title_tv.getText().toString());
        bargain.findViewById(R.id.title_left_btn).performClick();
        assertTrue(bargain.isFinishing());

        tap(home.findViewById(R.id.rl_yinliu));
        // The leads tile is not open yet: it only shows a toast and starts nothing.
        assertEquals("即将开放,敬请期待", toast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void refusedGoodsShowLogsOut() {
        Intent next = login("13800000001");
        // The first user is removed after login but before MainActivity starts, so the main
        // screen's requests are refused with the session the app holds.
        StandInServer.change(s -> {
            JsonElement first = s.getAsJsonArray("users").get(0);
            s.getAsJsonArray("users").remove(first);
        });
        main = (MainActivity) follow(next);
        Intent out = waitForStart(main);
        assertStarts(LoginActivity.class, out);
        assertTrue(main.isFinishing());
        // The refusal logs out: isLogin becomes 0 and token and user_id become empty.
        assertEquals(0, prefs().getInt("isLogin", 1));
        assertEquals("", prefs().getString("token", "x"));
        assertEquals("", prefs().getString("user_id", "x"));
    }

    @Test
    public void messageIconFollowsTheUnreadMessages() {
        home();
        ImageView icon = fragment(main, HomeFragment.class).getView().findViewById(R.id.iv_home_message);
        // The icon starts on the unread drawable because the server holds unread messages.
        waitUntil("the unread icon", () -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.img_mine_message);
        StandInServer.change(s -> {
            for (JsonElement m : s.getAsJsonArray("messages")) {
                m.getAsJsonObject().addProperty("isread", "1");
            }
        });
        CommonTabLayout tabs = main.findViewById(R.id.tl_6);
        // Switching to tab 2 and back to 0 makes the home tab ask for the messages again, so it
        // sees them all read.
        tabs.getChildAt(2).performClick();
        tabs.getChildAt(0).performClick();
        waitUntil("the read icon", () -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.img_mine_message_null);
    }

    @Test
    public void brandPageListsItsGoods() {
        home();
        View tab = fragment(main, HomeFragment.class).getView();
        ViewPager pages = tab.findViewById(R.id.vp_home);
        // Three brand pages are expected; page 2 is the brand whose goods are checked.
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals("纯牧鲜奶", pages.getAdapter().getPageTitle(2));
        pages.setCurrentItem(2);
        advance(10);
        // The adapter's item 2 is taken as the brand page the pager shows.
        NingchunFragment brand = (NingchunFragment) ((android.support.v4.app.FragmentPagerAdapter) pages.getAdapter()).getItem(2);
        LinearLayout list = brand.getView().findViewById(R.id.ll_ningchun);
        waitUntil("the brand's goods", () -> list.getChildCount() == 2);
        assertEquals("鲜牛奶 950ml×2瓶", text(list.getChildAt(0), R.id.tv_name));
        assertEquals("39.90", text(list.getChildAt(1), R.id.tv_money));
        // Loading the brand page also stores the cart count (1) in prefs.
        assertEquals(1, prefs().getInt("cart_num", -1));

        tap(list.getChildAt(1));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertStarts(GoodsDetailActivity1.class, detail);
        assertEquals("5", detail.getStringExtra("goods_id"));
        // Goods 5 cannot be bought, and the Intent carries can_buy "0".
        assertEquals("0", detail.getStringExtra("can_buy"));
        assertEquals("原味", ((List<com.bridarel.app.mengniu.model.HomeBean.DataBean.GoodsBean.TasteBean>)
                detail.getSerializableExtra("taste")).get(0).getName());
        follow(detail);
    }

    @Test
    public void countersThatAnswerAfterTheHomePageIsLeftAreDropped() {
        HomeHomeFragment home = home();
        ViewPager pages = fragment(main, HomeFragment.class).getView().findViewById(R.id.vp_home);
        // A pull to refresh asks for the counters again, and the user moves two pages on before the stand-in answers.
        StandInServer.change(s -> {
            // These steps run inside the change callback, so the refresh's answers come only after
            // the user has moved two pages on.
            pullToRefresh(home.layout);
            pages.setCurrentItem(2, false);
            advance(10);
        });
        // Two pages away, the home page's view is gone by the time its answers land.
        assertNull(home.getView());
        waitUntil("the answers", () -> callsInFlight() == 0);
        advance(10);
        // The late answers are dropped: no crash, and the pager stays on page 2.
        assertEquals(2, pages.getCurrentItem());
    }

    @Test
    public void brandPageKeepsItsBrandWhenTheScreenIsRecreated() {
        // build gives the test the ActivityController, which it needs to call recreate.
        ActivityController<MainActivity> screen = build(MainActivity.class, login("13800000001")).setup();
        ViewPager pages = waitForFragment(screen.get(), HomeFragment.class).getView().findViewById(R.id.vp_home);
        waitUntil("the brand pages", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
        pages.setCurrentItem(2);
        advance(10);
        // The system re-creates the screen (a rotation, say) and its pages with it.
        screen.recreate();
        main = screen.get();
        HomeFragment tab = waitForFragment(main, HomeFragment.class);
        ViewPager again = tab.getView().findViewById(R.id.vp_home);
        // After recreation the pages load again, and the test waits for the new adapter.
        waitUntil("the brand pages again", () -> again.getAdapter() != null && again.getAdapter().getCount() == 3);
        again.setCurrentItem(2);
        advance(10);
        // FragmentPagerAdapter tags the fragments it adds as "android:switcher:<pager
        // id>:<position>", so this finds the brand page restored after recreation.
        android.support.v4.app.Fragment brand = tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_home + ":2");
        // The restored page is not the one the new adapter would create. Its goods can only be
        // right if the restored page kept its own brand.
        assertNotSame(((android.support.v4.app.FragmentPagerAdapter) again.getAdapter()).getItem(2), brand);
        LinearLayout list = brand.getView().findViewById(R.id.ll_ningchun);
        waitUntil("the brand's goods", () -> list.getChildCount() == 2);
        assertEquals("鲜牛奶 950ml×2瓶", text(list.getChildAt(0), R.id.tv_name));
    }
}
