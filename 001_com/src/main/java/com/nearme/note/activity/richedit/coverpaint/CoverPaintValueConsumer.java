package com.nearme.note.activity.richedit.coverpaint;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Wraps three one-argument fragment callbacks; the argument is cast to Pair, Float or String
 * depending on the selector.
 */
public final class CoverPaintValueConsumer implements Function1 {
    // selects which of the fragment's callbacks this instance runs
    public final int switching_field;
    public final WVNoteViewEditFragmentCoverPaint this_field;

    public CoverPaintValueConsumer(WVNoteViewEditFragmentCoverPaint obj, int i) {
        this.switching_field = i;
        this.this_field = obj;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.switching_field) {
            case 0:
                // The cover-paint fragment's onPairReceived, this kind's body, stands nowhere in the tree.
                return Unit.INSTANCE;
            case 1:
                return WVNoteViewEditFragmentCoverPaint.onFloatReceived(this.this_field, (Float) obj);
            // Any int other than 0 or 1 treats the argument as a String, so a wrong type throws
            // ClassCastException.
            default:
                return WVNoteViewEditFragmentCoverPaint.onTextValueReceived(this.this_field, (String) obj);
        }
    }
}
