/*
 * Runnable bound to a WVNoteViewEditFragment that picks one of three fragment tasks by caseId.
 * Case 0 runs runRefreshTask and case 1 runs runRefreshLayoutTask. Any other value, 2 or beyond or
 * negative, runs runRefreshContentTask.
 */
package com.nearme.note.activity.richedit.webview;

public final class WVNoteViewEditFragmentRefreshRunnable implements Runnable {
    public final int caseId;
    public final WVNoteViewEditFragment fragment;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.caseId) {
            case 0:
                WVNoteViewEditFragment.runRefreshTask(this.fragment);
                return;
            case 1:
                WVNoteViewEditFragment.runRefreshLayoutTask(this.fragment);
                return;
            default:
                WVNoteViewEditFragment.runRefreshContentTask(this.fragment);
                return;
        }
    }

    public WVNoteViewEditFragmentRefreshRunnable(int caseId, WVNoteViewEditFragment fragment) {
        this.caseId = caseId;
        this.fragment = fragment;
    }
}
