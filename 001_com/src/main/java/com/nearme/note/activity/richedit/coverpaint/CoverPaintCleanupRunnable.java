/*
 * Packs a fragment reference and an integer kind into a Runnable, so a posted or scheduled task
 * can later call one of three static fragment callbacks with that fragment as its argument.
 */
package com.nearme.note.activity.richedit.coverpaint;

public final class CoverPaintCleanupRunnable implements Runnable {
    // selects which of the fragment's callbacks this instance runs
    public final int switching_field;
    public final WVNoteViewEditFragmentCoverPaint this_field;

    public CoverPaintCleanupRunnable(WVNoteViewEditFragmentCoverPaint obj, int i) {
        this.switching_field = i;
        this.this_field = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 0 runs runCleanUp and kind 1 runs runReset; any other value, negative or large,
        // falls through to runRefresh.
        switch (this.switching_field) {
            case 0:
                WVNoteViewEditFragmentCoverPaint.runCleanUp(this.this_field);
                return;
            case 1:
                WVNoteViewEditFragmentCoverPaint.runReset(this.this_field);
                return;
            default:
                WVNoteViewEditFragmentCoverPaint.runRefresh(this.this_field);
                return;
        }
    }
}
