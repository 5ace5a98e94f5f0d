/*
 * Centre-crops a Glide image to the target size, draws it through a bitmap shader as a rounded
 * rectangle, then squares off the chosen corners by redrawing them as plain rectangles with the
 * same shader. The radius is fixed in pixels at construction. The four corner flags can be changed
 * and are folded into a 4-bit value that equals, hashCode and the disk cache key all read, so set
 * the flags before handing the transform to Glide.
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
 * Centre-crops an image and rounds its corners, except the corners named in setExceptCorner,
 * which stay square with straight edges. Cards use setExceptCorner(false, false, true, true):
 * rounded top, square bottom where the text part of the card joins the image.
 */
public class GlideRoundAndLineTransform extends BitmapTransformation {

    private static final String ID = "com.bridarel.app.mengniu.widget.GlideRoundAndLineTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    /** Corner radius in pixels. */
    private final float radius;
    private boolean exceptLeftTop;
    private boolean exceptRightTop;
    private boolean exceptLeftBottom;
    private boolean exceptRightBottom;

    public GlideRoundAndLineTransform(Context context, int dp) {
        super();
        // dp times screen density, e.g. 8 dp on a density-3 screen gives a 24-pixel radius.
        this.radius = context.getResources().getDisplayMetrics().density * dp;
    }

    /**
     * A true flag keeps that corner square.
     */
    public void setExceptCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.exceptLeftTop = leftTop;
        this.exceptRightTop = rightTop;
        this.exceptLeftBottom = leftBottom;
        this.exceptRightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();
        // An ARGB_8888 bitmap from the pool, marked as having alpha so the transparent rounded-off
        // corners are kept.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // CLAMP shaders take each canvas pixel from the same pixel of source, so the later
        // rectangles drawn with this paint repaint exactly the image content.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // Paints the excepted corners over again as plain squares of the radius' size.
        if (exceptLeftTop) {
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (exceptRightTop) {
            canvas.drawRect(width - radius, 0, width, radius, paint);
        }
        if (exceptLeftBottom) {
            // E.g. radius 24 on a 300 x 200 image fills (0,176)-(24,200), covering the transparent
            // area the rounded rectangle left in that corner.
            canvas.drawRect(0, height - radius, radius, height, paint);
        }
        if (exceptRightBottom) {
            canvas.drawRect(width - radius, height - radius, width, height, paint);
        }
        // Detaches the canvas so it holds no reference to the result handed back to Glide.
        canvas.setBitmap(null);
        return result;
    }

    private int cornerBits() {
        // Bit 1 is left top, 2 right top, 4 left bottom and 8 right bottom; the cards'
        // setExceptCorner(false, false, true, true) gives 12.
        return (exceptLeftTop ? 1 : 0) | (exceptRightTop ? 2 : 0) | (exceptLeftBottom ? 4 : 0) | (exceptRightBottom ? 8 : 0);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GlideRoundAndLineTransform)) {
            return false;
        }
        GlideRoundAndLineTransform other = (GlideRoundAndLineTransform) o;
        return other.radius == radius && other.cornerBits() == cornerBits();
    }

    @Override
    public int hashCode() {
        return (ID.hashCode() * 31 + Float.floatToIntBits(radius)) * 31 + cornerBits();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // 8 bytes: the 4-byte float radius followed by the 4-byte corner bits, so transforms that
        // differ in either get separate disk entries.
        messageDigest.update(ByteBuffer.allocate(8).putFloat(radius).putInt(cornerBits()).array());
    }
}
