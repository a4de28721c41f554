/*
 * Adapts a two-argument Kotlin callback so that each call drives showEditorWithProgress on the
 * target, using the incoming float as progress with both flags false.
 */
package com.oplus.richtext.editor.view.toolbar.animation.toolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SlideToolbarOffsetAction implements Function2<Integer, Float, Unit> {
    public final ToolbarAnimation target;

    public SlideToolbarOffsetAction(ToolbarAnimation toolbarAnimation) {
        this.target = toolbarAnimation;
    }

    public final void invoke(int i11, float f11) {
        // The int argument is ignored; only the float progress reaches the target.
        this.target.showEditorWithProgress(f11, false, false);
    }

    @Override // kotlin.jvm.functions.Function2
    public Unit invoke(Integer num, Float f11) {
        invoke(num.intValue(), f11.floatValue());
        return Unit.INSTANCE;
    }
}
