/*
 * Wraps two fragment value methods as zero-argument functions. Kind 0 calls provideValue and any
 * other kind calls provideFallbackValue, each called afresh on every invoke.
 */
package com.nearme.note.activity.richedit.coverpaint;

import kotlin.jvm.functions.Function0;

public final class CoverPaintValueProvider implements Function0 {
    // selects which of the fragment's callbacks this instance runs
    public final int switching_field;
    public final WVNoteViewEditFragmentCoverPaint this_field;

    public CoverPaintValueProvider(WVNoteViewEditFragmentCoverPaint obj, int i) {
        this.switching_field = i;
        this.this_field = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.switching_field) {
            // Only kind 0 reaches provideValue; every other value, negative or large, uses
            // provideFallbackValue.
            case 0:
                return WVNoteViewEditFragmentCoverPaint.provideValue(this.this_field);
            default:
                return WVNoteViewEditFragmentCoverPaint.provideFallbackValue(this.this_field);
        }
    }
}
