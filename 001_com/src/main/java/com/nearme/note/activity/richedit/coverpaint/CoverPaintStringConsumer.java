/*
 * Adapts two fragment result handlers to Function1. Kind 0 casts the incoming value to String for
 * onStringResult, and any other kind casts it to Boolean for onBooleanResult.
 */
package com.nearme.note.activity.richedit.coverpaint;

import kotlin.jvm.functions.Function1;

public final class CoverPaintStringConsumer implements Function1 {
    // selects which of the fragment's callbacks this instance runs
    public final int switching_field;
    /**
     * The fragment is held for as long as this function object is reachable.
     */
    public final WVNoteViewEditFragmentCoverPaint this_field;

    public CoverPaintStringConsumer(WVNoteViewEditFragmentCoverPaint obj, int i) {
        this.switching_field = i;
        this.this_field = obj;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.switching_field) {
            case 0:
                return WVNoteViewEditFragmentCoverPaint.onStringResult(this.this_field, (String) obj);
            default:
                return WVNoteViewEditFragmentCoverPaint.onBooleanResult(this.this_field, (Boolean) obj);
        }
    }
}
