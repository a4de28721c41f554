/*
 * Animator update listener that forwards each frame to
 * HighCalendarAnimatorManager.handleAltUpdate, together with the WeakReference and mode given at
 * construction. The listener itself keeps only the WeakReference to its target.
 */
package com.nearme.note.remind;

import android.animation.ValueAnimator;

import java.lang.ref.WeakReference;

public final class CalendarAnimatorUpdateListenerAlt implements ValueAnimator.AnimatorUpdateListener {

    public final WeakReference targetRef;

    public final int mode;

    public CalendarAnimatorUpdateListenerAlt(int mode, WeakReference targetRef) {
        this.targetRef = targetRef;
        this.mode = mode;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        HighCalendarAnimatorManager.handleAltUpdate(this.targetRef, this.mode, valueAnimator);
    }
}
