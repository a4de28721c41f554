/*
 * Supplies a value computed from the stored WVNoteViewEditFragment, chosen by caseIndex:
 * checkLpEnabled for 0, the web view container for 1, runTakeVideo for 2, and the paint
 * finger-touch listener's onCutImageCompleted for any other index. invoke returns whatever the
 * chosen provider returns.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.jvm.functions.Function0;

public final class FragmentNullableSupplier implements Function0 {
    // Selects which of the merged lambdas this instance runs.
    public final int caseIndex;
    public final WVNoteViewEditFragment fragment;

    public FragmentNullableSupplier(int i, WVNoteViewEditFragment wVNoteViewEditFragment) {
        this.caseIndex = i;
        this.fragment = wVNoteViewEditFragment;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return WVNoteViewEditFragment.checkLpEnabled(this.fragment);
            case 1:
                return WVNoteViewEditFragment.provideWebViewContainer(this.fragment);
            case 2:
                return WVNoteViewEditFragment.runTakeVideo(this.fragment);
            default:
                return WVNoteViewEditFragmentPaintFingerTouchListener.onCutImageCompleted(this.fragment);
        }
    }
}
