/*
 * Stand-in for the Umeng share SDK (com.umeng.umsdk:share-*), which no registry serves.
 * share() hands the share to the WeChat open SDK: it builds a WXMediaMessage (web page, image or
 * text), sends SendMessageToWX.Req to chat (WEIXIN) or moments (WEIXIN_CIRCLE) with the app id
 * given to PlatformConfig.setWeixin, and reports to the listener on the main thread: onStart first,
 * then onResult when WeChat accepted the request, or onError when it did not (for example, when
 * WeChat is not installed) or the image could not be loaded.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.io.InputStream;

public class ShareAction {

    private static final int THUMB_SIZE = 120;

    private final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SHARE_MEDIA platform;
    private String text;
    private UMImage image;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        final SHARE_MEDIA target = platform;
        final String shareText = text;
        final UMImage shareImage = image;
        final UMWeb shareWeb = web;
        final UMShareListener callback = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart(target);
                }
            }
        });
        // Images given by URL are downloaded first, so the message is built off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXMediaMessage message;
                Throwable failure = null;
                try {
                    message = buildMessage(shareText, shareImage, shareWeb);
                } catch (Exception e) {
                    message = null;
                    failure = e;
                }
                final WXMediaMessage built = message;
                final Throwable error = failure;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (built == null) {
                            report(callback, target, error != null ? error : new Throwable("没有可分享的内容"));
                        } else {
                            send(built, target, callback);
                        }
                    }
                });
            }
        }).start();
    }

    private void send(WXMediaMessage message, SHARE_MEDIA target, UMShareListener callback) {
        String appId = PlatformConfig.getWeixinAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, false);
        api.registerApp(appId);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        req.scene = target == SHARE_MEDIA.WEIXIN_CIRCLE
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // onResult fires as soon as WeChat accepts the request, before the user has sent or
        // cancelled anything, while the Umeng SDK reports the result only when WeChat hands
        // control back to the app.
        if (api.sendReq(req)) {
            if (callback != null) {
                callback.onResult(target);
            }
        } else {
            report(callback, target, new Throwable("未安装微信或无法打开微信"));
        }
    }

    private static void report(UMShareListener callback, SHARE_MEDIA target, Throwable t) {
        if (callback != null) {
            callback.onError(target, t);
        }
    }

    /** Builds the message on a worker thread; returns null when there is nothing to share. */
    private static WXMediaMessage buildMessage(String text, UMImage image, UMWeb web) throws IOException {
        if (web != null) {
            WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(web.getUrl()));
            message.title = web.getTitle();
            message.description = web.getDescription() != null ? web.getDescription() : text;
            if (web.getThumb() != null) {
                try {
                    message.setThumbImage(thumbnail(load(web.getThumb())));
                } catch (IOException e) {
                    // The thumbnail is optional: the page is shared without it.
                }
            }
            return message;
        }
        if (image != null) {
            Bitmap bitmap = load(image);
            WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap));
            message.setThumbImage(thumbnail(bitmap));
            return message;
        }
        if (text != null) {
            WXMediaMessage message = new WXMediaMessage(new WXTextObject(text));
            message.description = text;
            return message;
        }
        return null;
    }

    private static Bitmap load(UMImage image) throws IOException {
        if (image.getBitmap() != null) {
            return image.getBitmap();
        }
        if (image.getUrl() == null) {
            throw new IOException("图片为空");
        }
        Request request;
        try {
            request = new Request.Builder().url(image.getUrl()).build();
        } catch (IllegalArgumentException e) {
            throw new IOException("图片地址无效: " + image.getUrl());
        }
        Response response = new OkHttpClient().newCall(request).execute();
        InputStream in = response.body().byteStream();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("图片下载失败: HTTP " + response.code());
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("图片无法解码");
            }
            return bitmap;
        } finally {
            in.close();
        }
    }

    private static Bitmap thumbnail(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        float scale = (float) THUMB_SIZE / Math.max(w, h);
        if (scale >= 1f) {
            return source;
        }
        return Bitmap.createScaledBitmap(source, Math.max(1, Math.round(w * scale)),
                Math.max(1, Math.round(h * scale)), true);
    }
}
