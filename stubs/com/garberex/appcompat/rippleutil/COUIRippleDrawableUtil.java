// Stand-in for the UI component library's COUIRippleDrawableUtil: a rounded press ripple as a view's background.
package com.garberex.appcompat.rippleutil;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

public final class COUIRippleDrawableUtil {

    private COUIRippleDrawableUtil() {
    }

    public static void setPressRippleDrawable(View view, int cornerRadius) {
        if (view == null) {
            return;
        }
        GradientDrawable mask = new GradientDrawable();
        mask.setColor(Color.WHITE);
        mask.setCornerRadius(cornerRadius);
        view.setBackground(new RippleDrawable(ColorStateList.valueOf(Color.argb(0x1f, 0, 0, 0)), null, mask));
    }
}
