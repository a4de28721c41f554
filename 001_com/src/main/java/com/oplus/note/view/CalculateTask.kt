/*
 * A Runnable that, when run, hands the empty content view, that view's first child, the animation
 * view and the flag to the image helper's calculate; nothing happens when the helper is null.
 */
package com.oplus.note.view

import com.airbnb.lottie.LottieAnimationView
import com.nearme.note.util.ImageHelper

class CalculateTask(
    val imageHelper: ImageHelper?,
    val contentView: EmptyContentView,
    val animationView: LottieAnimationView,
    val flag: Boolean?
) : Runnable {
    override fun run() {
        val animation = animationView
        val flagValue = flag
        val helper = imageHelper
        if (helper != null) {
            val parent = contentView
            val firstChild = parent.getChildAt(0)
            helper.calculate(parent, firstChild, animation, flagValue)
        }
    }
}
