/*
 * Runs when a picture insert finishes: logs it, lowers the fragment's two in-flight insert
 * counters, then calls an optional follow-up.
 */
package com.nearme.note.external.result.impl;

import android.util.Log;
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment;
import com.oplus.note.logger.NoteLoggers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class InsertPicFinishCallback implements Function0<Unit> {
    public final BaseMediaFileResultHandler handler;
    public final WVNoteViewEditFragment fragment;
    public final Function0 onFinish;

    public InsertPicFinishCallback(BaseMediaFileResultHandler handler, WVNoteViewEditFragment fragment, Function0 onFinish) {
        this.handler = handler;
        this.fragment = fragment;
        this.onFinish = onFinish;
    }

    @Override
    public final Unit invoke() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, this.handler.getTag(), "insertPic finish");
        // Each invoke lowers both counters by one, so invoking it twice for one insert counts that
        // insert off twice.
        this.fragment.getInsertAtomicInteger().decrementAndGet();
        this.fragment.getInsertBatchImageUtils().getInsertFinishAtomicInteger().decrementAndGet();
        // onFinish may be null; then it is skipped, but the counters have already been lowered.
        Function0 function0 = this.onFinish;
        if (function0 != null) {
            function0.invoke();
        }
        return Unit.INSTANCE;
    }
}
