/*
 * Static helpers that build Configuration copies and contexts pinned to a default display density,
 * read the status bar height, and set an activity window to draw under a transparent status bar.
 * Default density comes from a system property, then the initial display density, then -1 on
 * failure; getDefaultConfiguration instead buckets the initial density by screen width.
 */
package com.nearme.note.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.Window;

import com.nearme.note.MyApplication;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.osdk.adapter.SystemPropertiesAdapter;
import com.oplus.note.osdk.adapter.WindowAdapter;
import com.oplus.note.osdk.proxy.NoteOsdkProxyS;

import kotlin.Lazy;

public class WindowInsetsUtil {
    public static final float FONT_SCALE_DEFAULT = 1.0f;
    private static final int FOUR_TIMES_DPI = 640;
    private static final int PERSIST_SYS_DISPLAY_DENSITY_DEFAULT = 0;
    private static final int THREE_AND_HALF_TIMES_DPI = 560;
    private static final int THREE_AND_HALF_TIMES_DPI_SCREEN_WIDTH = 1440;
    private static final int THREE_TIMES_DPI = 480;
    private static final int THREE_TIMES_DPI_SCREEN_WIDTH = 1080;
    /**
     * Fallback returned by getStatusBarHeight when reading the dimension throws; as a static int
     * it is 0 until assigned.
     */
    public static int mDefaultStatusBarHeight;

    public static Configuration getDefaultConfiguration() {
        return getDefaultConfiguration(false);
    }

    /**
     * A property value of 0 or below counts as unset and defers to the initial display density;
     * any throwable on this path gives -1.
     */
    public static int getDefaultDensity() {
        try {
            Lazy proxyLazy = NoteOsdkProxyS.INSTANCE.getLazyValue1();
            int initialDensity = SystemPropertiesAdapter.getInt("persist.sys.display.density");
            if (initialDensity <= 0) {
                return getDefaultDisplayDensity();
            }
            return initialDensity;
        } catch (Throwable unused) {
            return -1;
        }
    }

    /**
     * Returns null for a null context; otherwise a copy with font scale 1 and the default density,
     * which is -1 if both lookups failed.
     */
    public static Configuration getDefaultDisplayConfig(Context context) {
        if (context == null) {
            return null;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.fontScale = 1.0f;
        configuration.densityDpi = getDefaultDensity();
        return configuration;
    }

    public static Context getDefaultDisplayContext(Context context) {
        if (context == null) {
            return null;
        }
        // This edits a copy of the context's configuration, not the live object.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.fontScale = 1.0f;
        configuration.densityDpi = getDefaultDensity();
        return context.createConfigurationContext(configuration);
    }

    private static int getDefaultDisplayDensity() {
        try {
            return WindowAdapter.getInitialDisplayDensity();
        } catch (Exception unused) {
            return -1;
        }
    }

    public static int getStatusBarHeight(Context context) {
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int dimensionPixelSize;
        // getIdentifier returns 0 when the framework has no such dimen, which gives a height of 0
        // without logging.
        if (identifier > 0) {
            try {
                dimensionPixelSize = context.getResources().getDimensionPixelSize(identifier);
            } catch (Exception e10) {
                NoteLoggers.untitledLogger.error("WindowInsetsUtil", "getDimensionPixelSize " + e10);
                dimensionPixelSize = mDefaultStatusBarHeight;
            }
        } else {
            dimensionPixelSize = 0;
        }
        return dimensionPixelSize;
    }

    public static void setAnmiToolbarActivityWindowStyle(Activity activity) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        // 1024 is SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN and replaces any earlier visibility flags,
        // which is why the light status bar flag (8192) is OR-ed in only afterwards.
        decorView.setSystemUiVisibility(1024);
        window.setStatusBarColor(0);
        // Integer.MIN_VALUE is FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which the transparent status bar
        // color set above needs to take effect.
        window.addFlags(Integer.MIN_VALUE);
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 8192);
    }

    public static Configuration getDefaultConfiguration(boolean withFourTimesDpi) {
        Configuration configuration = new Configuration(MyApplication.getAppContext().getResources().getConfiguration());
        int defaultDisplayDensity = getDefaultDisplayDensity();
        int screenWidth = ScreenUtil.getScreenWidth(MyApplication.getAppContext());
        // Only densities above 480 change, so 480 or below, including -1, pass through. Example:
        // density 600 at width 1260 becomes 560, or 640 with the flag; at width 1080 the range
        // (1080, 1440] excludes it, giving 480. Font scale is kept here.
        if (defaultDisplayDensity > 480) {
            if (screenWidth > THREE_TIMES_DPI_SCREEN_WIDTH && screenWidth <= THREE_AND_HALF_TIMES_DPI_SCREEN_WIDTH) {
                if (withFourTimesDpi) {
                    defaultDisplayDensity = 640;
                } else {
                    defaultDisplayDensity = 560;
                }
            } else {
                defaultDisplayDensity = 480;
            }
        }
        configuration.densityDpi = defaultDisplayDensity;
        return configuration;
    }
}
