package com.nearme.note.main.todo;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

import com.nearme.note.paint.PaintToolBar;
import com.nearme.note.paint.view.PaintPenView;
import com.oplus.richtext.editor.RichEditor;
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.BaseToolbarAnimation;
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.ToolbarAnimation;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// Shared two-argument callback; type selects which target handles the call.
public final class TodoActionFunction implements Function2 {
    public final int type;
    public final Object target;

    /**
     * Type must agree with the class of target, since each branch casts target without a check.
     */
    public TodoActionFunction(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.type) {
            case 0:
                return TodoFragment.onApplyWindowInsets((TodoFragment) this.target, (View) first, (WindowInsetsCompat) second);
            case 1:
                return PaintToolBar.forwardCheckedChange((PaintToolBar) this.target, (PaintPenView) first, (Boolean) second);
            case 2:
                return RichEditor.onApplyWindowInsets((RichEditor) this.target, (View) first, (WindowInsetsCompat) second);
            // Any value other than 0, 1 or 2 lands here, including negative ones.
            default:
                BaseToolbarAnimation toolbarAnimation = (ToolbarAnimation) this.target;
                ((Integer) first).intValue();
                ((Float) second).floatValue();
                toolbarAnimation.hideEditors();
                return Unit.INSTANCE;
        }
    }
}
