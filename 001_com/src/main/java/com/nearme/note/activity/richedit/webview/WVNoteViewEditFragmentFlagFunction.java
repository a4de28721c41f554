/*
 * Function1 bound to a WVNoteViewEditFragment that routes the argument by caseId. Case 0 treats it
 * as a Boolean for onEditModeChanged, case 1 as a Float for onScaleChanged, and any other value as
 * a String for checkShowSameNoteCallback. The handler's return value is passed back unchanged.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.jvm.functions.Function1;

public final class WVNoteViewEditFragmentFlagFunction implements Function1 {
    public final int caseId;
    public final WVNoteViewEditFragment fragment;

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.caseId) {
            case 0:
                return WVNoteViewEditFragment.onEditModeChanged(this.fragment, (Boolean) obj);
            case 1:
                return WVNoteViewEditFragment.onScaleChanged(this.fragment, (Float) obj);
            default:
                return WVNoteViewEditFragment.checkShowSameNoteCallback(this.fragment, (String) obj);
        }
    }

    public WVNoteViewEditFragmentFlagFunction(int caseId, WVNoteViewEditFragment fragment) {
        this.caseId = caseId;
        this.fragment = fragment;
    }
}
