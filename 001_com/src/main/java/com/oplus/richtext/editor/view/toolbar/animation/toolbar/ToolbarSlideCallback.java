/*
 * Kotlin callback of index and progress that drives one of two progress-based reveals on the
 * toolbar animation. The variant fixed at construction picks which reveal runs.
 */
package com.oplus.richtext.editor.view.toolbar.animation.toolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ToolbarSlideCallback implements Function2<Integer, Float, Unit> {
    public final int variant;
    public final ToolbarAnimation target;

    public ToolbarSlideCallback(ToolbarAnimation toolbarAnimation, int variant) {
        this.variant = variant;
        this.target = toolbarAnimation;
    }

    public final Unit invoke(Integer index, Float progress) {
        int variant = this.variant;
        BaseToolbarAnimation toolbarAnimation = this.target;
        switch (variant) {
            // Variant 0 shows the extra panel at the given progress, with both flags false.
            case 0:
                index.intValue();
                toolbarAnimation.showExtraWithProgress(progress, false, false);
                return Unit.INSTANCE;
            // Every other variant shows the table color panel instead, with true as the first
            // flag.
            default:
                index.intValue();
                toolbarAnimation.showTableColorPanelWithProgress(progress, true, false);
                return Unit.INSTANCE;
        }
    }
}
