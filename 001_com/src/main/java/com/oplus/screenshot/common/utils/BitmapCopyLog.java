/*
 * Records a bitmap copy's source, result, config and color-space value so that invoke can format
 * all four into one log line on demand.
 */
package com.oplus.screenshot.common.utils;

import android.graphics.Bitmap;

import kotlin.jvm.functions.Function0;

public final class BitmapCopyLog implements Function0<String> {
    public final Bitmap origin;
    public final Bitmap copy;
    public final Bitmap.Config config;
    /**
     * This is a boxed Integer, so it may be null, and the message then shows null instead of a
     * number.
     */
    public final Integer colorSpace;

    public BitmapCopyLog(Bitmap origin, Bitmap copy, Bitmap.Config config, Integer colorSpace) {
        this.origin = origin;
        this.copy = copy;
        this.config = config;
        this.colorSpace = colorSpace;
    }

    @Override
    public String invoke() {
        return "origin=" + this.origin + ", copy=" + this.copy + ", config=" + this.config + ", colorSpace=" + this.colorSpace;
    }
}
