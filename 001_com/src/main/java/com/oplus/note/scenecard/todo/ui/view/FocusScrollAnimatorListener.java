/*
 * Drives FocusLayoutManager's animated scroll. On each frame it sets the manager's scroll offset
 * to the start offset captured when the animation began plus the animated value, then requests a
 * layout so fillLayout repositions the stack. animateToPosition installs a new listener for each
 * animation.
 */
package com.oplus.note.scenecard.todo.ui.view;

import android.animation.ValueAnimator;

public final class FocusScrollAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final FocusLayoutManager layoutManager;
    public final float startOffset;

    public FocusScrollAnimatorListener(FocusLayoutManager layoutManager, float startOffset) {
        this.layoutManager = layoutManager;
        this.startOffset = startOffset;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        FocusLayoutManager focusLayoutManager = this.layoutManager;
        if (focusLayoutManager.mOrientation == 3) {
            long scrollOffset = focusLayoutManager.mScrollOffset;
            float start = this.startOffset;
            // Negative offsets are floored and other offsets ceiled, so rounding moves the stored
            // long away from zero; for example, start 100 plus 20.3 gives 121, and -100 minus 20.3
            // gives -121.
            if (scrollOffset < 0) {
                focusLayoutManager.mScrollOffset = (long) Math.floor(((Float) valueAnimator.getAnimatedValue()).floatValue() + start);
            } else {
                focusLayoutManager.mScrollOffset = (long) Math.ceil(((Float) valueAnimator.getAnimatedValue()).floatValue() + start);
            }
            focusLayoutManager.requestLayout();
        }
    }
}
