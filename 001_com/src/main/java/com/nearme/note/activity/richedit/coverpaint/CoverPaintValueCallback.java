/*
 * One-argument callback that forwards its argument to a handler on the stored fragment: a Float
 * scale for index 0 and a Boolean editing flag for any other index, returning the handler's
 * result.
 */
package com.nearme.note.activity.richedit.coverpaint;

import kotlin.jvm.functions.Function1;

public final class CoverPaintValueCallback implements Function1 {
    public final int index;
    public final WVNoteViewEditFragmentCoverPaint target;

    public CoverPaintValueCallback(WVNoteViewEditFragmentCoverPaint fragment, int index) {
        this.index = index;
        this.target = fragment;
    }

    @Override
    public final Object invoke(Object input) {
        int index = this.index;
        WVNoteViewEditFragmentCoverPaint fragment = this.target;
        switch (index) {
            case 0:
                // Each branch does its own cast, so only the branch chosen by the index constrains
                // the argument's type.
                Float value = (Float) input;
                return WVNoteViewEditFragmentCoverPaint.onScaleValueChanged(fragment, value);
            default:
                Boolean isEditing = (Boolean) input;
                return WVNoteViewEditFragmentCoverPaint.onEditingChanged(fragment, isEditing);
        }
    }
}
