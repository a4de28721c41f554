// Stand-in for the UI component library's COUIContextUtil: theme attribute and colour look-ups.
package com.garberex.appcompat.contextutil;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import androidx.core.content.ContextCompat;

public final class COUIContextUtil {

    private COUIContextUtil() {
    }

    /** The colour that the context's theme gives the attribute, or 0 where it gives none. */
    public static int getAttrColor(Context context, int attr) {
        return getAttrColor(context, attr, 0);
    }

    public static int getAttrColor(Context context, int attr, int defaultColor) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getColor(0, defaultColor);
        } finally {
            array.recycle();
        }
    }

    /** The dimension in pixels that the context's theme gives the attribute, or 0. */
    public static int getAttrDimens(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        if (value.type == TypedValue.TYPE_DIMENSION) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return value.resourceId != 0 ? context.getResources().getDimensionPixelSize(value.resourceId) : 0;
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static int getColor(Context context, int colorRes, int defaultColor) {
        try {
            return ContextCompat.getColor(context, colorRes);
        } catch (RuntimeException e) {
            return defaultColor;
        }
    }

    /** The context itself where its theme is an AppCompat one, else a wrapper with the AppCompat DayNight theme. */
    public static Context getCOUIThemeContext(Context context) {
        TypedArray array = context.obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.colorPrimary});
        boolean themed;
        try {
            themed = array.hasValue(0);
        } finally {
            array.recycle();
        }
        return themed ? context : new ContextThemeWrapper(context, androidx.appcompat.R.style.Theme_AppCompat_DayNight);
    }
}
