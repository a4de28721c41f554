/*
 * Supplies fragment state on demand as a zero-argument function. Kind 0 returns provideState and
 * any other kind returns provideSavedState, each computed when invoke is called rather than at
 * construction.
 */
package com.nearme.note.activity.richedit.coverpaint;

import kotlin.jvm.functions.Function0;

public final class CoverPaintStateProvider implements Function0 {
    // selects which of the fragment's callbacks this instance runs
    public final int switching_field;
    public final WVNoteViewEditFragmentCoverPaint this_field;

    public CoverPaintStateProvider(WVNoteViewEditFragmentCoverPaint obj, int i) {
        this.switching_field = i;
        this.this_field = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.switching_field) {
            case 0:
                return WVNoteViewEditFragmentCoverPaint.provideState(this.this_field);
            default:
                return WVNoteViewEditFragmentCoverPaint.provideSavedState(this.this_field);
        }
    }
}
