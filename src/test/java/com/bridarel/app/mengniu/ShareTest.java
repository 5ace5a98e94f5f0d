/*
 * Exercises ShareActivity's share tab and its ShareFragment pages under Robolectric, with
 * StandInServer as backend. shareTab() logs in, switches tabs and waits until the chosen page and
 * the header image have settled; tests then scroll, pull or open a row's share dialog. Results are
 * read from list adapters, toasts, started intents, the server's share_log, files in the external
 * download folder, and the rows recorded by the media provider registered before each test. The
 * field main is set by shareTab(), which must therefore run before shareDialog() or any check of
 * started intents.
 */
package com.bridarel.app.mengniu;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import me.shaohui.bottomdialog.BottomDialog;
import standin.backend.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share tab (ShareActivity) with its ShareFragment pages, sharing and downloading posts.
 * Robolectric starts any explicit activity, as if WeChat were installed; checkActivities(true) makes
 * it missing.
 */
public class ShareTest extends AppTestBase {

    private MainActivity main;

    /**
     * The media store as the app (target SDK 28, legacy storage) sees it: it takes rows naming their
     * file in _data, which Robolectric's own media provider refuses as scoped storage does.
     */
    private static class MediaStoreRows extends ContentProvider {
        /**
         * A new provider is created with each test instance, so rows starts empty in every test.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The returned id is the 1-based row count, e.g. the first insert gets id 1.
            return ContentUris.withAppendedId(uri, rows.size());
        }
        /**
         * Only inserts are recorded: query returns null, and delete and update report 0 rows.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final MediaStoreRows media = new MediaStoreRows();

    @Before
    public void legacyMediaStore() {
        // Registered under the media authority before each test, so the app's media inserts reach
        // this object's rows.
        ShadowContentResolver.registerProviderInternal("media", media);
    }

    /** Logs in, opens the 分享 tab and returns its page i once the first page of posts and the header are shown. */
    private ShareFragment shareTab(int i) {
        main = (MainActivity) follow(login("13800000001"));
        ((CommonTabLayout) main.findViewById(R.id.tl_6)).getChildAt(1).performClick();
        advance(50);
        ViewPager pages = main.findViewById(R.id.vp_share);
        waitUntil("the share categories", () -> pages.getAdapter() != null);
        assertEquals(3, pages.getAdapter().getCount());
        ShareFragment page = (ShareFragment) ((FragmentPagerAdapter) pages.getAdapter()).getItem(i);
        // A page has settled when its list has an adapter or its empty view is visible, which also
        // covers a category without posts.
        waitUntil("the first page", () -> page.getView() != null
                && (list(page).getAdapter() != null || page.rl_defaut_empty.getVisibility() == View.VISIBLE));
        // The header image of category 0 shrinks the lists when it lands: let it land first.
        waitUntil("the header image", () -> ShareActivity.iv_header.getHeight() > 0);
        return page;
    }

    private static ListView list(ShareFragment page) {
        return page.getView().findViewById(R.id.news_list);
    }

    private static int rows(ShareFragment page) {
        // A list without an adapter counts as 0 rows.
        return list(page).getAdapter() == null ? 0 : list(page).getAdapter().getCount();
    }

    /** A finger drag over the view from y0 to y1. */
    private static void drag(View v, float y0, float y1) {
        // All four events share the down time t, with moves at t+10 and t+20 and the up at t+30.
        // The first move covers a tenth of the way, e.g. from 300 to 50 it goes to 275, then to
        // 50.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y0 + (y1 - y0) / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, y1, 0));
    }

    /** Scrolls the list to its end and drags upward: the load-more gesture. */
    private void loadMore(ShareFragment page) {
        // Selecting the last row with a very large negative top offset pushes the list to its
        // bottom, so the upward drag on the layout reads as load-more.
        list(page).setSelectionFromTop(rows(page) - 1, -100000);
        advance(20);
        drag(page.layout, 300, 50);
    }

    /** Taps the share button of a row and returns the share dialog's view. */
    private View shareDialog(ShareFragment page, int row) {
        // getView with a null convertView builds a new row; clicking its share button opens the
        // BottomDialog, which is then found by its fragment tag.
        list(page).getAdapter().getView(row, null, list(page)).findViewById(R.id.tv_share).performClick();
        advance(50);
        BottomDialog dialog = (BottomDialog) main.getSupportFragmentManager().findFragmentByTag("BottomDialog");
        // The dialog's root view is returned so that every share button in it can be found.
        return dialog.getDialog().findViewById(R.id.rl_moments).getRootView();
    }

    private static JsonArray shareLog() {
        return StandInServer.state().getAsJsonArray("share_log");
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static File[] videos() {
        // listFiles returns null when the folder doesn't exist, and that is turned into an empty
        // array so the counts read 0.
        File[] files = new File(Environment.getExternalStorageDirectory(), "sdcard/download").listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void feedLoadsMorePagesUntilTheServerHasNoMore() {
        ShareFragment page = shareTab(0);
        // The first page holds 5 posts and the second 1, so a further load-more shows the end
        // toast and the count stays at 6.
        assertEquals(5, rows(page));
        assertEquals("早餐一杯奶，健康每一天！", ((TextView) list(page).getAdapter().getView(0, null, list(page))
                .findViewById(R.id.tv_content)).getText().toString());

        loadMore(page);
        waitUntil("page 2", () -> rows(page) == 6);
        loadMore(page);
        waitUntil("the end of the feed", () -> ShadowToast.showedToast("没有东西啦~~~"));
        assertEquals(6, rows(page));
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws IOException {
        ShareFragment page = shareTab(0);
        server.stop(); // the network goes
        loadMore(page);
        // No calls in flight means the failed request has finished; after it the list still holds
        // the first 5 rows.
        waitUntil("the failed page", () -> callsInFlight() == 0);
        advance(1);
        assertEquals(5, rows(page));

        // A new server on the same port; the next load-more must again ask for page 2, which
        // brings the count to 6.
        server = StandInServer.start(8089); // and comes back
        loadMore(page);
        waitUntil("page 2", () -> rows(page) == 6);
    }

    @Test
    public void pullingOfflineSaysSoAndLeavesNoLoadingShown() {
        ShareFragment page = shareTab(0);
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the pull must end in the network toast and leave the progress
        // dialog closed.
        shadowOf(network).setActiveNetworkInfo(null);
        pullToRefresh(page.layout);
        assertTrue(ShadowToast.showedToast("请检查网络连接"));
        assertFalse(page.progress_Dialog.isShowing());
    }

    @Test
    public void aPageTheSystemCreatesAgainKeepsItsCategory() {
        // A bare FragmentActivity hosts one page built for category "1". After recreate, the page
        // is found by its tag in the new activity, so its category must come through the saved
        // state to load that category's single post.
        ActivityController<FragmentActivity> host = build(FragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class)).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ShareFragment.getInstance("1"), "page").commitNow();
        host.recreate(); // as after a rotation: the system makes the page anew from its saved state
        ShareFragment page = (ShareFragment) host.get().getSupportFragmentManager().findFragmentByTag("page");
        waitUntil("the category's post", () -> rows(page) == 1);
        assertEquals("纯牛奶特惠，限时抢购！", ((TextView) list(page).getAdapter().getView(0, null, list(page))
                .findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void emptyCategoryShowsTheEmptyViewUntilATapFindsPosts() {
        // Moving every post to category 0 leaves page 1 with nothing to show.
        StandInServer.change(s -> s.getAsJsonArray("share_posts").forEach(p ->
                p.getAsJsonObject().addProperty("category_id", "0")));
        ShareFragment page = shareTab(1);
        assertEquals(View.VISIBLE, page.rl_defaut_empty.getVisibility());
        assertEquals(0, rows(page));

        // Only post 2 moves back to category 1; tapping the empty view reloads and must find it.
        StandInServer.change(s -> s.getAsJsonArray("share_posts").get(2).getAsJsonObject().addProperty("category_id", "1"));
        page.rl_defaut_empty.performClick();
        waitUntil("the post of the category", () -> rows(page) == 1);
        assertEquals(View.GONE, page.rl_defaut_empty.getVisibility());
    }

    @Test
    public void oneImageToAFriendCopiesTheTextAndFailsWithoutWeChat() {
        // With checkActivities(true), explicit starts that nothing resolves fail as they would on
        // a device without WeChat.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no WeChat installed
        ShareFragment page = shareTab(0);
        View dialog = shareDialog(page, 1);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Opening the dialog already copies the post text and shows a toast, before any share
        // button is pressed.
        assertEquals("新品酸奶上市，快来尝鲜。", clipboard.getText().toString());
        assertTrue(ShadowToast.showedToast("文字内容已复制到剪贴板。"));
        assertEquals("朋友圈", ((TextView) dialog.findViewById(R.id.tv_wx_circle)).getText().toString());

        dialog.findViewById(R.id.rl_wchat).performClick();
        waitUntil("the failed share", () -> ShadowToast.showedToast("失败未安装微信或无法打开微信"));
        // The failed share leaves share_log empty, so a report is sent only after WeChat takes the
        // post.
        assertEquals(0, shareLog().size());
    }

    @Test
    public void severalImagesGoToWeChatAsFilesAndAreReported() {
        ShareFragment page = shareTab(0);
        // Row 0 has two images, so the dialog shows the manual-post label and the friend button
        // sends them all in one ACTION_SEND_MULTIPLE intent.
        View dialog = shareDialog(page, 0);
        assertEquals("手动发圈", ((TextView) dialog.findViewById(R.id.tv_wx_circle)).getText().toString());
        dialog.findViewById(R.id.rl_wchat).performClick();
        waitUntil("WeChat's share screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent wechat = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, wechat.getAction());
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", wechat.getComponent().getClassName());
        ArrayList<Uri> images = wechat.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, images.size());
        for (Uri image : images) {
            // Each stream Uri points to a non-empty local file, so the images were downloaded
            // before WeChat was opened.
            assertTrue(new File(image.getPath()).length() > 0);
        }
        waitUntil("the share report", () -> shareLog().size() == 1);
        assertEquals("share_text", shareLog().get(0).getAsJsonObject().get("action").getAsString());
    }

    @Test
    public void aPostWithoutImagesGoesToAFriendAsText() {
        // Emptying post 1's image list turns its friend share into a text share.
        StandInServer.change(s -> s.getAsJsonArray("share_posts").get(1).getAsJsonObject().add("share_images", new JsonArray()));
        ShareFragment page = shareTab(0);
        shareDialog(page, 1).findViewById(R.id.rl_wchat).performClick();
        waitUntil("the share", () -> ShadowToast.showedToast("成功了"));
        waitUntil("the share report", () -> shareLog().size() == 1);
    }

    @Test
    public void oneImageToMomentsIsReportedWhenWeChatTakesIt() {
        grantStorage();
        ShareFragment page = shareTab(0);
        shareDialog(page, 1).findViewById(R.id.rl_moments).performClick();
        waitUntil("the share", () -> ShadowToast.showedToast("成功了"));
        waitUntil("the share report", () -> shareLog().size() == 1);
        assertEquals("share_text", shareLog().get(0).getAsJsonObject().get("action").getAsString());
    }

    @Test
    public void severalImagesToMomentsAreReportedThenWeChatIsMissing() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no WeChat installed
        grantStorage();
        ShareFragment page = shareTab(0);
        shareDialog(page, 0).findViewById(R.id.rl_moments).performClick();
        // The download toast comes before the missing-WeChat toast, and the share is still
        // reported.
        assertTrue(ShadowToast.showedToast("图片下载完成。"));
        assertTrue(ShadowToast.showedToast("检测到您的手机没有安装微信，请安装后使用该功能"));
        waitUntil("the share report", () -> shareLog().size() == 1);
        assertEquals("share_text", shareLog().get(0).getAsJsonObject().get("action").getAsString());
    }

    @Test
    public void videoToMomentsAsksForStorageThenDownloadsReportsAndOpensWeChat() {
        ShareFragment page = shareTab(0);
        // Row 4 is the video post: the friend button is hidden and only the moments and download
        // buttons remain.
        View dialog = shareDialog(page, 4);
        assertEquals(View.GONE, dialog.findViewById(R.id.rl_wchat).getVisibility());
        assertEquals("手动发圈", ((TextView) dialog.findViewById(R.id.tv_wx_circle)).getText().toString());

        dialog.findViewById(R.id.rl_moments).performClick();
        advance(50);
        // The first click, made without storage permission, asks for it and saves nothing.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, videos().length);
        // The permission request is consumed here, so the later peek sees only WeChat's start.
        shadowOf(main).getNextStartedActivity(); // the permission request

        grantStorage();
        dialog.findViewById(R.id.rl_moments).performClick();
        waitUntil("WeChat", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertTrue(ShadowToast.showedToast("视频下载完成。"));
        Intent wechat = shadowOf(main).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.LauncherUI", wechat.getComponent().getClassName());
        assertEquals(1, videos().length);
        waitUntil("the video report", () -> shareLog().size() == 1);
        assertEquals("share_video", shareLog().get(0).getAsJsonObject().get("action").getAsString());
    }

    @Test
    public void downloadSavesTheVideoWithoutReportOrWeChat() throws Exception {
        grantStorage();
        ShareFragment page = shareTab(0);
        shareDialog(page, 4).findViewById(R.id.rl_download).performClick();
        waitUntil("the download", () -> ShadowToast.showedToast("视频下载完成。"));
        assertEquals(1, videos().length);
        // The file holds exactly the bytes the server served, and the media row's _data names that
        // file's path.
        assertEquals("stand-in video", new String(Files.readAllBytes(videos()[0].toPath()), "UTF-8"));
        assertEquals(videos()[0].getPath(), media.rows.get(0).getAsString(MediaStore.MediaColumns.DATA));
        // After a further advance(500), nothing has been started and nothing reported, so
        // downloading alone never opens WeChat.
        advance(500);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(0, shareLog().size());
    }

    @Test
    public void aMissingVideoIsADownloadError() {
        grantStorage();
        // Pointing the video at a path the server lacks makes the download fail, and no file is
        // kept.
        StandInServer.change(s -> s.getAsJsonArray("share_posts").get(4).getAsJsonObject().addProperty("video", "/nothing/here.mp4"));
        ShareFragment page = shareTab(0);
        shareDialog(page, 4).findViewById(R.id.rl_download).performClick();
        waitUntil("the error", () -> ShadowToast.showedToast("下载出错。"));
        assertEquals(0, videos().length);
    }

    @Test
    public void tappingAPhotoPreviewsThePostsPhotosOnceStorageIsAllowed() {
        ShareFragment page = shareTab(0);
        ViewGroup photos = list(page).getAdapter().getView(0, null, list(page)).findViewById(R.id.npl);
        photos.getChildAt(1).performClick();
        advance(50);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The request is answered with -1, a denial, which gives the refusal toast and no preview.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, perms, new int[]{-1});
        assertTrue(ShadowToast.showedToast("您拒绝了「图片预览」所需要的相关权限!"));
        assertNull(shadowOf(main).getNextStartedActivity());

        grantStorage(); // allowed later in the system settings
        photos.getChildAt(1).performClick();
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(BGAPhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview opens at index 1, the tapped photo, with both of the post's two photos and a
        // save folder named BGAPhotoPickerDownload.
        assertEquals(1, preview.getIntExtra("EXTRA_CURRENT_POSITION", -1));
        assertEquals(2, preview.getStringArrayListExtra("EXTRA_PREVIEW_PHOTOS").size());
        assertTrue(((File) preview.getSerializableExtra("EXTRA_SAVE_IMG_DIR")).getPath().endsWith("BGAPhotoPickerDownload"));
        assertFalse(follow(preview).isFinishing());
    }
}
