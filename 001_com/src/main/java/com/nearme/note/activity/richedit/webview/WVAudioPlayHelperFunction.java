/*
 * Wraps one of two no-argument bodies, chosen by kind, and each body builds a value from a single
 * captured target.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.jvm.functions.Function0;

public final class WVAudioPlayHelperFunction implements Function0 {
    // Selects which lambda body invoke() runs.
    public final int kind;
    public final Object target;

    public WVAudioPlayHelperFunction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kind 0 expects the target to be a WVNoteViewEditAudioPlayHelper, and any other kind
        // expects a WVNoteViewEditFragment. A mismatched target fails with ClassCastException when
        // invoke runs, not at construction.
        switch (this.kind) {
            case 0:
                return WVNoteViewEditAudioPlayHelper.audioPlayerCallback_delegate$lambda$1((WVNoteViewEditAudioPlayHelper) this.target);
            default:
                return WVNoteViewEditFragment.audioPlayerHelper_delegate$lambda$31((WVNoteViewEditFragment) this.target);
        }
    }
}
