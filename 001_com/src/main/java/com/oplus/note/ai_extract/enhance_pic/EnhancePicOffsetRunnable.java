/*
 * Corrects the vertical screen position of the activity's image view after a layout pass. The
 * runnable reads the view's screen Y and compares it with the Y it was placed at. It treats the
 * difference as an offset added by a parent container. When there is an offset, it re-applies
 * layout margins shifted by that amount. In either case it posts a step carrying the stored
 * completion function onto the image view, so that step runs on a later main-loop turn.
 */
package com.oplus.note.ai_extract.enhance_pic;

import android.util.Log;
import android.widget.FrameLayout;

import com.nearme.note.activity.richedit.h5Share.ActionDispatcher;
import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;

import kotlin.jvm.functions.Function1;

public final class EnhancePicOffsetRunnable implements Runnable {
    public final EnhancePicActivity activity;
    public final int targetY;
    public final int width;
    public final int height;
    public final int x;
    public final Function1 onComplete;

    public EnhancePicOffsetRunnable(final EnhancePicActivity activity, final int targetY, final int width, final int height, final int x, final ActionDispatcher onComplete) {
        this.activity = activity;
        this.targetY = targetY;
        this.width = width;
        this.height = height;
        this.x = x;
        this.onComplete = onComplete;
    }

    @Override
    public final void run() {
        final int default_FLAG = EnhancePicActivity.DEFAULT_FLAG;
        final int[] array = new int[2];
        this.activity.getImageView().getLocationOnScreen(array);
        final int actualY = array[1];
        // Positive when the view sits lower on screen than expected, negative when it sits higher.
        final int n = actualY - this.targetY;
        final Logger2 untitledLogger = NoteLoggers.untitledLogger;
        untitledLogger.log(Log.DEBUG, "EnhancePicActivity", androidx.constraintlayout.core.state.LogLines.logAndStart(untitledLogger,
                Log.DEBUG, "EnhancePicActivity", androidx.constraintlayout.core.state.LogLines.logAndStart(untitledLogger, Log.DEBUG,
                "EnhancePicActivity", "=== Parent Offset Detection ===", "Expected Y: ").append(this.targetY)
                .append(", Actual Y: ").append(actualY).toString(), "Detected parent offset Y: ").append(n).toString());
        final Function1 onComplete = this.onComplete;
        if (n != 0) {
            // Shift the view back by the parent's offset so it lands at the expected screen Y
            final int n2 = this.targetY - n;
            untitledLogger.log(Log.DEBUG, "EnhancePicActivity", "Adjusting Y position: " + this.targetY + " -> " + n2);
            // Width, height and x are the values captured at construction, so only the vertical
            // margin changes.
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.width, this.height);
            this.activity.setLayoutMargins(layoutParams, this.x, n2);
            this.activity.getImageView().setLayoutParams(layoutParams);
            this.activity.getImageView().post(new androidx.fragment.app.strictmode.EnhanceCorrectedStep(this.activity, onComplete, 4));
            return;
        }
        untitledLogger.log(Log.DEBUG, "EnhancePicActivity", "No parent offset detected, using original position");
        this.activity.getImageView().post(new androidx.room.b(onComplete, 10));
    }
}
