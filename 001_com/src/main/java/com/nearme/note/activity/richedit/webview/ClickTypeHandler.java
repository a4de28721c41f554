/*
 * Holds four callbacks on one WVNoteViewEditFragment, chosen by caseIndex. Indexes 0 to 2 pass a
 * Boolean to three different static handlers of the fragment. Any other index reads the argument
 * as a ClickType and passes it to WVNoteViewEditFragmentUiHelper.handleClickType.
 */
package com.nearme.note.activity.richedit.webview;

import com.nearme.note.util.ClickType;

import kotlin.jvm.functions.Function1;

public final class ClickTypeHandler implements Function1 {
    // Selects which of the merged lambdas this instance runs.
    public final int caseIndex;
    public final WVNoteViewEditFragment fragment;

    public ClickTypeHandler(int i, WVNoteViewEditFragment wVNoteViewEditFragment) {
        this.caseIndex = i;
        this.fragment = wVNoteViewEditFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.caseIndex) {
            case 0:
                return WVNoteViewEditFragment.onCreateViewCallback(this.fragment, (Boolean) obj);
            case 1:
                return WVNoteViewEditFragment.onToggleResult(this.fragment, (Boolean) obj);
            case 2:
                return WVNoteViewEditFragment.onStateResult(this.fragment, (Boolean) obj);
            // Indexes from 3 up, and negative ones, all reach this branch, so the argument must be
            // a ClickType.
            default:
                return WVNoteViewEditFragmentUiHelper.handleClickType(this.fragment, (ClickType) obj);
        }
    }
}
