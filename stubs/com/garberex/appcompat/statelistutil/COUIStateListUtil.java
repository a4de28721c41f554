// Stand-in for the UI component library's COUIStateListUtil: a colour state list for pressed and other states.
package com.garberex.appcompat.statelistutil;

import android.content.res.ColorStateList;

public final class COUIStateListUtil {

    private COUIStateListUtil() {
    }

    public static ColorStateList createColorStateList(int pressedColor, int normalColor) {
        return new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{pressedColor, normalColor});
    }
}
