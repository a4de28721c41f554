/*
 * Function1 with two uses chosen by caseId. Case 0 records newly selected text, and any other
 * value passes a LinearLayout to WVNoteViewEditFragment.onViewCreatedLayout and returns its
 * result.
 */
package com.nearme.note.activity.richedit.webview;

import android.widget.LinearLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TextSelectionCallback implements Function1 {
    public final int caseId;
    public final Object target;

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.caseId) {
            case 0:
                String it = (String) obj;
                WVTextActionModeCallbackNew wVTextActionModeCallbackNew = (WVTextActionModeCallbackNew) this.target;
                // The selection is written to two places, the callback's selectedText field and
                // the fragment view model's AIGC selection, so both hold the same string. A null
                // argument passes the cast and reaches both.
                wVTextActionModeCallbackNew.selectedText = it;
                wVTextActionModeCallbackNew.fragment.getMViewModel().setAigcSelectText(it);
                return Unit.INSTANCE;
            default:
                return WVNoteViewEditFragment.onViewCreatedLayout((WVNoteViewEditFragment) this.target, (LinearLayout) obj);
        }
    }

    public TextSelectionCallback(Object target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }
}
