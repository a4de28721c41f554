/*
 * Adapts a Kotlin callback of index, progress and flag so that it shows the toolbar with the IME
 * at the given index, passing zero as the distance.
 */
package com.oplus.richtext.editor.view.toolbar.animation.toolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class ToolbarIndexCallback implements Function3<Integer, Float, Boolean, Unit> {
    public final ToolbarAnimation toolbar;

    public ToolbarIndexCallback(ToolbarAnimation toolbarAnimation) {
        this.toolbar = toolbarAnimation;
    }

    public final Unit invoke(Integer index, Float progress, Boolean flag) {
        int intValue = index.intValue();
        progress.floatValue();
        flag.booleanValue();
        // Only the index reaches showToolbarWithIme. The progress and flag are still unboxed, so a
        // null for any argument throws NullPointerException.
        this.toolbar.showToolbarWithIme(intValue, 0.0f);
        return Unit.INSTANCE;
    }
}
