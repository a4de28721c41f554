/*
 * Two-argument callback with three branches. Type 0 forwards a View and WindowInsetsCompat to
 * NewPaintFragment.applyWindowInsets. Type 1 and every other type both read a Float progress and
 * drive a toolbar animation; they differ in the target class, the method called and the two flags.
 */
package com.nearme.note.paint;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

import com.oplus.richtext.editor.view.toolbar.animation.toolbar.BaseToolbarAnimation;
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.TbFloatAnimation;
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.ToolbarAnimation;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// Runs one of three lambda bodies, chosen by type.
public final class PaintToolbarAnimFunction implements Function2 {

    public final int type;

    public final Object target;

    public PaintToolbarAnimFunction(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                return NewPaintFragment.applyWindowInsets((NewPaintFragment) target, (View) first, (WindowInsetsCompat) second);
            case 1:
                {
                    BaseToolbarAnimation animation = (TbFloatAnimation) target;
                    ((Integer) first).intValue();
                    // Type 1 needs a TbFloatAnimation target and calls showEditorWithProgress with
                    // both flags false; the Integer first argument is only cast and unboxed.
                    animation.showEditorWithProgress((Float) second, false, false);
                    return Unit.INSTANCE;
                }
            default:
                {
                    BaseToolbarAnimation animation = (ToolbarAnimation) target;
                    ((Integer) first).intValue();
                    // Types other than 0 and 1 need a ToolbarAnimation target. For example,
                    // progress 1.0 gives showExtraWithProgress(1.0f, false, true).
                    animation.showExtraWithProgress((Float) second, false, true);
                    return Unit.INSTANCE;
                }
        }
    }
}
