/*
 * Adapts a three-argument Kotlin callback so that each call drives showTableColorPanelWithProgress
 * on the target with the incoming float progress.
 */
package com.oplus.richtext.editor.view.toolbar.animation.toolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class SlideToolbarSlideInAction implements Function3<Integer, Float, Boolean, Unit> {
    public final ToolbarAnimation target;

    public SlideToolbarSlideInAction(ToolbarAnimation toolbarAnimation) {
        this.target = toolbarAnimation;
    }

    public final void invoke(int i11, float f11, boolean z11) {
        // Only the float is used, and the int and boolean are dropped. The first flag is always
        // true here and the second always false.
        this.target.showTableColorPanelWithProgress(f11, true, false);
    }

    @Override // kotlin.jvm.functions.Function3
    public Unit invoke(Integer num, Float f11, Boolean bool) {
        // Unboxes and delegates; a null argument throws NullPointerException.
        invoke(num.intValue(), f11.floatValue(), bool.booleanValue());
        return Unit.INSTANCE;
    }
}
