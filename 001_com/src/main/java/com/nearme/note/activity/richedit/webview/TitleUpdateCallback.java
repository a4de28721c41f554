/*
 * A one-argument callback that ignores its argument and refreshes the edit fragment after a change
 * on the web side. It may first run a callback, then pulls title and content from the web view
 * into the view model, scrolls to the top and resets the view model's operations, in that order.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class TitleUpdateCallback implements Function1 {
    public final Function0 callback;
    public final WVNoteViewEditFragment fragment;
    public final boolean flag;

    public TitleUpdateCallback(WVNoteViewEditFragment wVNoteViewEditFragment, boolean z, Function0 function0) {
        this.flag = z;
        this.callback = function0;
        this.fragment = wVNoteViewEditFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        // The callback runs only when flag is true and the callback is non-null, and always before
        // title and content are pulled.
        if (this.flag) {
            Function0 function0 = this.callback;
            if (function0 != null) {
                function0.invoke();
            }
        }
        WVNoteViewEditFragment wVNoteViewEditFragment = this.fragment;
        // getWebViewContainer can return null, as ShowImageSelectionGuide's check shows; the value
        // is handed to the view model as it is.
        wVNoteViewEditFragment.getMViewModel().updateTitleAndContentDataFromJS(wVNoteViewEditFragment.getWebViewContainer());
        wVNoteViewEditFragment.handleScrollToTop();
        wVNoteViewEditFragment.getMViewModel().resetAndReduceOperation();
        return Unit.INSTANCE;
    }
}
