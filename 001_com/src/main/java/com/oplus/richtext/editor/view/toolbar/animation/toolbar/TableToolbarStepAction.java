/*
 * Wraps a TbFloatAnimation as a no-argument Kotlin callback that replays its animation when
 * invoked.
 */
package com.oplus.richtext.editor.view.toolbar.animation.toolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TableToolbarStepAction implements Function0<Unit> {
    public final int kind;
    public final TbFloatAnimation target;

    public TableToolbarStepAction(TbFloatAnimation tbFloatAnimation, int i11) {
        this.kind = i11;
        this.target = tbFloatAnimation;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        int i11 = this.kind;
        TbFloatAnimation tbFloatAnimation = this.target;
        // Kind 0 and every other kind both call replayAnimation, so the kind passed at
        // construction does not change the result.
        switch (i11) {
            case 0:
                tbFloatAnimation.replayAnimation();
                return Unit.INSTANCE;
            default:
                tbFloatAnimation.replayAnimation();
                return Unit.INSTANCE;
        }
    }
}
