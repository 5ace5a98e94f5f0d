/*
 * Animates a TextView's text from 0 to a target number over one second with a decelerating curve,
 * formatting each frame the same way as the final value. runWithAnimation builds a new
 * ValueAnimator per call and keeps it in a field, so a later call or a detach can cancel or finish
 * it.
 */
package com.bridarel.app.mengniu.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import java.util.Locale;

/**
 * TextView that counts a number up from 0 to the value given to runWithAnimation. Whole numbers
 * are shown without decimals ("1280"), others with two ("1280.50").
 */
public class RunTextView extends TextView {

    private static final long DURATION = 1000;

    private ValueAnimator animator;

    public RunTextView(Context context) {
        super(context);
    }

    public RunTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RunTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void runWithAnimation(float number) {
        // Cancelling the previous run keeps two animators from writing frames into the same text.
        if (animator != null) {
            animator.cancel();
        }
        // Decided from the target, not per frame, so 12.5f shows two decimals on every frame, even
        // on 0.00.
        final boolean whole = number == (float) Math.floor(number);
        final float target = number;
        animator = ValueAnimator.ofFloat(0f, number);
        animator.setDuration(DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // On the last frame, including the one end() produces, the exact target is shown
                // rather than the animated float.
                float value = animation.getAnimatedFraction() >= 1f ? target : (float) animation.getAnimatedValue();
                setText(format(value, whole));
            }
        });
        setText(format(0f, whole));
        animator.start();
    }

    private static String format(float value, boolean whole) {
        if (whole) {
            return String.valueOf(Math.round((double) value));
        }
        return String.format(Locale.CHINA, "%.2f", value);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Jumps to the final number instead of leaving a half-counted one behind.
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
        super.onDetachedFromWindow();
    }
}
