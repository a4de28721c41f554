/*
 * Wraps one of two three-argument bodies, chosen by kind. One handles the fragment's scroll state
 * from two MotionEvents and a flag, and the other moves a ToolbarAnimation by a progress value.
 */
package com.nearme.note.activity.richedit.webview;

import android.view.MotionEvent;

import com.oplus.richtext.editor.view.toolbar.animation.toolbar.ToolbarAnimation;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class WVToolbarMotionFunction3 implements Function3 {
    // Selects which lambda body invoke() runs.
    public final int kind;
    public final Object target;

    public WVToolbarMotionFunction3(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object first, Object second, Object third) {
        switch (this.kind) {
            case 0:
                // Kind 0 forwards both motion events and the Boolean unchanged and returns the
                // body's result.
                return WVNoteViewEditFragment.setupScrollStateListener$lambda$22((WVNoteViewEditFragment) this.target, (MotionEvent) first, (MotionEvent) second, (Boolean) third);
            default:
                // Other kinds unbox the Integer and the Boolean without using either value. A null
                // in any of the three arguments therefore throws NullPointerException.
                ToolbarAnimation animation = (ToolbarAnimation) this.target;
                ((Integer) first).intValue();
                float floatValue = (Float) second;
                ((Boolean) third).booleanValue();
                // The tool bar follows the progress toward the animation's target mode.
                animation.updateTranslation(floatValue, animation.targetMode);
                return Unit.INSTANCE;
        }
    }
}
