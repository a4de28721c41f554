/*
 * Adapts a two-argument Kotlin callback to one of two target operations chosen by kind: hiding the
 * editors, or driving showExtraWithProgress with the incoming float progress.
 */
package com.oplus.richtext.editor.view.toolbar.animation.toolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SlideToolbarSlideBAction implements Function2<Integer, Float, Unit> {
    public final int kind;
    public final ToolbarAnimation target;

    public SlideToolbarSlideBAction(ToolbarAnimation toolbarAnimation, int i11) {
        this.kind = i11;
        this.target = toolbarAnimation;
    }

    public final void invoke(int i11, float f11) {
        int i12 = this.kind;
        ToolbarAnimation toolbarAnimation = this.target;
        // Kind 0 hides the editors and ignores the progress. Any other kind makes a single
        // showExtraWithProgress call with the second flag true and the third false.
        switch (i12) {
            case 0:
                toolbarAnimation.hideEditors();
                return;
            default:
                toolbarAnimation.showExtraWithProgress(f11, true, false);
                return;
        }
    }

    @Override // kotlin.jvm.functions.Function2
    public Unit invoke(Integer num, Float f11) {
        // Unboxes and delegates; a null in either slot throws NullPointerException.
        invoke(num.intValue(), f11.floatValue());
        return Unit.INSTANCE;
    }
}
