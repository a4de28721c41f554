/*
 * Routes each animator frame on kind: 0 casts target to BaseToolbarAnimation and feeds the frame
 * fraction to ensureImeHeight at height 0 with the zoom-drag flag set, as startAutoAnimation does;
 * any other value hands the frame to DeToolkitCheckedTextView.
 */
package com.oplus.richtext.editor.view.toolbar.animation.toolbar

import android.animation.ValueAnimator
import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitCheckedTextView

class AnimationUpdateListener(
    val target: Any,
    val kind: Int, // 0 = BaseToolbarAnimation auto animation; otherwise DeToolkitCheckedTextView
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (kind == 0) {
            val self = target as BaseToolbarAnimation
            self.ensureImeHeight(0, animation.animatedFraction, self.imeVisible, true)
        } else {
            DeToolkitCheckedTextView.applyAnimatorUpdate(target as DeToolkitCheckedTextView, animation)
        }
    }
}
