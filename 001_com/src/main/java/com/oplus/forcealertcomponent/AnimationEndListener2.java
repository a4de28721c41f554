/*
 * Dismisses a ScreenTopAnimationWindow once its animation stops. It handles both a normal end and
 * a cancel, so the window closes even when the animation is cut short.
 */
package com.oplus.forcealertcomponent;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimationEndListener2 extends AnimatorListenerAdapter {
    public final ScreenTopAnimationWindow window;

    public AnimationEndListener2(ScreenTopAnimationWindow screenTopAnimationWindow) {
        this.window = screenTopAnimationWindow;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        super.onAnimationCancel(animator);
        this.window.dismiss();
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // The base adapter call runs first, and the dismiss follows in either case.
        super.onAnimationEnd(animator);
        this.window.dismiss();
    }
}
