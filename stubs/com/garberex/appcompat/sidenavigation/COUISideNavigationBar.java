// Stand-in for the UI component library's COUISideNavigationBar: a navigation pane at the side of a wide screen,
// whose width animates open and closed.
package com.garberex.appcompat.sidenavigation;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class COUISideNavigationBar extends FrameLayout {

    public COUISideNavigationBar(Context context) {
        super(context);
    }

    public COUISideNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A frame of the open or close animation: the pane's width, in pixels. */
    public static void handleAnimationUpdate(COUISideNavigationBar bar, ValueAnimator animation) {
        Object value = animation.getAnimatedValue();
        ViewGroup.LayoutParams params = bar.getLayoutParams();
        if (params != null && value instanceof Number) {
            params.width = ((Number) value).intValue();
            bar.setLayoutParams(params);
        }
    }
}
