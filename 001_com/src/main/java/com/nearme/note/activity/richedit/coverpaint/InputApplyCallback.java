/*
 * Applies pending input to the web editor once a String result arrives, though the String itself
 * is unused. The steps run in a fixed order. External items are cleared from the rich data, then
 * the editable text and the input text are inserted into the container, and the optional callback
 * runs. Next the view model reads title and content back from the container, and only then is the
 * rich recycler view made visible.
 */
package com.nearme.note.activity.richedit.coverpaint;


import android.text.Editable;
import android.util.Log;
import android.view.View;

import com.nearme.note.activity.richedit.entity.RichData;
import com.nearme.note.activity.richedit.entity.RichDataKt;
import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.notes.webviewcoverpaint.container.api.InputContent;
import com.oplus.notes.webviewcoverpaint.container.api.WebEditorContainer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class InputApplyCallback implements Function1 {
    public final RichData richData;
    public final Editable editable;
    public final String inputText;
    public final Function0 callback;
    public final WVNoteViewEditFragmentCoverPaint fragment;
    public final WebEditorContainer container;

    public InputApplyCallback(RichData richData, Editable editable, String str, Function0 function0, WVNoteViewEditFragmentCoverPaint wVNoteViewEditFragmentCoverPaint, WebEditorContainer webEditorContainer) {
        this.richData = richData;
        this.editable = editable;
        this.inputText = str;
        this.callback = function0;
        this.fragment = wVNoteViewEditFragmentCoverPaint;
        this.container = webEditorContainer;
    }

    @Override
    public final Object invoke(Object obj) {
        String text = (String) obj;
        // Runs first, before any text reaches the container.
        RichDataKt.clearExternalItems(richData);
        Integer integer = null;
        Editable editable = this.editable;
        WebEditorContainer container = this.container;
        // Each insert is skipped on its own when its source is null. The container has no null
        // check, so it must be non-null whenever editable or inputText is set.
        if (editable != null) {
            container.insertText(editable.toString(), null);
        }
        String inputText = this.inputText;
        if (inputText != null) {
            // Only the text and the focused editor 1 are given; the other parameters keep their
            // defaults (final, no kept selection, not at the end, no drag and drop).
            container.insertContent(new InputContent(inputText, true, false, false, 1, false), null);
        }
        Function0 callback = this.callback;
        if (callback != null) {
            callback.invoke();
        }
        WVNoteViewEditFragmentCoverPaint fragment = this.fragment;
        // Called after both inserts and the callback, so the read comes after every change this
        // method makes.
        fragment.getMViewModel().updateTitleAndContentDataFromJS(fragment.getWebViewContainer());
        Logger2 logger = NoteLoggers.defaultLogger;
        View mRichRecyclerView = fragment.getMRichRecyclerView();
        // Logs the visibility before it changes, or null when the recycler view is absent. The
        // '2->' prefix tells this path apart from the '1->' one in RecyclerVisibilityCallback.
        logger.log(Log.DEBUG, "WVNoteViewEditFragmentCoverPaint", "2->mRichRecyclerView?.visibility = " + (mRichRecyclerView != null ? Integer.valueOf(mRichRecyclerView.getVisibility()) : integer));
        View mRichRecyclerView1 = fragment.getMRichRecyclerView();
        if (mRichRecyclerView1 != null) {
            mRichRecyclerView1.setVisibility(View.VISIBLE);
        }
        return Unit.INSTANCE;
    }
}
