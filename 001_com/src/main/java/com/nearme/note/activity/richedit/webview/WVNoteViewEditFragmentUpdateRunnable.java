/*
 * Runnable bound to a WVNoteViewEditFragment. A caseId of 0 runs runCoverDoodleInit and 1 runs
 * runRecyclerViewInit. Any other value calls WVSpeechResultCallback.showSpeechResultSnackbar with
 * the fragment, the only branch handled outside the fragment class.
 */
package com.nearme.note.activity.richedit.webview;

public final class WVNoteViewEditFragmentUpdateRunnable implements Runnable {
    public final int caseId;
    public final WVNoteViewEditFragment fragment;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.caseId) {
            case 0:
                WVNoteViewEditFragment.runCoverDoodleInit(this.fragment);
                return;
            case 1:
                WVNoteViewEditFragment.runRecyclerViewInit(this.fragment);
                return;
            default:
                WVSpeechResultCallback.showSpeechResultSnackbar(this.fragment);
                return;
        }
    }

    public WVNoteViewEditFragmentUpdateRunnable(int caseId, WVNoteViewEditFragment fragment) {
        this.caseId = caseId;
        this.fragment = fragment;
    }
}
