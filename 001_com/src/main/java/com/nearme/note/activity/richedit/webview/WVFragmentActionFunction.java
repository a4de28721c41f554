/*
 * Wraps one of two no-argument fragment bodies, chosen by kind, and returns whatever that body
 * returns.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.jvm.functions.Function0;

public final class WVFragmentActionFunction implements Function0 {
    // Selects which lambda body invoke() runs.
    public final int kind;
    public final WVNoteViewEditFragment fragment;

    public WVFragmentActionFunction(int kind, WVNoteViewEditFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kind 0 runs the cover doodle presenter initializer. Every other kind runs the
        // text-changed body, so kinds above 1 behave like 1.
        switch (this.kind) {
            case 0:
                return WVNoteViewEditFragment.initCoverDoodlePresenter$lambda$32(this.fragment);
            default:
                return WVNoteViewEditFragment.onTextChanged$lambda$13(this.fragment);
        }
    }
}
