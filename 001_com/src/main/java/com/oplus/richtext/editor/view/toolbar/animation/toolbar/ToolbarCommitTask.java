/*
 * Wraps a ToolbarAnimation as a Kotlin no-argument function so it can be handed to code that
 * expects a callback. Invoking it starts the toolbar's automatic animation for whatever variant
 * was given.
 */
package com.oplus.richtext.editor.view.toolbar.animation.toolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ToolbarCommitTask implements Function0<Unit> {
    public final int variant;
    public final ToolbarAnimation target;

    public ToolbarCommitTask(ToolbarAnimation toolbarAnimation, int variant) {
        this.variant = variant;
        this.target = toolbarAnimation;
    }

    /**
     * Returns Unit.INSTANCE, the Kotlin unit value, so the call meets the Function0<Unit> contract
     * when Kotlin code invokes it.
     */
    public final Unit invoke() {
        int variant = this.variant;
        BaseToolbarAnimation toolbarAnimation = this.target;
        switch (variant) {
            case 0:
                toolbarAnimation.startAutoAnimation();
                return Unit.INSTANCE;
            default:
                toolbarAnimation.startAutoAnimation();
                return Unit.INSTANCE;
        }
    }
}
