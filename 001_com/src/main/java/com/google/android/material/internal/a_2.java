/*
 * Animator frame listener whose behaviour depends on the kind fixed at construction, with two
 * captured objects whose types follow from it. Kind 0 expects an ExpandCollapseAnimationHelper and
 * a Rect; any other kind expects a NoteSelectPanelFragment and an Integer, and a mismatched pair
 * fails its cast on the first frame.
 */
package com.google.android.material.internal;

import android.animation.ValueAnimator;
import android.graphics.Rect;

import androidx.room.LibraryStep;

import com.oplus.note.card.note.NoteSelectPanelFragment;

public final class a_2 implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;

    public final Object first;

    public final Object second;

    public a_2(Object first, Object second, int caseIndex) {
        this.kind = caseIndex;
        this.first = first;
        this.second = second;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int caseIndex = this.kind;
        Object second = this.second;
        Object first = this.first;
        switch (caseIndex) {
            case 0:
                // The library's own frame step of its expand/collapse animator (merged here; only the
                // library creates it), a private lambda under its served name.
                LibraryStep.run(ExpandCollapseAnimationHelper.class, "lambda$getExpandCollapseAnimator$0",
                        (ExpandCollapseAnimationHelper) first, new Class<?>[] {Rect.class, ValueAnimator.class},
                        (Rect) second, valueAnimator);
                return;
            default:
                // Called once per animation frame, so the captured fragment and Integer are passed
                // alongside the animator, unchanged, on every update.
                NoteSelectPanelFragment.onToolbarAnimationUpdate((NoteSelectPanelFragment) first, (Integer) second, valueAnimator);
                return;
        }
    }
}
