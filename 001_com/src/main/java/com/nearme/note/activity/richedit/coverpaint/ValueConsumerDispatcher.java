/*
 * Function1 bound to one cover-paint fragment that feeds its argument to one of two static
 * handlers by kind. Kind 0 casts it to Float for initSliderView$lambda$42, and any other kind
 * casts it to Pair for registerObservers$lambda$4. The handler's result is returned unchanged.
 */
package com.nearme.note.activity.richedit.coverpaint;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

public final class ValueConsumerDispatcher implements Function1 {
    public final int $kind;
    public final WVNoteViewEditFragmentCoverPaint fragment;

    public ValueConsumerDispatcher(WVNoteViewEditFragmentCoverPaint wVNoteViewEditFragmentCoverPaint, int kind) {
        this.$kind = kind;
        this.fragment = wVNoteViewEditFragmentCoverPaint;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.$kind) {
            case 0:
                return WVNoteViewEditFragmentCoverPaint.initSliderView$lambda$42(this.fragment, (Float) obj);
            default:
                return WVNoteViewEditFragmentCoverPaint.registerObservers$lambda$4(this.fragment, (Pair) obj);
        }
    }
}
