package com.oplus.screenshot.editor.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Color
import android.graphics.RectF
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.oplus.screenshot.editor.data.ImageEditorInfo
import android.view.animation.PathInterpolator
import com.oplus.screenshot.debug.DebugLog

class TransitionAnimator {

    private val animators: MutableList<Animator> = arrayListOf()
    private var animatorSet: AnimatorSet? = null

    /**
     * Ease-out curve, but it is never applied to the animators.
     */
    private val interpolator = PathInterpolator(0.2f, 0f, 0.1f, 1f)

    /**
     * Each call adds one more 400 ms animator, played together on start.
     */
    fun addAlphaAnimator(background: View?, vararg alphaChangeView: View) {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener(AlphaFadeUpdateListener(background, *alphaChangeView))
        animator.duration = 400
        animators.add(animator)

    }

    fun stopAnim(rootView: View?) {
        DebugLog.logDebug("TransitionAnim", "stopAnim: ")
        animatorSet?.cancel()
        // Clears queued animators so the next start does not replay them.
        animators.clear()
        animatorSet = null
        // Removes any partial black fade left by the cancel.
        rootView?.setBackgroundColor(Color.TRANSPARENT)
    }

    fun startAnim(listenerAdapter: AnimatorListenerAdapter) {
        // The animators list is not cleared, so a second start without stopAnim plays them again.
        val animatorSet = AnimatorSet()
        animators.forEach {
            DebugLog.logDebug("TransitionAnim", "animation duration: ${it.duration}")
        }
        animatorSet.playTogether(animators)
        animatorSet.addListener(listenerAdapter)
        animatorSet.start()
        this.animatorSet = animatorSet
    }

    /** Stops any run and shows the menu and the editor's black background at once. */
    fun stopAnimAndRestore(menuView: View?, background: View?) {
        stopAnim(background)
        menuView?.alpha = 1f
        restore(background)
    }

    /** Puts the editor's background back to opaque black, e.g. after coming back from the background. */
    fun restore(background: View?) {
        background?.setBackgroundColor(Color.BLACK)
    }

    /**
     * Adds the move of the capture from where it floated on screen ([ImageEditorInfo.pendingState]'s
     * rect) to its place in the editor; update hears mode 1 on each frame and 2 at the end.
     */
    fun addRectAnim(info: ImageEditorInfo?, update: (Int) -> Unit) {
        val data = info ?: return
        val graphics = data.graphicsInfo
        val endRect = RectF(graphics.imageRect)
        val startRect = if (data.pendingState.rect.isEmpty) RectF(endRect) else RectF(data.pendingState.rect)
        val clipEnd = RectF(graphics.clipRectInDisplay)
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 400
        animator.addUpdateListener(
            RectAnimUpdateListener(RectF(), startRect, endRect, data, RectF(), RectF(startRect), clipEnd) { update(1) }
        )
        animator.addListener(RectAnimEndListener(data, endRect, clipEnd) { update(2) })
        animators.add(animator)
    }

    /** Fades the menu and background out, then finishes the activity without a window animation. */
    fun startFinishAnim(
        activity: Activity,
        info: ImageEditorInfo?,
        background: View?,
        menuView: View?,
        update: (Int) -> Unit
    ) {
        stopAnim(null)
        val animator = ValueAnimator.ofFloat(1f, 0f)
        animator.duration = 400
        animator.addUpdateListener(AlphaFadeUpdateListener(background, menuView))
        animator.addUpdateListener { update(2) }
        animators.add(animator)
        val set = AnimatorSet()
        set.playTogether(animators)
        set.addListener(ActivityFinishListener(activity as? FragmentActivity))
        set.start()
        animatorSet = set
        info?.addMenuAnimState("finish")
    }
}
