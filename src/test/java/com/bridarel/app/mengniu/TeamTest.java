/*
 * Robolectric tests that drive the team screens of a logged-in user and compare what they show
 * with the data the backend holds for that user. The first two tests share one path: main screen,
 * Mine tab, team row, then MyTeamActivity. The rank tests launch MyTeamByIdActivity directly with
 * an "Id" extra. The referrer test goes through the settings screen. Brand and level pickers are
 * opened by tapping a row and chosen by index through the base class's picker helpers.
 */
package com.bridarel.app.mengniu;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The team of a brand, a member's team, the team by rank, the referrer. */
public class TeamTest extends ShopTestBase {

    /**
     * Used by the first two tests. It returns only after the header name has text, so the team
     * request has answered before anything is asserted.
     */
    private MyTeamActivity myTeam() {
        MainActivity main = mine("13800000001");
        Intent intent = click(main, main.findViewById(R.id.rl_mine_team));
        assertStarts(MyTeamActivity.class, intent);
        MyTeamActivity team = (MyTeamActivity) follow(intent);
        waitUntil("the team", () -> text(team, R.id.tv_name).length() > 0);
        return team;
    }

    /**
     * Counts a list only while it is visible and has an adapter; otherwise it counts 0. So a
     * hidden list with a stale adapter reads as an empty team.
     */
    private static int members(MyTeamActivity team) {
        RecyclerView list = team.findViewById(R.id.recyclerView);
        return list.getVisibility() == View.VISIBLE && list.getAdapter() != null ? list.getAdapter().getItemCount() : 0;
    }

    @Test
    public void myTeamShowsTheTeacherAndFiltersByBrandAndLevel() {
        MyTeamActivity team = myTeam();
        assertEquals("我的团队-示例店铺", text(team, R.id.title_textview));
        assertEquals("王强", text(team, R.id.tv_name));
        assertEquals("城市合伙人", text(team, R.id.tv_level));
        assertEquals("已实名", text(team, R.id.tv_status));
        // Unfiltered, the first brand's team has two members.
        assertEquals(2, members(team));

        team.findViewById(R.id.tv_fenlei).performClick();
        assertArrayEquals(new String[]{"全部", "会员用户", "VIP用户", "城市经理", "城市合伙人"}, pickerLabels("the level picker"));
        // Index 1 of the level list is "会员用户". One of the two members has that level, so the count
        // drops from 2 to 1.
        pick("the level picker", 1);
        waitUntil("the filtered team", () -> members(team) == 1);
        assertEquals("会员用户", text(team, R.id.tv_fenlei));

        // Another brand keeps the level filter: nobody there is a 会员用户.
        advance(1000);
        // The level filter is not reset here. The brand picked next has no member at that level,
        // so the empty view shows instead of the list.
        team.findViewById(R.id.ll_title).performClick();
        assertArrayEquals(new String[]{"优选乳品", "纯牧鲜奶"}, pickerLabels("the brand picker"));
        pick("the brand picker", 1);
        waitUntil("the empty team", () -> team.findViewById(R.id.rl_defaut_empty).getVisibility() == View.VISIBLE);
        assertEquals("我的团队-纯牧鲜奶", text(team, R.id.title_textview));
        // Waits longer than the app's 1 s repeat guard, so this second tap on the level row is not
        // dropped.
        sleep(1100);
        team.findViewById(R.id.tv_fenlei).performClick();
        // The second brand offers only four levels, without "城市合伙人", so the level list is built
        // per brand.
        assertArrayEquals(new String[]{"全部", "会员用户", "VIP用户", "城市经理"}, pickerLabels("the brand's level picker"));
    }

    @Test
    public void aMemberRowOpensThatMembersTeamWithoutTheBrandPicker() {
        MyTeamActivity team = myTeam();
        RecyclerView list = team.findViewById(R.id.recyclerView);
        // A RecyclerView creates its row views only when laid out. Without measure and layout,
        // getChildAt(0) has no row to click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        Intent intent = click(team, list.getChildAt(0));
        assertStarts(MyTeamActivity.class, intent);
        // A screen opened from a member row carries "0". The assertions below tie it to the "TA的"
        // title, the teacher label and the disabled brand row.
        assertEquals("0", intent.getStringExtra("is_fir"));
        MyTeamActivity theirs = (MyTeamActivity) follow(intent);
        waitUntil("their team", () -> text(theirs, R.id.tv_name).length() > 0);
        assertEquals("TA的团队-示例店铺", text(theirs, R.id.title_textview));
        assertEquals("TA的老师", text(theirs, R.id.tv_teacher));
        assertFalse(theirs.findViewById(R.id.ll_title).isEnabled());
        assertEquals(View.VISIBLE, theirs.findViewById(R.id.rl_defaut_empty).getVisibility());
    }

    @Test
    public void teamByRankSplitsTheWholeDownline() {
        login("13800000003");
        MyTeamByIdActivity byId = launch(MyTeamByIdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyTeamByIdActivity.class).putExtra("Id", "3"));
        ViewPager pager = byId.findViewById(R.id.viewPager);
        // The pager gets its adapter only after the rank data arrives, so tabs and pages cannot be
        // read before this.
        waitUntil("the rank tabs", () -> pager.getAdapter() != null);
        TabLayout tabs = byId.findViewById(R.id.tayLayout);
        // Each tab label is a rank name followed by its member count. All 4 members are in tab 0,
        // and 1 of them is a city partner in tab 2.
        assertEquals("全部4", tabs.getTabAt(0).getText().toString());
        assertEquals("城市合伙人1", tabs.getTabAt(2).getText().toString());
        pager.setCurrentItem(2);
        // Lets the selected page create its view before its list is read.
        advance(50);
        ListView rows = ((MyTeamFragment) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter())
                .getItem(2)).getView().findViewById(R.id.news_list);
        assertEquals(1, rows.getAdapter().getCount());
        // Laying the list out reports its scroll position to the screen's pull-to-refresh: at the top it stays on.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // MyTeamByIdActivity.layout is a static field on the screen. With the list at its top row,
        // laying it out leaves refresh enabled.
        assertTrue(MyTeamByIdActivity.layout.isEnabled());
    }

    @Test
    public void teamByRankComesBackWhenTheScreenIsRecreated() {
        login("13800000003");
        ActivityController<MyTeamByIdActivity> screen = build(MyTeamByIdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyTeamByIdActivity.class).putExtra("Id", "3")).setup();
        ViewPager pager = screen.get().findViewById(R.id.viewPager);
        waitUntil("the rank tabs", () -> pager.getAdapter() != null);
        // The system re-creates the screen (a rotation, say) and the rank pages with it.
        screen.recreate();
        ViewPager again = screen.get().findViewById(R.id.viewPager);
        waitUntil("the rank tabs again", () -> again.getAdapter() != null);
        advance(50);
        android.support.v4.app.FragmentStatePagerAdapter pages = (android.support.v4.app.FragmentStatePagerAdapter) again.getAdapter();
        MyTeamFragment partners = (MyTeamFragment) pages.instantiateItem(again, 2);
        // FragmentStatePagerAdapter.finishUpdate commits the pending fragment transaction. Without
        // it the restored page has no view to read.
        pages.finishUpdate(again);
        // The restored page is a different object from what getItem(2) returns, yet it still lists
        // the one partner. So a restored page loads its own data.
        assertFalse(partners == pages.getItem(2));
        ListView rows = partners.getView().findViewById(R.id.news_list);
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void refereeIsShownPerBrand() {
        MainActivity main = mine("13800000001");
        Intent settings = click(main, main.findViewById(R.id.iv_setting));
        SettingActivity setting = (SettingActivity) follow(settings);
        Intent intent = click(setting, setting.findViewById(R.id.setting_intro_per_lay));
        assertStarts(RefereeActivity.class, intent);
        RefereeActivity referee = (RefereeActivity) follow(intent);
        waitUntil("the referrer", () -> text(referee, R.id.user_info_tell).length() > 0);
        assertEquals("王经理", text(referee, R.id.user_info_nick));
        assertEquals("13800000002", text(referee, R.id.user_info_tell));
        referee.findViewById(R.id.ll_title).performClick();
        // Index 1 is the second brand. Both the title and the referrer change with it.
        pick("the brand picker", 1);
        assertEquals("纯牧鲜奶推荐人", text(referee, R.id.title_textview));
        waitUntil("the brand's referrer", () -> text(referee, R.id.user_info_tell).equals("13800000003"));
        assertEquals("李总", text(referee, R.id.user_info_nick));
    }
}
