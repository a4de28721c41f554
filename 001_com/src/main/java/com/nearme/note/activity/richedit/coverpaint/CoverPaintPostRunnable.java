/*
 * Runnable that runs one of two deferred tasks on the stored fragment when it executes: the post
 * task for index 0 and the layout task for any other index. The index is fixed when the runnable
 * is constructed.
 */
package com.nearme.note.activity.richedit.coverpaint;

public final class CoverPaintPostRunnable implements Runnable {
    public final int index;
    public final WVNoteViewEditFragmentCoverPaint target;

    public CoverPaintPostRunnable(WVNoteViewEditFragmentCoverPaint fragment, int index) {
        this.index = index;
        this.target = fragment;
    }

    @Override
    public final void run() {
        int index = this.index;
        WVNoteViewEditFragmentCoverPaint target = this.target;
        switch (index) {
            case 0:
                WVNoteViewEditFragmentCoverPaint.runPostTask(target);
                break;
            default:
                WVNoteViewEditFragmentCoverPaint.runLayoutTask(target);
                return;
        }
    }
}
