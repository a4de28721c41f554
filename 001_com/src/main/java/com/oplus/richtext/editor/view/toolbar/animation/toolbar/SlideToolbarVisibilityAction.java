/*
 * Adapts a three-argument Kotlin callback to one of two behaviours chosen by kind: a
 * mode-dependent show or hide of the toolbar for kind 0, or a reset of the views for the current
 * targetMode for any other kind. Both branches read targetMode at call time.
 */
package com.oplus.richtext.editor.view.toolbar.animation.toolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class SlideToolbarVisibilityAction implements Function3<Integer, Float, Boolean, Unit> {
    public final int kind;
    public final ToolbarAnimation target;

    public SlideToolbarVisibilityAction(ToolbarAnimation toolbarAnimation, int i11) {
        this.kind = i11;
        this.target = toolbarAnimation;
    }

    public final void invoke(int i11, float f11, boolean z11) {
        int i12 = this.kind;
        ToolbarAnimation toolbarAnimation = this.target;
        switch (i12) {
            case 0:
                int i13 = toolbarAnimation.targetMode;
                // Mode 6 hides the toolbar, mode 9 does nothing, and every other mode shows the
                // toolbar with the incoming int.
                if (i13 == 6) {
                    toolbarAnimation.hideToolbar();
                    return;
                }
                if (i13 != 9) {
                    float f12 = 0.0f;
                    // Mode 7 shows the toolbar with zero translation, while other modes pass
                    // translationDistance. For example, mode 3 with translationDistance 40 calls
                    // showToolbarWithIme(i11, 40).
                    if (i13 != 7) {
                        f12 = toolbarAnimation.translationDistance;
                    }
                    toolbarAnimation.showToolbarWithIme(i11, f12);
                    return;
                }
                return;
            default:
                // The float and boolean are ignored on both branches.
                toolbarAnimation.resetViews(toolbarAnimation.targetMode);
                return;
        }
    }

    @Override // kotlin.jvm.functions.Function3
    public Unit invoke(Integer num, Float f11, Boolean bool) {
        invoke(num.intValue(), f11.floatValue(), bool.booleanValue());
        return Unit.INSTANCE;
    }
}
