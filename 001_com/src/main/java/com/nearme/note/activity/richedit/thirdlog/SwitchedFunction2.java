package com.nearme.note.activity.richedit.thirdlog;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

import com.oplus.richtext.editor.view.toolbar.animation.toolbar.BaseToolbarAnimation;
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.TbFloatAnimation;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Function2 dispatching on kind; case 1 ignores its first argument.
 */
public final class SwitchedFunction2 implements Function2 {
    // Selects which wrapped call this instance performs.
    public final int kind;
    public final Object target;

    public SwitchedFunction2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object second) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                // Kind 0 handles window insets for the view.
                return ThirdLogDetailFragment.onWindowInsetsApplied((ThirdLogDetailFragment) target, (View) obj, (WindowInsetsCompat) second);
            case 1: {
                BaseToolbarAnimation animation = (TbFloatAnimation) target;
                // Second argument is the progress as a Float; the two flags are fixed for this
                // path.
                animation.showTableColorPanelWithProgress((Float) second, false, true);
                return Unit.INSTANCE;
            }
            default:
                // Default branch needs target to be a Function2 and obj an Integer: a lambda of the
                // Kotlin library's indexed sequence operations, which only the library creates; it
                // hands the index and the value to the caller's function, the public member that
                // does its work (the library's internal lambda is not reachable from here).
                return ((Function2) target).invoke((Integer) obj, second);
        }
    }
}
