/*
 * Animates ViewPager pages by shrinking, shifting and fading each one according to its offset from
 * the centered page. Pages within one position of center scale between 0.8 and 1 and fade between
 * 0.5 and 1, while pages farther out are set to half scale at half opacity.
 */
package com.bridarel.app.mengniu.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {


    private static final float MIN_SCALE = 0.80f;
    private static final float MIN_ALPHA = 0.5f;
    /**
     * Applied only to pages more than one position away, so they sit smaller than any page inside
     * the [-1,1] band.
     */
    private static float defaultScale=0.5f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth=view.getWidth();
        int pageHeight=view.getHeight();
        if (position < -1) { // [-Infinity,-1)
            view.setAlpha(MIN_ALPHA);
            view.setScaleX(defaultScale);
            view.setScaleY(defaultScale);

        } else if (position <= 1) { // [-1,1]

            // Shrink the page as it slides away from the center

            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;

            // A left-side page (negative position) is pushed right and a right-side page is pushed
            // left by horzMargin - vertMargin/2, which pulls the shrunken neighbours toward the
            // center.
            if (position < 0) {
                view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }

            // Scale the page down (between MIN_SCALE and 1)
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

            // Fade the page relative to its size.
            view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) /(1 - MIN_SCALE) * (1 - MIN_ALPHA));

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(MIN_ALPHA);
            view.setScaleX(defaultScale);
            view.setScaleY(defaultScale);
        }
    }
}
