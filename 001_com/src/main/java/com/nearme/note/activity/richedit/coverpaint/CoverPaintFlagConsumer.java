/*
 * Carries a boolean flag and a downstream one-argument function, and hands both to a static
 * fragment helper together with the value it receives. Kind 0 treats that value as a String for
 * forwardText; other kinds treat it as a Boolean for forwardResult.
 */
package com.nearme.note.activity.richedit.coverpaint;

import kotlin.jvm.functions.Function1;

public final class CoverPaintFlagConsumer implements Function1 {
    // selects which callback this instance runs
    public final int switching_field;
    public final Function1 this_field;
    public final boolean this_field2;

    /**
     * The constructor takes kind, flag and function in that order, which differs from the order in
     * which forwardText and forwardResult take them.
     */
    public CoverPaintFlagConsumer(int i, boolean z, Function1 function1) {
        this.switching_field = i;
        this.this_field2 = z;
        this.this_field = function1;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.switching_field) {
            case 0:
                return WVNoteViewEditFragmentCoverPaint.forwardText((String) obj, this.this_field2, this.this_field);
            default:
                return WVNoteViewEditFragmentCoverPaint.forwardResult(this.this_field2, this.this_field, (Boolean) obj);
        }
    }
}
