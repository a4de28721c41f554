/*
 * One-argument callback bound to an edit fragment. Kind 0 treats the argument as a Boolean flag,
 * and any other kind treats it as a String passed to recoverRichNote2; the handler's result is
 * returned.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.jvm.functions.Function1;

public final class WVNoteViewEditFlagFunction implements Function1 {
    public final int kind;
    public final WVNoteViewEditFragment fragment;

    /**
     * In this constructor kind comes before fragment, unlike the target-first classes alongside
     * it.
     */
    public WVNoteViewEditFlagFunction(int kind, WVNoteViewEditFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int kind = this.kind;
        WVNoteViewEditFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                return WVNoteViewEditFragment.onFlagReceived(fragment, (Boolean) obj);
            default:
                return WVNoteViewEditFragment.recoverRichNote2(fragment, (String) obj);
        }
    }
}
