package com.nearme.note.remind;

import android.animation.ValueAnimator;

import java.lang.ref.WeakReference;

/**
 * Same as CalendarAnimatorUpdateListener, but each frame goes to handleAltUpdate instead.
 */
public final class CalendarAnimatorUpdateListenerAlt implements ValueAnimator.AnimatorUpdateListener {

    public final WeakReference targetRef;

    public final int mode;

    public CalendarAnimatorUpdateListenerAlt(int mode, WeakReference targetRef) {
        this.targetRef = targetRef;
        this.mode = mode;
    }

    /**
     * The call goes through a null companion reference, so handleAltUpdate must not use any
     * instance state.
     */
    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        ((HighCalendarAnimatorManager.Companion) null).handleAltUpdate(this.targetRef, this.mode, valueAnimator);
    }
}
