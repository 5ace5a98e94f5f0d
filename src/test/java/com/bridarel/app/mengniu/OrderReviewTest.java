/*
 * Drives the goods-review flow end to end against StandInServer. reviewScreen walks from the Mine
 * tab's order list through an order's detail and its goods list to OrderPostEvaluateActivity. Each
 * test then fills that screen and checks both the toasts and the JSON the server stored. addPhotos
 * answers the photo picker with real PNG files, so the screen's photo row grows as it would after
 * a gallery choice. The server starts with one stored review and order 1's goods not yet reviewed,
 * so a new review lands at index 1 and a refused post leaves the count at 1.
 */
package com.bridarel.app.mengniu;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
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

/** A finished order's goods are reviewed with a star rating, text and photos. */
public class OrderReviewTest extends OrderTestBase {

    /** From My Orders: the finished order's detail, its 评价晒单 and the goods row's review button. */
    private OrderPostEvaluateActivity reviewScreen() {
        // fromMine logs in as user 13800000001, opens the Mine tab and taps the orders row,
        // returning the order list screen.
        MyOrderListActivity list = (MyOrderListActivity) fromMine(R.id.rl_mine_order);
        ListView lv = list.findViewById(R.id.news_list);
        // Waits until the adapter holds exactly three orders, so the position 2 used next is the
        // third row; the extras checked below show that this row's order has id 1.
        waitForRows(lv, 3);
        // Position and id are both 2, so the list's item-click listener receives the same values a
        // real tap on that row would give it.
        lv.performItemClick(row(lv, 2), 2, 2);
        MyOrderDetailActivity detail = (MyOrderDetailActivity) follow(started(list, MyOrderDetailActivity.class));
        // The detail's right-hand action becomes visible only once the detail has loaded, so the
        // test waits for that before tapping it.
        waitUntil("the detail", () -> detail.findViewById(R.id.tv_right).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.tv_right).performClick();
        OrderEvaluatingActivity goods = (OrderEvaluatingActivity) follow(started(detail, OrderEvaluatingActivity.class));
        ListView items = goods.findViewById(R.id.lv);
        waitForRows(items, 1);
        // row() builds a fresh row view from the adapter, so the button tapped is wired by the
        // adapter's own binding for position 0.
        TextView button = row(items, 0).findViewById(R.id.tv_evaluate);
        assertEquals("评价晒单", button.getText().toString());
        button.performClick();
        Intent post = started(goods, OrderPostEvaluateActivity.class);
        // Both ids are "1": order 1 has a single goods line, and that line's id is also 1.
        assertEquals("1", post.getStringExtra("order_id"));
        assertEquals("1", post.getStringExtra("goods_id"));
        return (OrderPostEvaluateActivity) follow(post);
    }

    /**
     * Writes a 40×30 PNG into the app's cache directory and returns a file: URI to it, so the
     * screen gets a real, decodable image; reusing a name overwrites the earlier file.
     */
    private Uri image(String name) throws IOException {
        File f = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /** Taps the add-photo tile and answers the system picker with the images. */
    private void addPhotos(Activity screen, String... names) throws IOException {
        LinearLayout photos = screen.findViewById(R.id.ll_img);
        // Child 0 of ll_img is the add-photo tile and chosen photos follow it, so a screen with n
        // photos has n + 1 children.
        photos.getChildAt(0).findViewById(R.id.rl_camera).performClick();
        // getNextStartedActivity removes the picker intent from the queue; receiveResult needs
        // that same intent to route the answer back.
        Intent picker = shadowOf(screen).getNextStartedActivity();
        Intent result = new Intent();
        // The first image seeds the ClipData and the others are added as items, which is the shape
        // a multi-select picker returns; names must hold at least one entry, or names[0] throws.
        ClipData clip = ClipData.newRawUri("photos", image(names[0]));
        for (int i = 1; i < names.length; i++) {
            clip.addItem(new ClipData.Item(image(names[i])));
        }
        result.setClipData(clip);
        // Delivers RESULT_OK with the clip to the screen's onActivityResult, as if the user had
        // chosen those files.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, result);
    }

    @Test
    public void reviewWithStarsTextAndPhotos() throws IOException {
        OrderPostEvaluateActivity screen = reviewScreen();
        View stars = screen.findViewById(R.id.ratingBar_all);
        long t = SystemClock.uptimeMillis();
        // A down and up at (1,1), the far left of the rating bar, sets the lowest rating; the
        // server later stores that star as "1".
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        addPhotos(screen, "a.png", "b.png");
        // One tile plus two photos gives 3 children.
        assertEquals(3, ((LinearLayout) screen.findViewById(R.id.ll_img)).getChildCount());
        ((EditText) screen.findViewById(R.id.et_evaluate)).setText("好喝 新鲜");
        screen.findViewById(R.id.tv_post).performClick();
        // The screen finishing is the sign that the whole post, photos included, went through.
        waitUntil("the review to be posted", screen::isFinishing);
        assertEquals("商品评价成功", ShadowToast.getTextOfLatestToast());
        // Index 1 because the reviews table already holds one review before the test.
        JsonObject review = StandInServer.state().getAsJsonArray("reviews").get(1).getAsJsonObject();
        assertEquals("好喝 新鲜", review.get("comment").getAsString());
        assertEquals("1", review.get("star").getAsString());
        assertEquals(2, review.getAsJsonArray("pics").size());
        // The post also marks order 1's first goods as reviewed.
        assertEquals("1", order(1).getAsJsonArray("goods").get(0).getAsJsonObject().get("is_comment").getAsString());
    }

    @Test
    public void textIsNeededAtMostThreePhotosAndAGoodsIsReviewedOnce() throws IOException {
        OrderPostEvaluateActivity screen = reviewScreen();
        // With an empty text the post is refused before any call is made.
        screen.findViewById(R.id.tv_post).performClick();
        assertEquals("请先填写您的评价", ShadowToast.getTextOfLatestToast());

        addPhotos(screen, "a.png", "b.png", "c.png");
        LinearLayout photos = screen.findViewById(R.id.ll_img);
        // Three photos plus the tile gives 4 children, the limit.
        assertEquals(4, photos.getChildCount());
        // At three photos the tile shows the limit toast and starts no picker, which the null
        // below confirms.
        photos.getChildAt(0).findViewById(R.id.rl_camera).performClick();
        assertEquals("最多上传三张评论照片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Child 2 is the second photo; its close button removes it and leaves the tile and two
        // photos.
        photos.getChildAt(2).findViewById(R.id.iv_close).performClick();
        assertEquals(3, photos.getChildCount());
        photos.getChildAt(0).findViewById(R.id.rl_camera).performClick();
        // Below the limit the tile opens the picker again.
        assertTrue(shadowOf(screen).getNextStartedActivity() != null);

        // reviewed elsewhere in the meantime: the server refuses a second review
        StandInServer.change(s -> s.getAsJsonArray("orders").get(0).getAsJsonObject().getAsJsonArray("goods").get(0)
                .getAsJsonObject().addProperty("is_comment", "1"));
        ((EditText) screen.findViewById(R.id.et_evaluate)).setText("再评一次");
        // Moves the clock on a second after the earlier tap on tv_post before tapping it again.
        advance(1000);
        screen.findViewById(R.id.tv_post).performClick();
        waitUntil("the refusal", () -> "该商品已评价".equals(ShadowToast.getTextOfLatestToast()));
        // The server's refusal leaves the screen open with its progress dialog dismissed, and no
        // second review is stored.
        assertFalse(screen.isFinishing());
        assertFalse(screen.progress_Dialog.isShowing());
        assertEquals(1, count("reviews"));
    }

    @Test
    public void aReviewOrAPhotoThatFailsOnTheNetworkSaysSo() throws IOException {
        OrderPostEvaluateActivity screen = reviewScreen();
        addPhotos(screen, "a.png");
        ((EditText) screen.findViewById(R.id.et_evaluate)).setText("好喝");
        // With the server stopped the review's own call fails, so nothing is stored.
        server.stop();
        screen.findViewById(R.id.tv_post).performClick();
        waitUntil("the failure", () -> "网络连接失败，请检查。".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.progress_Dialog.isShowing());
        assertEquals(1, count("reviews"));

        // Back on the network the review is stored; the server is gone again before the photo follows.
        server = StandInServer.start(8089);
        // Clears the first failure's toast, so the wait below can only be satisfied by the photo's
        // failure.
        ShadowToast.reset();
        advance(1000);
        screen.findViewById(R.id.tv_post).performClick();
        // Polls for at most 20 seconds of wall-clock time until the review is stored and no call
        // is in flight, so the review's call has finished before the server is stopped again.
        long end = System.currentTimeMillis() + 20000;
        while ((count("reviews") < 2 || callsInFlight() > 0) && System.currentTimeMillis() < end) {
            sleep(10);
        }
        server.stop();
        waitUntil("the photo's failure", () -> "网络连接失败，请检查。".equals(ShadowToast.getTextOfLatestToast()));
        // After the photo fails the progress dialog is closed and the screen stays open, even
        // though the review itself was stored.
        assertFalse(screen.progress_Dialog.isShowing());
        assertFalse(screen.isFinishing());
    }
}
