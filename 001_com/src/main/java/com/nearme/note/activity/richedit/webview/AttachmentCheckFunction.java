/*
 * Case 0 sends a String and the stored Function0 to WVAttachmentUtils.runCallbackOnValue. Every
 * other index passes a Boolean and the stored quick-note fragment to onResetResult.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class AttachmentCheckFunction implements Function1 {
    // Selects which of the merged lambdas this instance runs.
    public final int caseIndex;
    /**
     * Typed by case: a Function0 when caseIndex is 0, a WVQuickNoteViewEditFragment otherwise.
     */
    public final Object argument;

    public AttachmentCheckFunction(Object obj, int i) {
        this.caseIndex = i;
        this.argument = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.caseIndex) {
            case 0:
                Function0 function0 = (Function0) this.argument;
                return WVAttachmentUtils.runCallbackOnValue((String) obj, function0);
            default:
                return WVQuickNoteViewEditFragment.onResetResult((WVQuickNoteViewEditFragment) this.argument, (Boolean) obj);
        }
    }
}
