/*
 * Turns a list of models into round TextView drops laid out in a grid, floats each with an endless
 * translationY animator, and animates a tapped drop away before removing it. setModelList rebuilds
 * the drops list, which keeps an entry per slot even after the view is removed, so onLayout places
 * children by their index in it. floatAnimators are created in the same order as drops, on attach
 * or right after a rebuild while attached, so collect can cancel the one at a drop's index. The
 * tree centre is turned into this view's coordinates only when a drop is collected.
 */
package com.bridarel.app.mengniu.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridarel.app.mengniu.model.WaterModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each WaterModel as a round "drop" with its text, spread over the view and gently floating
 * up and down. Tapping a drop reports it to the OnWaterItemListener, then the drop flies to the
 * tree centre, shrinks, fades and is removed, so a collected item disappears without a reload.
 */
public class WaterFlake extends FrameLayout {

    public interface OnWaterItemListener {
        void onItemClick(WaterModel model);
    }

    private static final int DROP_START_COLOR = 0xFFFFE27A;
    private static final int DROP_END_COLOR = 0xFFF2A93B;
    private static final long FLOAT_DURATION = 1600;
    private static final long COLLECT_DURATION = 600;

    private final List<WaterModel> mModelList = new ArrayList<>();
    /**
     * Never shrinks on collection; a drop's index here is its layout slot and its float animator's
     * index.
     */
    private final List<TextView> drops = new ArrayList<>();
    private final List<ObjectAnimator> floatAnimators = new ArrayList<>();
    private final float density;
    /**
     * 56dp in pixels, e.g. 168 px at density 3; used for both the layout params and the grid.
     */
    private final int dropSize;

    private OnWaterItemListener onWaterItemListener;
    /** Tree centre in the parent's coordinates (the same space as View.getX/getY); NaN if unset. */
    private float treeCenterX = Float.NaN;
    private float treeCenterY = Float.NaN;

    public WaterFlake(Context context) {
        this(context, null);
    }

    public WaterFlake(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterFlake(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        dropSize = (int) (56 * density);
    }

    public void setOnWaterItemListener(OnWaterItemListener onWaterItemListener) {
        this.onWaterItemListener = onWaterItemListener;
    }

    public void setTreeCenterX(float treeCenterX) {
        this.treeCenterX = treeCenterX;
    }

    public void setTreeCenterY(float treeCenterY) {
        this.treeCenterY = treeCenterY;
    }

    /** Replaces all drops with one per model, in list order. */
    public void setModelList(List<WaterModel> modelList) {
        // Old animators are cancelled before their views go, so none keeps moving a removed drop.
        stopFloating();
        removeAllViews();
        drops.clear();
        mModelList.clear();
        if (modelList != null) {
            mModelList.addAll(modelList);
        }
        for (int i = 0; i < mModelList.size(); i++) {
            TextView drop = createDrop(mModelList.get(i));
            drops.add(drop);
            addView(drop, new LayoutParams(dropSize, dropSize));
        }
        // When detached, onAttachedToWindow starts floating later, since stopFloating left
        // floatAnimators empty.
        if (isAttachedToWindow()) {
            startFloating();
        }
        requestLayout();
    }

    private TextView createDrop(final WaterModel model) {
        final TextView drop = new TextView(getContext());
        drop.setText(model.getContent());
        drop.setGravity(Gravity.CENTER);
        drop.setTextColor(Color.WHITE);
        drop.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        drop.setTypeface(Typeface.DEFAULT_BOLD);
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{DROP_START_COLOR, DROP_END_COLOR});
        background.setShape(GradientDrawable.OVAL);
        background.setStroke((int) (2 * density), Color.WHITE);
        drop.setBackground(background);
        drop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // One collection per drop: later taps during the fly-away are ignored.
                drop.setClickable(false);
                drop.setOnClickListener(null);
                if (onWaterItemListener != null) {
                    onWaterItemListener.onItemClick(model);
                }
                // The listener hears of the tap before the fly-away starts, and the drop stays in
                // drops so the others keep their slots.
                collect(drop, model);
            }
        });
        return drop;
    }

    /**
     * Lays the drops out in rows: as many per row as fit at 1.2 drop widths, each row spread
     * evenly across the width, alternate drops nudged up and down so they look scattered. Slots
     * follow the position in the last model list, so collecting one drop does not move the others.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left - getPaddingLeft() - getPaddingRight();
        int height = bottom - top - getPaddingTop() - getPaddingBottom();
        int count = drops.size();
        if (count == 0) {
            return;
        }
        // Example: width 1000 px and drop 168 px give 1000 / 201.6, so 4 per row; 6 drops then
        // take 2 rows, and a height of 600 makes each band 300 px. At least one per row even when
        // the view is narrower than 1.2 drops.
        int perRow = Math.max(1, (int) (width / (dropSize * 1.2f)));
        int rows = (count + perRow - 1) / perRow;
        float band = (float) height / rows;
        // A quarter of the free space in a band, capped at a quarter drop; with band 300 and drop
        // 168 that is 33 px, and 0 when a drop does not fit its band.
        float nudge = Math.max(0, Math.min(band - dropSize, dropSize)) / 4f;
        for (int c = 0; c < getChildCount(); c++) {
            View child = getChildAt(c);
            int i = drops.indexOf(child);
            if (i < 0) {
                continue;
            }
            int row = i / perRow;
            int col = i % perRow;
            // The last row may be short; with 6 drops and 4 per row it holds 2, centred at a
            // quarter and three quarters of the width.
            int inRow = Math.min(perRow, count - row * perRow);
            int x = getPaddingLeft() + (int) ((col + 0.5f) * width / inRow - dropSize / 2f);
            int y = getPaddingTop() + (int) (row * band + (band - dropSize) / 2f + (col % 2 == 0 ? -nudge : nudge));
            child.layout(x, y, x + dropSize, y + dropSize);
        }
    }

    private void startFloating() {
        float range = 5 * density;
        for (int i = 0; i < drops.size(); i++) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(drops.get(i), "translationY", -range, range);
            // Durations cycle through 1600, 1800 and 2000 ms and start delays through 0 to 450 ms
            // in 150 ms steps, so neighbouring drops do not move in step.
            animator.setDuration(FLOAT_DURATION + (i % 3) * 200);
            animator.setStartDelay((i % 4) * 150);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.start();
            floatAnimators.add(animator);
        }
    }

    private void stopFloating() {
        for (ObjectAnimator animator : floatAnimators) {
            animator.cancel();
        }
        floatAnimators.clear();
    }

    /** Flies the drop to the tree centre (or the bottom middle if none is set) and removes it. */
    private void collect(final TextView drop, WaterModel model) {
        int index = drops.indexOf(drop);
        if (index >= 0 && index < floatAnimators.size()) {
            floatAnimators.get(index).cancel();
        }
        // Subtracting getX and getY moves the centre from the parent's space into this view's; a
        // centre X of 540 with this view at x 40 becomes 500. Without a centre, the drop aims at
        // the middle of the bottom edge.
        float targetX = Float.isNaN(treeCenterX) ? getWidth() / 2f : treeCenterX - getX();
        float targetY = Float.isNaN(treeCenterY) ? getHeight() : treeCenterY - getY();
        // Translation is measured from the layout position, so the offset is taken from the drop's
        // laid-out centre, not its floated one.
        float dx = targetX - (drop.getLeft() + dropSize / 2f);
        float dy = targetY - (drop.getTop() + dropSize / 2f);
        mModelList.remove(model);
        drop.animate()
                .translationX(dx)
                .translationY(dy)
                .scaleX(0.2f)
                .scaleY(0.2f)
                .alpha(0f)
                .setDuration(COLLECT_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Removed only if the list was not replaced meanwhile.
                        if (drop.getParent() == WaterFlake.this) {
                            removeView(drop);
                        }
                    }
                })
                .start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skips the start when setModelList already started animators while attached, so each drop
        // has one.
        if (floatAnimators.isEmpty()) {
            startFloating();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopFloating();
        super.onDetachedFromWindow();
    }
}
