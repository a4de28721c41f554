/*
 * Adapts a three-argument Kotlin callback into a reset of the TbFloatAnimation's views for its
 * fromMode. All three arguments are ignored.
 */
package com.oplus.richtext.editor.view.toolbar.animation.toolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class TableToolbarRefreshCAction implements Function3<Integer, Float, Boolean, Unit> {
    public final TbFloatAnimation target;

    public TableToolbarRefreshCAction(TbFloatAnimation tbFloatAnimation) {
        this.target = tbFloatAnimation;
    }

    public final void invoke(int i11, float f11, boolean z11) {
        TbFloatAnimation tbFloatAnimation = this.target;
        // fromMode is read on each call, so the reset follows the mode current at that moment
        // rather than at construction.
        tbFloatAnimation.resetViews(tbFloatAnimation.fromMode);
    }

    @Override // kotlin.jvm.functions.Function3
    public Unit invoke(Integer num, Float f11, Boolean bool) {
        // Unboxes before delegating, so a null argument throws NullPointerException even though
        // the values go unused.
        invoke(num.intValue(), f11.floatValue(), bool.booleanValue());
        return Unit.INSTANCE;
    }
}
