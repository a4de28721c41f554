/*
 * Runnable bound to one WVNoteViewEditFragment. When run, it calls finishSkinRenderWithoutNote
 * with the fragment for caseId 0, or runCleanupTask for any other caseId.
 */
package com.nearme.note.activity.richedit.webview;

public final class WVNoteViewEditFragmentCleanupRunnable implements Runnable {
    public final int caseId;
    public final WVNoteViewEditFragment fragment;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.caseId) {
            case 0:
                WVNoteViewEditFragment.finishSkinRenderWithoutNote(this.fragment);
                return;
            default:
                WVNoteViewEditFragment.runCleanupTask(this.fragment);
                return;
        }
    }

    /**
     * In this constructor caseId comes before the fragment, the reverse of the Object-target
     * classes in this package.
     */
    public WVNoteViewEditFragmentCleanupRunnable(int caseId, WVNoteViewEditFragment fragment) {
        this.caseId = caseId;
        this.fragment = fragment;
    }
}
