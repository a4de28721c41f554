/*
 * Exposes two fragment callbacks as Kotlin one-argument functions, chosen by kind. Kind 0 casts
 * the argument to a List for onListChanged, and any other kind casts it to a String for
 * onTextReceived. The callback's result is returned.
 */
package com.nearme.note.activity.richedit.coverpaint;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class CoverPaintListConsumer implements Function1 {
    // selects which of the fragment's callbacks this instance runs
    public final int switching_field;
    public final WVNoteViewEditFragmentCoverPaint this_field;

    public CoverPaintListConsumer(WVNoteViewEditFragmentCoverPaint obj, int i) {
        this.switching_field = i;
        this.this_field = obj;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.switching_field) {
            case 0:
                // An argument of the wrong type for the chosen kind fails with ClassCastException
                // before the fragment is reached.
                return WVNoteViewEditFragmentCoverPaint.onListChanged(this.this_field, (List) obj);
            default:
                return WVNoteViewEditFragmentCoverPaint.onTextReceived(this.this_field, (String) obj);
        }
    }
}
