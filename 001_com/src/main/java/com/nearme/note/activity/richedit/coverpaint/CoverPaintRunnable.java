/*
 * Runnable that applies the initial scale on a doodle presenter for index 0 and runs the
 * fragment's deferred task for any other index. The stored target must match the index, or the
 * cast fails when run.
 */
package com.nearme.note.activity.richedit.coverpaint;

public final class CoverPaintRunnable implements Runnable {
    public final int index;
    public final Object target;

    public CoverPaintRunnable(Object target, int index) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void run() {
        int index = this.index;
        Object target = this.target;
        switch (index) {
            case 0:
                CoverDoodlePresenterCoverPaint.applyScaleInit((CoverDoodlePresenterCoverPaint) target);
                return;
            default:
                WVNoteViewEditFragmentCoverPaint.runDeferredTask((WVNoteViewEditFragmentCoverPaint) target);
                return;
        }
    }
}
