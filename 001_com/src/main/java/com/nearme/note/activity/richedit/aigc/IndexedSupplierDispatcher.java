/*
 * Zero-argument function that holds a kind and a follow-up function and passes that function to
 * one of two static helpers. Kind 0 goes to the AI kit delete handler, and any other kind goes to
 * fetching the hand paint view model. The helper's return value is passed back unchanged.
 */
package com.nearme.note.activity.richedit.aigc;

import com.nearme.note.paint.HandPaintNotebookHelper;

import kotlin.jvm.functions.Function0;

public final class IndexedSupplierDispatcher implements Function0 {
    public final int kind;
    public final Function0 onComplete;

    public IndexedSupplierDispatcher(int kind, Function0 onComplete) {
        this.kind = kind;
        this.onComplete = onComplete;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int kind = this.kind;
        Function0 onComplete = this.onComplete;
        switch (kind) {
            case 0:
                return NoteViewEditAigcTextHelper.invokeDeleteForAikitCallback(onComplete);
            default:
                return HandPaintNotebookHelper.fetchViewModel(onComplete);
        }
    }
}
