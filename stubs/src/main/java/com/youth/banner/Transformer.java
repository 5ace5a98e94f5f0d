/*
 * Stand-in for Banner 1.4.x (com.youth.banner:banner), which no registry serves:
 * page animations for Banner.setBannerAnimation. Only the plain slide is used.
 */
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class Transformer {

    public static Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    /** The ViewPager's own slide: pages keep their place and full opacity. */
    public static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            page.setTranslationX(0f);
            page.setAlpha(1f);
        }
    }
}
