package com.nearme.note.activity.richedit.thirdlog;

import android.view.View;

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment;
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragmentUiHelper;
import com.nearme.note.activity.richlist.RichNoteListAdapter;

import kotlin.jvm.functions.Function0;

/**
 * Kotlin zero-argument function that, by kind, runs an action of a third-log image view holder, a
 * UI action of the web note edit fragment, or the info board of the rich note list. first and
 * second are cast per branch and must come in that branch's order: holder, fragment or view first,
 * then its adapter or helper.
 */
public final class SwitchedSupplier implements Function0 {
    // Selects which wrapped call this instance performs.
    public final int kind;
    public final Object first;
    public final Object second;

    public SwitchedSupplier(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0:
                return ThirdLogImageAdapter.ImageViewHolder.runImageAction((ThirdLogImageAdapter.ImageViewHolder) first, (ThirdLogImageAdapter) second);
            case 1:
                return WVNoteViewEditFragmentUiHelper.runUiAction((WVNoteViewEditFragment) first, (WVNoteViewEditFragmentUiHelper) second);
            // Every kind other than 0 and 1 lands here.
            default:
                return RichNoteListAdapter.showInfoBoard2((View) first, (RichNoteListAdapter) second);
        }
    }
}
