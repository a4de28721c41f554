/*
 * Wraps a ToolbarAnimation as a no-argument Kotlin callback. When invoked, it either replays the
 * animation or starts the automatic animation, depending on the kind fixed at construction.
 */
package com.oplus.richtext.editor.view.toolbar.animation.toolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BaseToolbarStepAction implements Function0<Unit> {
    public final int kind;
    public final ToolbarAnimation target;

    public BaseToolbarStepAction(ToolbarAnimation toolbarAnimation, int i11) {
        this.kind = i11;
        this.target = toolbarAnimation;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        int i11 = this.kind;
        BaseToolbarAnimation baseToolbarAnimation = this.target;
        // Kind 0 selects replayAnimation. Any other value, such as 1 or -1, falls through to
        // startAutoAnimation, and both paths return Unit.
        switch (i11) {
            case 0:
                baseToolbarAnimation.replayAnimation();
                return Unit.INSTANCE;
            default:
                baseToolbarAnimation.startAutoAnimation();
                return Unit.INSTANCE;
        }
    }
}
