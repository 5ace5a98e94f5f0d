/*
 * Stand-in for the Umeng share SDK (com.umeng.umsdk:share-*), which no registry serves:
 * an image to share, given either as a URL or as a Bitmap.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    private final String url;
    private final Bitmap bitmap;

    public UMImage(Context context, String url) {
        this.url = url;
        this.bitmap = null;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.url = null;
        this.bitmap = bitmap;
    }

    /** The image URL, or null when built from a Bitmap. */
    public String getUrl() {
        return url;
    }

    /** The Bitmap, or null when built from a URL. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
