/*
 * Builds one explicit ACTION_SEND_MULTIPLE intent aimed at a WeChat screen and starts it from an
 * activity. The two public methods differ only in the target screen. Each falls back to the
 * constructor's activity, and to the uris from setUri, when passed null, so setUri must be called
 * first if null uris are passed. A missing host or an empty image list ends the call silently.
 */
package com.bridarel.app.mengniu.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Hands several local images straight to WeChat's own share screens (friend chat or moments),
 * which the share SDK cannot do for more than one image. May be called from a worker thread;
 * the "WeChat missing" toast is posted to the UI thread.
 */
public class ShareUtils {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String WECHAT_FRIEND_UI = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String WECHAT_MOMENTS_UI = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

    private final Activity mActivity;
    /** Text put with the images; the moments screen shows it as the post text. */
    private final String mText;
    private Uri[] mUris;

    public ShareUtils(Activity activity, String text) {
        this.mActivity = activity;
        this.mText = text;
    }

    public void setUri(Uri[] uris) {
        this.mUris = uris;
    }

    /** Sends the images to a WeChat friend. */
    public void shareWXSomeImg(Activity activity, Uri[] uris) {
        share(activity, WECHAT_FRIEND_UI, uris);
    }

    /** Posts the images to WeChat moments, with the text as the post text. */
    public void shareweipyqSomeImg(Activity activity, Uri[] uris) {
        share(activity, WECHAT_MOMENTS_UI, uris);
    }

    private void share(final Activity activity, String screen, Uri[] uris) {
        // An argument wins over the stored value, e.g. shareWXSomeImg(null, null) uses the
        // constructor's activity and the array given to setUri.
        Activity host = activity != null ? activity : mActivity;
        Uri[] images = uris != null ? uris : mUris;
        if (host == null || images == null || images.length == 0) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // The explicit component skips the system chooser; if WeChat or that screen is absent,
        // startActivity throws ActivityNotFoundException, which is handled below.
        intent.setComponent(new ComponentName(WECHAT_PACKAGE, screen));
        intent.setType("image/*");
        // EXTRA_STREAM takes an ArrayList, so the array is copied into one.
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(images)));
        if (mText != null) {
            intent.putExtra(Intent.EXTRA_TEXT, mText);
            intent.putExtra("Kdescription", mText);
        }
        try {
            host.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            final Activity toastHost = host;
            toastHost.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(toastHost, "检测到您的手机没有安装微信，请安装后使用该功能", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
