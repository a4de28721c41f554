/*
 * Function1 bound to a WVNoteViewEditFragment. A caseId of 0 hands an Integer to onIndexChanged,
 * and 1 hands a String to onPaintSkinChanged. Any other caseId hands a String to
 * LargeMenuImgClickListener.dispatchExtraMenuItem, the only branch whose handler lies outside the
 * fragment class.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.jvm.functions.Function1;

public final class WVNoteViewEditFragmentStringFunction implements Function1 {
    public final int caseId;
    public final WVNoteViewEditFragment fragment;

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.caseId) {
            case 0:
                return WVNoteViewEditFragment.onIndexChanged(this.fragment, (Integer) obj);
            case 1:
                return WVNoteViewEditFragment.onPaintSkinChanged(this.fragment, (String) obj);
            default:
                return LargeMenuImgClickListener.dispatchExtraMenuItem(this.fragment, (String) obj);
        }
    }

    public WVNoteViewEditFragmentStringFunction(int caseId, WVNoteViewEditFragment fragment) {
        this.caseId = caseId;
        this.fragment = fragment;
    }
}
