/*
 * Adapts a two-argument Kotlin callback so that each call drives showTableColorPanelWithProgress
 * on the target with the incoming float progress.
 */
package com.oplus.richtext.editor.view.toolbar.animation.toolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TableToolbarSlideInAction implements Function2<Integer, Float, Unit> {
    public final TbFloatAnimation target;

    public TableToolbarSlideInAction(TbFloatAnimation tbFloatAnimation) {
        this.target = tbFloatAnimation;
    }

    public final void invoke(int i11, float f11) {
        // The int is ignored. The first flag is true and the second false, the reverse of the
        // first flag in the slide-B variant.
        this.target.showTableColorPanelWithProgress(f11, true, false);
    }

    @Override // kotlin.jvm.functions.Function2
    public Unit invoke(Integer num, Float f11) {
        invoke(num.intValue(), f11.floatValue());
        return Unit.INSTANCE;
    }
}
