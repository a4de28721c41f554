/*
 * Corrects the vertical placement of CutoutActivity's cutout image after it has been laid out. It
 * compares the screen Y the view actually landed on with the Y it was meant to have. If they
 * differ, it re-applies layout params with the top margin shifted back by that offset. It also
 * moves the activity's shared imageY field by the same amount, then posts a further task built
 * from the activity on the image view.
 */
package com.oplus.note.ai_extract.cutout;

import android.util.Log;
import android.widget.FrameLayout;

import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;

public final class CutoutOffsetRunnable implements Runnable {
    public final CutoutActivity activity;
    public final int expectedY;
    public final int width;
    public final int height;
    public final int leftMargin;

    public CutoutOffsetRunnable(CutoutActivity cutoutActivity, int i, int i2, int i3, int i4) {
        this.activity = cutoutActivity;
        this.expectedY = i;
        this.width = i2;
        this.height = i3;
        this.leftMargin = i4;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // getLocationOnScreen fills the array as [x, y] in screen pixels. Only the y entry is
        // compared, so any horizontal drift is left alone.
        int[] location = new int[2];
        this.activity.getCutoutImage().getLocationOnScreen(location);
        int actualY = location[1];
        // Offset introduced by the parent: how far the view landed from where it was placed
        int i = actualY - this.expectedY;
        Logger2 logger2 = NoteLoggers.untitledLogger;
        logger2.log(Log.DEBUG, "CutoutActivity", "=== Parent Offset Detection (cutoutImage) ===");
        logger2.log(Log.DEBUG, "CutoutActivity", "Expected Y: " + this.expectedY + ", Actual Y: " + actualY);
        logger2.log(Log.DEBUG, "CutoutActivity", "Detected parent offset Y: " + i);
        if (i != 0) {
            // For example, expectedY 500 with an actual Y of 560 gives an offset of 60. The top
            // margin then becomes 440, so a parent that adds the same 60 again would put the view
            // at 500.
            int i2 = this.expectedY - i;
            logger2.log(Log.DEBUG, "CutoutActivity", "Adjusting Y position: " + this.expectedY + " -> " + i2);
            // A fresh LayoutParams replaces the old one, so only width, height, leftMargin and
            // topMargin are set. Any other setting on the previous params is not carried over.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.width, this.height);
            layoutParams.leftMargin = this.leftMargin;
            layoutParams.topMargin = i2;
            this.activity.getCutoutImage().setLayoutParams(layoutParams);
            CutoutActivity cutoutActivity = this.activity;
            int i3 = cutoutActivity.imageY;
            // imageY moves by the same offset (500 becomes 440 in the example above), so code
            // reading this field stays in line with the moved view.
            cutoutActivity.imageY = i3 - i;
            logger2.log(Log.DEBUG, "CutoutActivity", "Updated imageY for VFX Sprites: " + i3 + " -> " + cutoutActivity.imageY);
            // Posting queues the follow-up on the view's message queue instead of running it
            // inside this run.
            cutoutActivity.getCutoutImage().post(new androidx.lifecycle.h(cutoutActivity, 7));
        } else {
            logger2.log(Log.DEBUG, "CutoutActivity", "No parent offset detected, using original position");
        }
    }
}
