// Stand-in for the UI component library's COUIRoundDrawable: a rounded rectangle in one colour.
package com.garberex.appcompat.roundRect;

import android.graphics.drawable.GradientDrawable;

public class COUIRoundDrawable extends GradientDrawable {

    public COUIRoundDrawable(float radius, int color) {
        setCornerRadius(radius);
        setColor(color);
    }
}
