/*
 * Keeps the time of the last accepted click for one named target and judges each new click against
 * it.
 */
package com.bridarel.app.mengniu.tool;

/**
 * Debounce state of one click target for AntiShake: check() is false for an accepted click and
 * true for a repeat within CLICK_DELAY_TIME of the last accepted one.
 */
public class OneClick {

    private static final long CLICK_DELAY_TIME = 1000;

    private final String methodName;
    private long lastClickTime = 0;

    public OneClick(String methodName) {
        this.methodName = methodName;
    }

    public String getMethodName() {
        return methodName;
    }

    public boolean check() {
        long currentTime = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first click passes. After a click is accepted at 5000
        // ms, one at 5800 is rejected and one at 6001 passes. Rejected clicks do not move the
        // window.
        if (currentTime - lastClickTime > CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            return false;
        }
        return true;
    }
}
