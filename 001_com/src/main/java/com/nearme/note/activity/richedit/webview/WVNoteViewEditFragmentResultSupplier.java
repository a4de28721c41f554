/*
 * Function0 bound to a WVNoteViewEditFragment that returns one of three fragment-derived values by
 * caseId. Case 0 returns provideEditResult, case 1 returns getNotePastManager, and any other value
 * returns provideExportResult. Each invoke calls the handler again, because nothing is cached
 * here.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.jvm.functions.Function0;

public final class WVNoteViewEditFragmentResultSupplier implements Function0 {
    public final int caseId;
    public final WVNoteViewEditFragment fragment;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.caseId) {
            case 0:
                return WVNoteViewEditFragment.provideEditResult(this.fragment);
            case 1:
                return WVNoteViewEditFragment.getNotePastManager(this.fragment);
            default:
                return WVNoteViewEditFragment.provideExportResult(this.fragment);
        }
    }

    public WVNoteViewEditFragmentResultSupplier(int caseId, WVNoteViewEditFragment fragment) {
        this.caseId = caseId;
        this.fragment = fragment;
    }
}
