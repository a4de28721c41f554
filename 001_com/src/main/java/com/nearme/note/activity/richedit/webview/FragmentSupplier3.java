/*
 * Hands a stored Function0 to one of two runners chosen by caseIndex and returns the runner's
 * result. Index 0 passes it to the fragment's invokeAction, and any other index passes it to
 * ImageResultHandler.updateEditModeAndRun.
 */
package com.nearme.note.activity.richedit.webview;

import com.nearme.note.external.result.impl.ImageResultHandler;

import kotlin.jvm.functions.Function0;

public final class FragmentSupplier3 implements Function0 {
    // Selects which of the merged lambdas this instance runs.
    public final int caseIndex;
    public final Function0 action;

    public FragmentSupplier3(int i, Function0 function0) {
        this.caseIndex = i;
        this.action = function0;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return WVNoteViewEditFragment.invokeAction(this.action);
            default:
                return ImageResultHandler.updateEditModeAndRun(this.action);
        }
    }
}
