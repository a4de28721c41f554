/*
 * Adapts a Kotlin callback of index, progress and flag into a translation update: the progress
 * float goes to updateTranslation together with the toolbar's targetMode.
 */
package com.oplus.richtext.editor.view.toolbar.animation.toolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class ToolbarScaleCallback implements Function3<Integer, Float, Boolean, Unit> {
    public final ToolbarAnimation toolbar;

    public ToolbarScaleCallback(ToolbarAnimation toolbarAnimation) {
        this.toolbar = toolbarAnimation;
    }

    public final Unit invoke(Integer index, Float progress, Boolean flag) {
        index.intValue();
        float value = progress.floatValue();
        flag.booleanValue();
        // targetMode is read on every call, so a mode changed between callbacks applies from the
        // next one.
        this.toolbar.updateTranslation(value, this.toolbar.targetMode);
        return Unit.INSTANCE;
    }
}
