/*
 * Function1 bound to a WVNoteViewEditFragment that forwards one argument to a static fragment
 * handler chosen by caseId. Case 0 sends a Boolean to onInitExportResult, and case 1 sends an
 * Entities value to handleRecyclerEntities. Any other value sends a MotionEvent to
 * forwardPaintTouch, and the handler's result is returned.
 */
package com.nearme.note.activity.richedit.webview;

import android.view.MotionEvent;

import com.oplus.note.data.Entities;

import kotlin.jvm.functions.Function1;

public final class WVNoteViewEditFragmentEventFunction implements Function1 {
    public final int caseId;
    public final WVNoteViewEditFragment fragment;

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.caseId) {
            case 0:
                return WVNoteViewEditFragment.onInitExportResult(this.fragment, (Boolean) obj);
            case 1:
                return WVNoteViewEditFragment.handleRecyclerEntities(this.fragment, (Entities) obj);
            default:
                return WVNoteViewEditFragment.forwardPaintTouch(this.fragment, (MotionEvent) obj);
        }
    }

    public WVNoteViewEditFragmentEventFunction(int caseId, WVNoteViewEditFragment fragment) {
        this.caseId = caseId;
        this.fragment = fragment;
    }
}
