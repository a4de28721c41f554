/*
 * String result handler that may run a registration step and then syncs the fragment's view model
 * with the web editor. The processor runs only when the flag is true and the function is non-null.
 * After that, title and content are read back from the container and resetAndReduceOperation is
 * called, in that order. The String itself is unused.
 */
package com.nearme.note.activity.richedit.coverpaint;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class OptionalCallbackTitleSync implements Function1 {
    public final boolean $callback;
    public final Function0 $registerStartCanvasImeProcessor;
    public final WVNoteViewEditFragmentCoverPaint fragment;

    public OptionalCallbackTitleSync(boolean callback, Function0 function0, WVNoteViewEditFragmentCoverPaint wVNoteViewEditFragmentCoverPaint) {
        this.$callback = callback;
        this.$registerStartCanvasImeProcessor = function0;
        this.fragment = wVNoteViewEditFragmentCoverPaint;
    }

    @Override
    public final Object invoke(Object obj) {
        String text = (String) obj;
        if (this.$callback) {
            Function0 processor = this.$registerStartCanvasImeProcessor;
            if (processor != null) {
                processor.invoke();
            }
        }
        WVNoteViewEditFragmentCoverPaint fragment = this.fragment;
        fragment.getMViewModel().updateTitleAndContentDataFromJS(fragment.getWebViewContainer());
        fragment.getMViewModel().resetAndReduceOperation();
        return Unit.INSTANCE;
    }
}
