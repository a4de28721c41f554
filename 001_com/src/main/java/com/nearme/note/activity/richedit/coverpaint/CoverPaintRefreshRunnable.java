/*
 * Lets one Runnable class run either of two fragment refresh steps against the fragment captured
 * with it. The kind passed at construction chooses the step.
 */
package com.nearme.note.activity.richedit.coverpaint;

public final class CoverPaintRefreshRunnable implements Runnable {
    // selects which of the fragment's callbacks this instance runs
    public final int switching_field;
    public final WVNoteViewEditFragmentCoverPaint this_field;

    public CoverPaintRefreshRunnable(WVNoteViewEditFragmentCoverPaint obj, int i) {
        this.switching_field = i;
        this.this_field = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 0 calls markRefreshState; any other kind calls refreshView.
        switch (this.switching_field) {
            case 0:
                WVNoteViewEditFragmentCoverPaint.markRefreshState(this.this_field);
                return;
            default:
                WVNoteViewEditFragmentCoverPaint.refreshView(this.this_field);
                return;
        }
    }
}
