/*
 * Opens the launcher screen and follows each started activity, filling in the login form when it
 * appears, until the main screen or five hops, printing every screen's name.
 */
package com.bridarel.app.mengniu;

import android.app.Activity;
import android.content.Intent;

import android.widget.EditText;

import org.junit.Test;

/**
 * Starts the app as the launcher does (StartActivity) under Robolectric against the stand-in
 * backend, and follows it from screen to screen, printing each one; on the login screen it logs in
 * as -Dlogin=phone:password (a seed user by default). Not part of the test suite: run it with
 * `mvn -B test -Dtest=AppLauncher`.
 */
public class AppLauncher extends AppTestBase {

    @Test
    public void start() {
        Activity screen = launch(StartActivity.class);
        System.out.println("APP screen: " + screen.getClass().getSimpleName());
        // Lets the start screen's delayed work fall due before the first hop.
        advance(1600);
        // Expects phone and password joined by a colon.
        String login = System.getProperty("login", "13800000001:123456");
        for (int step = 0; step < 5 && !(screen instanceof MainActivity); step++) {
            if (screen instanceof LoginActivity) {
                ((EditText) screen.findViewById(R.id.et_phone1)).setText(login.split(":")[0]);
                ((EditText) screen.findViewById(R.id.et_pass)).setText(login.split(":")[1]);
                screen.findViewById(R.id.rl_button).performClick();
            }
            // Fails the run if no activity is started within waitUntil's limit.
            Intent next = waitForStart(screen);
            screen = follow(next);
            System.out.println("APP screen: " + screen.getClass().getSimpleName());
            advance(2100);
        }
        advance(1000);
        // Reports whether the last screen is still running or already finishing.
        System.out.println("APP running: " + screen.getLocalClassName() + ", finishing=" + screen.isFinishing());
    }
}
