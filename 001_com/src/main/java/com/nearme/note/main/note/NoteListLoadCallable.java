/*
 * Wraps one of two reads as a Callable so they can run on an executor. Kind 0 runs the view
 * model's query. Any other kind casts the owner to Context and returns the OCR detect data state
 * in boxed form. Exceptions thrown inside propagate out of call.
 */
package com.nearme.note.main.note;

import android.content.Context;

import com.nearme.note.util.OcrDownloadUtils;

import java.util.concurrent.Callable;

public final class NoteListLoadCallable implements Callable {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object owner;

    public /* synthetic */ NoteListLoadCallable(Object obj, int i) {
        this.kind = i;
        this.owner = obj;
    }

    public final Object call() {
        switch (this.kind) {
            case 0:
                return NoteListViewModel.queryWithViewModel((NoteListViewModel) this.owner);
            default:
                return OcrDownloadUtils.getDetectDataStateBoxed((Context) this.owner);
        }
    }
}
