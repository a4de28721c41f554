// Stand-in for the UI component library's COUIResponsiveUtils: the window size class of a width in pixels
// (small below 600 dp, medium below 840 dp, large from 840 dp).
package com.garberex.appcompat.grid;

import android.content.Context;

public final class COUIResponsiveUtils {

    private static final int MEDIUM_MIN_DP = 600;
    private static final int LARGE_MIN_DP = 840;

    private COUIResponsiveUtils() {
    }

    private static float toDp(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static boolean isSmallScreen(Context context, int width) {
        return toDp(context, width) < MEDIUM_MIN_DP;
    }

    public static boolean isMediumScreen(Context context, int width, int height) {
        float dp = toDp(context, width);
        return dp >= MEDIUM_MIN_DP && dp < LARGE_MIN_DP;
    }

    public static boolean isLargeScreen(Context context, int width, int height) {
        return toDp(context, width) >= LARGE_MIN_DP;
    }
}
