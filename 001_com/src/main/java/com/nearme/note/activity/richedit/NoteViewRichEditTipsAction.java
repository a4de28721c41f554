/*
 * Adapts the activity's content-tips check to a Kotlin no-argument function: each invoke reads the
 * activity's fragment field at call time, asks it to check the call-content tips only when it is
 * non-null, and returns Unit.
 */
package com.nearme.note.activity.richedit;

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NoteViewRichEditTipsAction implements Function0<Object> {
    public final NoteViewRichEditActivity activity;

    public NoteViewRichEditTipsAction(NoteViewRichEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        WVNoteViewEditFragment fragment = activity.fragment;
        if (fragment != null) {
            fragment.checkShowCallContentTips();
        }
        return Unit.INSTANCE;
    }
}
