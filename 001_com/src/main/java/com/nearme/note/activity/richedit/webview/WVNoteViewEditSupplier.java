/*
 * Supplier bound to an edit fragment that returns supplyEditValue for kind 0 and
 * supplyFallbackValue for any other kind, passing the routine's result back without wrapping it.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.jvm.functions.Function0;

public final class WVNoteViewEditSupplier implements Function0 {
    public final int kind;
    public final WVNoteViewEditFragment fragment;

    public WVNoteViewEditSupplier(int kind, WVNoteViewEditFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int kind = this.kind;
        WVNoteViewEditFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                return WVNoteViewEditFragment.supplyEditValue(fragment);
            // Kinds other than 0, negatives included, all take the fallback routine.
            default:
                return WVNoteViewEditFragment.supplyFallbackValue(fragment);
        }
    }
}
