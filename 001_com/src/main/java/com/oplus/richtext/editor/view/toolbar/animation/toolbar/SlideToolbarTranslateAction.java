/*
 * Slides the target's toolbar container vertically as a progress value advances, scaled by an
 * offset fixed at construction. The int and boolean arguments are ignored.
 */
package com.oplus.richtext.editor.view.toolbar.animation.toolbar;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class SlideToolbarTranslateAction implements Function3<Integer, Float, Boolean, Unit> {
    public final ToolbarAnimation target;
    public final float offset;

    public SlideToolbarTranslateAction(ToolbarAnimation toolbarAnimation, float f11) {
        this.target = toolbarAnimation;
        this.offset = f11;
    }

    public final void invoke(int i11, float f11, boolean z11) {
        // When targetMode is 9 the container is left untouched for that call.
        if (this.target.targetMode == 9) {
            return;
        }
        View toolbarContainer = this.target.toolbarContainer;
        if (toolbarContainer != null) {
            // Translation falls linearly to zero as progress reaches 1. For example, with offset
            // 120 and progress 0.25 the container sits at (1 - 0.25) * 120 = 90. A null container
            // is skipped.
            toolbarContainer.setTranslationY((1 - f11) * this.offset);
        }
    }

    @Override // kotlin.jvm.functions.Function3
    public Unit invoke(Integer num, Float f11, Boolean bool) {
        invoke(num.intValue(), f11.floatValue(), bool.booleanValue());
        return Unit.INSTANCE;
    }
}
