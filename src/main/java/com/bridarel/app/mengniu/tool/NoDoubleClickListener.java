/*
 * Click listener that passes a click to onNoDoubleClick only if more than MIN_CLICK_DELAY_TIME
 * milliseconds have passed since the last click it let through.
 */
package com.bridarel.app.mengniu.tool;

import android.view.View;

import java.util.Calendar;

/**
 * 防止方法连续回调的Listener
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    public  static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Example: after a click accepted at 5000 ms, a tap at 5800 is dropped and one at 6001
        // passes; dropped taps do not reset the timer.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }
    protected abstract void onNoDoubleClick(View v);
}
