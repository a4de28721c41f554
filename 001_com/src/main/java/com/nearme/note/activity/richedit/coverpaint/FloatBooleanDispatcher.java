/*
 * Function1 bound to one fragment that sends the argument to one of two static fragment handlers
 * by kind. Kind 0 casts it to Float for the slider handler, and any other kind casts it to Boolean
 * for the editor focus handler.
 */
package com.nearme.note.activity.richedit.coverpaint;

import kotlin.jvm.functions.Function1;

public final class FloatBooleanDispatcher implements Function1 {
    public final int $kind;
    public final WVNoteViewEditFragmentCoverPaint fragment;

    public FloatBooleanDispatcher(WVNoteViewEditFragmentCoverPaint wVNoteViewEditFragmentCoverPaint, int kind) {
        this.$kind = kind;
        this.fragment = wVNoteViewEditFragmentCoverPaint;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.$kind) {
            case 0:
                return WVNoteViewEditFragmentCoverPaint.initSliderView$lambda$8(this.fragment, (Float) obj);
            default:
                return WVNoteViewEditFragmentCoverPaint.onEditorFocusChange$lambda$19(this.fragment, (Boolean) obj);
        }
    }
}
