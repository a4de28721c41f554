/*
 * Tracks one slide animation of ForceAlertLockScreen. It raises mIsMoveBottomProcessing at start
 * and clears it on cancel and on end, so the lock screen can tell a slide is running. At the end
 * it snaps the offset to targetY and closes the screen when finishAfter was set.
 */
package com.oplus.forcealertcomponent;

import android.animation.Animator;

public final class AnimationEndListener implements Animator.AnimatorListener {
    public final boolean finishAfter;

    public final ForceAlertLockScreen lockScreen;
    public final float targetY;

    public AnimationEndListener(ForceAlertLockScreen forceAlertLockScreen, float f, boolean z) {
        this.lockScreen = forceAlertLockScreen;
        this.targetY = f;
        this.finishAfter = z;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        this.lockScreen.mIsMoveBottomProcessing = false;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        ForceAlertLockScreen forceAlertLockScreen = this.lockScreen;
        forceAlertLockScreen.mIsMoveBottomProcessing = false;
        // The cast truncates, e.g. 812.7f becomes 812, matching the per-frame truncation in
        // OffsetUpdateListener.
        forceAlertLockScreen.updateSlideOffset((int) this.targetY);
        if (this.finishAfter) {
            forceAlertLockScreen.closeScreen();
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        this.lockScreen.mIsMoveBottomProcessing = true;
    }
}
