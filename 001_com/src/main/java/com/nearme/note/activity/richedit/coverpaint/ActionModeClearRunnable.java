/*
 * Runs one of two fragment actions, picked by the kind fixed at construction. Kind 0 resets
 * isClickEditor and clears the action mode unless the attachment drag helper still holds a
 * selection. Every other kind calls the fragment's static
 * clearWebViewTextActionModeCallback$lambda$1 with the same fragment.
 */
package com.nearme.note.activity.richedit.coverpaint;

import com.nearme.note.activity.richedit.webview.WVDragAndDropHelper;

public final class ActionModeClearRunnable implements Runnable {
    public final int $kind;
    public final WVNoteViewEditFragmentCoverPaint fragment;

    public ActionModeClearRunnable(WVNoteViewEditFragmentCoverPaint wVNoteViewEditFragmentCoverPaint, int kind) {
        this.$kind = kind;
        this.fragment = wVNoteViewEditFragmentCoverPaint;
    }

    @Override // java.lang.Runnable
    public final void run() {
        WVNoteViewEditFragmentCoverPaint fragment = this.fragment;
        switch (this.$kind) {
            case 0:
                {
                    fragment.isClickEditor = false;
                    WVDragAndDropHelper helper = fragment.mAttachmentDragAndDropHelper;
                    // A missing helper counts as no selection, so the action mode is cleared. Only
                    // a non-empty selection keeps it open, though isClickEditor is reset either
                    // way.
                    if (helper == null || helper.isSelectionEmpty()) {
                        fragment.clearActionMode(true);
                    }
                    return;
                }
            default:
                WVNoteViewEditFragmentCoverPaint.clearWebViewTextActionModeCallback$lambda$1(fragment);
                return;
        }
    }
}
