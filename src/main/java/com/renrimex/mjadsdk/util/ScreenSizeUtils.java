package com.renrimex.mjadsdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕宽高(dp)
 */
public class ScreenSizeUtils {

    public static float getWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels / metrics.density;
    }

    public static float getHeightDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels / metrics.density;
    }
}
