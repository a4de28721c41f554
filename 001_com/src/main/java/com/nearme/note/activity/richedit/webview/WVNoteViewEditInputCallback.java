/*
 * Callback that ignores its argument; it pushes captured text into the web view bridge and then
 * refreshes the fragment. It clears external items from the captured RichData, passes the
 * editable's text to setLanguage and commits the content string as input, each step only when its
 * value is non-null. It then runs the optional completion callback. Last, it copies title and
 * content from the web view into the view model, logs the recycler view's visibility and makes
 * that view visible.
 */
package com.nearme.note.activity.richedit.webview;


import android.text.Editable;
import android.util.Log;
import android.view.View;

import com.nearme.note.activity.richedit.entity.RichData;
import com.nearme.note.activity.richedit.entity.RichDataKt;
import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.notes.webview.container.api.InputContent;
import com.oplus.notes.webview.container.api.NoteWebViewBridge;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class WVNoteViewEditInputCallback implements Function1 {
    public final RichData richData;
    public final Editable editable;
    public final String content;
    public final Function0 onComplete;
    public final WVNoteViewEditFragment fragment;
    public final NoteWebViewBridge container;

    public WVNoteViewEditInputCallback(RichData richData, Editable editable, String content, Function0 onComplete, WVNoteViewEditFragment fragment, NoteWebViewBridge container) {
        this.richData = richData;
        this.editable = editable;
        this.content = content;
        this.onComplete = onComplete;
        this.fragment = fragment;
        this.container = container;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Clearing external items comes first and is unconditional, before anything is sent to the
        // bridge.
        RichDataKt.clearExternalItems(this.richData);
        NoteWebViewBridge noteWebViewBridge = this.container;
        Editable editable = this.editable;
        if (editable != null) {
            noteWebViewBridge.setLanguage(editable.toString(), null);
        }
        String content = this.content;
        if (content != null) {
            // Only the text and the focused editor 1 are given; the other parameters keep their
            // defaults (final, no kept selection, not at the end, no drag and drop).
            noteWebViewBridge.commitInput(new InputContent(content, true, false, false, 1, false), null);
        }
        // The completion callback runs after both bridge calls and before the view model reads
        // back from the web view.
        Function0 onComplete = this.onComplete;
        if (onComplete != null) {
            onComplete.invoke();
        }
        WVNoteViewEditFragment fragment = this.fragment;
        fragment.getMViewModel().updateTitleAndContentDataFromJS(fragment.getWebViewContainer());
        Logger2 logger = NoteLoggers.untitledLogger;
        View mRichRecyclerView = fragment.getMRichRecyclerView();
        // The log shows null when there is no recycler view; otherwise it shows the view's
        // visibility code as it was just before being forced visible.
        logger.log(Log.DEBUG, "WVNoteViewEditFragment", "2->mRichRecyclerView?.visibility = " + (mRichRecyclerView != null ? Integer.valueOf(mRichRecyclerView.getVisibility()) : null));
        View mRichRecyclerView2 = fragment.getMRichRecyclerView();
        if (mRichRecyclerView2 != null) {
            // The view is set visible even if it already was; with no recycler view, nothing
            // changes.
            mRichRecyclerView2.setVisibility(View.VISIBLE);
        }
        return Unit.INSTANCE;
    }
}
