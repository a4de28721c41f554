/*
 * Static helpers that turn window and display sizes into layout decisions and resize bitmaps. The
 * size readers come in two kinds. getMineScreenWidth and getMineScreenHeight read the current
 * activity window's bounds, or the app's display size when no activity is given. getScreenWidth
 * and getScreenHeight read the real display size, including system bar areas. The is* predicates
 * convert the window size to dp through DensityHelper and compare it with the thresholds below, so
 * their answers follow the window rather than the panel. Nothing is cached; each call queries the
 * WindowManager again.
 */
package com.nearme.note.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.nearme.note.MyApplication;
import com.nearme.note.activity.richedit.QuickNoteViewRichEditActivity;
import com.nearme.note.view.helper.UiHelper;
import com.oplus.note.logger.NoteLoggers;

public class ScreenUtil {

    /**
     * At or above 840 dp a window counts as large in isLargeScreen, and getEditScreenWidth
     * subtracts the larger side pane.
     */
    private static final int LARGE_SCREEN_SW_VALUE = 840;
    private static final int MIDDLE_SCREEN_SW_VALUE = 600;
    /**
     * A window under 480 dp in either dimension counts as a small editor screen. This is also the
     * width limit in isFoldModeOpenSmallScreen.
     */
    private static final int MIDDLE_AND_LARGE_SCREEN_SW_VALUE = 480;
    /**
     * isFoldLarge compares this with raw real-display pixels, not with dp.
     */
    private static final int UNFOLD_SCREEN_SW_VALUE = 2000;
    /**
     * getEditScreenWidth subtracts 360 from large widths and 280 from middle ones.
     */
    private static final int PARENT_LARGE_SCREEN_SW_VALUE = 360;
    private static final int PARENT_MIDDLE_SCREEN_SW_VALUE = 280;
    /**
     * isWindowHeightMore450 requires the window height in dp to be above this value.
     */
    private static final int SHOW_BUBBLE_TIPS_SCREEN_MH_VALUE = 450;

    /**
     * Renders the drawable at its intrinsic size into a new ARGB_8888 bitmap. The drawable must
     * report a positive intrinsic width and height, because Bitmap.createBitmap rejects sizes of
     * zero or less.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Bounds must be set before draw; otherwise the drawable paints into whatever bounds it
        // last had.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Removes the side pane from a width to get the editor's share in a two-pane layout. For
     * example, 500 stays 500, 700 (in [600, 840)) becomes 420, and 1000 (840 or more) becomes 640.
     */
    public static int getEditScreenWidth(int squareArr) {
        int aStandardWidth = squareArr;
        if (squareArr >= MIDDLE_SCREEN_SW_VALUE && squareArr < LARGE_SCREEN_SW_VALUE) {
            aStandardWidth = squareArr - PARENT_MIDDLE_SCREEN_SW_VALUE;
        } else if (squareArr >= LARGE_SCREEN_SW_VALUE) {
            aStandardWidth = squareArr - PARENT_LARGE_SCREEN_SW_VALUE;
        }
        return aStandardWidth;
    }

    /**
     * Returns the activity window's height in pixels. With a null activity it falls back to the
     * application's display size and returns -1 if there is no WindowManager. The activity path
     * instead logs and returns 0 in that case.
     */
    public static float getMineScreenHeight(Activity activity) {
        if (activity == null) {
            WindowManager wm = (WindowManager) MyApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) {
                return -1;
            } else {
                Point point = new Point();
                wm.getDefaultDisplay().getSize(point);
                return point.y;
            }
        } else {
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                // Current window metrics give this window's own bounds, so in split screen the
                // result is smaller than the display.
                return wm.getCurrentWindowMetrics().getBounds().height();
            } else {
                NoteLoggers.untitledLogger.error("ScreenUtil", "window manager is null");
                return 0;
            }
        }
    }

    /**
     * Width counterpart of getMineScreenHeight, with the same fallbacks: display width or -1
     * without an activity, and window width or 0 with one.
     */
    public static float getMineScreenWidth(Activity activity) {
        if (activity == null) {
            WindowManager wm = (WindowManager) MyApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) {
                return -1;
            } else {
                Point point = new Point();
                wm.getDefaultDisplay().getSize(point);
                return point.x;
            }
        } else {
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                return wm.getCurrentWindowMetrics().getBounds().width();
            } else {
                NoteLoggers.untitledLogger.error("ScreenUtil", "window manager is null");
                return 0;
            }
        }
    }

    /**
     * Real display height from getRealSize, which includes system bar areas, unlike the getSize
     * calls. Returns -1 when no WindowManager is available.
     */
    @SuppressLint("NewApi")
    public static int getScreenHeight(@NonNull Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (wm == null) {
            return -1;
        }

        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point.y;
    }

    @SuppressLint("NewApi")
    public static int getScreenWidth(@NonNull Context context) {
        // The instanceof check turns a service that is not a WindowManager into null, and so into
        // -1, instead of a ClassCastException.
        WindowManager wm = context.getSystemService(Context.WINDOW_SERVICE) instanceof WindowManager
                ? (WindowManager) context.getSystemService(Context.WINDOW_SERVICE)
                : null;

        if (wm == null) {
            return -1;
        }

        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point.x;
    }

    /**
     * Display width from getSize through the application context, so no activity is needed.
     * Returns -1 without a WindowManager.
     */
    public static int getScreenWidthSize() {
        WindowManager wm = (WindowManager) MyApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        return point.x;
    }

    /**
     * In two-pane mode the side pane is removed first. For example, 700 becomes 420, which is
     * below 600, so the result is true. In single-pane mode 700 stays 700 and gives false.
     */
    public static Boolean isEditScreenSmallScreen(int width, boolean isEditorTwoPane) {
        if (isEditorTwoPane) {
            width = getEditScreenWidth(width);
        }
        return width < MIDDLE_SCREEN_SW_VALUE;
    }

    /**
     * True only when all three hold: the width is below 480, multi-window mode is on, and the
     * editor is not two-pane.
     */
    public static Boolean isFoldModeOpenSmallScreen(int aStandardWidth, boolean isEditorTwoPane, boolean isInMultiWindowMode) {
        return aStandardWidth < MIDDLE_AND_LARGE_SCREEN_SW_VALUE
                && isInMultiWindowMode && !isEditorTwoPane;
    }

    public static boolean isFoldLarge(Activity activity) {
        // Applies only on a foldable. It is large if the window is wider than 600 dp, or if the
        // real display exceeds 2000 px in both dimensions, whatever the window size.
        return UiHelper.isDeviceFold() && (DensityHelper.px2dip(activity, getMineScreenWidth(activity)) > MIDDLE_SCREEN_SW_VALUE
                || (getScreenWidth() > UNFOLD_SCREEN_SW_VALUE && getScreenHeight() > UNFOLD_SCREEN_SW_VALUE));
    }

    public static boolean isLargeScreenRefinement(Activity activity) {
        // Also true for any device UiHelper reports as a pad, whatever its window width.
        return isFoldLarge(activity) || UiHelper.isDevicePad();
    }

    /**
     * 840 dp wide or more, the width class above {@link #isMidScreen}.
     */
    public static boolean isLargeScreen(Activity activity) {
        // A null activity gives false. The width is the activity window's width, converted to dp.
        return activity != null
                && DensityHelper.px2dip(activity, getMineScreenWidth(activity)) >= LARGE_SCREEN_SW_VALUE;
    }

    public static boolean isMidScreen(Activity activity) {
        // Both bounds are strict, so a window exactly 600 dp wide is neither mid nor large, and
        // one at 840 dp counts as large. QuickNoteViewRichEditActivity never counts as mid.
        return activity != null
                && DensityHelper.px2dip(activity, getMineScreenWidth(activity)) < LARGE_SCREEN_SW_VALUE
                && DensityHelper.px2dip(activity, getMineScreenWidth(activity)) > MIDDLE_SCREEN_SW_VALUE
                && !(activity instanceof QuickNoteViewRichEditActivity);
    }

    public static boolean isWindowHeightMore450(Activity activity) {
        // The window must be strictly taller than 450 dp. A null activity gives false.
        return activity != null && DensityHelper.px2dip(activity, getMineScreenHeight(activity)) > SHOW_BUBBLE_TIPS_SCREEN_MH_VALUE;
    }

    /**
     * 将bitmap缩放到view的测量尺寸
     *
     * @param bitmap
     * @param view
     * @return
     */
    public static Bitmap zoomImg(Bitmap bitmap, View view) {
        // If the view is not yet measured (either side is 0), the bitmap is returned as is, so no
        // zero scale is applied.
        if ((view.getMeasuredHeight() == 0) || (view.getMeasuredWidth() == 0)) {
            return bitmap;
        }
        // 获得图片的宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 设置想要的大小
        int newWidth = view.getMeasuredWidth();
        int newHeight = view.getMeasuredHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // The axes scale independently, so the aspect ratio is not kept. For example, a 200x100
        // bitmap scaled into a 400x400 view uses factors 2.0 and 4.0 and comes out 400x400.
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        // Returns the new filtered bitmap. The bitmap passed in is not recycled here.
        return bitmap;
    }

    public static boolean isEditScreenSmallScreen(Activity activity) {
        // True when either window dimension is under 480 dp, so a wide but short window, as in
        // landscape, still counts as small.
        return activity != null && (DensityHelper.px2dip(activity, getMineScreenWidth(activity)) < MIDDLE_AND_LARGE_SCREEN_SW_VALUE
                || DensityHelper.px2dip(activity, getMineScreenHeight(activity)) < MIDDLE_AND_LARGE_SCREEN_SW_VALUE);
    }

    /**
     * Real display height through the application context, for callers without a context. Returns
     * -1 without a WindowManager.
     */
    @SuppressLint("NewApi")
    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) MyApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point.y;
    }

    /**
     * Width counterpart of getScreenHeight(). isFoldLarge uses both to test the real display
     * against the 2000 px limit.
     */
    @SuppressLint("NewApi")
    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) MyApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point.x;
    }
}
