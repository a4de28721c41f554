/*
 * Zero-argument supplier bound to an edit fragment that returns whatever one of two static
 * fragment routines produces: provideRichData for kind 0, provideQueryResult for any other kind.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.jvm.functions.Function0;

public final class WVNoteViewEditQuerySupplier implements Function0 {
    public final int kind;
    public final WVNoteViewEditFragment fragment;

    /**
     * Kind is set once, so each instance always supplies the same kind of value.
     */
    public WVNoteViewEditQuerySupplier(int kind, WVNoteViewEditFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int kind = this.kind;
        WVNoteViewEditFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                return WVNoteViewEditFragment.provideRichData(fragment);
            default:
                return WVNoteViewEditFragment.provideQueryResult(fragment);
        }
    }
}
