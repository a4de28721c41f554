/*
 * Routes a received setting value to the fragment helper that matches its type. Kind 0 expects a
 * Boolean, kind 1 an Integer and any other kind a Float. The helper's return value becomes this
 * function's result.
 */
package com.nearme.note.activity.richedit.coverpaint;

import kotlin.jvm.functions.Function1;

public final class CoverPaintSettingConsumer implements Function1 {
    // selects which of the fragment's callbacks this instance runs
    public final int switching_field;
    public final WVNoteViewEditFragmentCoverPaint this_field;

    public CoverPaintSettingConsumer(WVNoteViewEditFragmentCoverPaint obj, int i) {
        this.switching_field = i;
        this.this_field = obj;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.switching_field) {
            case 0:
                return WVNoteViewEditFragmentCoverPaint.applyBooleanSetting(this.this_field, (Boolean) obj);
            case 1:
                return WVNoteViewEditFragmentCoverPaint.applyIntSetting(this.this_field, (Integer) obj);
            default:
                return WVNoteViewEditFragmentCoverPaint.applyFloatSetting(this.this_field, (Float) obj);
        }
    }
}
