/*
 * Runnable bound to a WVNoteViewEditFragment that dispatches on caseId. Case 0 calls
 * runMenuRefreshTask, case 1 calls dealMenuImgInPad2, and any other value calls
 * handleConfigurationChanged, each with the stored fragment.
 */
package com.nearme.note.activity.richedit.webview;

public final class WVNoteViewEditFragmentRunnable implements Runnable {
    public final int caseId;
    public final WVNoteViewEditFragment fragment;

    @Override
    public final void run() {
        switch (this.caseId) {
            case 0:
                WVNoteViewEditFragment.runMenuRefreshTask(this.fragment);
                return;
            case 1:
                WVNoteViewEditFragment.dealMenuImgInPad2(this.fragment);
                return;
            default:
                WVNoteViewEditFragment.handleConfigurationChanged(this.fragment);
                return;
        }
    }

    /**
     * The fragment is stored as given, even when null, and reaches the handler only when run is
     * called.
     */
    public WVNoteViewEditFragmentRunnable(int caseId, WVNoteViewEditFragment fragment) {
        this.caseId = caseId;
        this.fragment = fragment;
    }
}
