/*
 * A one-argument callback that ignores its argument. It runs an optional Function0, pulls title
 * and content from the web view into the view model, then makes the rich recycler view visible.
 * Unlike TitleUpdateCallback, it has no flag, so the extra callback runs whenever it is non-null.
 */
package com.nearme.note.activity.richedit.webview;


import android.util.Log;
import android.view.View;

import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ViewRefreshCallback implements Function1 {
    public final Function0 callback;
    public final WVNoteViewEditFragment fragment;

    public ViewRefreshCallback(WVNoteViewEditFragment wVNoteViewEditFragment, Function0 function0) {
        this.callback = function0;
        this.fragment = wVNoteViewEditFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        Function0 function0 = this.callback;
        if (function0 != null) {
            function0.invoke();
        }
        WVNoteViewEditFragment wVNoteViewEditFragment = this.fragment;
        wVNoteViewEditFragment.getMViewModel().updateTitleAndContentDataFromJS(wVNoteViewEditFragment.getWebViewContainer());
        // Logs the recycler view's visibility before it is changed, or null when there is no
        // recycler view.
        Logger2 logger = NoteLoggers.untitledLogger;
        View richRecyclerView = wVNoteViewEditFragment.getMRichRecyclerView();
        logger.log(Log.DEBUG, "WVNoteViewEditFragment", "1->mRichRecyclerView?.visibility = " + (richRecyclerView != null ? Integer.valueOf(richRecyclerView.getVisibility()) : null));
        // The view is fetched again instead of reusing the earlier value, and a missing view is
        // left alone.
        View mRichRecyclerView = wVNoteViewEditFragment.getMRichRecyclerView();
        if (mRichRecyclerView != null) {
            mRichRecyclerView.setVisibility(View.VISIBLE);
        }
        return Unit.INSTANCE;
    }
}
