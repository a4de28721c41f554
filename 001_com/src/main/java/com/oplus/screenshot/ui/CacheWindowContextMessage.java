/*
 * Builds a log message from a display's ID and a fixed code as a deferred function, so the text is
 * put together only when invoke is called.
 */
package com.oplus.screenshot.ui;

import android.view.Display;

import kotlin.jvm.functions.Function0;

import unnamed.SqlExecutor;

public final class CacheWindowContextMessage implements Function0 {
    public final Display display;
    public final int messageCode;

    public CacheWindowContextMessage(Display display) {
        this.display = display;
        this.messageCode = 2303;
    }

    @Override
    public final Object invoke() {
        // The display ID is read here, when the message is requested, not when the object is
        // constructed.
        return SqlExecutor.appendPair(new StringBuilder().append("cache window context: (").append(this.display.getDisplayId()).append(", "), this.messageCode, "");
    }
}
