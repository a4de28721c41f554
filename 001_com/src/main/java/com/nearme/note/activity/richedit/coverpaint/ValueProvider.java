/*
 * Function0 with no bound target that returns a value by kind. Kind 0 calls
 * CoverDoodlePresenterCoverPaint.createRedoState, and any other kind calls
 * WVNoteViewEditFragmentCoverPaint.provideDefaultValue.
 */
package com.nearme.note.activity.richedit.coverpaint;

import kotlin.jvm.functions.Function0;

public final class ValueProvider implements Function0 {
    public final int $kind;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.$kind) {
            case 0:
                return CoverDoodlePresenterCoverPaint.createRedoState();
            default:
                return WVNoteViewEditFragmentCoverPaint.provideDefaultValue();
        }
    }

    public ValueProvider(int kind) {
        this.$kind = kind;
    }
}
