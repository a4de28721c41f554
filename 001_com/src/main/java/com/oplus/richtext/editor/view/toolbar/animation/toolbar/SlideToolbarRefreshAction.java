/*
 * Adapts a three-argument Kotlin callback into a reset of the target's views. All three arguments
 * are ignored.
 */
package com.oplus.richtext.editor.view.toolbar.animation.toolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class SlideToolbarRefreshAction implements Function3<Integer, Float, Boolean, Unit> {
    public final ToolbarAnimation target;

    public SlideToolbarRefreshAction(ToolbarAnimation toolbarAnimation) {
        this.target = toolbarAnimation;
    }

    public final void invoke(int i11, float f11, boolean z11) {
        ToolbarAnimation toolbarAnimation = this.target;
        // targetMode is read on every call rather than captured at construction, so the reset uses
        // whatever mode the target holds at that moment.
        toolbarAnimation.resetViews(toolbarAnimation.targetMode);
    }

    @Override // kotlin.jvm.functions.Function3
    public Unit invoke(Integer num, Float f11, Boolean bool) {
        invoke(num.intValue(), f11.floatValue(), bool.booleanValue());
        // Unboxes before delegating, so a null argument throws NullPointerException even though
        // the values go unused.
        return Unit.INSTANCE;
    }
}
