/*
 * A Glide transformation that centre-crops to the target size and paints the result as one rounded
 * rectangle through a bitmap shader, leaving the area outside the corners transparent. Equality,
 * hash and disk cache key all derive from the pixel radius, so instances giving the same radius
 * share cached results.
 */
package com.bridarel.app.mengniu.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Centre-crops an image to the target size and rounds all four corners. The radius is given in
 * dp, e.g. new GlideRoundTransform(context, 10).
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.bridarel.app.mengniu.widget.GlideRoundTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    /** Corner radius in pixels. */
    private final float radius;

    public GlideRoundTransform(Context context, int dp) {
        super();
        // 10 dp on a density-2.5 screen gives 25 pixels; the value stays fixed for the life of the
        // transform.
        this.radius = context.getResources().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // bitmapTransform replaces the ImageView's own scaling, so the crop is done here; rounding
        // an uncropped image would let the ImageView stretch the corners.
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // The same size as the crop; setHasAlpha keeps the corners outside the rounded rectangle
        // transparent.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Compared by pixel radius, the value that drives the drawing, not by the dp argument.
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + Float.floatToIntBits(radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // 4 bytes of float radius after the ID, keeping different radii apart in the disk cache.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array());
    }
}
