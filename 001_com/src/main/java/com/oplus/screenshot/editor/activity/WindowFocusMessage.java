/*
 * Defers building a text that reports whether the window has focus; the boolean is captured at
 * construction and formatted only when invoke is called.
 */
package com.oplus.screenshot.editor.activity;

import kotlin.jvm.functions.Function0;

public final class WindowFocusMessage implements Function0<String> {
    public final boolean $hasFocus;

    public WindowFocusMessage(boolean hasFocus) {
        super();
        this.$hasFocus = hasFocus;
    }

    @Override
    public final String invoke() {
        int defaultFlag = EditorActivity.defaultFlag;
        return "window hasFocus is " + this.$hasFocus;
    }
}
