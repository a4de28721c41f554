/*
 * Applies each spring frame to the activity's image, fading it out while it grows and drifts by
 * (dx, dy). The frame value is read from animHolder rather than the callback's value argument. It
 * is copied into imageAlphaRef so that any holder of the same Ref sees the latest progress.
 */
package com.oplus.note.ai_extract.enhance_pic

import androidx.dynamicanimation.animation.FloatValueHolder
import com.garberex.appcompat.animation.dynamicanimation.COUIDynamicAnimation
import kotlin.jvm.internal.Ref

internal class FadeOutUpdateListener(
    private val imageAlphaRef: Ref.FloatRef,
    private val animHolder: FloatValueHolder,
    private val activity: EnhancePicActivity,
    private val scale: Float,
    private val dx: Int,
    private val dy: Int
) : COUIDynamicAnimation.OnAnimationUpdateListener {

    override fun onAnimationUpdate(
        animation: COUIDynamicAnimation<*>?,
        value: Float,
        velocity: Float
    ) {
        // Example: a holder value of 0.5 with scale 0.2 gives alpha 0.5, scale 1.1 and a
        // translation of half of dx and dy.
        imageAlphaRef.element = animHolder.value
        activity.imageView.alpha = 1f - imageAlphaRef.element
        activity.imageView.scaleX = 1f + imageAlphaRef.element * scale
        activity.imageView.scaleY = 1f + imageAlphaRef.element * scale
        activity.imageView.translationX = imageAlphaRef.element * dx
        activity.imageView.translationY = imageAlphaRef.element * dy
    }
}
