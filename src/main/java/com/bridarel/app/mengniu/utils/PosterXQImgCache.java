/*
 * A lazily created singleton holding two append-only lists that live until a caller clears them
 * with removeImgCache or removeBitmap3_share_list; the set methods append rather than replace.
 */
package com.bridarel.app.mengniu.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Process-wide holder for share images: the file paths written by ImgFileUtils.saveBitmap for a
 * multi-image share, and the composed poster bitmaps of the poster screen. Both lists are filled
 * on worker threads and read on the main thread, so they are synchronized.
 */
public class PosterXQImgCache {

    private static volatile PosterXQImgCache instance;

    private final List<String> imgCache = Collections.synchronizedList(new ArrayList<String>());
    private final List<Bitmap> bitmap3_share_list = Collections.synchronizedList(new ArrayList<Bitmap>());

    private PosterXQImgCache() {
    }

    public static PosterXQImgCache getInstance() {
        // Double-checked locking: the volatile field makes the fully constructed instance visible
        // to threads that skip the synchronized block.
        if (instance == null) {
            synchronized (PosterXQImgCache.class) {
                if (instance == null) {
                    instance = new PosterXQImgCache();
                }
            }
        }
        return instance;
    }

    /** Paths of the saved share images, in save order. */
    public List<String> getImgCache() {
        // Returns the live synchronized list, not a copy; iterating over it while another thread
        // adds needs a synchronized block on the list around the loop.
        return imgCache;
    }

    public void setImgCache(String path) {
        imgCache.add(path);
    }

    public void removeImgCache() {
        imgCache.clear();
    }

    /** Composed posters, in the order they were added. */
    public List<Bitmap> getBitmap3_share_list() {
        return bitmap3_share_list;
    }

    /** Appends one poster. */
    public void setBitmap3_share_list(Bitmap bitmap) {
        bitmap3_share_list.add(bitmap);
    }

    public void removeBitmap3_share_list() {
        bitmap3_share_list.clear();
    }
}
