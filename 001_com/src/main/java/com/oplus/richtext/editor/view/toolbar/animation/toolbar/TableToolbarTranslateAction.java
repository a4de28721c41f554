/*
 * Moves the target's table panel and toolbar container vertically together as a progress value
 * advances, scaled by one offset fixed at construction. The int and boolean arguments are ignored.
 */
package com.oplus.richtext.editor.view.toolbar.animation.toolbar;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class TableToolbarTranslateAction implements Function3<Integer, Float, Boolean, Unit> {
    public final TbFloatAnimation target;
    public final float offset;

    public TableToolbarTranslateAction(TbFloatAnimation tbFloatAnimation, float f11) {
        this.target = tbFloatAnimation;
        this.offset = f11;
    }

    public final void invoke(int i11, float f11, boolean z11) {
        // Both views get the same value, so they move as one. For example, with offset 200 and
        // progress 0.5 each sits at 100, and at progress 1 both reach 0. Either view may be null
        // and is then skipped.
        View tablePanel = this.target.tablePanel;
        if (tablePanel != null) {
            tablePanel.setTranslationY((1 - f11) * this.offset);
        }
        View toolbarContainer = this.target.toolbarContainer;
        if (toolbarContainer != null) {
            toolbarContainer.setTranslationY((1 - f11) * this.offset);
        }
    }

    @Override // kotlin.jvm.functions.Function3
    public Unit invoke(Integer num, Float f11, Boolean bool) {
        invoke(num.intValue(), f11.floatValue(), bool.booleanValue());
        return Unit.INSTANCE;
    }
}
