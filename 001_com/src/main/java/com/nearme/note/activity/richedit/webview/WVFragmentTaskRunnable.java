/*
 * Runs one of five fragment bodies as a Runnable, chosen by kind. These cover doodle correction,
 * two configuration and fragment replacement steps, and the tool bar show or update completion.
 */
package com.nearme.note.activity.richedit.webview;

import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter;

public final class WVFragmentTaskRunnable implements Runnable {
    // Selects which lambda body run() executes.
    public final int kind;
    public final WVNoteViewEditFragment fragment;

    public WVFragmentTaskRunnable(int kind, WVNoteViewEditFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                {
                    // getMCoverDoodlePresenter can return null, and in that case correction is
                    // skipped rather than throwing.
                    CoverDoodlePresenter mCoverDoodlePresenter = this.fragment.getMCoverDoodlePresenter();
                    if (mCoverDoodlePresenter != null) {
                        mCoverDoodlePresenter.correctingDoodle();
                    }
                    break;
                }
            case 1:
                WVNoteViewEditFragment.onConfigurationChanged$lambda$6(this.fragment);
                break;
            // Kind 2 runs the replaceFragmentImpl2 body, and kind 3 runs the tool bar show
            // finished body.
            case 2:
                WVNoteViewEditFragment.replaceFragmentImpl2$lambda$50$lambda$49(this.fragment);
                break;
            case 3:
                WVNoteViewEditFragment.onToolbarShowFinished$lambda$4(this.fragment);
                break;
            // Kind 4 and any value above it run the tool bar update finished body.
            default:
                WVNoteViewEditFragment.onToolbarUpdateFinished$lambda$3(this.fragment);
                break;
        }
    }
}
