/*
 * Stand-in for the Umeng share SDK (com.umeng.umsdk:share-*), which no registry serves.
 * WeChat shares do not come back through onActivityResult (WeChat answers through the
 * wxapi entry activity), so onActivityResult has nothing to route.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
