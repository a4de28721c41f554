/*
 * Runnable whose untyped target is cast according to caseId. Case 0 runs runPaintReadySetup on a
 * WVNoteViewEditFragment, and case 1 runs
 * WVNoteViewEditFragmentToolbarLayoutListener.refreshToolbarAndCompleteBtn on the same fragment
 * type. Any other value runs PaintToolKitHelper.runRecoverShow on a PaintToolKitHelper.
 */
package com.nearme.note.activity.richedit.webview;

public final class WVNoteViewEditSetupRunnable implements Runnable {
    public final int caseId;
    public final Object target;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.caseId) {
            case 0:
                WVNoteViewEditFragment.runPaintReadySetup((WVNoteViewEditFragment) this.target);
                return;
            case 1:
                WVNoteViewEditFragmentToolbarLayoutListener.refreshToolbarAndCompleteBtn((WVNoteViewEditFragment) this.target);
                return;
            default:
                PaintToolKitHelper.runRecoverShow((PaintToolKitHelper) this.target);
                return;
        }
    }

    public WVNoteViewEditSetupRunnable(Object target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }
}
