/*
 * Runnable bound to an edit fragment that runs runPostedTask for kind 0 and runDeferredTask for
 * any other kind.
 */
package com.nearme.note.activity.richedit.webview;

public final class WVNoteViewEditRunnable implements Runnable {
    public final int kind;
    public final WVNoteViewEditFragment fragment;

    /**
     * The kind argument comes first, then the fragment, and neither can change after construction.
     */
    public WVNoteViewEditRunnable(int kind, WVNoteViewEditFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        WVNoteViewEditFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                WVNoteViewEditFragment.runPostedTask(fragment);
                return;
            default:
                WVNoteViewEditFragment.runDeferredTask(fragment);
                return;
        }
    }
}
