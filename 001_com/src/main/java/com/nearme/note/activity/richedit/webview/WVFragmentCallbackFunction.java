/*
 * Wraps a captured no-argument callback and, depending on kind, either hands it to the fragment's
 * image-choosing body or simply invokes it.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class WVFragmentCallbackFunction implements Function0 {
    // Selects which lambda body invoke() runs.
    public final int kind;
    public final Function0 callback;

    public WVFragmentCallbackFunction(int kind, Function0 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return WVNoteViewEditFragment.onCallChooseImage$lambda$55(this.callback);
            default:
                // For kinds other than 0, the callback's own result is dropped and Unit is
                // returned instead. A null callback throws NullPointerException here.
                this.callback.invoke();
                return Unit.INSTANCE;
        }
    }
}
