// Stand-in for the UI component library's COUIThemeUtils: theme colours and state lists.
package com.garberex.appcompat.theme;

import android.content.Context;
import android.content.res.ColorStateList;

import com.garberex.appcompat.contextutil.COUIContextUtil;

public final class COUIThemeUtils {

    private COUIThemeUtils() {
    }

    public static int getThemeAttrColor(Context context, int attr) {
        return COUIContextUtil.getAttrColor(context, attr);
    }

    public static ColorStateList createDisabledStateList(int enabledColor, int disabledColor) {
        return new ColorStateList(
                new int[][]{{-android.R.attr.state_enabled}, {}},
                new int[]{disabledColor, enabledColor});
    }
}
