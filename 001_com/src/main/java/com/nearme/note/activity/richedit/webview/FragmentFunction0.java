/*
 * A Function0 that runs one of two static fragment tasks, chosen by caseIndex, and returns the
 * task's result. Index 0 reports that skin rendering finished, and any other index builds the
 * router plugin for the stored fragment.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.jvm.functions.Function0;

public final class FragmentFunction0 implements Function0 {
    // Selects which of the merged lambdas this instance runs.
    public final int caseIndex;
    public final WVNoteViewEditFragment fragment;

    public FragmentFunction0(int i, WVNoteViewEditFragment wVNoteViewEditFragment) {
        this.caseIndex = i;
        this.fragment = wVNoteViewEditFragment;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return WVNoteViewEditFragment.onSkinRenderFinished(this.fragment);
            default:
                return WVNoteViewEditFragment.createRouterPlugin(this.fragment);
        }
    }
}
