/*
 * Holds a target object and an id, and routes the two arguments of invoke to one of four handlers
 * chosen by id. Cases 0 and 1 pass the target and both arguments to static helpers and return
 * their result. Cases 2 and 3 call methods on the target and return Unit. The target and argument
 * types must match the chosen id, because every branch casts without checking.
 */
package com.nearme.note.activity.richedit;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

import com.oplus.note.repo.note.entity.FolderInfo;
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.TbFloatAnimation;
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.ToolbarAnimation;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class RichEditBiDispatcher implements Function2 {
    public final int id;
    public final Object target;

    public RichEditBiDispatcher(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        int id = this.id;
        Object target = this.target;
        switch (id) {
            case 0:
                return QuickNoteListFragment.applyWindowInsets((QuickNoteListFragment) target, (View) first, (WindowInsetsCompat) second);
            case 1:
                return QuickNoteListViewModel.buildConditionKey((QuickNoteListViewModel) target, (FolderInfo) first, (Integer) second);
            case 2:
                ToolbarAnimation toolbarAnimation = (ToolbarAnimation) target;
                // Both arguments are unboxed before hideEditors runs, so a null Integer or Float
                // throws NullPointerException here.
                int intValue = ((Integer) first).intValue();
                float floatValue = ((Float) second).floatValue();
                toolbarAnimation.hideEditors();
                return Unit.INSTANCE;
            default:
                // Every id from 3 upward reaches this branch. The Float progress goes to
                // showExtraWithProgress together with the fixed flags false and true.
                TbFloatAnimation floatAnimation = (TbFloatAnimation) target;
                int intValue2 = ((Integer) first).intValue();
                floatAnimation.showExtraWithProgress(((Float) second).floatValue(), false, true);
                return Unit.INSTANCE;
        }
    }
}
