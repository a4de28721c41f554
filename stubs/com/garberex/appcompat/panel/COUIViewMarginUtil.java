// Stand-in for the UI component library's COUIViewMarginUtil: sets one margin of a view.
package com.garberex.appcompat.panel;

import android.view.View;
import android.view.ViewGroup;

public final class COUIViewMarginUtil {

    public static final int MARGIN_START = 0;
    public static final int MARGIN_TOP = 1;
    public static final int MARGIN_END = 2;
    public static final int MARGIN_BOTTOM = 3;

    private COUIViewMarginUtil() {
    }

    public static void setMargin(View view, int side, int margin) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        switch (side) {
            case MARGIN_START:
                params.setMarginStart(margin);
                break;
            case MARGIN_TOP:
                params.topMargin = margin;
                break;
            case MARGIN_END:
                params.setMarginEnd(margin);
                break;
            case MARGIN_BOTTOM:
                params.bottomMargin = margin;
                break;
            default:
                return;
        }
        view.setLayoutParams(params);
    }
}
