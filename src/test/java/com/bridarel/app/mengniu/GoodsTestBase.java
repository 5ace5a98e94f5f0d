/*
 * Helpers shared by the Robolectric tests that drive the home and goods screens. Before each test
 * it re-enables ButterKnife clicks. It also finds fragments, the bottom sheet and the latest
 * toast, taps views after the click guard has passed, and clicks banner slides by their adapter
 * position. goodsIntent reads a goods item's brand list from the server over HTTP and rebuilds the
 * extras the app puts on a goods detail launch, so tests can compare a started Intent with it or
 * follow it. Timing helpers such as waitUntil, advance and sleep, and prefs, come from
 * AppTestBase.
 */
package com.bridarel.app.mengniu;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youth.banner.Banner;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.backend.StandInServer;

import static org.junit.Assert.assertEquals;

/** What the home and goods tests share: finding pages, sheets and toasts, and the goods extras. */
abstract class GoodsTestBase extends AppTestBase {

    /**
     * ButterKnife drops clicks until its re-enable post has run on the main looper; a test that ended
     * before that post ran (its looper is dropped) would leave every later ButterKnife click dead.
     */
    @Before
    public void enableButterKnifeClicks() throws ReflectiveOperationException {
        // The flag is a private static field, so it is reached by reflection. If it is renamed,
        // getDeclaredField throws and every test in the subclasses fails at setup.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The target is null because the field is static; one write affects every listener.
        enabled.setBoolean(null, true);
    }

    /** The first fragment of the class anywhere in the activity (pages inside pages included). */
    protected <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        // A copy of the manager's list is used as a queue, so removing from it leaves the manager
        // untouched. Taking from the front makes the search breadth-first, so a top-level match
        // wins over one nested in a page.
        List<Fragment> todo = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        while (!todo.isEmpty()) {
            Fragment f = todo.remove(0);
            // A match must have a view, so a fragment whose view is destroyed is passed over and
            // the search goes on to later ones.
            if (cls.isInstance(f) && f.getView() != null) {
                return cls.cast(f);
            }
            // Only fragments that are added have their child fragments searched.
            if (f.isAdded()) {
                todo.addAll(f.getChildFragmentManager().getFragments());
            }
        }
        // Returns null when nothing matches; waitForFragment polls on this.
        return null;
    }

    protected <T extends Fragment> T waitForFragment(FragmentActivity activity, Class<T> cls) {
        // The class's simple name labels the wait. Once the wait ends, the search runs again to
        // return the fragment it found.
        waitUntil(cls.getSimpleName(), () -> fragment(activity, cls) != null);
        return fragment(activity, cls);
    }

    /** The view of the bottom sheet (BottomDialog, tagged "BottomDialog") the screen shows. */
    protected View sheet(FragmentActivity activity) {
        // Lets the posted transaction that shows the DialogFragment run before the manager is
        // asked for it.
        advance(10);
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BottomDialog");
        // Returns null when no sheet was shown or the shown one has been removed, so tests can
        // assert either way.
        return sheet == null || !sheet.isAdded() ? null : sheet.getView();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks a view, waiting out NoDoubleClickListener/AntiShake from an earlier click. */
    protected void tap(View view) {
        // The 1100 wait clears any guard window left by an earlier tap. The advance after the
        // click lets the work the click posted run.
        sleep(1100);
        view.performClick();
        advance(10);
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks slide n of a banner (the slides are the banner pager's pages, in order). */
    protected void clickSlide(Banner banner, int n) {
        // Assumes the banner's first child is its ViewPager; any other layout fails the cast.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // Without smooth scrolling the page becomes current at once, and the advance lets the
        // pager lay out its pages.
        pager.setCurrentItem(n, false);
        advance(10);
        try {
            // ViewPager.LayoutParams.position is not public, so it is read by reflection. A
            // child's index in the pager need not equal its adapter position, so pages are matched
            // on this field.
            java.lang.reflect.Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (position.getInt(page.getLayoutParams()) == n) {
                    page.performClick();
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Reached when no laid-out page holds position n, for example when n is out of range.
        throw new AssertionError("no slide " + n);
    }

    /** The row of a state table whose "id" is the given one. */
    protected static JsonObject row(JsonObject state, String table, int id) {
        // A linear scan where the first row with that id wins. A missing table or a row without
        // "id" fails with an exception rather than the assertion below.
        for (JsonElement g : state.getAsJsonArray(table)) {
            if (g.getAsJsonObject().get("id").getAsInt() == id) {
                return g.getAsJsonObject();
            }
        }
        throw new AssertionError("no " + table + " " + id);
    }

    protected static JsonObject goods(JsonObject state, int id) {
        return row(state, "goods", id);
    }

    /**
     * The Intent the home page and the brand pages build for a goods item (the new-goods pop-up's extras), from
     * the goods as the stand-in's brand page now hands it to the logged-in user.
     */
    protected Intent goodsIntent(int id) {
        JsonObject g = null;
        // Asks the local server for the brand list of the item's "mid", as the logged-in user;
        // user id "0" is used when no user_id is stored.
        String page = "http://127.0.0.1:8089/api/goods/index?mid=" + goods(StandInServer.state(), id).get("mid")
                + "&uid=" + prefs().getString("user_id", "0");
        try (Reader in = new InputStreamReader(new URL(page).openStream(), StandardCharsets.UTF_8)) {
            // Every card with the id overwrites g, so the last match wins. If the item is absent,
            // g stays null and the taste loop below throws a NullPointerException.
            for (JsonElement card : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data")) {
                if (card.getAsJsonObject().get("id").getAsInt() == id) {
                    g = card.getAsJsonObject();
                }
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // The tastes become TasteBean objects in an ArrayList, so putExtra stores them as a
        // Serializable; tests compare its size and first name.
        ArrayList<com.bridarel.app.mengniu.model.HomeBean.DataBean.GoodsBean.TasteBean> taste = new ArrayList<>();
        for (JsonElement t : g.getAsJsonArray("taste")) {
            com.bridarel.app.mengniu.model.HomeBean.DataBean.GoodsBean.TasteBean bean =
                    new com.bridarel.app.mengniu.model.HomeBean.DataBean.GoodsBean.TasteBean();
            bean.setId(t.getAsJsonObject().get("id").getAsInt());
            bean.setName(t.getAsJsonObject().get("name").getAsString());
            taste.add(bean);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity1.class)
                .putExtra("goods_id", String.valueOf(id)).putExtra("taste", taste);
        // Each pair is {extra key, JSON field}. For example, the extra "type" takes the field
        // "spec" and "img" takes "thumb". getAsString turns numbers into text, so a max of 99
        // becomes "99".
        String[][] keys = {{"type", "spec"}, {"stock", "stock"}, {"money", "money"}, {"img", "thumb"}, {"name", "name"},
                {"start_num", "start_num"}, {"start_money", "start_money"}, {"max", "max"}, {"unit", "unit"},
                {"goods_model", "goods_model"}, {"level_check", "level_check"}, {"can_buy", "can_buy"}};
        for (String[] k : keys) {
            intent.putExtra(k[0], g.get(k[1]).getAsString());
        }
        return intent;
    }

    protected void assertStarts(Class<? extends Activity> cls, Intent intent) {
        // Compares class names. A null intent compares null with the expected name and fails
        // there, not with a NullPointerException.
        assertEquals(cls.getName(), intent == null ? null : intent.getComponent().getClassName());
    }
}
