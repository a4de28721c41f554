/*
 * Wraps one of two no-argument fragment bodies, chosen by kind, and returns what the chosen body
 * returns.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.jvm.functions.Function0;

public final class WVFragmentSelectorFunction implements Function0 {
    // Selects which lambda body invoke() runs.
    public final int kind;
    public final WVNoteViewEditFragment fragment;

    public WVFragmentSelectorFunction(int kind, WVNoteViewEditFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kind 0 runs the negative dialog click body. All other values run the view-created-finish
        // body, so an unexpected kind silently takes the second path.
        switch (this.kind) {
            case 0:
                return WVNoteViewEditFragment.onNegativeDialogClick$lambda$15(this.fragment);
            default:
                return WVNoteViewEditFragment.onViewCreatedFinish$lambda$2(this.fragment);
        }
    }
}
