/*
 * One-argument callback that hands a Boolean to one of two paint-visibility handlers on the stored
 * fragment, chosen by index, and returns that handler's result.
 */
package com.nearme.note.activity.richedit.coverpaint;

import kotlin.jvm.functions.Function1;

public final class CoverPaintBooleanCallback implements Function1 {
    public final int index;
    public final WVNoteViewEditFragmentCoverPaint target;

    public CoverPaintBooleanCallback(WVNoteViewEditFragmentCoverPaint fragment, int index) {
        this.index = index;
        this.target = fragment;
    }

    @Override
    public final Object invoke(Object value) {
        int index = this.index;
        WVNoteViewEditFragmentCoverPaint fragment = this.target;
        // The cast happens before the switch, so a non-Boolean argument throws for both indices,
        // while null passes the cast and reaches the handler.
        Boolean bool = (Boolean) value;
        switch (index) {
            case 0:
                Boolean isPaintShow = bool;
                return WVNoteViewEditFragmentCoverPaint.onPaintShowChanged(fragment, isPaintShow);
            default:
                Boolean isPaintShow2 = bool;
                return WVNoteViewEditFragmentCoverPaint.onPaintShowUpdated(fragment, isPaintShow2);
        }
    }
}
