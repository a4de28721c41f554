/*
 * Kotlin callback of index, progress and flag in which the variant picks both the concrete
 * animation type and the action. Variant 0 treats the target as a ToolbarAnimation and shows the
 * toolbar with the IME. Any other variant treats it as a TbFloatAnimation and shows the table
 * color panel at the given progress. The target is stored as BaseToolbarAnimation and cast on each
 * call, so the constructor's caller must pair each variant with the matching subtype or the cast
 * throws ClassCastException.
 */
package com.oplus.richtext.editor.view.toolbar.animation.toolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class ToolbarStateCallback implements Function3<Integer, Float, Boolean, Unit> {
    public final int variant;
    public final BaseToolbarAnimation target;

    public ToolbarStateCallback(BaseToolbarAnimation baseToolbarAnimation, int variant) {
        this.variant = variant;
        this.target = baseToolbarAnimation;
    }

    public final Unit invoke(Integer index, Float progress, Boolean flag) {
        int variant = this.variant;
        BaseToolbarAnimation baseToolbarAnimation = this.target;
        switch (variant) {
            case 0:
                ToolbarAnimation toolbarAnimation = (ToolbarAnimation) baseToolbarAnimation;
                int intValue = index.intValue();
                progress.floatValue();
                flag.booleanValue();
                // Unlike ToolbarIndexCallback, this passes the toolbar's translationDistance.
                toolbarAnimation.showToolbarWithIme(intValue, toolbarAnimation.translationDistance);
                return Unit.INSTANCE;
            default:
                TbFloatAnimation tbFloatAnimation = (TbFloatAnimation) baseToolbarAnimation;
                index.intValue();
                float value = progress.floatValue();
                flag.booleanValue();
                // Only the progress is used here. Index and flag are still unboxed, so null
                // arguments throw NullPointerException.
                tbFloatAnimation.showTableColorPanelWithProgress(value, true, false);
                return Unit.INSTANCE;
        }
    }
}
