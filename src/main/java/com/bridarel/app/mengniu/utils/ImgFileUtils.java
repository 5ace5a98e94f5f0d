/*
 * Both public save methods go through writeJpeg, which creates the target folder if needed and
 * writes the bitmap at full JPEG quality. They differ only in the folder and in what happens after
 * a successful write. A null return from either means nothing was written or registered.
 */
package com.bridarel.app.mengniu.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps as JPEG files on external storage.
 * downloadBitmap: into the public Pictures folder, announced to the gallery (the user's "save").
 * saveBitmap: into a private share folder, with the path appended to PosterXQImgCache's image
 * list, for multi-image shares; deleteDir empties that folder before the next share.
 */
public class ImgFileUtils {

    private static final String SHARE_DIR = "/mengniu/share/";
    /**
     * A subfolder of the public Pictures directory; the share folder is built separately from the
     * storage root.
     */
    private static final String DOWNLOAD_DIR = "mengniu";

    /** Saves the bitmap to Pictures/mengniu/<name>.jpg and lets the gallery pick it up. */
    public static String downloadBitmap(Context context, Bitmap bitmap, String name) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), DOWNLOAD_DIR);
        File file = writeJpeg(dir, name, bitmap);
        if (file == null) {
            return null;
        }
        // The scan broadcast makes the new file visible to gallery apps.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(file));
        context.sendBroadcast(scanIntent);
        return file.getAbsolutePath();
    }

    /**
     * Saves the bitmap to the share folder and appends its path to
     * PosterXQImgCache.getInstance().getImgCache(). Nothing is appended if writing fails.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String name) {
        File file = writeJpeg(shareDir(), name, bitmap);
        if (file == null) {
            return null;
        }
        // Appended only after writeJpeg has returned a file.
        PosterXQImgCache.getInstance().setImgCache(file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    /** Deletes every file in the share folder. */
    public static void deleteDir() {
        // listFiles returns null when the folder does not exist yet, which is treated as nothing
        // to delete.
        File[] files = shareDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Only files are removed; subfolders and the folder itself remain.
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    private static File shareDir() {
        return new File(Environment.getExternalStorageDirectory().getPath() + SHARE_DIR);
    }

    private static File writeJpeg(File dir, String name, Bitmap bitmap) {
        // A null bitmap, or a folder that neither exists nor can be created, returns null before
        // any file is opened.
        if (bitmap == null || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        // A later save under the same name overwrites the earlier file.
        File file = new File(dir, name + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
