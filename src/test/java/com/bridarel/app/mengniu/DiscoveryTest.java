/*
 * Exercises the mall page reached from the third tab of the main screen: its banner, the goods
 * list in list or grid form, the notice bar, the app download and the offline state. mallPage sets
 * whether the app may request package installs, logs in, opens the main screen (kept in the field
 * main) and switches tabs. It then waits until the banner's pager has an adapter before handing
 * back the page. The tests tap views and check started intents, toasts, visibility and
 * DownloadManager requests. They wait for calls in flight to end before any step that relies on a
 * later answer.
 */
package com.bridarel.app.mengniu;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bridarel.app.mengniu.mall.MallFragment;
import com.flyco.tablayout.CommonTabLayout;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The discovery tab (the mall page). */
public class DiscoveryTest extends GoodsTestBase {

    /**
     * Main screen of the current test, set by mallPage or directly; tests read the intents it
     * started from it.
     */
    private MainActivity main;

    private View mallPage(boolean canInstall) {
        // The permission is set before login so that the later download tap sees it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(canInstall);
        main = (MainActivity) follow(login("13800000001"));
        ((CommonTabLayout) main.findViewById(R.id.tl_6)).getChildAt(2).performClick();
        advance(50);
        View mall = waitForFragment(main, MallFragment.class).getView();
        waitUntil("the mall banner", () -> ((android.support.v4.view.ViewPager) ((Banner) mall.findViewById(R.id.banner))
                .getChildAt(0)).getAdapter() != null);
        return mall;
    }

    @Test
    public void mallPageSwitchesListAndGridAndDownloadsTheApp() {
        View mall = mallPage(true);
        // The second banner slide opens the web screen with goods 1's detail URL.
        clickSlide(mall.findViewById(R.id.banner), 1);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertStarts(DefaultWapActivity.class, web);
        assertEquals("http://127.0.0.1:8089/index/product/details?goods_id=1", web.getStringExtra("wap_url"));

        RecyclerView list = mall.findViewById(R.id.recyclerView);
        // Ten goods start in a linear layout; each tap on rl_type swaps between a grid and a
        // linear layout manager.
        assertEquals(10, list.getAdapter().getItemCount());
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        tap(mall.findViewById(R.id.rl_type));
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(0, list.getAdapter().getItemViewType(0));
        tap(mall.findViewById(R.id.rl_type));
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);

        mall.findViewById(R.id.iv_close).performClick();
        advance(10);
        assertEquals(View.GONE, mall.findViewById(R.id.rl_gonggao).getVisibility());

        // The download address comes with the version answer, which the banner's wait does not cover.
        waitUntil("the version answer", () -> callsInFlight() == 0);
        advance(10);
        tap(mall.findViewById(R.id.tv_download));
        assertEquals("正在下载 可在状态栏查看进度", toast());
        ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        // Download ids are not fixed, so the loop scans upward from 0 for the one request; it ends
        // because exactly one request was counted above.
        long id = 0;
        while (downloads.getRequest(id) == null) {
            id++;
        }
        assertEquals("http://127.0.0.1:8089/uploads/app.apk", shadowOf(downloads.getRequest(id)).getUri().toString());
    }

    @Test
    public void downloadWithoutInstallPermissionAsksForIt() {
        View mall = mallPage(false);
        tap(mall.findViewById(R.id.tv_download));
        // Without the permission, the tap only asks for it: a toast, a settings screen for this
        // package, and no download request.
        assertEquals("请打开安装未知来源应用的权限", toast());
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:com.bridarel.app.mengniu", settings.getDataString());
        assertEquals(0, shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void offlineMallShowsItsPageOnceATapReloadsItAndCanBeLeftBeforeAnAnswer() {
        Intent next = login("13800000001");
        // The active network is saved so it can be restored, and clearing it before the main
        // screen opens makes the mall page show rl_no_net.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        main = (MainActivity) follow(next);
        ((CommonTabLayout) main.findViewById(R.id.tl_6)).getChildAt(2).performClick();
        advance(50);
        MallFragment page = waitForFragment(main, MallFragment.class);
        View mall = page.getView();
        View noNet = mall.findViewById(R.id.rl_no_net);
        assertEquals(View.VISIBLE, noNet.getVisibility());

        // With the network back, a tap on the no-network view loads the page, hides that view and
        // shows the refresh layout.
        shadowOf(cm).setActiveNetworkInfo(online);
        noNet.performClick();
        waitUntil("the mall banner", () -> ((android.support.v4.view.ViewPager) ((Banner) mall.findViewById(R.id.banner))
                .getChildAt(0)).getAdapter() != null);
        assertEquals(View.GONE, noNet.getVisibility());
        assertEquals(View.VISIBLE, mall.findViewById(R.id.ref).getVisibility());

        // A pull reloads the banner, and the page goes before the answer comes.
        pullToRefresh(mall.findViewById(R.id.ref));
        // The fragment is removed at once, so the refresh answer lands after the page is gone; the
        // test passes if the wait and advance that follow throw nothing.
        page.getFragmentManager().beginTransaction().remove(page).commitNow();
        waitUntil("the answers", () -> callsInFlight() == 0);
        advance(10);
    }
}
