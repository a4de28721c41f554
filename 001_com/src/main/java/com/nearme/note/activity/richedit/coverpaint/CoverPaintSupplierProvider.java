/*
 * Offers two fragment supply methods as zero-argument functions: supplyValue for kind 0 and
 * supplyState for any other kind. The chosen method is evaluated on each invoke.
 */
package com.nearme.note.activity.richedit.coverpaint;

import kotlin.jvm.functions.Function0;

public final class CoverPaintSupplierProvider implements Function0 {
    // selects which of the fragment's callbacks this instance runs
    public final int switching_field;
    /**
     * The fragment is held for as long as this function object is reachable.
     */
    public final WVNoteViewEditFragmentCoverPaint this_field;

    public CoverPaintSupplierProvider(WVNoteViewEditFragmentCoverPaint obj, int i) {
        this.switching_field = i;
        this.this_field = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.switching_field) {
            case 0:
                return WVNoteViewEditFragmentCoverPaint.supplyValue(this.this_field);
            default:
                return WVNoteViewEditFragmentCoverPaint.supplyState(this.this_field);
        }
    }
}
