package com.nearme.note.main.todo;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

import com.oplus.richtext.editor.view.toolbar.animation.toolbar.BaseToolbarAnimation;
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.TbFloatAnimation;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TodoToolbarAction implements Function2 {
    public final int type;
    public final Object target;

    public TodoToolbarAction(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.type) {
            case 0:
                return TodoListFragment.onApplyWindowInsets((TodoListFragment) this.target, (View) first, (WindowInsetsCompat) second);
            default:
                BaseToolbarAnimation tbFloatAnimation = (TbFloatAnimation) this.target;
                ((Integer) first).intValue();
                // The progress Float is passed with the fixed flags false and true; a null Integer
                // first argument throws when unboxed before this call.
                tbFloatAnimation.showEditorWithProgress((Float) second, false, true);
                return Unit.INSTANCE;
        }
    }
}
