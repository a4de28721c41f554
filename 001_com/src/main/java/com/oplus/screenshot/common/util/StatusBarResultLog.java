/*
 * Keeps a status-bar flag and its resulting rectangle and formats them into a log line only when
 * invoke is called. String concatenation prints a null result as null.
 */
package com.oplus.screenshot.common.util;

import android.graphics.Rect;

import kotlin.jvm.functions.Function0;

public final class StatusBarResultLog implements Function0<String> {
    public final Rect result;
    public final boolean includeStatusBar;

    public StatusBarResultLog(Rect result, boolean includeStatusBar) {
        this.includeStatusBar = includeStatusBar;
        this.result = result;
    }

    @Override
    public String invoke() {
        return "includeStatusBar=" + this.includeStatusBar + ", result=" + this.result;
    }
}
