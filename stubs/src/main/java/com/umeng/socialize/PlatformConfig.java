/*
 * Stand-in for the Umeng share SDK (com.umeng.umsdk:share-*), which no registry serves:
 * remembers the WeChat app id for ShareAction and WXCallbackActivity (the secret is
 * only needed for server-side login, which the app does itself).
 */
package com.umeng.socialize;

public class PlatformConfig {

    private static String weixinAppId;

    public static void setWeixin(String appId, String appSecret) {
        // appSecret is dropped here, while the Umeng SDK stores it along with the app id.
        weixinAppId = appId;
    }

    /** The app id given to setWeixin, or null. */
    public static String getWeixinAppId() {
        return weixinAppId;
    }
}
