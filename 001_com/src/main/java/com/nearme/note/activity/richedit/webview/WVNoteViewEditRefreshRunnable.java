/*
 * Runnable bound to an edit fragment. Kind 0 runs runRefresh and any other kind runs
 * runOnViewCreatedPaintSetup, with the fragment as the only argument.
 */
package com.nearme.note.activity.richedit.webview;

public final class WVNoteViewEditRefreshRunnable implements Runnable {
    public final int kind;
    public final WVNoteViewEditFragment fragment;

    public WVNoteViewEditRefreshRunnable(int kind, WVNoteViewEditFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        WVNoteViewEditFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                WVNoteViewEditFragment.runRefresh(fragment);
                return;
            // All kinds other than 0, negatives included, run the paint setup.
            default:
                WVNoteViewEditFragment.runOnViewCreatedPaintSetup(fragment);
                return;
        }
    }
}
