/*
 * Applies one fixed set of container-transform settings to a MaterialContainerTransform: duration,
 * easing, colours, fade and scale progress windows, and a rounded end shape. Call it on a
 * transform before the transition runs; it overwrites those properties every time.
 */
package com.nearme.note.view.helper

import android.graphics.Color
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.transition.platform.MaterialContainerTransform
import com.google.android.material.transition.platform.MaterialContainerTransform.ProgressThresholds

class ContainerTransformConfigurationHelper {

    fun configure(transform: MaterialContainerTransform, entering: Boolean) {
        transform.duration = DEFAULT_TRANSITION_ENTER_ANIMATION_DURATION
        transform.interpolator = FastOutSlowInInterpolator()
        transform.containerColor = Color.WHITE
        transform.fadeMode = MaterialContainerTransform.FADE_MODE_OUT
        transform.scrimColor = Color.TRANSPARENT
        // The fade covers only the first 3% of progress: with 400 ms that is 0 to 12 ms, so
        // outgoing content disappears almost at once.
        transform.fadeProgressThresholds = ProgressThresholds(
            DEFAULT_FADE_PROGRESS_START_VALUE,
            DEFAULT_FADE_PROGRESS_END_VALUE
        )
        // Scaling starts at 2% (8 ms in) and runs to the end, overlapping the fade's last 4 ms.
        transform.scaleProgressThresholds = ProgressThresholds(
            DEFAULT_SCALE_PROGRESS_START_VALUE,
            DEFAULT_SCALE_PROGRESS_END_VALUE
        )
        transform.scaleMaskProgressThresholds = ProgressThresholds(
            DEFAULT_SCALE_MASK_PROGRESS_START_VALUE,
            DEFAULT_SCALE_MASK_PROGRESS_END_VALUE
        )

        // All four end corners get a radius of 108, which ShapeAppearanceModel reads as pixels.
        val shapeAppearanceModel =
            ShapeAppearanceModel.builder()
                .setAllCornerSizes(DEFAULT_CORNER_SIZE)
                .build()

        transform.endShapeAppearanceModel = shapeAppearanceModel
    }

    companion object {

        private const val DEFAULT_FADE_PROGRESS_START_VALUE = 0f
        private const val DEFAULT_FADE_PROGRESS_END_VALUE = 0.03f

        private const val DEFAULT_SCALE_PROGRESS_START_VALUE = 0.02f
        private const val DEFAULT_SCALE_PROGRESS_END_VALUE = 1f

        private const val DEFAULT_SCALE_MASK_PROGRESS_START_VALUE = 0.02f
        private const val DEFAULT_SCALE_MASK_PROGRESS_END_VALUE = 1f

        /**
         * Public, and used as the transform duration in configure.
         */
        const val DEFAULT_TRANSITION_ENTER_ANIMATION_DURATION: Long = 400L

        private const val DEFAULT_TRANSITION_RETURN_ANIMATION_DURATION: Long = 400L

        const val DEFAULT_CORNER_SIZE: Float = 108f
    }
}
