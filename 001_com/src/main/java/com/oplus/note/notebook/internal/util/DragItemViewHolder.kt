/*
 * Base holder for draggable rows that builds two animator sets once per view in init. The lift set
 * scales the view to the factor in the my_view_item_scale dimension and raises elevation from 0 to
 * 16. The drop set reverses both. DragItemTouchCallback calls onItemSelected and onItemDrop, and
 * each one ends the other set before starting its own. Subclasses supply getDragView and may
 * override canDrop.
 */
package com.oplus.note.notebook.internal.util

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.util.TypedValue
import android.view.View
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.recyclerview.widget.RecyclerView
import com.oplus.note.notebook.R

abstract class DragItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val dropAnimator: AnimatorSet
    val liftAnimator: AnimatorSet

    init {
        // The dimension is read as a raw TypedValue so its float gives a unitless scale factor.
        val dragScale = TypedValue()
        itemView.resources
            .getValue(R.dimen.my_view_item_scale, dragScale, true)
        val scaleAnimationLiftScaleX =
            ObjectAnimator.ofFloat(this.itemView, "scaleX", 1f, dragScale.float)
        scaleAnimationLiftScaleX.duration = 300
        scaleAnimationLiftScaleX.interpolator =
            PathInterpolatorCompat.create(0.15f, 0f, 0.0f, 1f)
        val scaleAnimationLiftScaleY =
            ObjectAnimator.ofFloat(this.itemView, "scaleY", 1f, dragScale.float)
        scaleAnimationLiftScaleY.duration = 300
        scaleAnimationLiftScaleY.interpolator =
            PathInterpolatorCompat.create(0.15f, 0f, 0.0f, 1f)
        val scaleAnimationLiftElevation =
            ObjectAnimator.ofFloat(this.itemView, "elevation", 0f, 16f)
        scaleAnimationLiftElevation.duration = 300
        scaleAnimationLiftElevation.interpolator =
            PathInterpolatorCompat.create(0.4f, 0f, 0.2f, 1f)
        // The three lift animators run together, each with its own 300 ms duration and curve.
        liftAnimator = AnimatorSet()
        liftAnimator.play(scaleAnimationLiftScaleX)
            .with(scaleAnimationLiftScaleY)
            .with(scaleAnimationLiftElevation)
        val scaleAnimationDropScaleX =
            ObjectAnimator.ofFloat(this.itemView, "scaleX", dragScale.float, 1f)
        val scaleAnimationDropScaleY =
            ObjectAnimator.ofFloat(this.itemView, "scaleY", dragScale.float, 1f)
        val scaleAnimationDropElevation =
            ObjectAnimator.ofFloat(this.itemView, "elevation", 16f, 0f)
        // Duration and interpolator set on the drop set apply to all three of its children.
        dropAnimator = AnimatorSet().apply {
            duration = 400
            interpolator = PathInterpolatorCompat.create(0.15f, 0f, 0.0f, 1f)
            play(scaleAnimationDropScaleX).with(scaleAnimationDropScaleY)
                .with(scaleAnimationDropElevation)
            // The listener is attached to the drop set only, not to the lift set.
            addListener(HapticAnimatorListener(this@DragItemViewHolder))
        }
    }

    abstract fun getDragView(): View

    /**
     * onMove only swaps into holders returning true here.
     */
    open fun canDrop(): Boolean {
        return true
    }

    open fun onItemDrop() {
        val animator = liftAnimator
        // Ending the lift set stops it from writing scale and elevation while the drop set
        // animates the same properties.
        if (animator.isRunning) {
            animator.end()
        }
        dropAnimator.start()
    }

    open fun onItemSelected() {
        val animator = dropAnimator
        // The drop set is ended the same way, so a new lift does not compete with a running drop.
        if (animator.isRunning) {
            animator.end()
        }
        liftAnimator.start()
    }
}
