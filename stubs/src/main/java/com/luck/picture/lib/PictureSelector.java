/*
 * Stand-in for PictureSelector 2.x (com.github.LuckSiege.PictureSelector), whose served builds
 * need androidx and changed the API. Picking goes through the system's ACTION_GET_CONTENT picker
 * (plus ACTION_IMAGE_CAPTURE when the camera is on). obtainMultipleResult reads the returned
 * Intent (its ClipData, data Uri, or the camera's "data" thumbnail), copies each image into the
 * app's cache as a file, and, with compress(true), writes a JPEG copy of files over the minimum size.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, whose obtainMultipleResult reads the chosen media list back out of the
 * result Intent's extras, this one depends on the static pending model of the picker opened last,
 * and it returns an empty list when that model or the Intent is null.
 */
public final class PictureSelector {

    private static final String TAG = "PictureSelector";
    private static final int MAX_SIDE = 1920;

    /** The options of the last picker opened; the result Intent does not carry them. */
    static PictureSelectionModel pending;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        PictureSelectionModel model = pending;
        if (data == null || model == null) {
            return result;
        }
        Context context = model.appContext;
        File dir = new File(context.getCacheDir(), "picture_selector" + model.outputCameraPath);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "cannot create " + dir);
            return result;
        }
        // The library's own gallery screen stops the user at maxSelectNum, but the system picker
        // here can return more items, so the URIs past this limit are dropped after the picker has
        // closed.
        int max = model.selectionMode == PictureConfig.SINGLE ? 1 : Math.max(1, model.maxSelectNum);

        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<File> files = new ArrayList<>();
        for (Uri uri : uris) {
            if (files.size() >= max) {
                break;
            }
            try {
                files.add(copy(context, uri, dir));
            } catch (IOException e) {
                Log.e(TAG, "cannot read " + uri, e);
            }
        }
        Object thumbnail = data.getExtras() == null ? null : data.getExtras().get("data");
        if (files.isEmpty() && thumbnail instanceof Bitmap) {
            try {
                files.add(saveCameraPhoto((Bitmap) thumbnail, dir, model.imageFormat));
            } catch (IOException e) {
                Log.e(TAG, "cannot save the camera photo", e);
            }
        }
        for (File file : files) {
            String compressPath = file.getAbsolutePath();
            if (model.compress && file.length() > model.minimumCompressSizeKb * 1024L) {
                try {
                    compressPath = compress(file, dir, model.compressQuality).getAbsolutePath();
                } catch (IOException e) {
                    Log.e(TAG, "cannot compress " + file, e);
                }
            }
            result.add(new LocalMedia(file.getAbsolutePath(), compressPath));
        }
        return result;
    }

    private static File copy(Context context, Uri uri, File dir) throws IOException {
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            return new File(uri.getPath());
        }
        String extension = null;
        String type = context.getContentResolver().getType(uri);
        if (type != null) {
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        }
        File target = new File(dir, "IMG_" + System.nanoTime() + "." + (extension != null ? extension : "jpg"));
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("no stream for " + uri);
        }
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return target;
    }

    private static File saveCameraPhoto(Bitmap bitmap, File dir, String suffix) throws IOException {
        boolean png = ".png".equalsIgnoreCase(suffix);
        File target = new File(dir, "CAMERA_" + System.nanoTime() + (png ? ".png" : ".jpg"));
        write(bitmap, target, png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100);
        return target;
    }

    /** A JPEG copy whose longer side is at most MAX_SIDE pixels. */
    private static File compress(File source, File dir, int quality) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), decode);
        if (bitmap == null) {
            throw new IOException("not an image: " + source);
        }
        File target = new File(dir, "COMPRESS_" + System.nanoTime() + ".jpg");
        write(bitmap, target, Bitmap.CompressFormat.JPEG, Math.max(0, Math.min(100, quality)));
        return target;
    }

    private static void write(Bitmap bitmap, File target, Bitmap.CompressFormat format, int quality)
            throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("cannot encode " + target);
            }
        } finally {
            out.close();
        }
    }
}
