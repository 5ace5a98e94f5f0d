/*
 * Stand-in for the Umeng common SDK (com.umeng.umsdk:common). The served builds fail class
 * verification on the JVM, and the app does not use analytics, so init and the log switch
 * do nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
