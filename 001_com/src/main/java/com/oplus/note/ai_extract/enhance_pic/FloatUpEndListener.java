/*
 * Finishes the float-up animation by returning the image view to plain layout positioning. When
 * the animation ends, it clears translation and scale and applies the original size and margins.
 * It then posts a FinalPositionRunnable that measures the result and corrects any parent offset
 * before the completion callback is reached.
 */
package com.oplus.note.ai_extract.enhance_pic;

import android.util.Log;
import android.widget.FrameLayout;

import com.garberex.appcompat.animation.dynamicanimation.COUIDynamicAnimation;
import com.nearme.note.activity.richedit.aigc.AigcCallbackInvoker;
import com.nearme.note.activity.richedit.aigc.AigcVoidCallbackInvoker;
import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;

import kotlin.jvm.functions.Function0;

public final class FloatUpEndListener implements COUIDynamicAnimation.OnAnimationEndListener {
    public final EnhancePicActivity activity;
    public final Function0 onComplete;
    public final int originalX;
    public final int originalY;
    public final int originalWidth;
    public final int originalHeight;

    public FloatUpEndListener(
        EnhancePicActivity enhancePicActivity,
        int i,
        int i2,
        int i3,
        int i4,
        AigcCallbackInvoker function0
    ) {
        this.activity = enhancePicActivity;
        this.originalX = i;
        this.originalY = i2;
        this.originalWidth = i3;
        this.originalHeight = i4;
        this.onComplete = function0;
    }

    @Override
    public final void onAnimationEnd(COUIDynamicAnimation cOUIDynamicAnimation, boolean z, float f, float f2) {
        int defaultFlag = EnhancePicActivity.DEFAULT_FLAG;
        Logger2 logger = NoteLoggers.untitledLogger;
        logger.log(Log.DEBUG, "EnhancePicActivity", "All float up animations completed");
        // The completion function is wrapped before being handed to FinalPositionRunnable, which
        // only invokes it or passes it on after its own position check.
        AigcVoidCallbackInvoker callback = new AigcVoidCallbackInvoker(1, this.onComplete);
        EnhancePicActivity activity = this.activity;
        StringBuilder builder = new StringBuilder("Setting final layout params - x: ");
        builder.append(this.originalX).append(", y: ");
        logger.log(Log.DEBUG, "EnhancePicActivity", builder.append(this.originalY).toString());
        // Translation and scale are reset first; otherwise the animated transform would stack on
        // top of the new margins, and the view would be drawn away from its laid-out spot.
        activity.getImageView().setTranslationX(0.0F);
        activity.getImageView().setTranslationY(0.0F);
        activity.getImageView().setScaleX(1.0F);
        activity.getImageView().setScaleY(1.0F);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.originalWidth, this.originalHeight);
        activity.setLayoutMargins(params, this.originalX, this.originalY);
        activity.getImageView().setLayoutParams(params);
        // Argument order is Y before X, which is what that runnable's constructor expects.
        activity.getImageView().post(new FinalPositionRunnable(activity, this.originalY, this.originalX, callback));
    }
}
