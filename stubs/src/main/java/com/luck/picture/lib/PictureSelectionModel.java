/*
 * Stand-in for PictureSelector 2.x (com.github.LuckSiege.PictureSelector), whose served builds
 * need androidx and changed the API: the chain of picking options. The system picker replaces the
 * library's own gallery, so its look (span count, preview, zoom, click sound, size multiplier) and
 * cropping have nothing to set; selection mode, count, camera, format and compression are used.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import com.luck.picture.lib.config.PictureConfig;

public class PictureSelectionModel {

    private final Activity activity;
    final Context appContext;
    final int mimeType;
    int maxSelectNum = 9;
    int selectionMode = PictureConfig.MULTIPLE;
    boolean camera = true;
    String imageFormat = ".jpg";
    String outputCameraPath = "";
    boolean compress;
    int compressQuality = 90;
    int minimumCompressSizeKb = 100;

    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.mimeType = mimeType;
    }

    /** A copy of the options without the Activity, kept until the result is read. */
    private PictureSelectionModel(PictureSelectionModel other) {
        activity = null;
        appContext = other.appContext;
        mimeType = other.mimeType;
        maxSelectNum = other.maxSelectNum;
        selectionMode = other.selectionMode;
        camera = other.camera;
        imageFormat = other.imageFormat;
        outputCameraPath = other.outputCameraPath;
        compress = other.compress;
        compressQuality = other.compressQuality;
        minimumCompressSizeKb = other.minimumCompressSizeKb;
    }

    public PictureSelectionModel maxSelectNum(int max) {
        maxSelectNum = max;
        return this;
    }

    public PictureSelectionModel imageSpanCount(int count) {
        return this;
    }

    public PictureSelectionModel selectionMode(int mode) {
        selectionMode = mode;
        return this;
    }

    public PictureSelectionModel previewImage(boolean preview) {
        return this;
    }

    /** Offers the camera next to the gallery. */
    public PictureSelectionModel isCamera(boolean camera) {
        this.camera = camera;
        return this;
    }

    /** Suffix (and format) of photos taken with the camera. */
    public PictureSelectionModel imageFormat(String suffix) {
        imageFormat = suffix;
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        return this;
    }

    public PictureSelectionModel sizeMultiplier(float multiplier) {
        return this;
    }

    /** Sub-folder (of the app's cache) for camera photos. */
    public PictureSelectionModel setOutputCameraPath(String path) {
        outputCameraPath = path;
        return this;
    }

    public PictureSelectionModel enableCrop(boolean crop) {
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel openClickSound(boolean sound) {
        return this;
    }

    /** JPEG quality (0..100) of compressed copies. */
    public PictureSelectionModel cropCompressQuality(int quality) {
        compressQuality = quality;
        return this;
    }

    /** Files up to this size (KB) are used as they are. */
    public PictureSelectionModel minimumCompressSize(int kb) {
        minimumCompressSizeKb = kb;
        return this;
    }

    /** Compression always runs when the result is read, so there is nothing to switch. */
    public PictureSelectionModel synOrAsy(boolean sync) {
        return this;
    }

    /** Opens the system picker (and camera) for a result to activity.onActivityResult. */
    public void forResult(int requestCode) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType(mimeType == 1 ? "image/*" : "*/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        // The system picker takes no count limit, so maxSelectNum only decides whether several
        // items may be picked, unlike the library's own gallery, which stops selection at
        // maxSelectNum.
        if (selectionMode == PictureConfig.MULTIPLE && maxSelectNum > 1) {
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        Intent intent = pick;
        if (camera) {
            intent = Intent.createChooser(pick, "选择图片");
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        PictureSelector.pending = new PictureSelectionModel(this);
        activity.startActivityForResult(intent, requestCode);
    }
}
