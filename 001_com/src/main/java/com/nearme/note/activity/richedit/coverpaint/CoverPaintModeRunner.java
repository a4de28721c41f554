/*
 * Turns three fragment actions into zero-argument functions selected by kind. Kind 0 calls two
 * instance methods directly and returns Unit. Other kinds delegate to runModeAction or
 * runModeCheck and return whatever those give.
 */
package com.nearme.note.activity.richedit.coverpaint;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CoverPaintModeRunner implements Function0 {
    // selects which of the fragment's callbacks this instance runs
    public final int switching_field;
    public final WVNoteViewEditFragmentCoverPaint this_field;

    public CoverPaintModeRunner(WVNoteViewEditFragmentCoverPaint obj, int i) {
        this.switching_field = i;
        this.this_field = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.switching_field) {
            case 0:
                WVNoteViewEditFragmentCoverPaint fragment = this.this_field;
                // enterViewMode runs before setSummaryEntity, so the summary is set only after the
                // mode switch returns. An exception from the first call skips the second.
                fragment.enterViewMode();
                fragment.setSummaryEntity();
                return Unit.INSTANCE;
            case 1:
                return WVNoteViewEditFragmentCoverPaint.runModeAction(this.this_field);
            default:
                return WVNoteViewEditFragmentCoverPaint.runModeCheck(this.this_field);
        }
    }
}
