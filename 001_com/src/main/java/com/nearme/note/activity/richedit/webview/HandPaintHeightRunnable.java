/*
 * Runnable that carries a fragment and an int and, when run, hands both to one of two static
 * handlers chosen by caseId. A caseId of 0 goes to
 * NoteTimeHeightChangeListener.scrollToTopAndHide, and any other value goes to
 * HandPaintNoteFragment.onToolTipsChanged.
 */
package com.nearme.note.activity.richedit.webview;

import androidx.fragment.app.Fragment;

import com.nearme.note.paint.HandPaintNoteFragment;

public final class HandPaintHeightRunnable implements Runnable {
    public final int caseId;
    public final Fragment fragment;
    public final int value;

    public HandPaintHeightRunnable(Fragment fragment, int value, int caseId) {
        this.caseId = caseId;
        this.fragment = fragment;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.caseId;
        int value = this.value;
        Fragment fragment = this.fragment;
        // The fragment is cast to the branch's own type. A caseId of 0 therefore needs a
        // WVNoteViewEditFragment and any other caseId needs a HandPaintNoteFragment, or run throws
        // ClassCastException.
        switch (i) {
            case 0:
                NoteTimeHeightChangeListener.scrollToTopAndHide(value, (WVNoteViewEditFragment) fragment);
                return;
            default:
                HandPaintNoteFragment.onToolTipsChanged((HandPaintNoteFragment) fragment, value);
                return;
        }
    }
}
