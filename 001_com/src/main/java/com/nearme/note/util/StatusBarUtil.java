/*
 * Sets status bar color and icon contrast for activities, dialogs and raw windows, using window
 * flags and the decor view's system UI visibility bits. The two TransparentAndBlackFont methods
 * lay content under the status bar, then choose icon contrast from night mode and a boolean
 * resource. setStatusBarMode replaces the visibility bits outright. getIsDarkColor classifies a
 * color by brightness on its own.
 */
package com.nearme.note.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.core.view.ViewCompat;

import com.garberex.appcompat.contextutil.COUIContextUtil;
import com.garberex.appcompat.darkmode.COUIDarkModeUtil;
import com.garberex.appcompat.version.COUIVersionUtil;
import com.oplus.note.base.R;

public class StatusBarUtil {

    /**
     * 判断颜色是否为深色
     * @param color
     * @return
     */
    public static boolean getIsDarkColor(int color) {
        // Weighted luma with weights 0.299, 0.587 and 0.114; anything below 192 counts as dark.
        // For example, pure red gives 76 (dark), mid grey gives 128 (dark) and white gives 255
        // (not dark).
        int grey = (int) (Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114);
        return grey < 192;
    }

    /**
     * <pre>
     *    desc   : 沉浸式 并根据设置背景颜色的深浅黑色状态栏。
     * </pre>
     */
    public static final void setStatusBarTransparentAndBlackFont(Activity activity, @ColorInt int statusColor) {
        Window window = activity.getWindow();
        // 设置状态栏为透明、全屏
        View decorView = window.getDecorView();
        // This replaces all existing visibility bits with the fullscreen layout flag, so the flags
        // read back below start from that bit alone.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // 设置背景色
        window.setStatusBarColor(statusColor);

        // 设置字体颜色
        int flag = decorView.getSystemUiVisibility();
        int androidVersion = COUIVersionUtil.getOSVersionCode();
        boolean useDarkStatusIcon = activity.getResources().getBoolean(R.bool.is_status_white);
        // Only OS version code 6 or higher, or 0, gets icon handling; other versions keep just the
        // color and layout set above.
        if (androidVersion >= 6 || androidVersion == 0) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Night mode clears both light flags, so icons draw light. Otherwise a false resource
            // adds LIGHT_STATUS_BAR for dark icons, and a true one only adds LAYOUT_STABLE,
            // leaving the icons light.
            if (COUIDarkModeUtil.isNightMode(activity)) { // 暗黑模式非状态栏自定义色彩
                flag = flag & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else if (!useDarkStatusIcon) {
                flag = flag | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flag = flag | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }
            decorView.setSystemUiVisibility(flag);
        }
    }

    /**
     * <pre>
     *    desc   : 设置 Dialog 沉浸式 并根据设置背景颜色的深浅黑色状态栏。
     * </pre>
     */
    public static void setDialogStatusBarTransparentAndBlackFont(Context activity,Dialog dialog, boolean withDecor) {
        // Dialog variant that does nothing if the dialog has no window. It differs from the
        // activity version in several ways: fullscreen layout only with withDecor (otherwise
        // existing bits are kept), a different resource, night mode taken from the dialog's
        // context, and a version code above 6 rather than 6 or above.
        if (dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            // 设置状态栏为透明、全屏
            View decorView = window.getDecorView();
            if (withDecor) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

            // 设置背景色
            window.setStatusBarColor(Color.TRANSPARENT);

            // 设置字体颜色
            int flag = decorView.getSystemUiVisibility();
            int androidVersion = COUIVersionUtil.getOSVersionCode();
            boolean useDarkStatusIcon = activity.getResources().getBoolean(R.bool.note_is_status_white);
            if (androidVersion > 6 || androidVersion == 0) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (COUIDarkModeUtil.isNightMode(dialog.getContext())) {  // 暗黑模式非状态栏自定义色彩
                    flag = flag & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                } else if (!useDarkStatusIcon) {
                    flag = flag | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    flag = flag | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                }
                decorView.setSystemUiVisibility(flag);
            }
        }
    }


    /**
     * <pre>
     *    @deprecated 自定义状态栏
     * </pre>
     */
    @Deprecated
    public static void translucentStatusBar(Window window, boolean hideStatusBarBackground, boolean lightStatusBar) {
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // With the background hidden, the bar becomes transparent and non-translucent, with
        // content laid out beneath it and dark icons if lightStatusBar is set. Otherwise the
        // translucent flag is set and all visibility bits are cleared.
        if (hideStatusBarBackground) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            int vis = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (lightStatusBar) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(vis);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(0);
        }
        ViewGroup mContentView = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
        if (mContentView == null) {
            return;
        }
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            // Turning off fitsSystemWindows on the first content child and requesting insets again
            // lets the content draw behind the status bar instead of being padded below it.
            mChildView.setFitsSystemWindows(false);// 内容不适配系统窗口
            ViewCompat.requestApplyInsets(mChildView);
        }
    }

    /**
     * <pre>
     *    desc : 状态栏模式切换
     * </pre>
     */
    public static void setStatusBarMode(Activity activity, boolean statusWhite) {
        // A null activity is ignored. statusWhite sets only LIGHT_STATUS_BAR (dark icons), and
        // false sets 0. Either way every other visibility bit, including fullscreen layout, is
        // cleared.
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (!statusWhite) {
            window.getDecorView().setSystemUiVisibility(0);
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 状态栏模式切换，并可将状态栏颜色设为主题背景色
     */
    public static void setStatusBarMode(Activity activity, boolean statusWhite, boolean setDefaultBackground) {
        if (activity == null) {
            return;
        }
        setStatusBarMode(activity, statusWhite);
        if (setDefaultBackground) {
            // 背景颜色设定为主题背景.
            int color = COUIContextUtil.getAttrColor(activity, com.support.appcompat.R.attr.couiColorBackground);
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
