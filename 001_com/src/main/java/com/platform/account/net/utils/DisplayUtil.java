/*
 * Reports the full screen width and height in pixels from WindowManager's maximum window metrics
 * and logs each value.
 */
package com.platform.account.net.utils;

import android.content.Context;
import android.view.WindowManager;

import com.platform.account.net.log.CloudLogger;

/**
 * 屏幕工具类
 */
public final class DisplayUtil {

    /**
     * 获取屏幕宽度
     *
     * @param context 上下文
     * @return 屏幕宽度
     */
    public static int getRealScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getMaximumWindowMetrics needs API 30 or later. It gives the largest bounds a window
        // could take, so the result does not shrink in split-screen or multi-window mode.
        int screenWidth = windowManager.getMaximumWindowMetrics().getBounds().width();
        CloudLogger.logError("DisplayUtil", "realScreenWidth = " + screenWidth);
        return screenWidth;
    }

    /**
     * 获取屏幕高度
     *
     * @param context 上下文
     * @return 屏幕高度
     */
    public static int getRealScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenHeight = windowManager.getMaximumWindowMetrics().getBounds().height();
        CloudLogger.logError("DisplayUtil", "realScreenHeight = " + screenHeight);
        return screenHeight;
    }

}
