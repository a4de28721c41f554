// Stand-in for the UI component library's Dp: a length in density-independent pixels.
package com.garberex.component.responsiveui.unit;

import android.content.Context;

public class Dp {

    private final float mValue;

    public Dp(int value) {
        mValue = value;
    }

    public Dp(float value) {
        mValue = value;
    }

    public float toPixel(Context context) {
        return mValue * context.getResources().getDisplayMetrics().density;
    }
}
