/*
 * Launches StartActivity under different login and backend states and checks where it routes. A
 * fresh install goes to login, and a logged-in user goes to the splash and then Main. A server
 * refusal shows a non-cancelable exit dialog, and an agent with missing data goes to the identity
 * screen. launchAndRoute() is the shared path: it advances the scheduler past the start screen's
 * delay and returns the Intent it started.
 */
package com.bridarel.app.mengniu;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.backend.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch screen's routing, the splash and completing the identity data. */
public class StartFlowTest extends AppTestBase {

    private Intent launchAndRoute() {
        StartActivity start = launch(StartActivity.class);
        // 1600 ms of scheduler time lets the start screen's delayed routing run before the started
        // Intent is read.
        advance(1600);
        return waitForStart(start);
    }

    @Test
    public void freshInstallGoesToLogin() {
        assertEquals(LoginActivity.class.getName(), launchAndRoute().getComponent().getClassName());
    }

    @Test
    public void loggedInUserGoesToSplashThenMain() {
        login("13800000001");
        Intent splash = launchAndRoute();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        SplashActivity activity = (SplashActivity) follow(splash);
        // 2100 ms of scheduler time lets the splash finish its wait and open Main.
        advance(2100);
        assertEquals(MainActivity.class.getName(), waitForStart(activity).getComponent().getClassName());
    }

    @Test
    public void splashCanBeSkipped() {
        login("13800000001");
        SplashActivity activity = (SplashActivity) follow(launchAndRoute());
        activity.findViewById(R.id.iv_jump).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skippedSplashClosesAndOpensMainOnce() {
        login("13800000001");
        SplashActivity activity = (SplashActivity) follow(launchAndRoute());
        // The skip is tapped only once the image is showing, so the image's timer is already
        // running.
        waitUntil("the splash image", () -> activity.findViewById(R.id.rl_img).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.iv_jump).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The image's two seconds run out after the skip: no second MainActivity.
        waitUntil("the image's timer to end", () -> !appThreadRunning());
        advance(100);
        // null means the timer that ended after the skip started nothing more.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void refusedServerShowsTheExitDialog() {
        // Setting config "machine" to "0" makes the server refuse the app.
        StandInServer.change(state -> state.getAsJsonObject("config").addProperty("machine", "0"));
        StartActivity start = launch(StartActivity.class);
        advance(1600);
        waitUntil("the no-server dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Back cannot dismiss the dialog, and no screen has been started behind it.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(null, shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void incompleteAgentIsAskedForIdentityDataAndThenGoesOn() {
        // Gives user 4's first shop group 4, which routes the start flow to the identity screen.
        StandInServer.change(state -> state.getAsJsonArray("users").get(3).getAsJsonObject()
                .getAsJsonArray("shops").get(0).getAsJsonObject().addProperty("group_id", 4));
        login("13800000004");
        Intent sure = launchAndRoute();
        assertEquals(SureInfoActivity.class.getName(), sure.getComponent().getClassName());
        assertNotNull(sure.getStringExtra("group_id"));
        // The group reaches the screen as a string extra and is parsed here.
        assertTrue(Integer.parseInt(sure.getStringExtra("group_id")) >= 4);

        // The server already holds both identity photos, and the font and back extras carry the
        // same paths, so submitting needs only the typed fields.
        StandInServer.change(state -> {
            JsonObject user = state.getAsJsonArray("users").get(3).getAsJsonObject();
            user.addProperty("photo_idcard_front", "/uploads/idf4.png");
            user.addProperty("photo_idcard_back", "/uploads/idb4.png");
        });
        sure.putExtra("font", "/uploads/idf4.png").putExtra("back", "/uploads/idb4.png");
        SureInfoActivity activity = (SureInfoActivity) follow(sure);
        ((EditText) activity.findViewById(R.id.et_name)).setText("陈红");
        ((EditText) activity.findViewById(R.id.et_id_card)).setText("11010519491231002X");
        ((EditText) activity.findViewById(R.id.et_wx)).setText("chenhong95");
        activity.findViewById(R.id.tv_submit).performClick();
        // Submitting opens Main and stores the entered ID number in preferences.
        assertEquals(MainActivity.class.getName(), waitForStart(activity).getComponent().getClassName());
        assertEquals("11010519491231002X", prefs().getString("id_card", ""));
        // A fresh launch now routes to the splash, so the identity data counts as complete.
        assertEquals(SplashActivity.class.getName(), launchAndRoute().getComponent().getClassName());
    }
}
