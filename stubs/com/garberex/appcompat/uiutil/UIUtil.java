// Stand-in for the UI component library's UIUtil: screen metrics and visibility helpers.
package com.garberex.appcompat.uiutil;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

public final class UIUtil {

    /** Lowest animation level at which background blur is used. */
    public static final int ANIM_LEVEL_SUPPORT_BLUR_MIN = 2;

    private UIUtil() {
    }

    public static int getScreenHeightMetrics(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Whether any part of the view shows on the screen. */
    public static boolean isInVisibleRect(View view) {
        return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
    }
}
