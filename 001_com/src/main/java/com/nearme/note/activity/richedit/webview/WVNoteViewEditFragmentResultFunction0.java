/*
 * Function0 bound to a WVNoteViewEditFragment. It yields
 * WVNoteViewEditFragment.provideInitialState for caseId 0, and for any other caseId it yields the
 * result of WVNoteViewEditAigcListener.deleteAigcTextAndRestoreRecord on the same fragment.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.jvm.functions.Function0;

public final class WVNoteViewEditFragmentResultFunction0 implements Function0 {
    public final int caseId;
    public final WVNoteViewEditFragment fragment;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.caseId) {
            case 0:
                return WVNoteViewEditFragment.provideInitialState(this.fragment);
            default:
                return WVNoteViewEditAigcListener.deleteAigcTextAndRestoreRecord(this.fragment);
        }
    }

    public WVNoteViewEditFragmentResultFunction0(int caseId, WVNoteViewEditFragment fragment) {
        this.caseId = caseId;
        this.fragment = fragment;
    }
}
