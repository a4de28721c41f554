package com.nearme.note.activity.richedit.webview;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The field named fragment holds a Function1 in case 0 and the fragment in case 1.
 */
public final class StringResultFunction implements Function1 {
    // Selects which of the merged lambdas this instance runs.
    public final int caseIndex;
    public final boolean flag;
    public final Object fragment;

    /**
     * This constructor sets case 0 and stores the callback in the fragment field.
     */
    public StringResultFunction(boolean z, Function1 function1) {
        this.caseIndex = 0;
        this.flag = z;
        this.fragment = function1;
    }

    /**
     * This constructor sets case 1; the parameter order is swapped compared to the other
     * constructor.
     */
    public StringResultFunction(WVNoteViewEditFragment wVNoteViewEditFragment, boolean z) {
        this.caseIndex = 1;
        this.fragment = wVNoteViewEditFragment;
        this.flag = z;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.caseIndex) {
            case 0:
                Function1 function1 = (Function1) this.fragment;
                return WVNoteViewEditFragment.onContentResult((String) obj, this.flag, function1);
            default:
                // The body of this kind (sendPrepareLongPressData, over a String and the flag) is not in the tree.
                return Unit.INSTANCE;
        }
    }
}
