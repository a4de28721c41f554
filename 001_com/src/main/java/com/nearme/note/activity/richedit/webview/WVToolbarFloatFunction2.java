/*
 * Wraps one of two two-argument bodies, chosen by kind. One sets up the fragment's tool bar
 * animation from two Booleans, and the other drives a ToolbarAnimation's extra panel from a
 * progress value.
 */
package com.nearme.note.activity.richedit.webview;

import com.oplus.richtext.editor.view.toolbar.animation.toolbar.BaseToolbarAnimation;
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.ToolbarAnimation;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class WVToolbarFloatFunction2 implements Function2 {
    // Selects which lambda body invoke() runs.
    public final int kind;
    public final Object target;

    public WVToolbarFloatFunction2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        switch (this.kind) {
            case 0:
                // For kind 0, the target is the fragment and both arguments are Booleans, and the
                // body's return value is passed straight back.
                return WVNoteViewEditFragment.setupToolbarAnimation$lambda$19$lambda$18((WVNoteViewEditFragment) this.target, (Boolean) first, (Boolean) second);
            default:
                // Other kinds expect a ToolbarAnimation target, an Integer first argument, and a
                // Float second argument. The Integer is only unboxed and otherwise ignored, so a
                // null first argument throws NullPointerException.
                BaseToolbarAnimation animation = (ToolbarAnimation) this.target;
                ((Integer) first).intValue();
                // Moves the extra panel with the progress, both flags false.
                animation.showExtraWithProgress((Float) second, false, false);
                return Unit.INSTANCE;
        }
    }
}
