/*
 * Deferred step that clears the fragment's pending insert attachment and then asks it to save the
 * note, tagging the request with the caller name doInsertOrReplacePaint.
 */
package com.nearme.note.external.result.impl;

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResetAndSaveNoteAction implements Function0<Unit> {
    public final WVNoteViewEditFragment fragment;
    /**
     * Passed straight to saveNoteIfNeeded as its flag; what it changes is decided there.
     */
    public final boolean shouldSave;

    public ResetAndSaveNoteAction(WVNoteViewEditFragment fragment, boolean shouldSave) {
        this.fragment = fragment;
        this.shouldSave = shouldSave;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        this.fragment.resetInsertAttach();
        this.fragment.saveNoteIfNeeded("doInsertOrReplacePaint", this.shouldSave);
        return Unit.INSTANCE;
    }
}
