/*
 * Adapts a three-argument Kotlin callback so that each call runs showToolbarWithIme on the target
 * with the incoming int and the target's translationDistance.
 */
package com.oplus.richtext.editor.view.toolbar.animation.toolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class SlideToolbarModeBAction implements Function3<Integer, Float, Boolean, Unit> {
    public final ToolbarAnimation target;

    public SlideToolbarModeBAction(ToolbarAnimation toolbarAnimation) {
        this.target = toolbarAnimation;
    }

    public final void invoke(int i11, float f11, boolean z11) {
        // The float and boolean are ignored, and translationDistance is read at call time, so
        // later changes to it take effect.
        this.target.showToolbarWithIme(i11, this.target.translationDistance);
    }

    @Override // kotlin.jvm.functions.Function3
    public Unit invoke(Integer num, Float f11, Boolean bool) {
        // Unboxes the arguments and delegates; a null argument throws NullPointerException while
        // unboxing.
        invoke(num.intValue(), f11.floatValue(), bool.booleanValue());
        return Unit.INSTANCE;
    }
}
