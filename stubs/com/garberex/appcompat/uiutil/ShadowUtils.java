// Stand-in for the UI component library's ShadowUtils: gives a view a shadow through its elevation.
package com.garberex.appcompat.uiutil;

import android.graphics.Color;
import android.view.View;

public final class ShadowUtils {

    private ShadowUtils() {
    }

    /** A shadow of the level given: 2 dp a level. */
    public static void setElevationToView(View view, int level) {
        setElevationToView(view, level, (int) (2 * level * view.getResources().getDisplayMetrics().density),
                Color.BLACK);
    }

    public static void setElevationToView(View view, int level, int size, int color) {
        view.setElevation(size);
        view.setOutlineAmbientShadowColor(color);
        view.setOutlineSpotShadowColor(color);
    }

    /** A shadow of blur size, dropped by offsetY pixels. */
    public static void setElevationToView(View view, int level, int size, int offsetY, int color) {
        setElevationToView(view, level, size, color);
        view.setTranslationZ(offsetY);
    }
}
