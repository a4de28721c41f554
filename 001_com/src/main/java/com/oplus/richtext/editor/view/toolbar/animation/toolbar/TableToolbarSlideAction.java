/*
 * Adapts a two-argument Kotlin callback so that each call drives showTableEditorPanelWithProgress
 * on the target with the incoming float progress.
 */
package com.oplus.richtext.editor.view.toolbar.animation.toolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TableToolbarSlideAction implements Function2<Integer, Float, Unit> {
    public final TbFloatAnimation target;

    public TableToolbarSlideAction(TbFloatAnimation tbFloatAnimation) {
        this.target = tbFloatAnimation;
    }

    public final void invoke(int i11, float f11) {
        // The int is ignored and the flag is always false here.
        this.target.showTableEditorPanelWithProgress(f11, false);
    }

    @Override // kotlin.jvm.functions.Function2
    public Unit invoke(Integer num, Float f11) {
        // Unboxes and delegates; a null argument throws NullPointerException.
        invoke(num.intValue(), f11.floatValue());
        return Unit.INSTANCE;
    }
}
