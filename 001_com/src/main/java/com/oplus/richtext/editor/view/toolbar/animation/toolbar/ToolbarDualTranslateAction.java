/*
 * Moves the target's table panel and toolbar container vertically as a progress value advances.
 * Each view is scaled by its own offset fixed at construction. The int and boolean arguments are
 * ignored.
 */
package com.oplus.richtext.editor.view.toolbar.animation.toolbar;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class ToolbarDualTranslateAction implements Function3<Integer, Float, Boolean, Unit> {
    public final ToolbarAnimation target;
    public final float offsetStart;
    public final float offsetEnd;

    public ToolbarDualTranslateAction(ToolbarAnimation toolbarAnimation, float f11, float f12) {
        this.target = toolbarAnimation;
        this.offsetStart = f11;
        this.offsetEnd = f12;
    }

    public final void invoke(int i11, float f11, boolean z11) {
        // The table panel uses offsetStart and the container uses offsetEnd. For example, with
        // offsetStart 100, offsetEnd 60 and progress 0.5, they sit at 50 and 30, and both reach 0
        // at progress 1.
        View tablePanel = this.target.tablePanel;
        if (tablePanel != null) {
            tablePanel.setTranslationY((1 - f11) * this.offsetStart);
        }
        View toolbarContainer = this.target.toolbarContainer;
        // A null view is skipped, so either view can be missing without affecting the other.
        if (toolbarContainer != null) {
            toolbarContainer.setTranslationY((1 - f11) * this.offsetEnd);
        }
    }

    @Override // kotlin.jvm.functions.Function3
    public Unit invoke(Integer num, Float f11, Boolean bool) {
        invoke(num.intValue(), f11.floatValue(), bool.booleanValue());
        return Unit.INSTANCE;
    }
}
