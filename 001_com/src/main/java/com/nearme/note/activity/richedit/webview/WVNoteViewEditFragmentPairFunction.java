/*
 * Function1 bound to a WVNoteViewEditFragment. A caseId of 0 passes a Pair to onPairChanged, and
 * any other caseId passes a Boolean to onFlagChanged; the handler's result is returned. An
 * argument of the wrong type for the chosen branch throws ClassCastException.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

public final class WVNoteViewEditFragmentPairFunction implements Function1 {
    public final int caseId;
    public final WVNoteViewEditFragment fragment;

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.caseId) {
            case 0:
                return WVNoteViewEditFragment.onPairChanged(this.fragment, (Pair) obj);
            default:
                return WVNoteViewEditFragment.onFlagChanged(this.fragment, (Boolean) obj);
        }
    }

    public WVNoteViewEditFragmentPairFunction(int caseId, WVNoteViewEditFragment fragment) {
        this.caseId = caseId;
        this.fragment = fragment;
    }
}
