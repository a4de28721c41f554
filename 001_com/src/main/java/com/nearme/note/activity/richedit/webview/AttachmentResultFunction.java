/*
 * Sends one result to a handler chosen by caseIndex. Case 0 passes a String and the stored
 * Function0 to WVAttachmentUtils.runCallbackOnResult. Any other index reads the argument as an
 * Integer and passes it to replyAigcShareMenuOpen on the stored WVNoteViewEditFragment.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class AttachmentResultFunction implements Function1 {
    // Selects which of the merged lambdas this instance runs.
    public final int caseIndex;
    public final Object argument;

    public AttachmentResultFunction(Object obj, int i) {
        this.caseIndex = i;
        this.argument = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.caseIndex) {
            case 0:
                Function0 function0 = (Function0) this.argument;
                return WVAttachmentUtils.runCallbackOnResult((String) obj, function0);
            default:
                WVNoteViewEditFragment wVNoteViewEditFragment = (WVNoteViewEditFragment) this.argument;
                // The Integer comes before the fragment in this call, the reverse of the other
                // cases.
                return WVNoteViewEditFragment.replyAigcShareMenuOpen((Integer) obj, wVNoteViewEditFragment);
        }
    }
}
