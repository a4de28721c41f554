/*
 * A Runnable that runs one of two static tasks on the stored WVNoteViewEditFragment. Index 0 runs
 * the delayed task, and every other index runs the screenshot click handler.
 */
package com.nearme.note.activity.richedit.webview;

public final class FragmentRunnable implements Runnable {
    // Selects which of the merged lambdas this instance runs.
    public final int caseIndex;
    public final WVNoteViewEditFragment fragment;

    public FragmentRunnable(int i, WVNoteViewEditFragment wVNoteViewEditFragment) {
        this.caseIndex = i;
        this.fragment = wVNoteViewEditFragment;
    }

    @Override
    public final void run() {
        // The index and the fragment are read into locals once before the switch; both fields are
        // final, so this does not change behaviour.
        int i = this.caseIndex;
        WVNoteViewEditFragment wVNoteViewEditFragment = this.fragment;
        switch (i) {
            case 0:
                WVNoteViewEditFragment.runDelayedTask(wVNoteViewEditFragment);
                return;
            default:
                WVNoteViewEditFragment$onActivityCreated$2.invokeScreenShotClick(wVNoteViewEditFragment);
                return;
        }
    }
}
