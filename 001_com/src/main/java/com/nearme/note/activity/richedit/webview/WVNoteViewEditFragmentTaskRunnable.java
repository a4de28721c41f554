/*
 * Runnable bound to a WVNoteViewEditFragment. A caseId of 0 runs onFinishSkinRender, 1 runs
 * runFocusTask, and any other value runs runScrollTask, each as a static call that receives the
 * fragment.
 */
package com.nearme.note.activity.richedit.webview;

public final class WVNoteViewEditFragmentTaskRunnable implements Runnable {
    public final int caseId;
    public final WVNoteViewEditFragment fragment;

    @Override
    public final void run() {
        switch (this.caseId) {
            case 0:
                WVNoteViewEditFragment.onFinishSkinRender(this.fragment);
                return;
            case 1:
                WVNoteViewEditFragment.runFocusTask(this.fragment);
                return;
            default:
                WVNoteViewEditFragment.runScrollTask(this.fragment);
                return;
        }
    }

    public WVNoteViewEditFragmentTaskRunnable(int caseId, WVNoteViewEditFragment fragment) {
        this.caseId = caseId;
        this.fragment = fragment;
    }
}
