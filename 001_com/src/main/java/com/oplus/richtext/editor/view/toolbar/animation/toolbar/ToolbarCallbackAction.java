/*
 * Adapts a two-argument Kotlin callback whose target is one of two BaseToolbarAnimation subtypes,
 * chosen by kind. It either drives the table color panel with the incoming progress or hides the
 * editors.
 */
package com.oplus.richtext.editor.view.toolbar.animation.toolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ToolbarCallbackAction implements Function2<Integer, Float, Unit> {
    public final int kind;
    public final BaseToolbarAnimation target;

    public ToolbarCallbackAction(BaseToolbarAnimation baseToolbarAnimation, int i11) {
        this.kind = i11;
        this.target = baseToolbarAnimation;
    }

    public final void invoke(int i11, float f11) {
        int i12 = this.kind;
        BaseToolbarAnimation baseToolbarAnimation = this.target;
        // Kind 0 casts the target to ToolbarAnimation and any other kind casts it to
        // TbFloatAnimation, so a target of the other subtype throws ClassCastException on invoke.
        // The int argument is never used.
        switch (i12) {
            case 0:
                ((ToolbarAnimation) baseToolbarAnimation).showTableColorPanelWithProgress(f11, false, false);
                return;
            default:
                ((TbFloatAnimation) baseToolbarAnimation).hideEditors();
                return;
        }
    }

    @Override // kotlin.jvm.functions.Function2
    public Unit invoke(Integer num, Float f11) {
        invoke(num.intValue(), f11.floatValue());
        return Unit.INSTANCE;
    }
}
