package com.nearme.note.activity.richedit.webview;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Case 0 takes an Integer, case 1 a String, and any other index a Float.
 */
public final class IntResultFunction implements Function1 {
    // Selects which of the merged lambdas this instance runs.
    public final int caseIndex;
    public final WVNoteViewEditFragment fragment;

    public IntResultFunction(int i, WVNoteViewEditFragment wVNoteViewEditFragment) {
        this.caseIndex = i;
        this.fragment = wVNoteViewEditFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.caseIndex) {
            case 0:
                return WVNoteViewEditFragment.handleIntResult((Integer) obj, this.fragment);
            case 1:
                // The body of this kind (onUpdateAndOpen, over a String) is not in the tree.
                return Unit.INSTANCE;
            default:
                return WVNoteViewEditFragment.handleFloatResult(this.fragment, (Float) obj);
        }
    }
}
