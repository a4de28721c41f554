/*
 * Wraps another zero-argument function so it passes through a helper before being invoked. Kind 0
 * routes it through the fragment's invokeDelegate, and any other kind routes it through
 * BaseMediaFileResultHandler.invokeCallback.
 */
package com.nearme.note.activity.richedit.coverpaint;

import com.nearme.note.external.result.impl.BaseMediaFileResultHandler;

import kotlin.jvm.functions.Function0;

public final class CoverPaintDelegatingProvider implements Function0 {
    // selects which callback this instance runs
    public final int switching_field;
    /**
     * Stored as given and only forwarded; this class never calls it directly.
     */
    public final Function0 this_field;

    public CoverPaintDelegatingProvider(int i, Function0 function0) {
        this.switching_field = i;
        this.this_field = function0;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.switching_field) {
            case 0:
                return WVNoteViewEditFragmentCoverPaint.invokeDelegate(this.this_field);
            default:
                return BaseMediaFileResultHandler.invokeCallback(this.this_field);
        }
    }
}
