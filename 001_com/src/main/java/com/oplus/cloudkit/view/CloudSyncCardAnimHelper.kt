/*
 * Animates a card view's height between zero and the height its content needs plus a top padding,
 * using spring interpolators. Each method first measures the view at its current width to find
 * that height. hideCard then counts down to zero and hands each frame to
 * FixedHeightAnimatorListener. showCard counts up and writes the value into layoutParams.height
 * itself. The callback fires when the animation ends or is cancelled.
 */
package com.oplus.cloudkit.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.util.Log
import android.view.View
import com.garberex.appcompat.animation.COUISpringInterpolator
import com.oplus.note.logger.NoteLoggers

object CloudSyncCardAnimHelper {

    private const val TAG = "CloudSyncCardAnimHelper"

    @JvmStatic
    @JvmOverloads
    fun hideCard(
        view: View,
        topPadding: Int,
        isEnableCloudKit: Boolean,
        hideCallback: (() -> Unit)?
    ) {
        // Exact width with unspecified height gives the height the content wants, even while the
        // view is collapsed. Example: content 200 plus padding 24 animates from 224 to 0.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "hideAnim, height: ${view.measuredHeight}")
        val valueAnimator = ValueAnimator.ofInt(view.measuredHeight + topPadding, 0).apply {
            duration = 850L
            interpolator = COUISpringInterpolator(0.4, 0.0)
            // Frames are applied by FixedHeightAnimatorListener, which also receives the padding
            // and the cloud flag.
            addUpdateListener(FixedHeightAnimatorListener(topPadding, isEnableCloudKit, view))
        }
        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                hideCallback?.invoke()
            }

            // Cancel also runs the callback, so the caller hears back whether or not the card
            // finished collapsing.
            override fun onAnimationCancel(animation: Animator) {
                hideCallback?.invoke()
            }
        })
        valueAnimator.start()
    }

    @JvmStatic
    @JvmOverloads
    fun showCard(topPadding: Int, view: View, showCallback: (() -> Unit)?) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "showAnim, height: ${view.measuredHeight}")
        // The target includes the padding, so content 200 with padding 24 grows to 224.
        val cardHeight = view.measuredHeight + topPadding
        val valueAnimator = ValueAnimator.ofInt(0, cardHeight).apply {
            duration = 650L
            interpolator = COUISpringInterpolator(0.25, 0.0)
            addUpdateListener {
                view.layoutParams = view.layoutParams.apply {
                    height = it.animatedValue as Int
                }
            }
        }
        // On cancel this listener sets the height straight to cardHeight, so the card is not left
        // half open.
        valueAnimator.addListener(ViewHeightAnimatorListener(cardHeight, view, showCallback))
        valueAnimator.start()
    }
}
