/*
 * Holds the inputs of an inset calculation and joins them into one log string only when invoke
 * runs. The status-bar flag, the cutout insets and the real inset rectangle print through their
 * toString, and a null field prints as null.
 */
package com.oplus.screenshot.common.util;

import android.graphics.Insets;
import android.graphics.Rect;

import kotlin.jvm.functions.Function0;

public final class InsetsLog implements Function0<String> {
    public final Insets displayCutout;
    public final Rect realInset;
    public final boolean includeStatusBar;

    public InsetsLog(boolean includeStatusBar, Insets displayCutout, Rect realInset) {
        this.includeStatusBar = includeStatusBar;
        this.displayCutout = displayCutout;
        this.realInset = realInset;
    }

    @Override
    public String invoke() {
        return "includeStatusBar=" + this.includeStatusBar + ", displayCutout=" + this.displayCutout + ", realInset=" + this.realInset;
    }
}
