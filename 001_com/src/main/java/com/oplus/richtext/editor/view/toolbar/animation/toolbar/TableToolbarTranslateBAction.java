/*
 * Moves only the target's toolbar container vertically as a progress value advances, scaled by an
 * offset fixed at construction. The table panel is not touched.
 */
package com.oplus.richtext.editor.view.toolbar.animation.toolbar;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class TableToolbarTranslateBAction implements Function3<Integer, Float, Boolean, Unit> {
    public final TbFloatAnimation target;
    public final float offset;

    public TableToolbarTranslateBAction(TbFloatAnimation tbFloatAnimation, float f11) {
        this.target = tbFloatAnimation;
        this.offset = f11;
    }

    public final void invoke(int i11, float f11, boolean z11) {
        View toolbarContainer = this.target.toolbarContainer;
        if (toolbarContainer != null) {
            // Translation is (1 - progress) * offset: with offset 80 and progress 0.75 the
            // container sits at 20, and at progress 1 it reaches 0. A null container is skipped.
            toolbarContainer.setTranslationY((1 - f11) * this.offset);
        }
    }

    @Override // kotlin.jvm.functions.Function3
    public Unit invoke(Integer num, Float f11, Boolean bool) {
        invoke(num.intValue(), f11.floatValue(), bool.booleanValue());
        return Unit.INSTANCE;
    }
}
