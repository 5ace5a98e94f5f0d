/*
 * Stand-in for AndroidAutoSize (me.jessyan:autosize), which no registry serves: rescales the
 * density of the activity's (and the application's) DisplayMetrics so that the screen's width
 * (or height) measures sizeInDp dp. Text keeps the user's font scale.
 */
package me.jessyan.autosize;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class AutoSize {

    public static void autoConvertDensity(Activity activity, float sizeInDp, boolean isBaseOnWidth) {
        if (activity == null || sizeInDp <= 0) {
            return;
        }
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float fontScale = system.density > 0 ? system.scaledDensity / system.density : 1f;
        int screenPx = isBaseOnWidth ? metrics.widthPixels : metrics.heightPixels;
        if (screenPx <= 0) {
            return;
        }
        float density = screenPx / sizeInDp;
        apply(metrics, density, fontScale);
        if (activity.getApplication() != null) {
            apply(activity.getApplication().getResources().getDisplayMetrics(), density, fontScale);
        }
    }

    private static void apply(DisplayMetrics metrics, float density, float fontScale) {
        metrics.density = density;
        metrics.scaledDensity = density * fontScale;
        metrics.densityDpi = Math.round(density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
