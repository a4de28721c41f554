/*
 * Adapts a three-argument Kotlin callback that forwards the float progress to updateTranslation
 * together with the target's fromMode. The int and boolean are ignored.
 */
package com.oplus.richtext.editor.view.toolbar.animation.toolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class TableToolbarScrollBAction implements Function3<Integer, Float, Boolean, Unit> {
    public final TbFloatAnimation target;

    public TableToolbarScrollBAction(TbFloatAnimation tbFloatAnimation) {
        this.target = tbFloatAnimation;
    }

    public final void invoke(int i11, float f11, boolean z11) {
        TbFloatAnimation tbFloatAnimation = this.target;
        // fromMode is read per call, so each tick translates for the mode current at that moment.
        tbFloatAnimation.updateTranslation(f11, tbFloatAnimation.fromMode);
    }

    @Override // kotlin.jvm.functions.Function3
    public Unit invoke(Integer num, Float f11, Boolean bool) {
        // Unboxes and delegates; a null argument throws NullPointerException.
        invoke(num.intValue(), f11.floatValue(), bool.booleanValue());
        return Unit.INSTANCE;
    }
}
