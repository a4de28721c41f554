// Stand-in for the UI component library's COUINavigationBarUtil: the height of the system navigation bar.
package com.garberex.appcompat.panel;

import android.content.Context;

public final class COUINavigationBarUtil {

    private COUINavigationBarUtil() {
    }

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id != 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
