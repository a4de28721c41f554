/*
 * Wraps a ToolbarAnimation as a Kotlin no-argument function that can be passed wherever a refresh
 * callback is expected. Invoking it starts the toolbar's automatic animation for any variant
 * value.
 */
package com.oplus.richtext.editor.view.toolbar.animation.toolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ToolbarRefreshTask implements Function0<Unit> {
    public final int variant;
    public final ToolbarAnimation target;

    public ToolbarRefreshTask(ToolbarAnimation toolbarAnimation, int variant) {
        this.variant = variant;
        this.target = toolbarAnimation;
    }

    /**
     * Returns Unit.INSTANCE, the Kotlin unit value, to satisfy the Function0<Unit> contract for
     * Kotlin callers.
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
