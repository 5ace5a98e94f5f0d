/*
 * Scales and fades each banner page by how far it sits from the centre, interpolating linearly
 * between full size and the minimum values.
 */
package com.bridarel.app.mengniu.widget;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Card-stack look for the banner pagers: the centred page is full size and opaque, its neighbours
 * shrink and fade with their distance from the centre. Used with reverseDrawingOrder = true so
 * the current page is drawn on top.
 */
public class CardTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.6f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        // 1 for the centred page, 0 for a page one full width (or more) away.
        float closeness = 1 - Math.min(1f, Math.abs(position));
        // E.g. position 0.5 gives closeness 0.5, scale 0.925 and alpha 0.8; one width away or
        // more, the values stay at 0.85 and 0.6.
        float scale = MIN_SCALE + (1 - MIN_SCALE) * closeness;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(MIN_ALPHA + (1 - MIN_ALPHA) * closeness);
    }
}
