/*
 * Reads sizes from the context's DisplayMetrics; the dp helpers divide pixels by the density
 * factor.
 */
package com.melvozo.frame.qseven.core;

import android.content.Context;

/** Screen size in pixels and dp. */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        return px2dp(context, getScreenWidth(context));
    }

    public static float px2dp(Context context, float px) {
        // Example: 1080 px at density 3.0 gives 360 dp; the result is a float and is not rounded.
        return px / context.getResources().getDisplayMetrics().density;
    }
}
