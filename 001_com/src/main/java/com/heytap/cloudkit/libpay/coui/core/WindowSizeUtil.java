/*
 * Classifies window size against the cloudkit_medium_window_base_width dimension. One check uses
 * the largest window the system allows; the other uses the current display width.
 */
package com.heytap.cloudkit.libpay.coui.core;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.heytap.cloudkit.libpay.R;

public final class WindowSizeUtil {
    /**
     * 判定size class的 medium和compact的断点
     */
    public static boolean isSmallWindow(Context context) {
        // Compares the shorter side of the maximum window bounds, so a 1080×2400 maximum compares
        // 1080 px with the dimension. getMaximumWindowMetrics needs API 30.
        Point maxSize = new Point();
        Context applicationContext = context.getApplicationContext();
        WindowManager windowManager = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
        WindowMetrics maximumWindowMetrics = windowManager.getMaximumWindowMetrics();
        Rect bounds = maximumWindowMetrics.getBounds();
        maxSize.x = bounds.width();
        maxSize.y = bounds.height();
        return Math.min(maxSize.x, maxSize.y) < context.getResources()
                .getDimensionPixelSize(R.dimen.cloudkit_medium_window_base_width);
    }

    /**
     * Decide the compact width.
     *
     * @param context the instance of Context
     * @return the result. True for compact width.
     */
    public static boolean isCompactWidth(Context context) {
        // Uses only the current display width, so rotating the device can change the result.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int mediumWindowBaseWidth = context.getResources().getDimensionPixelSize(R.dimen.cloudkit_medium_window_base_width);
        // Only a strictly smaller width counts as compact; a width equal to the dimension does
        // not.
        if (widthPixels < mediumWindowBaseWidth) {
            return true;
        }
        context.getResources().getDimensionPixelSize(R.dimen.cloudkit_expanded_window_base_width);
        return false;
    }
}
