/*
 * Stand-in for Tencent Bugly's crash reporter (com.tencent.bugly:crashreport). The served SDK sends its
 * reports to Tencent's servers as soon as it starts, and no run here may reach them, so this plain
 * stand-in only takes the app's call and notes it in the log.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    /**
     * Bugly's initCrashReport installs a crash handler, and this one only logs.
     */
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i("CrashReport", "crash reporting for " + appId + " stays on this device");
    }
}
