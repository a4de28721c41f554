package com.garberex.appcompat.progressbar;

import android.animation.ValueAnimator;

import com.oplus.support.dmp.aiask.widget.COUIAnimateTextView;

/**
 * Animator update listener that hands each frame to its target; kind 1: the AI ask answer view
 * sets its animated text again, so each character's span draws its state for this frame.
 */
public final class g implements ValueAnimator.AnimatorUpdateListener {
    private final Object target;
    private final int kind;

    public g(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (kind == 1) {
            COUIAnimateTextView view = (COUIAnimateTextView) target;
            if (view.spannableText != null) {
                view.setText(view.spannableText);
            }
        }
    }
}
