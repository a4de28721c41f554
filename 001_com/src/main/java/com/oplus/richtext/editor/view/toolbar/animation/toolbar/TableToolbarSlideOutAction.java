/*
 * Adapts a two-argument Kotlin callback so that each call drives showExtraWithProgress on the
 * target with the incoming float progress.
 */
package com.oplus.richtext.editor.view.toolbar.animation.toolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TableToolbarSlideOutAction implements Function2<Integer, Float, Unit> {
    public final TbFloatAnimation target;

    public TableToolbarSlideOutAction(TbFloatAnimation tbFloatAnimation) {
        this.target = tbFloatAnimation;
    }

    public final void invoke(int i11, float f11) {
        // The int is ignored. The second flag is false and the third true, so the table variant
        // sets the last flag that the slide-toolbar callers leave false.
        this.target.showExtraWithProgress(f11, false, true);
    }

    @Override // kotlin.jvm.functions.Function2
    public Unit invoke(Integer num, Float f11) {
        invoke(num.intValue(), f11.floatValue());
        return Unit.INSTANCE;
    }
}
