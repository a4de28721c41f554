/*
 * String result handler that ignores the String and syncs the fragment's view model. It first
 * reads title and content back from the web editor container, then calls resetAndReduceOperation.
 * It behaves like OptionalCallbackTitleSync with its flag false.
 */
package com.nearme.note.activity.richedit.coverpaint;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TitleSyncCallback implements Function1 {
    public final WVNoteViewEditFragmentCoverPaint fragment;

    public TitleSyncCallback(WVNoteViewEditFragmentCoverPaint wVNoteViewEditFragmentCoverPaint) {
        this.fragment = wVNoteViewEditFragmentCoverPaint;
    }

    @Override
    public final Object invoke(Object obj) {
        String text = (String) obj;
        WVNoteViewEditFragmentCoverPaint fragment = this.fragment;
        fragment.getMViewModel().updateTitleAndContentDataFromJS(fragment.getWebViewContainer());
        fragment.getMViewModel().resetAndReduceOperation();
        return Unit.INSTANCE;
    }
}
