/*
 * Two independent bitmap helpers: getbitmap fetches and decodes an image over HttpURLConnection,
 * and setImgSize stretches a decoded bitmap with a scaling Matrix.
 */
package com.bridarel.app.mengniu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtil {

    /**
     * Downloads and decodes an image. Blocks, so it must run on a worker thread. Returns null when
     * the request fails or the data is not an image.
     */
    public static Bitmap getbitmap(String url) {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Allows up to 10 s to connect and 20 s per read, so a server that does not answer
            // fails with an IOException instead of holding the thread.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream and the connection are released in every case, including after a
            // successful decode.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Scales a bitmap to exactly newWidth x newHeight pixels (aspect ratio not kept).
     */
    public static Bitmap setImgSize(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        Matrix matrix = new Matrix();
        // For example, 200x100 scaled to 100x100 uses factors 0.5 and 1.0; the float cast keeps
        // the fractions that int division would lose.
        matrix.postScale((float) newWidth / width, (float) newHeight / height);
        // The true flag filters the scaled pixels; the result is a new bitmap built from bm.
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }
}
