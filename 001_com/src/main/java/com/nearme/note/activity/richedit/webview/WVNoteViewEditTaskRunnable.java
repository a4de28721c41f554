/*
 * Runnable with an untyped target. A caseId of 0 calls runRestoreTask and 1 calls
 * onPaintToolKitClosed, both on a WVNoteViewEditFragment. Any other value calls
 * WVTextActionModeCallbackNew.onScrollEnd, so the target must then be that callback, or run throws
 * ClassCastException.
 */
package com.nearme.note.activity.richedit.webview;

public final class WVNoteViewEditTaskRunnable implements Runnable {
    public final int caseId;
    public final Object target;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.caseId) {
            case 0:
                WVNoteViewEditFragment.runRestoreTask((WVNoteViewEditFragment) this.target);
                return;
            case 1:
                WVNoteViewEditFragment.onPaintToolKitClosed((WVNoteViewEditFragment) this.target);
                return;
            default:
                WVTextActionModeCallbackNew.onScrollEnd((WVTextActionModeCallbackNew) this.target);
                return;
        }
    }

    public WVNoteViewEditTaskRunnable(Object target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }
}
