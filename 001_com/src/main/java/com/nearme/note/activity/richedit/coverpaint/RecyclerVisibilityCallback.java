/*
 * String result handler that runs an optional callback, syncs the fragment's view model from the
 * web editor and makes the rich recycler view visible. The String argument is unused. The callback
 * runs before the sync, so the view model reads content after the callback's changes. The '1->'
 * log shows the visibility before the change, or null when the view is missing.
 */
package com.nearme.note.activity.richedit.coverpaint;


import android.util.Log;
import android.view.View;

import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class RecyclerVisibilityCallback implements Function1 {
    public final Function0 callback;
    public final WVNoteViewEditFragmentCoverPaint fragment;

    public RecyclerVisibilityCallback(WVNoteViewEditFragmentCoverPaint wVNoteViewEditFragmentCoverPaint, Function0 function0) {
        this.callback = function0;
        this.fragment = wVNoteViewEditFragmentCoverPaint;
    }

    @Override
    public final Object invoke(Object obj) {
        String text = (String) obj;
        Function0 callback = this.callback;
        if (callback != null) {
            callback.invoke();
        }
        WVNoteViewEditFragmentCoverPaint fragment = this.fragment;
        fragment.getMViewModel().updateTitleAndContentDataFromJS(fragment.getWebViewContainer());
        Logger2 logger = NoteLoggers.defaultLogger;
        View mRichRecyclerView = fragment.getMRichRecyclerView();
        logger.log(Log.DEBUG, "WVNoteViewEditFragmentCoverPaint", "1->mRichRecyclerView?.visibility = " + (mRichRecyclerView != null ? Integer.valueOf(mRichRecyclerView.getVisibility()) : null));
        View mRichRecyclerView1 = fragment.getMRichRecyclerView();
        // Does nothing when the fragment has no recycler view. Otherwise VISIBLE is set even if
        // the view was already visible.
        if (mRichRecyclerView1 != null) {
            mRichRecyclerView1.setVisibility(View.VISIBLE);
        }
        return Unit.INSTANCE;
    }
}
