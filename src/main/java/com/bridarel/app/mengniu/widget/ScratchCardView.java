/*
 * Draws centred text and, over it, an opaque offscreen cover bitmap that touches erase.
 * onSizeChanged creates the cover; until the view has a non-zero size there is no cover and
 * touches go to the default handling. Each touch step draws the path so far onto the cover with a
 * CLEAR paint and restarts it, and lifting the finger counts the fully transparent cover pixels.
 * Past the ratio, finished is set, which stops both drawing the cover and scratching; it is never
 * reset, so the listener runs at most once per view.
 */
package com.bridarel.app.mengniu.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Scratch card: the text set with setmText lies under a grey cover that the finger wipes away.
 * Once most of the cover (60%) is gone the rest is removed and the finish listener is called,
 * once per card.
 */
public class ScratchCardView extends View {

    public interface finishLis {
        void finishListener();
    }

    private static final int COVER_COLOR = 0xFFC0C0C0;
    /**
     * Fraction of cover pixels that must be fully cleared; a 300 by 200 px cover finishes at 36000
     * cleared pixels.
     */
    private static final float FINISH_RATIO = 0.6f;

    private String mText = "";
    private finishLis mFinishLis;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path scratchPath = new Path();
    private final Rect textBounds = new Rect();
    private final float minHeight;

    private Bitmap coverBitmap;
    private Canvas coverCanvas;
    private float lastX;
    private float lastY;
    private boolean finished;

    public ScratchCardView(Context context) {
        this(context, null);
    }

    public ScratchCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScratchCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(Color.RED);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                context.getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);

        // CLEAR sets the stroked cover pixels to fully transparent, which is what checkFinished
        // counts.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        // A 30dp stroke with round caps, so even the tiny segment of a tap clears a visible dot.
        erasePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                context.getResources().getDisplayMetrics()));

        minHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                context.getResources().getDisplayMetrics());
    }

    /** Text revealed under the cover. */
    public void setmText(String text) {
        mText = text == null ? "" : text;
        // Measurement depends on the text bounds, so a new text needs a new layout as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    public void setFinishLis(finishLis lis) {
        mFinishLis = lis;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        textPaint.getTextBounds(mText, 0, mText.length(), textBounds);
        int wantedWidth = textBounds.width() + getPaddingLeft() + getPaddingRight();
        // Height is at least minHeight; resolveSize then lets an EXACTLY spec override both values
        // and an AT_MOST spec cap them.
        int wantedHeight = (int) Math.max(minHeight, textBounds.height() + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Without a size there is no cover, so onDraw shows the bare text and onTouchEvent falls
        // through.
        if (w <= 0 || h <= 0) {
            return;
        }
        // A new size starts a fresh cover (a scratched card keeps its finished state).
        coverBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        coverCanvas = new Canvas(coverBitmap);
        coverCanvas.drawColor(COVER_COLOR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Centres the glyphs vertically: ascent is negative, so with ascent -40 and descent 10 the
        // baseline sits 15 px below the middle.
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(mText, getWidth() / 2f, baseline, textPaint);
        if (!finished && coverBitmap != null) {
            canvas.drawBitmap(coverBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (finished || coverCanvas == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a surrounding ScrollView from taking the gesture.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A tap without movement still clears a dot.
                scratchPath.reset();
                scratchPath.moveTo(x, y);
                scratchPath.lineTo(x + 0.1f, y + 0.1f);
                eraseAndContinueFrom(x, y);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Smooths the stroke through the midpoints of the touch samples.
                float midX = (x + lastX) / 2;
                float midY = (y + lastY) / 2;
                // The last sample is the control point and the midpoint the end, so samples at
                // (0,0) then (10,20) curve to (5,10) and the rest follows on the next move.
                scratchPath.quadTo(lastX, lastY, midX, midY);
                eraseAndContinueFrom(midX, midY);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                scratchPath.lineTo(x, y);
                eraseAndContinueFrom(x, y);
                // Coverage is counted only on lift, since it reads every pixel of the cover.
                checkFinished();
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                scratchPath.reset();
                return true;
            default:
                return true;
        }
    }

    /** Clears the stroke drawn so far from the cover and restarts the path at (x, y). */
    private void eraseAndContinueFrom(float x, float y) {
        // Each segment is drawn once and the path is emptied, so the path never grows over a long
        // gesture; restarting at the given point keeps the stroke joined.
        coverCanvas.drawPath(scratchPath, erasePaint);
        scratchPath.reset();
        scratchPath.moveTo(x, y);
        invalidate();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Share of fully cleared cover pixels; past FINISH_RATIO the card counts as scratched. */
    private void checkFinished() {
        int w = coverBitmap.getWidth();
        int h = coverBitmap.getHeight();
        // One int per cover pixel is allocated on every lift, e.g. 324000 for a 1080 by 300 cover.
        int[] pixels = new int[w * h];
        coverBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int cleared = 0;
        for (int pixel : pixels) {
            // Only fully transparent pixels count; the partly cleared anti-aliased edges of a
            // stroke do not.
            if (Color.alpha(pixel) == 0) {
                cleared++;
            }
        }
        if (cleared >= pixels.length * FINISH_RATIO) {
            finished = true;
            invalidate();
            if (mFinishLis != null) {
                mFinishLis.finishListener();
            }
        }
    }
}
