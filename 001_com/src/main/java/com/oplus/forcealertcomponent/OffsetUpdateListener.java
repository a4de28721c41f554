/*
 * Per-frame listener that feeds a running ValueAnimator's value into
 * ForceAlertLockScreen.updateSlideOffset as a whole number of pixels.
 */
package com.oplus.forcealertcomponent;

import android.animation.ValueAnimator;

public final class OffsetUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final ForceAlertLockScreen lockScreen;

    public OffsetUpdateListener(ForceAlertLockScreen forceAlertLockScreen) {
        this.lockScreen = forceAlertLockScreen;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (valueAnimator != null) {
            Object animatedValue = valueAnimator.getAnimatedValue();
            // Values that are not Float, for example from an int animator, are skipped silently.
            if (animatedValue != null && animatedValue instanceof Float) {
                // Truncates toward zero: 123.9f gives 123 and -0.6f gives 0.
                int iFloatValue = (int) ((Float) animatedValue).floatValue();
                this.lockScreen.updateSlideOffset(iFloatValue);
            }
        }
    }
}
