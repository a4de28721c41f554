/*
 * Final check of the image view's position once the float-up animation has restored its layout. It
 * measures the view's Y within the window and takes the difference from the expected Y as a parent
 * offset. When there is an offset, it rewrites the margins to cancel it and posts a follow-up step
 * that carries the callback. When there is none, it invokes the completion callback directly.
 */
package com.oplus.note.ai_extract.enhance_pic;

import android.util.Log;
import android.widget.FrameLayout;

import com.nearme.note.activity.richedit.aigc.AigcVoidCallbackInvoker;
import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;

import kotlin.jvm.functions.Function0;

public final class FinalPositionRunnable implements Runnable {
    public final EnhancePicActivity activity;
    public final Function0 onComplete;
    public final int originalX;
    public final int originalY;

    /**
     * Arguments arrive as Y, then X: the first int becomes originalY and the second becomes
     * originalX, matching the call made in FloatUpEndListener.
     */
    public FinalPositionRunnable(
        EnhancePicActivity enhancePicActivity,
        int i,
        int i2,
        AigcVoidCallbackInvoker function0
    ) {
        this.activity = enhancePicActivity;
        this.originalY = i;
        this.originalX = i2;
        this.onComplete = function0;
    }

    @Override
    public final void run() {
        final int DEFAULT_FLAG = EnhancePicActivity.DEFAULT_FLAG;
        final int[] imageViewLocation = new int[2];
        this.activity.getImageView().getLocationInWindow(imageViewLocation);
        final int actualY = imageViewLocation[1];
        // Example: expected Y 400 and measured Y 380 give -20, so the corrected margin Y below is
        // 420.
        final int finalParentOffsetY = actualY - this.originalY;
        Logger2 logger = NoteLoggers.untitledLogger;
        logger.log(Log.DEBUG, "EnhancePicActivity", androidx.constraintlayout.core.state.LogLines.logAndStart(logger, Log.DEBUG,
                "EnhancePicActivity", androidx.constraintlayout.core.state.LogLines.logAndStart(logger, Log.DEBUG, "EnhancePicActivity",
                "=== Final Position Offset Detection ===", "Expected Y: ").append(this.originalY)
                .append(", Actual Y: ").append(actualY).toString(), "Detected parent offset Y: ").append(finalParentOffsetY)
                .toString());
        final Function0 callback = this.onComplete;

        if (finalParentOffsetY != 0) {
            final int correctedY = this.originalY - finalParentOffsetY;
            logger.log(Log.DEBUG, "EnhancePicActivity", "Adjusting final Y position: " + this.originalY + " -> " + correctedY);

            // Size is taken from the view's current width and height, not from stored values, so
            // only its position is altered.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                this.activity.getImageView().getWidth(),
                this.activity.getImageView().getHeight()
            );

            this.activity.setLayoutMargins(params, this.originalX, correctedY);
            this.activity.getImageView().setLayoutParams(params);

            this.activity.getImageView().post(new androidx.appcompat.app.EnhanceCompletionStep(this.activity, callback, 5));
        } else {
            NoteLoggers.untitledLogger.log(
                3,
                "EnhancePicActivity",
                "No parent offset detected for final position");

            // A null callback is allowed; the no-offset path then ends without notifying anyone.
            if (callback != null) {
                callback.invoke();
            }
        }
    }
}
