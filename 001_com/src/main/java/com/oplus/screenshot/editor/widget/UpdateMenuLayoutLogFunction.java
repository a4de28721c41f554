package com.oplus.screenshot.editor.widget;

import kotlin.jvm.functions.Function0;

/**
 * Lazy log text for a menu layout update.
 */
public final class UpdateMenuLayoutLogFunction implements Function0 {
    public final boolean isLandscape;

    public UpdateMenuLayoutLogFunction(boolean z) {
        this.isLandscape = z;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        EditorMenuLayout.Companion companion = EditorMenuLayout.Companion;
        return "updateMenuLayoutParams landscape: " + this.isLandscape;
    }
}
