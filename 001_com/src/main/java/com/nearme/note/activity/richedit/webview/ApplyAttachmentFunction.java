/*
 * Sends one callback result to one of two handlers chosen by caseIndex. Case 0 passes a String
 * result and the stored Function0 to WVAttachmentUtils.runCallbackOnContent. Any other index hands
 * an ArrayList to the quick-note fragment's onPageResultsChanged.
 */
package com.nearme.note.activity.richedit.webview;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ApplyAttachmentFunction implements Function1 {
    // Selects which of the merged lambdas this instance runs.
    public final int caseIndex;
    /**
     * A Function0 when caseIndex is 0 and a WVQuickNoteViewEditFragment otherwise; a mismatch
     * throws ClassCastException in invoke.
     */
    public final Object argument;

    public ApplyAttachmentFunction(Object obj, int i) {
        this.caseIndex = i;
        this.argument = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.caseIndex) {
            case 0:
                Function0 function0 = (Function0) this.argument;
                return WVAttachmentUtils.runCallbackOnContent((String) obj, function0);
            default:
                return WVQuickNoteViewEditFragment.onPageResultsChanged((WVQuickNoteViewEditFragment) this.argument, (ArrayList) obj);
        }
    }
}
