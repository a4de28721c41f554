/*
 * One-argument callback bound to an edit fragment. Kind 0 takes a Kotlin Pair for onPairReceived,
 * and any other kind takes a String for searchAfterUrlContent; the handler's result is returned.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

public final class WVNoteViewEditPairFunction implements Function1 {
    public final int kind;
    public final WVNoteViewEditFragment fragment;

    public WVNoteViewEditPairFunction(int kind, WVNoteViewEditFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int kind = this.kind;
        WVNoteViewEditFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                return WVNoteViewEditFragment.onPairReceived(fragment, (Pair) obj);
            // Every kind except 0 reads the argument as a String.
            default:
                return WVNoteViewEditFragment$onCreate$2.searchAfterUrlContent(fragment, (String) obj);
        }
    }
}
