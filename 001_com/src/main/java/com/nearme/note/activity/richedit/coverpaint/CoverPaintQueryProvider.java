/*
 * Wraps four fragment query methods as zero-argument functions. Each instance is bound to one
 * fragment and one kind, and it returns the query's result unchanged.
 */
package com.nearme.note.activity.richedit.coverpaint;

import kotlin.jvm.functions.Function0;

public final class CoverPaintQueryProvider implements Function0 {
    // selects which of the fragment's callbacks this instance runs
    public final int switching_field;
    public final WVNoteViewEditFragmentCoverPaint this_field;

    public CoverPaintQueryProvider(WVNoteViewEditFragmentCoverPaint obj, int i) {
        this.switching_field = i;
        this.this_field = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kinds 0, 1 and 2 call queryValue, queryState and queryFlag. Every other value, including
        // negatives, ends at queryResult.
        switch (this.switching_field) {
            case 0:
                return WVNoteViewEditFragmentCoverPaint.queryValue(this.this_field);
            case 1:
                return WVNoteViewEditFragmentCoverPaint.queryState(this.this_field);
            case 2:
                return WVNoteViewEditFragmentCoverPaint.queryFlag(this.this_field);
            default:
                return WVNoteViewEditFragmentCoverPaint.queryResult(this.this_field);
        }
    }
}
