/*
 * A Runnable whose stored object is either a WVNoteViewEditFragment, whose posted task runs at
 * index 0, or a WVTextActionModeCallbackNew, whose floating toolbar is laid out again at any other
 * index. The field name fragment does not limit it to fragments.
 */
package com.nearme.note.activity.richedit.webview;

public final class ModeCallbackRunnable implements Runnable {
    // Selects which of the merged lambdas this instance runs.
    public final int caseIndex;
    public final Object fragment;

    public ModeCallbackRunnable(Object obj, int i) {
        this.caseIndex = i;
        this.fragment = obj;
    }

    @Override
    public final void run() {
        switch (this.caseIndex) {
            case 0:
                WVNoteViewEditFragment.runPostedTask((WVNoteViewEditFragment) this.fragment);
                return;
            default:
                WVTextActionModeCallbackNew.relayoutFloatingToolbar((WVTextActionModeCallbackNew) this.fragment);
                return;
        }
    }
}
