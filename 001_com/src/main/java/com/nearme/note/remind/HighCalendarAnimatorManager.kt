package com.nearme.note.remind

import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import androidx.core.location.f
import java.lang.ref.WeakReference

/**
 * Opens and closes the reminder's date and time picker: its container grows from nothing to its
 * full height while it fades in, or shrinks away while it fades out.
 */
class HighCalendarAnimatorManager {

    companion object {
        private const val DURATION = 300L
        private const val MODE_SHOW = 0
        private const val MODE_HIDE = 1

        /** [onShow] fills the picker first; once laid out, the container grows open. */
        @JvmStatic
        fun scrollToShow(view: View, onShow: Runnable) {
            onShow.run()
            view.visibility = View.VISIBLE
            view.post(f(WeakReference(view), WeakReference<Runnable>(null), 4))
        }

        /** The container shrinks away, then it is gone and [onHidden] runs. */
        @JvmStatic
        fun scrollUpHide(view: View, onHidden: Runnable) {
            animate(view, MODE_HIDE, view.height, 0, onHidden)
        }

        /** Grows the container of [viewRef] to its full height; [endRef]'s task, if any, runs at the end. */
        @JvmStatic
        fun runAnimation(viewRef: WeakReference<*>, endRef: WeakReference<*>) {
            val view = viewRef.get() as? View ?: return
            val width = (view.parent as? View)?.width ?: view.width
            view.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            animate(view, MODE_SHOW, 0, view.measuredHeight, endRef.get() as? Runnable)
        }

        private fun animate(view: View, mode: Int, from: Int, to: Int, onEnd: Runnable?) {
            val target = WeakReference(view)
            ValueAnimator.ofInt(from, to).apply {
                duration = DURATION
                addUpdateListener(CalendarAnimatorUpdateListener(mode, target))
                addUpdateListener(CalendarAnimatorUpdateListenerAlt(mode, target))
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: android.animation.Animator) {
                        val ended = target.get() ?: return
                        val params = ended.layoutParams
                        if (mode == MODE_HIDE) {
                            ended.visibility = View.GONE
                        }
                        // The container takes its content's height again, so a later show measures it afresh.
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        ended.layoutParams = params
                        onEnd?.run()
                    }
                })
                start()
            }
        }

        /** One frame: the container of [targetRef] takes the animated height. */
        @JvmStatic
        fun handleUpdate(targetRef: WeakReference<*>, mode: Int, animator: ValueAnimator) {
            val view = targetRef.get() as? View ?: return
            val params = view.layoutParams ?: return
            params.height = animator.animatedValue as Int
            view.layoutParams = params
        }

        /** One frame: the container fades in while it opens and out while it closes. */
        @JvmStatic
        fun handleAltUpdate(targetRef: WeakReference<*>, mode: Int, animator: ValueAnimator) {
            val view = targetRef.get() as? View ?: return
            val fraction = animator.animatedFraction
            view.alpha = if (mode == MODE_SHOW) fraction else 1f - fraction
        }
    }
}
