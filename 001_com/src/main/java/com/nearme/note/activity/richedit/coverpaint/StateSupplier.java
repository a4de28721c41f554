/*
 * Function0 bound to one cover-paint fragment that returns a value from one of two static helpers,
 * chosen by kind. Kind 0 asks the helper behind state_delegate, and any other kind asks
 * registerObservers$lambda$1. The value is returned as is.
 */
package com.nearme.note.activity.richedit.coverpaint;

import kotlin.jvm.functions.Function0;

public final class StateSupplier implements Function0 {
    public final int $kind;
    public final WVNoteViewEditFragmentCoverPaint fragment;

    public StateSupplier(WVNoteViewEditFragmentCoverPaint wVNoteViewEditFragmentCoverPaint, int kind) {
        this.$kind = kind;
        this.fragment = wVNoteViewEditFragmentCoverPaint;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.$kind) {
            case 0:
                return WVNoteViewEditFragmentCoverPaint.state_delegate$lambda$80$lambda$79(this.fragment);
            default:
                return WVNoteViewEditFragmentCoverPaint.registerObservers$lambda$1(this.fragment);
        }
    }
}
