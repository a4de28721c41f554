// Stand-in for the UI component library's COUIThemeOverlay: applies the user's accent-colour overlay to a context's
// theme. Plain Android has no such user setting, so the theme is left as it is.
package com.garberex.appcompat.theme;

import android.content.Context;

public final class COUIThemeOverlay {

    private static final COUIThemeOverlay INSTANCE = new COUIThemeOverlay();

    private COUIThemeOverlay() {
    }

    public static COUIThemeOverlay getInstance() {
        return INSTANCE;
    }

    public void applyThemeOverlays(Context context) {
    }
}
