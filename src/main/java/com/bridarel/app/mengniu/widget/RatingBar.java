/*
 * A custom view that draws five star paths in a row, each first in the empty colour and then,
 * clipped to its filled fraction, in the fill colour. Measurement reserves room for five 18 dp
 * stars with 4 dp gaps, plus padding. A rating enters through setStar, which clamps, rounds to
 * halves and calls no listener. Or, when a listener is set and the view is enabled, it enters
 * through touch: pick turns an x position into a whole star and reports only real changes.
 */
package com.bridarel.app.mengniu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Row of five drawn stars. setStar shows a rating (halves are drawn as half stars). When a
 * listener is set the row is also an input: touching or dragging picks 1 to 5 whole stars and
 * reports each change to the listener. Without a listener it only displays.
 */
public class RatingBar extends View {

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    private static final int STAR_COUNT = 5;
    private static final int FILL_COLOR = 0xFFFFB400;
    private static final int EMPTY_COLOR = 0xFFDDDDDD;

    private final float starSize;
    private final float starSpacing;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();

    /** Current rating, 0 to 5. Starts full, matching the callers' default of "5". */
    private float star = STAR_COUNT;
    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        starSize = 18 * density;
        starSpacing = 4 * density;
        fillPaint.setColor(FILL_COLOR);
        fillPaint.setStyle(Paint.Style.FILL);
        emptyPaint.setColor(EMPTY_COLOR);
        emptyPaint.setStyle(Paint.Style.FILL);
    }

    public void setStar(float star) {
        // Out-of-range input is clamped first, e.g. -2 shows no stars, and 4.8 rounds to 5.
        if (star < 0) {
            star = 0;
        } else if (star > STAR_COUNT) {
            star = STAR_COUNT;
        }
        // Rounded to halves, e.g. 3.7 shows three and a half stars.
        this.star = Math.round(star * 2) / 2f;
        invalidate();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // On a density-2 screen the stars are 36 px with 8 px gaps: 5 x 36 + 4 x 8 = 212 px plus
        // horizontal padding; resolveSize lets an exact or smaller parent limit win.
        int wanted = (int) Math.ceil(STAR_COUNT * starSize + (STAR_COUNT - 1) * starSpacing) + getPaddingLeft() + getPaddingRight();
        int wantedHeight = (int) Math.ceil(starSize) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getPaddingTop();
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (starSize + starSpacing);
            buildStar(left, top);
            canvas.drawPath(starPath, emptyPaint);
            // The filled fraction of star i: with star 3.5, stars 0 to 2 get 1, star 3 gets 0.5
            // and star 4 gets 0, so only the left half of the fourth star is filled.
            float part = Math.min(1f, Math.max(0f, star - i));
            if (part > 0) {
                canvas.save();
                canvas.clipRect(left, top, left + starSize * part, top + starSize);
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
        }
    }

    /** Five-pointed star inside the starSize square at (left, top), point up. */
    private void buildStar(float left, float top) {
        starPath.reset();
        float cx = left + starSize / 2;
        // The centre is lowered by 5% of starSize because the lowest points reach only about 0.81
        // of the outer radius below the centre; the shift leaves about 0.9 of the radius above and
        // below.
        float cy = top + starSize / 2 + starSize * 0.05f;
        float outer = starSize / 2;
        float inner = outer * 0.4f;
        for (int k = 0; k < 10; k++) {
            // Ten vertices from the top point (90°) in 36° steps, alternating outer and inner
            // radius; y is subtracted because screen y grows downward.
            double angle = Math.PI / 2 + k * Math.PI / 5;
            float r = (k % 2 == 0) ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy - (float) (r * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener, or when disabled, the view handles touches as a plain view does, so
        // display-only rows are never changed by touch.
        if (onRatingChangeListener == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag once the finger is on the
                    // stars.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                pick(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                pick(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                pick(event.getX());
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Consumed without picking, so the last value picked during the gesture stays.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Whole star under x, from 1 (at or left of the first star) to 5. */
    private void pick(float x) {
        // Each star plus its gap is one slot: with 44 px slots, x 100 px past the padding gives
        // ceil(2.27) = 3; an x at or left of the padding gives 0 or less and is clamped to 1.
        int picked = (int) Math.ceil((x - getPaddingLeft()) / (starSize + starSpacing));
        if (picked < 1) {
            picked = 1;
        } else if (picked > STAR_COUNT) {
            picked = STAR_COUNT;
        }
        // Compared with the float rating, so a shown 3.5 followed by a pick of 3 counts as a
        // change; a repeated pick neither redraws nor calls the listener.
        if (picked != star) {
            star = picked;
            invalidate();
            onRatingChangeListener.onRatingChange(star);
        }
    }
}
