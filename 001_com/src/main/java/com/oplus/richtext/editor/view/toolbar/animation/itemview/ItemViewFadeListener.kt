package com.oplus.richtext.editor.view.toolbar.animation.itemview

import android.animation.ValueAnimator
import android.view.View

/**
 * Frame listener of the tool bar's fade animations. With an [ItemViewAnimationState] it stores the
 * animated value as the state's progress and calls the state's listener, which lays the item out
 * for that progress, as SlideAnimation does; with a view and kind 1 it hides the view once it has
 * faded out.
 */
class ItemViewFadeListener private constructor(
    private val state: ItemViewAnimationState?,
    private val view: View?,
    private val kind: Int,
) : ValueAnimator.AnimatorUpdateListener {

    constructor(state: ItemViewAnimationState) : this(state, null, 0)

    constructor(view: View?, kind: Int) : this(null, view, kind)

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val itemState = state
        if (itemState != null) {
            itemState.progress = animation.animatedValue as Float
            itemState.listener?.onAnimationEnd()
        } else if (kind == 1 && animation.animatedFraction >= 1f) {
            view?.visibility = View.INVISIBLE
        }
    }
}
