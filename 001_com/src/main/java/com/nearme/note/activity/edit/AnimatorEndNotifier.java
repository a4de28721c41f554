/*
 * Passes the end of an Animator to a TitleTipAnimatorListener by calling animatorEnd(). Start,
 * repeat and cancel are ignored, and a null listener turns the end event into a no-op as well.
 */
package com.nearme.note.activity.edit;

import android.animation.Animator;

public final class AnimatorEndNotifier implements Animator.AnimatorListener {
    public final NoteInfoListView.TitleTipAnimatorListener listener;

    public AnimatorEndNotifier(NoteInfoListView.TitleTipAnimatorListener listener) {
        this.listener = listener;
    }

    public final void onAnimationCancel(Animator animation) {
    }

    public final void onAnimationEnd(Animator animation) {
        if (this.listener != null) {
            this.listener.animatorEnd();
        }
    }

    public final void onAnimationRepeat(Animator animation) {
    }

    public final void onAnimationStart(Animator animation) {
    }
}
