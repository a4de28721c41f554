/*
 * Runs fragment work as a Runnable. Kind 0 runs the editor-states-updated body, and any other kind
 * runs the configuration-changed body.
 */
package com.nearme.note.activity.richedit.webview;

public final class WVFragmentRunnable implements Runnable {
    // Selects which lambda body run() executes.
    public final int kind;
    public final WVNoteViewEditFragment fragment;

    public WVFragmentRunnable(int kind, WVNoteViewEditFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Nothing is caught here, so an exception from either body propagates to whatever thread
        // runs this task.
        switch (this.kind) {
            case 0:
                WVNoteViewEditFragment.onEditorStatesUpdated$lambda$2(this.fragment);
                break;
            default:
                WVNoteViewEditFragment.onConfigurationChanged$lambda$14(this.fragment);
                break;
        }
    }
}
