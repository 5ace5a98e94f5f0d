/*
 * Robolectric tests for MainActivity's five tabs and its update check. One test raises the
 * server's versionCode, accepts the update dialog and checks the DownloadManager request. It then
 * reports the download complete by broadcast and checks that exactly one installer Intent is
 * started. The other test checks that no dialog appears when the version is current. updateDialog
 * finds the update dialog among all shown dialogs, skipping the loading dialog.
 */
package com.bridarel.app.mengniu;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import standin.backend.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The five main tabs and the update check. */
public class MainActivityTest extends AppTestBase {

    @Test
    public void fiveTabsSwitchThePages() {
        MainActivity main = launch(MainActivity.class);
        CommonTabLayout tabs = main.findViewById(R.id.tl_6);
        ViewPager pager = main.findViewById(R.id.main_view_pager);
        assertEquals(5, pager.getAdapter().getCount());
        Class<?>[] pages = {HomeFragment.class, ShareActivity.class, DiscoveryFragment.class, SchoolFragment.class, MineFragment.class};
        // Going from the last tab down makes every click move the pager; clicking tab 0 first
        // would click the tab already shown.
        for (int i = 4; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            advance(50);
            assertEquals(i, pager.getCurrentItem());
            assertTrue(pages[i].isInstance(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i)));
        }
    }

    @Test
    public void newerVersionOffersTheDownload() {
        // versionCode 15 makes the server report a newer version than the app's.
        StandInServer.change(state -> state.getAsJsonObject("config").getAsJsonObject("version").addProperty("versionCode", 15));
        // Lets the app go on to the download, which it does only when it may request package
        // installs.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        MainActivity main = launch(MainActivity.class);
        waitUntil("the update dialog", () -> updateDialog() != null);
        AlertDialog dialog = updateDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("版本号：1.1.4"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(downloads);
        assertEquals(1, shadow.getRequestCount());
        // The shadow does not expose the request's id, so ids are scanned from 0 up to the first
        // one that has a request. The count check above ensures there is exactly one.
        long id = 0;
        while (shadow.getRequest(id) == null) {
            id++;
        }
        DownloadManager.Request request = shadow.getRequest(id);
        assertEquals("http://127.0.0.1:8089/uploads/app.apk", shadowOf(request).getUri().toString());

        // Marks the download successful and then sends the completion broadcast with its id. The
        // advance lets the receivers run.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        advance(50);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().startsWith("content://com.bridarel.app.mengniu.myprovider/"));
        // The mall page's receiver hears the same download: the installer still opens once.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void currentVersionShowsNoDialog() {
        launch(MainActivity.class);
        // No dialog shows before the version answer has landed: wait for it, however slow.
        waitUntil("the version answer", () -> callsInFlight() == 0);
        // Once the answer has landed, the advance lets any dialog the answer posted show before
        // the check.
        advance(20);
        assertEquals(null, updateDialog());
    }

    private static AlertDialog updateDialog() {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            // BaseActivity.LoadingDialog is also an AlertDialog, so it is excluded. The first
            // other AlertDialog shown is taken as the update dialog.
            if (dialog instanceof AlertDialog && !(dialog instanceof BaseActivity.LoadingDialog)) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }
}
