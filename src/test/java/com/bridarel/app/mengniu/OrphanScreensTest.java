/*
 * Launches Agreement2StarActivity and StraTest directly by intent. contract() opens the contract
 * with a title and a server path and waits until the screen has loaded the fetched HTML into its
 * WebView. The contract tests then sign it with and without a session, fail a picture, and fail
 * the whole fetch. The scratch-card test drives ScratchCardView with synthetic touch rows and
 * needs native graphics, because the wiped share is measured from bitmap pixels.
 */
package com.bridarel.app.mengniu;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.bridarel.app.mengniu.widget.ScratchCardView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.backend.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens nothing in the app opens: the agency contract and the scratch-card test screen. */
public class OrphanScreensTest extends AppTestBase {

    private Agreement2StarActivity contract() {
        // wap_url is a server path rather than a full URL; the screen fetches it and shows the
        // body.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Agreement2StarActivity.class)
                .putExtra("wap_title", "合作协议").putExtra("wap_url", "/api/agreements/contract");
        Agreement2StarActivity page = launch(Agreement2StarActivity.class, intent);
        WebView web = page.findViewById(R.id.wv);
        // Waiting for loadDataWithBaseURL to have been called means the fetch has answered and its
        // HTML is in the WebView.
        waitUntil("the contract page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals("合作协议", ((TextView) page.findViewById(R.id.title_textview)).getText().toString());
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("甲乙双方"));
        return page;
    }

    @Test
    public void contractIsShownAndSigned() {
        // A real login first, so the server accepts the signature.
        login("13800000001");
        Agreement2StarActivity page = contract();
        // Cleared so the null check below sees only toasts raised by signing.
        ShadowToast.reset();
        page.findViewById(R.id.rl_button).performClick();
        // User 0 in the users table is the one logged in here, and its contract flag becomes "1".
        waitUntil("the signature", () -> "1".equals(StandInServer.state().getAsJsonArray("users").get(0)
                .getAsJsonObject().get("contract").getAsString()));
        // The stand-in stores the signature before the app has its answer: let the answer land first.
        waitUntil("the app's answer", () -> callsInFlight() == 0);
        // Lets any work posted from the answer run before checking that it raised no toast and
        // left isLogin at 1.
        advance(100);
        assertNull(ShadowToast.getLatestToast());
        assertEquals(1, prefs().getInt("isLogin", 0));
    }

    @Test
    public void contractRefusedWithoutASessionMarksTheLoginGone() {
        // Only the isLogin flag is set, with no login, so the server refuses the signature and the
        // app resets the flag to 0.
        prefs().edit().putInt("isLogin", 1).commit();
        Agreement2StarActivity page = contract();
        page.findViewById(R.id.rl_button).performClick();
        waitUntil("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(0, prefs().getInt("isLogin", 1));
    }

    @Test
    public void aMissingPictureLeavesTheContractShown() {
        Agreement2StarActivity page = contract();
        WebView web = page.findViewById(R.id.wv);
        // With false, as for this picture, the page stays shown and the retry image iv_1 stays
        // hidden; PointsTest shows that passing true for the page's own URL swaps the two.
        failLoad(web, "http://127.0.0.1:8089/uploads/missing.png", false);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.iv_1).getVisibility());
    }

    @Test
    public void aContractThatCannotBeFetchedSaysSo() {
        // The server is stopped before launch, so the contract fetch itself fails and the network
        // toast is shown.
        server.stop(); // no network
        launch(Agreement2StarActivity.class, new Intent(RuntimeEnvironment.getApplication(), Agreement2StarActivity.class)
                .putExtra("wap_title", "合作协议").putExtra("wap_url", "/api/agreements/contract"));
        waitUntil("the failure", () -> ShadowToast.getLatestToast() != null);
        assertEquals("网络连接失败，请检查。", ShadowToast.getTextOfLatestToast());
    }

    private static void touch(ScratchCardView card, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        card.dispatchTouchEvent(e);
        // The event is recycled after dispatch because MotionEvent.obtain takes it from a shared
        // pool.
        e.recycle();
    }

    /** Wipes rows across the card from the top down to the given share of its height. */
    private static void scratch(ScratchCardView card, float share) {
        // Moves go to the right edge on rows where y is a multiple of 20 and to the left edge
        // otherwise, so consecutive moves draw diagonal strokes 10 px apart. For example, with
        // share 0.3 on a card 200 px high, moves run at y = 0, 10, …, 60 with x alternating w, 0,
        // w, …
        float w = card.getWidth();
        float h = card.getHeight();
        touch(card, MotionEvent.ACTION_DOWN, 0, 0);
        for (float y = 0; y <= h * share; y += 10) {
            touch(card, MotionEvent.ACTION_MOVE, y % 20 == 0 ? w : 0, y);
        }
        touch(card, MotionEvent.ACTION_UP, 0, h * share);
    }

    /** The card's cover is a bitmap whose wiped pixels are counted: that needs real drawing. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scratchCardReportsOnceMostOfItIsWiped() {
        StraTest screen = launch(StraTest.class);
        ScratchCardView card = screen.findViewById(R.id.test);
        // A size of zero would mean the card has no pixels to wipe, and the test would pass for
        // the wrong reason.
        assertTrue(card.getWidth() > 0 && card.getHeight() > 0);
        ShadowToast.reset();
        scratch(card, 0.3f);
        // Wiping the top 30% stays below the card's threshold, so no toast appears.
        assertNull(ShadowToast.getLatestToast());
        scratch(card, 1f);
        // The completion toast carries a trailing space.
        assertEquals("完成 ", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A second full wipe raises no new toast: the card reports only once.
        scratch(card, 1f);
        assertNull(ShadowToast.getLatestToast());
    }
}
