/*
 * Lazy log text for applying the menu layout by orientation, built only when invoke runs.
 */
package com.oplus.screenshot.editor.widget;

import kotlin.jvm.functions.Function0;

public final class ApplyLayoutLogFunction implements Function0<String> {
    public final boolean isLandscape;

    /**
     * The only constructor sets the flag to false, so the message always ends in false.
     */
    public ApplyLayoutLogFunction() {
        this.isLandscape = false;
    }

    @Override // kotlin.jvm.functions.Function0
    public final String invoke() {
        EditorMenuLayout.Companion companion = EditorMenuLayout.Companion;
        return "applyLayoutWithOrientation:" + this.isLandscape;
    }
}
