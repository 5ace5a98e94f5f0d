/*
 * Covers the promotion zone and its share rules, a promotion item with its referral counts and
 * list, the activity zone, and joining an activity, all against StandInServer. The zone and area
 * helpers log in, launch and wait for the first load. buyThroughLink plays an outside buyer by
 * calling the server's buy endpoint over plain HTTP, which changes the quota and referral counts
 * that screens read afterwards. wechatRequest takes the intent handed to WeChat so its page URL,
 * title, description and scene can be checked. Server edits made through StandInServer.change only
 * show after a fresh launch or a pull to refresh.
 */
package com.bridarel.app.mengniu;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sunfusheng.marqueeview.MarqueeView;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import standin.backend.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The promotion zone, a promotion item and its referrals, the activity zone and joining. */
public class PromotionTest extends GoodsTestBase {

    /**
     * Each call logs in and launches a fresh zone, so it reads the current server state. It waits
     * for both rows, so callers can index rows 0 and 1 at once.
     */
    private DrainageAreaActivity zone(String phone) {
        login(phone);
        DrainageAreaActivity zone = launch(DrainageAreaActivity.class);
        LinearLayout rows = zone.findViewById(R.id.ll_yinliu);
        waitUntil("the promotion rows", () -> rows.getChildCount() == 2);
        return zone;
    }

    /**
     * Returns the nth row of the zone. getChildAt gives null for an index past the end, so a bad n
     * fails only at its first use.
     */
    private static View row(DrainageAreaActivity zone, int n) {
        return ((ViewGroup) zone.findViewById(R.id.ll_yinliu)).getChildAt(n);
    }

    /** A buyer orders an item through the link the user shared (what the shared page's form sends). */
    private static void buyThroughLink(int item, String parentId, String mobile) throws Exception {
        // The name and address are URL-encoded as UTF-8 so the Chinese text reaches the server
        // intact. A distinct mobile per call makes each call a separate buyer.
        String query = "goods_id=" + item + "&parentid=" + parentId + "&mobile=" + mobile
                + "&name=" + URLEncoder.encode("买家", "UTF-8") + "&address=" + URLEncoder.encode("人民路1号", "UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089/index/h5buy/buy?" + query).openConnection();
        // Scanner with the "\A" delimiter, start of input, makes next() return the whole body.
        // getInputStream throws on an HTTP error status, so a refused order fails the test there.
        // The stream is closed by try-with-resources.
        try (InputStream in = c.getInputStream()) {
            assertTrue(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("下单成功"));
        }
    }

    /** Waits for the share handed on to WeChat and returns the request sent to it. */
    private Intent wechatRequest() {
        waitUntil("the share's answer", () -> "成功了".equals(toast()));
        // getNextStartedActivity pops the oldest unread intent from the application's queue. That
        // intent must target the WeChat package.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        return sent;
    }

    @Test
    public void promotionZoneSharesAnItemToWeChat() {
        DrainageAreaActivity zone = zone("13800000001");
        assertEquals("纯牛奶尝鲜装", text(row(zone, 0), R.id.tv_name));
        assertEquals("¥ 9.90", text(row(zone, 0), R.id.tv_money));
        assertEquals("原价: ¥68.00", text(row(zone, 0), R.id.tv_yuanjia));
        // The days-left text may read 6 or 7. Both are accepted.
        assertTrue(text(row(zone, 0), R.id.tv_time).matches("剩余[67]天.*"));

        tap(row(zone, 0).findViewById(R.id.tv_share));
        waitUntil("the share sheet", () -> sheet(zone) != null);
        tap(sheet(zone).findViewById(R.id.rl_wechat));
        Intent share = wechatRequest();
        assertEquals("http://127.0.0.1:8089/index/h5buy/video?goods_id=1&parentid=1",
                share.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("纯牛奶尝鲜装", share.getStringExtra("_wxobject_title"));
        assertEquals("南客觅品", share.getStringExtra("_wxobject_description"));
        // Scene 0 is the WeChat chat scene, and scene 1, used for the moments share further down,
        // is the timeline.
        assertEquals(0, share.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));

        // The slides come with their own answer, which the rows' wait does not cover.
        waitUntil("the promotion banner", () -> ((android.support.v4.view.ViewPager) ((Banner) zone.findViewById(R.id.banner))
                .getChildAt(0)).getAdapter() != null);
        // Slide 1 opens item id 2 while row 0 opens id 1, so slides and rows are checked
        // separately.
        clickSlide(zone.findViewById(R.id.banner), 1);
        Intent item = shadowOf(zone).getNextStartedActivity();
        assertStarts(YinliuGoodsDetailActivity.class, item);
        assertEquals("2", item.getStringExtra("id"));
        tap(row(zone, 0));
        item = shadowOf(zone).getNextStartedActivity();
        assertEquals("1", item.getStringExtra("id"));

        // The title's right button opens the spread rules in the web view screen.
        tap(zone.findViewById(R.id.title_right_btn));
        Intent rules = shadowOf(zone).getNextStartedActivity();
        assertStarts(DefaultDetailWapActivity.class, rules);
        assertEquals("http://127.0.0.1:8089/api/agreements/spread_rules", rules.getStringExtra("wap_url"));
    }

    @Test
    public void shareIsRefusedWhenExpiredBelowTheLevelOrOutOfQuota() throws Exception {
        DrainageAreaActivity zone = zone("13800000001");
        // Before any buying, the second row is refused on level alone, with no sheet opened.
        tap(row(zone, 1).findViewById(R.id.tv_share));
        assertEquals("您的等级不足,暂不能分享 需成为VIP用户", toast());

        // Five orders through this user's link for item 1 use up its daily quota, which the item
        // screen shows as 5 at the start.
        for (int i = 0; i < 5; i++) {
            buyThroughLink(1, "1", "1390000000" + i);
        }
        // Moves that promotion's deadline one minute into the past, counted in Unix seconds. The
        // relaunched zone below reads it.
        StandInServer.change(s -> row(s, "spread_goods", 2).addProperty("deadline", System.currentTimeMillis() / 1000 - 60));
        zone = zone("13800000001");
        tap(row(zone, 0).findViewById(R.id.tv_share));
        assertEquals("当日剩余推广名额已不足", toast());
        tap(row(zone, 1).findViewById(R.id.tv_share));
        // The same row now gives the expiry message instead of the level one, so the deadline is
        // checked first.
        assertEquals("该活动已过期", toast());
        // None of the three refusals opened a share sheet.
        assertNull(sheet(zone));
    }

    @Test
    public void promotionItemShowsItsReferralsAndTheirList() throws Exception {
        DrainageAreaActivity zone = zone("13800000001");
        tap(row(zone, 0));
        YinliuGoodsDetailActivity item = (YinliuGoodsDetailActivity) follow(shadowOf(zone).getNextStartedActivity());
        waitUntil("the item", () -> item.tvName.getText().length() > 0);
        assertEquals("纯牛奶尝鲜装", item.tvName.getText().toString());
        // Starting counts for this item are 5 places left and 1 referral. One more order below
        // moves them to 4 and 2.
        assertEquals("当日剩余推广名额:  5人", item.tvShengyu.getText().toString());
        assertEquals("1人", item.tvYitui.getText().toString());
        assertEquals(1, item.llInvist.getChildCount());

        buyThroughLink(1, "1", "13900000009");
        pullToRefresh(item.ref);
        waitUntil("the new referral", () -> item.llInvist.getChildCount() == 2);
        assertEquals("当日剩余推广名额:  4人", item.tvShengyu.getText().toString());
        assertEquals("2人", item.tvYitui.getText().toString());
        // The newest referral comes first, with the buyer's mobile masked in its middle four
        // digits and the item's name.
        assertEquals("139****0009 购买了 纯牛奶尝鲜装", text(item.llInvist.getChildAt(0), R.id.tv_content));

        tap(item.tvShare);
        waitUntil("the share sheet", () -> sheet(item) != null);
        tap(sheet(item).findViewById(R.id.rl_moments));
        Intent share = wechatRequest();
        assertEquals("http://127.0.0.1:8089/index/h5buy/video?goods_id=1&parentid=1",
                share.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("示例商城", share.getStringExtra("_wxobject_description"));
        // Scene 1 confirms the moments row went to the timeline.
        assertEquals(1, share.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));

        tap(item.tvMore);
        Intent more = shadowOf(item).getNextStartedActivity();
        assertStarts(InvistListActivity.class, more);
        InvistListActivity list = (InvistListActivity) follow(more);
        ListView lv = list.findViewById(R.id.lv);
        // The full list holds both referrals, newest first as on the item screen.
        waitUntil("the referrals", () -> lv.getAdapter().getCount() == 2);
        assertEquals("139****0009 购买了 纯牛奶尝鲜装",
                text(lv.getAdapter().getView(0, null, lv), R.id.tv_content));

        // Item 2 has no referrals, so the empty placeholder must show.
        InvistListActivity none = (InvistListActivity) follow(new Intent(RuntimeEnvironment.getApplication(),
                InvistListActivity.class).putExtra("id", "2"));
        waitUntil("the empty list", () -> none.findViewById(R.id.rl_defaut_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aReferralRefreshThatFailsLeavesNoRowsShown() {
        login("13800000001");
        InvistListActivity list = (InvistListActivity) follow(new Intent(RuntimeEnvironment.getApplication(),
                InvistListActivity.class).putExtra("id", "1"));
        ListView lv = list.findViewById(R.id.lv);
        waitUntil("the referrals", () -> lv.getCount() == 1);
        // With the server stopped, the refresh fails. The list must end up empty rather than keep
        // its one earlier row.
        server.stop();
        pullToRefresh(list.findViewById(R.id.swipeRefreshLayout));
        waitUntil("the failed refresh", () -> !list.progress_Dialog.isShowing());
        assertEquals(0, lv.getCount());
    }

    private ActivityAreaActivity area(String phone) {
        login(phone);
        ActivityAreaActivity area = launch(ActivityAreaActivity.class);
        ListView lv = area.findViewById(R.id.lv);
        // The wait counts three adapter entries. The tests read activities from position 1 on.
        waitUntil("the activities", () -> lv.getAdapter().getCount() == 3);
        return area;
    }

    @Test
    public void activityIsJoinedFromTheActivityZone() {
        ActivityAreaActivity area = area("13800000001");
        ListView lv = area.findViewById(R.id.lv);
        View first = lv.getAdapter().getView(1, null, lv);
        assertEquals("分享赢好礼", text(first, R.id.tv_name));
        assertEquals("可参与", text(first, R.id.tv_level));
        MarqueeView marquee = area.findViewById(R.id.marqueeView);
        assertEquals("精彩活动进行中，快来参加吧", ((TextView) marquee.getChildAt(0)).getText().toString());
        // Clicking position 1 with id 1 must open the detail for activity id "1".
        lv.performItemClick(first, 1, 1);
        Intent open = shadowOf(area).getNextStartedActivity();
        assertStarts(ActivityDetailActivity.class, open);
        assertEquals("1", open.getStringExtra("id"));

        ActivityDetailActivity detail = (ActivityDetailActivity) follow(open);
        TextView join = detail.findViewById(R.id.tv_join);
        // The join button's label fills in only once the detail has loaded.
        waitUntil("the activity", () -> "参与".contentEquals(join.getText()));
        LinearLayout missions = detail.findViewById(R.id.ll_mission);
        assertEquals(2, missions.getChildCount());
        // The first mission starts with 0 of 3 done, and the progress shows 0%.
        assertEquals("(0/3)", text(missions.getChildAt(0), R.id.tv_finish_count));
        assertEquals("进行中", text(missions.getChildAt(0), R.id.tv_get));
        assertEquals("0%", text(detail.getWindow().getDecorView(), R.id.tv_percent));
        tap(join);
        waitUntil("the join", () -> "已参与".contentEquals(join.getText()));
        assertEquals("参加成功", toast());

        // Relaunching the same intent reloads from the server, which now reports the join. A
        // second tap is then refused as already joined.
        ActivityDetailActivity again = (ActivityDetailActivity) follow(open);
        TextView join2 = again.findViewById(R.id.tv_join);
        waitUntil("the joined activity", () -> "已参与".contentEquals(join2.getText()));
        tap(join2);
        assertEquals("您已参与该活动", toast());

        // After a refresh, the marquee announces the join with the joiner's masked mobile.
        pullToRefresh(area.findViewById(R.id.swipeRefreshLayout));
        waitUntil("the news of the join", () -> ((TextView) marquee.getChildAt(0)).getText().toString()
                .equals("用户138****0001 参加了 分享赢好礼"));
    }

    @Test
    public void joiningIsRefusedAfterTheDeadlineOrBelowTheLevel() {
        ActivityAreaActivity area = area("13800000004");
        ListView lv = area.findViewById(R.id.lv);
        // This account sees the third entry's VIP requirement.
        assertEquals("需成为VIP用户", text(lv.getAdapter().getView(2, null, lv), R.id.tv_level));
        ActivityDetailActivity vip = (ActivityDetailActivity) follow(new Intent(area, ActivityDetailActivity.class).putExtra("id", "2"));
        TextView join = vip.findViewById(R.id.tv_join);
        waitUntil("the activity", () -> "参与".contentEquals(join.getText()));
        tap(join);
        assertEquals("您的等级不足,无法参加 需成为VIP用户", toast());

        // Puts activity 1's deadline one minute in the past. The detail then shows it as ended and
        // refuses the join as expired.
        StandInServer.change(s -> row(s, "activities", 1).addProperty("deadline", System.currentTimeMillis() / 1000 - 60));
        ActivityDetailActivity over = (ActivityDetailActivity) follow(new Intent(area, ActivityDetailActivity.class).putExtra("id", "1"));
        TextView join2 = over.findViewById(R.id.tv_join);
        waitUntil("the activity", () -> "参与".contentEquals(join2.getText()));
        assertEquals("已结束", text(over.getWindow().getDecorView(), R.id.tv_time));
        tap(join2);
        assertEquals("该活动已过期", toast());
        // The joins array is still empty: neither refusal recorded a join on the server.
        assertEquals(0, StandInServer.state().getAsJsonArray("joins").size());
    }
}
