/*
 * No-argument callback that reads state from the stored fragment: the current scale for index 0,
 * and for any other index whether painting is being edited, returning the helper's value as an
 * Object.
 */
package com.nearme.note.activity.richedit.coverpaint;

import kotlin.jvm.functions.Function0;

public final class CoverPaintStateInvoker implements Function0 {
    public final int index;
    public final WVNoteViewEditFragmentCoverPaint target;

    public CoverPaintStateInvoker(WVNoteViewEditFragmentCoverPaint fragment, int index) {
        this.index = index;
        this.target = fragment;
    }

    @Override
    public final Object invoke() {
        int index = this.index;
        WVNoteViewEditFragmentCoverPaint fragment = this.target;
        switch (index) {
            case 0:
                return WVNoteViewEditFragmentCoverPaint.getCurrentScale(fragment);
            default:
                return WVNoteViewEditFragmentCoverPaint.isPaintEditing(fragment);
        }
    }
}
