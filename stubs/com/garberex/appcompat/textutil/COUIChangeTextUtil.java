// Stand-in for the UI component library's COUIChangeTextUtil: caps the system font scale by text level.
package com.garberex.appcompat.textutil;

import android.util.TypedValue;
import android.widget.TextView;

public final class COUIChangeTextUtil {

    /** Highest font scale allowed at each level; level 0 leaves the scale unchanged. */
    private static final float[] MAX_SCALE = {Float.MAX_VALUE, 1.0f, 1.15f, 1.3f, 1.45f, 1.6f};

    private COUIChangeTextUtil() {
    }

    private static float maxScale(int level) {
        return MAX_SCALE[Math.max(0, Math.min(level, MAX_SCALE.length - 1))];
    }

    /** A text size given for font scale 1, in the scale given but no bigger than the level allows. */
    public static float getSuitableFontSize(float size, float scale, int level) {
        return size * Math.min(scale, maxScale(level));
    }

    public static float getSuitableFontSize(int size, float scale, int level) {
        return getSuitableFontSize((float) size, scale, level);
    }

    /** Sets the view's text size, as the system font scale enlarges it, to no more than the level allows. */
    public static void adaptFontSize(TextView view, int level) {
        if (view == null) {
            return;
        }
        float scale = view.getResources().getConfiguration().fontScale;
        float density = view.getResources().getDisplayMetrics().scaledDensity;
        float unscaled = view.getTextSize() / density;
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                unscaled * view.getResources().getDisplayMetrics().density * Math.min(scale, maxScale(level)));
    }
}
