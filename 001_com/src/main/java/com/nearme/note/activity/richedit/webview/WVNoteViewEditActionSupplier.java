/*
 * Zero-argument callback bound to an edit fragment. The kind chosen at construction decides which
 * of four static fragment routines runs, and that routine's return value goes back unchanged to
 * the caller of invoke.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.jvm.functions.Function0;

public final class WVNoteViewEditActionSupplier implements Function0 {
    public final int kind;
    public final WVNoteViewEditFragment fragment;

    public WVNoteViewEditActionSupplier(int kind, WVNoteViewEditFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int kind = this.kind;
        WVNoteViewEditFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                return WVNoteViewEditFragment.runInitSummaryTips(fragment);
            case 1:
                return WVNoteViewEditFragment.performPrimaryAction(fragment);
            case 2:
                return WVNoteViewEditFragment.performSecondaryAction(fragment);
            // Kinds 3 and up, and negative kinds, all fall through to initDialogAction.
            default:
                return WVNoteViewEditFragment.initDialogAction(fragment);
        }
    }
}
