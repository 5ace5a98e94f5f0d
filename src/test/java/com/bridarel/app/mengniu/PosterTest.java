/*
 * Drives the two invitation-poster screens under Robolectric against StandInServer. Each test logs
 * in (or stays a guest), may grant storage, launches a screen, waits for its asynchronous load,
 * and then checks the composed posters, which one is picked, and the share and save actions.
 * Server data is edited with StandInServer.change before launch, so the screen reads the altered
 * state. The PosterXQImgCache singleton holds the composed bitmaps, and the tests compare them by
 * identity with what the views show. The storage grant must come before launch, and dialog may
 * only be called once the share button is visible.
 */
package com.bridarel.app.mengniu;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.bridarel.app.mengniu.utils.PosterXQImgCache;
import com.google.gson.JsonArray;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import me.shaohui.bottomdialog.BottomDialog;
import standin.backend.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The invitation posters (ShareTopActivity, ShareTop1Activity; no screen starts them). */
public class PosterTest extends AppTestBase {

    /**
     * Grants write-storage on the shadow application. It must run before launch: the screen asks
     * for this permission on start, and the denial test shows that no posters are made without it.
     */
    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Opens the share sheet by clicking the share button, then flushes pending fragment
     * transactions so the BottomDialog fragment can be found by its tag at once. Returns the root
     * view of the dialog's window, reached through the WeChat row, so callers can look up any row
     * of the sheet. Throws a NullPointerException if the sheet never opened.
     */
    private static View dialog(BaseActivity screen) {
        screen.findViewById(R.id.tv_share).performClick();
        screen.getSupportFragmentManager().executePendingTransactions();
        BottomDialog dialog = (BottomDialog) screen.getSupportFragmentManager().findFragmentByTag("BottomDialog");
        return dialog.getDialog().findViewById(R.id.rl_wx).getRootView();
    }

    @Test
    public void everyPosterIsComposedAndThePickedOneIsSharedOrSaved() {
        login("13800000001");
        grantStorage();
        ShareTopActivity screen = launch(ShareTopActivity.class);
        // The share button turns visible only after the posters are composed, so its visibility
        // marks the end of loading.
        waitUntil("the posters", () -> screen.findViewById(R.id.tv_share).getVisibility() == View.VISIBLE);
        ViewGroup rows = screen.findViewById(R.id.rg_1);
        assertEquals(3, rows.getChildCount());
        for (int i = 0; i < 3; i++) {
            // Each row must show the very bitmap held at the same index in the cache's list:
            // assertSame checks identity, not equal pixels.
            Bitmap poster = ((BitmapDrawable) ((ImageView) rows.getChildAt(i).findViewById(R.id.iv_1)).getDrawable()).getBitmap();
            assertSame(PosterXQImgCache.getInstance().getBitmap3_share_list().get(i), poster);
            assertEquals(48, poster.getWidth()); // the server's poster image
        }
        // Each row's radio button takes the poster's index as its id.
        assertTrue(((RadioButton) rows.findViewById(0)).isChecked());

        // Tapping the third row's image, not its radio button, must move the check from index 0 to
        // index 2 and make that cached bitmap the one to share.
        rows.getChildAt(2).findViewById(R.id.iv_1).performClick();
        assertTrue(((RadioButton) rows.findViewById(2)).isChecked());
        assertFalse(((RadioButton) rows.findViewById(0)).isChecked());
        assertSame(PosterXQImgCache.getInstance().getBitmap3_share_list().get(2), screen.bitmap3_share);

        View dialog = dialog(screen);
        dialog.findViewById(R.id.rl_wx).performClick();
        // The share answer arrives asynchronously, hence the wait. The save below is checked
        // straight after its click, so it must finish within the click.
        waitUntil("the WeChat share", () -> ShadowToast.showedToast("成功了"));
        dialog.findViewById(R.id.rl_bendi).performClick();
        assertTrue(ShadowToast.showedToast("图片下载完成"));
        // Saved images go to a "mengniu" folder under the public Pictures directory. Exactly one
        // file means only the picked poster was written.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "mengniu").listFiles();
        assertEquals(1, saved.length);
    }

    @Test
    public void withoutStorageNoPosterIsMadeAndADenialSaysSo() {
        login("13800000001");
        ShareTopActivity screen = launch(ShareTopActivity.class);
        // Storage was not granted here, so the launch must have requested write-storage.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // Feeds a denial straight into the callback, with request code 111 and result -1, the
        // value of PackageManager.PERMISSION_DENIED.
        screen.onRequestPermissionsResult(111, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        assertTrue(ShadowToast.showedToast("打开权限才能分享哦~"));
        // Running 500 ms of delayed work proves that nothing is composed later either, not merely
        // not yet.
        advance(500);
        assertEquals(View.GONE, screen.findViewById(R.id.tv_share).getVisibility());
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.rg_1)).getChildCount());
    }

    @Test
    public void withoutASessionOrWithoutPostersTheLoadingEnds() {
        grantStorage();
        // A guest launch has no session. Only the loading dialog closing is checked: the load must
        // end rather than hang.
        ShareTopActivity guest = launch(ShareTopActivity.class);
        waitUntil("the refusal", () -> !guest.progress_Dialog.isShowing());

        login("13800000001");
        // An empty posters array makes the request succeed with nothing to compose, so no rows
        // appear.
        StandInServer.change(s -> s.add("posters", new JsonArray()));
        ShareTopActivity screen = launch(ShareTopActivity.class);
        waitUntil("the empty list", () -> !screen.progress_Dialog.isShowing());
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.rg_1)).getChildCount());
    }

    @Test
    public void aPosterThatCannotBeFetchedLeavesTheOthersToShare() {
        login("13800000001");
        grantStorage();
        // Points the second poster's image at a path the server does not serve, so that one
        // download fails.
        StandInServer.change(s -> s.getAsJsonArray("posters").get(1).getAsJsonObject()
                .addProperty("poster_image", "http://127.0.0.1:8089/nothing/poster2.png"));
        ShareTopActivity screen = launch(ShareTopActivity.class);
        waitUntil("the posters", () -> screen.findViewById(R.id.tv_share).getVisibility() == View.VISIBLE);
        // Despite the failed download, loading ends and the first poster is still shown and picked
        // for sharing.
        assertFalse(screen.progress_Dialog.isShowing());
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.rg_1)).getChildCount());
        assertSame(PosterXQImgCache.getInstance().getBitmap3_share_list().get(0), screen.bitmap3_share);
    }

    @Test
    public void postersAreMadeWhenTheirCopyInStorageCannotBeWritten() {
        login("13800000001");
        grantStorage();
        // A directory made at the screenshot file's path stops that file from being written. All
        // three posters must still appear.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "screen_shot_key.png").mkdirs());
        ShareTopActivity screen = launch(ShareTopActivity.class);
        waitUntil("the posters", () -> screen.findViewById(R.id.tv_share).getVisibility() == View.VISIBLE);
        assertEquals(3, ((ViewGroup) screen.findViewById(R.id.rg_1)).getChildCount());
    }

    @Test
    public void singlePosterCarriesTheUsersRegisterLink() throws Exception {
        login("13800000002");
        grantStorage();
        ShareTop1Activity screen = launch(ShareTop1Activity.class);
        // ll1 getting its one child marks the poster view as added.
        waitUntil("the poster", () -> screen.ll1.getChildCount() == 1);

        Bitmap qr = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv3)).getDrawable()).getBitmap();
        // Copies the QR bitmap into an ARGB int array, row stride equal to its width, which
        // RGBLuminanceSource needs to feed ZXing's decoder.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The decoded link carries the logged-in user's id as parentid, here 2 for the second test
        // account.
        assertEquals("http://127.0.0.1:8089/index/register/register?parentid=2", link);

        // This time the share goes to the moments row of the sheet, not the chat row.
        dialog(screen).findViewById(R.id.rl_wx_circle).performClick();
        waitUntil("the moments share", () -> ShadowToast.showedToast("成功了"));
    }

    /** The shared poster is a drawing of the poster view: that needs real drawing. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void singlePosterSharesItsImagesOnceTheyArrive() throws ReflectiveOperationException {
        login("13800000002");
        grantStorage();
        ShareTop1Activity screen = launch(ShareTop1Activity.class);
        waitUntil("the poster", () -> screen.ll1.getChildCount() == 1);
        ImageView poster = screen.findViewById(R.id.iv1);
        ImageView avatar = screen.findViewById(R.id.iv2);
        waitUntil("the poster's images", () -> poster.getDrawable() != null && avatar.getDrawable() != null);
        // The server's poster image is light grey (0xDDDDDD) and fills the poster's white background.
        java.lang.reflect.Field shared = ShareTop1Activity.class.getDeclaredField("bitmap3_share");
        shared.setAccessible(true);
        // Pixel (128, 60) must fall inside the poster image. A red channel strictly between 0xC0
        // and 0xF0 matches the 0xDD grey and rules out the white 0xFF background. The hex string
        // serves as the failure message.
        int middle = ((Bitmap) shared.get(screen)).getPixel(128, 60);
        assertTrue(Integer.toHexString(middle), Color.red(middle) < 0xF0 && Color.red(middle) > 0xC0);
    }
}
