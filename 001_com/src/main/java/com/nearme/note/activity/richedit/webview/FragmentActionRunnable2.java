/*
 * A Runnable that runs one of three static tasks on the stored WVNoteViewEditFragment, chosen by
 * caseIndex: page-push completion for 0, a scheduled update for 1, and the rich-text click handler
 * for any other index.
 */
package com.nearme.note.activity.richedit.webview;

public final class FragmentActionRunnable2 implements Runnable {
    // Selects which of the merged lambdas this instance runs.
    public final int caseIndex;
    public final WVNoteViewEditFragment fragment;

    public FragmentActionRunnable2(int i, WVNoteViewEditFragment wVNoteViewEditFragment) {
        this.caseIndex = i;
        this.fragment = wVNoteViewEditFragment;
    }

    @Override
    public final void run() {
        switch (this.caseIndex) {
            case 0:
                WVNoteViewEditFragment.onPagePushFinished(this.fragment);
                return;
            case 1:
                WVNoteViewEditFragment.runScheduledUpdate(this.fragment);
                return;
            // Every index other than 0 and 1 lands here.
            default:
                WVNoteViewEditFragment$onActivityCreated$2.invokeRichTextClick(this.fragment);
                return;
        }
    }
}
