/*
 * Helpers for system bars and navigation extras. They read the OS version code, the status bar
 * height and the gesture-navigation setting, write title and package extras into an Intent, and
 * set window bar colors and system UI flags. setStatusBarTransparentAndBlackFont uses
 * isFullScreenNavigationGesture and baseValbeRen3 to choose colors and icon flags.
 */
package com.nearme.note.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garberex.appcompat.darkmode.COUIDarkModeUtil;
import com.garberex.appcompat.version.COUIVersionUtil;
import com.ixlalor.note.R;
import com.oplus.note.logger.NoteLoggers;

public class NavigateUtils {
    private static final String TAG = "NavigateUtils";
    private static final String NAVIGATE_UP_TITLE_ID = "navigate_title_id";
    private static final String NAVIGATE_UP_TITLE_TEXT = "navigate_title_text";
    private static final String NAVIGATE_UP_PACKAGE = "navigate_parent_package";

    private static final String NAME_NAVIGATION_MODE = "navigation_mode";
    /**
     * 全面屏手势导航模式
     */
    private static final int VIRTUAL_NAVIGATION_MODE_FULL_SCREEN_GESTURE = 2;

    /**
     * Returns true only when the COUI OS version code is 6 or higher; a lower code, or an
     * exception while reading it, gives false.
     */
    public static boolean baseValbeRen3() {
        try {
            if (COUIVersionUtil.getOSVersionCode() >= 6) {
                return true;
            }
        } catch (Exception e) {
            NoteLoggers.untitledLogger.log(Log.WARN, "SDKUtils", "getOSVERSION() error");
        }
        return false;
    }

    /**
     * Looks up the framework dimen status_bar_height by name. getIdentifier returns 0 when it is
     * absent, which leaves the height at 0, and any exception also yields 0.
     */
    public static int getStatusBarHeight(Context context) {
        try {
            int statusBarHeight = 0;
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
            return statusBarHeight;
        } catch (Exception e) {
            NoteLoggers.untitledLogger.error(TAG, "getStatusBarHeight error: " + e.getMessage());
            return 0;
        }
    }

    public static boolean isFullScreenNavigationGesture(Context mContext) {
        if (mContext == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isFullScreenNavigationGesture: context is null.");
            return false;
        }
        // A missing setting reads as 0 and counts as not gesture mode; only the value 2 returns
        // true.
        return Settings.Secure.getInt(mContext.getContentResolver(), NAME_NAVIGATION_MODE, 0)
                == VIRTUAL_NAVIGATION_MODE_FULL_SCREEN_GESTURE;
    }

    /**
     * Writes only the title id, without the package extra that putTitleResIdForOtherApp adds.
     */
    public static void putTitleResId(Intent intent, int titleResId) {
        intent.putExtra(NAVIGATE_UP_TITLE_ID, titleResId);
    }

    /**
     * Writes the title id with the package it belongs to. With a null context the intent is left
     * unchanged.
     */
    public static void putTitleResIdForOtherApp(Context mContext, Intent intent, int titleResId) {
        if (mContext != null) {
            intent.putExtra(NAVIGATE_UP_TITLE_ID, titleResId);
            intent.putExtra(NAVIGATE_UP_PACKAGE, mContext.getPackageName());
        }
    }

    @Deprecated
    public static void setStatusBarTransparentAndBlackFont(Activity mActivity, boolean isTransparent) {
        boolean isVirtualNavigationGesture = NavigateUtils.isFullScreenNavigationGesture(mActivity.getApplicationContext());
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,
                "setStatusBarTransparentAndBlackFont -> isVirtualNavigationGesture = "
                        + isVirtualNavigationGesture
                        + " ,isTransparent= "
                        + isTransparent);
        Activity activity = mActivity;
        Window window = activity.getWindow();
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(Color.TRANSPARENT);
        // The navigation bar becomes transparent only when isTransparent is true and gesture
        // navigation is on; otherwise it uses note_navigation_bar_color.
        window.setNavigationBarColor(
                (!isTransparent || !isVirtualNavigationGesture)
                        ? activity.getColor(R.color.note_navigation_bar_color)
                        : Color.TRANSPARENT);
        int vis = decorView.getSystemUiVisibility();
        boolean isStatusWhite = activity.getResources().getBoolean(R.bool.note_is_status_white);
        // Icon flags change only when the version check passes or the version code is 0.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the bar colors set above take effect.
        if (baseValbeRen3() || COUIVersionUtil.getOSVersionCode() == 0) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Night mode clears the light status and navigation bar flags. Otherwise, if
            // note_is_status_white is true only LAYOUT_STABLE is added, and if it is false
            // LIGHT_STATUS_BAR is added.
            vis = COUIDarkModeUtil.isNightMode(mActivity.getApplicationContext())
                    ? (vis & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) & ~(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
                    : isStatusWhite
                            ? vis | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            : vis | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(vis);
        }
    }

    public static void updateStatusBar(Activity mActivity) {
        Activity activity = mActivity;
        Window window = activity.getWindow();
        // Clearing FLAG_TRANSLUCENT_STATUS is required for the setStatusBarColor call below to
        // apply.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // This replaces the whole visibility value, which drops any light-status flag set earlier.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
