/*
 * Runnable bound to an edit fragment. Kind 0 runs runLayoutUpdate and any other kind runs
 * runLayoutCheck; each is a static fragment routine that takes the fragment.
 */
package com.nearme.note.activity.richedit.webview;

public final class WVNoteViewEditLayoutRunnable implements Runnable {
    public final int kind;
    public final WVNoteViewEditFragment fragment;

    /**
     * Kind is fixed at construction, so one instance always runs the same routine.
     */
    public WVNoteViewEditLayoutRunnable(int kind, WVNoteViewEditFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        WVNoteViewEditFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                WVNoteViewEditFragment.runLayoutUpdate(fragment);
                return;
            default:
                WVNoteViewEditFragment.runLayoutCheck(fragment);
                return;
        }
    }
}
