/*
 * Kotlin one-argument function whose kind picks a fragment callback: kind 0 reports a save result
 * to a ThirdLogDetailFragment, any other kind an AIGC insert result to a WVNoteViewEditFragment,
 * with fragment, target and value fixed at construction.
 */
package com.nearme.note.activity.richedit.thirdlog;

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment;
import com.nearme.note.activity.richedit.webview.WVNoteViewEditAigcListener;
import com.nearme.note.main.BaseFragment;

import kotlin.jvm.functions.Function1;

public final class SwitchedBoundFunction1 implements Function1 {
    // Selects which wrapped call this instance performs.
    public final int kind;
    public final Object target;
    public final BaseFragment fragment;
    public final int value;

    public SwitchedBoundFunction1(BaseFragment fragment, Object target, int value, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.target = target;
        this.value = value;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int kind = this.kind;
        int value = this.value;
        Object target = this.target;
        BaseFragment baseFragment = this.fragment;
        // Every kind except 0 takes the default branch, so kind 5 acts like kind 1; obj must be a
        // Boolean for kind 0 and a String otherwise.
        switch (kind) {
            case 0:
                return ThirdLogUiHelper.notifySaveResult((ThirdLogDetailFragment) baseFragment, value, (String) target, (Boolean) obj);
            default:
                return WVNoteViewEditAigcListener.onAigcInsertResult((WVNoteViewEditFragment) baseFragment, (Function1) target, value, (String) obj);
        }
    }
}
