/*
 * Runnable bound to a WVNoteViewEditFragment. It runs onViewCreatedLayoutDone when caseId is 0,
 * and runOnViewCreated for every other caseId, for example 1.
 */
package com.nearme.note.activity.richedit.webview;

public final class WVNoteViewEditFragmentLayoutRunnable implements Runnable {
    public final int caseId;
    public final WVNoteViewEditFragment fragment;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.caseId) {
            case 0:
                WVNoteViewEditFragment.onViewCreatedLayoutDone(this.fragment);
                return;
            default:
                WVNoteViewEditFragment.runOnViewCreated(this.fragment);
                return;
        }
    }

    /**
     * Each call to run repeats its handler, because nothing here records that it has already run.
     */
    public WVNoteViewEditFragmentLayoutRunnable(int caseId, WVNoteViewEditFragment fragment) {
        this.caseId = caseId;
        this.fragment = fragment;
    }
}
