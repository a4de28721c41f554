/*
 * Animator update listener that forwards each frame to HighCalendarAnimatorManager.handleUpdate,
 * together with the WeakReference and mode given at construction. The listener itself holds only
 * the WeakReference, not a strong reference to its target.
 */
package com.nearme.note.remind;

import android.animation.ValueAnimator;

import java.lang.ref.WeakReference;

public final class CalendarAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final WeakReference targetRef;

    public final int mode;

    public CalendarAnimatorUpdateListener(int mode, WeakReference targetRef) {
        this.targetRef = targetRef;
        this.mode = mode;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        HighCalendarAnimatorManager.handleUpdate(this.targetRef, this.mode, valueAnimator);
    }
}
