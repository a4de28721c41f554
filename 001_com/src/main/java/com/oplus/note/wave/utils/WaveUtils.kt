/*
 * Shared wave helpers: bar height over time, the spacing dimension and layout direction.
 */
package com.oplus.note.wave.utils

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.animation.PathInterpolator
import com.oplus.note.wave.R
import java.util.Locale

object WaveUtils {
    private val enterInterpolator = PathInterpolator(0.51F, 0.03F, 0.52F, 1.02F)

    private val exitInterpolator = PathInterpolator(0.48F, 0.02F, 0.33F, 1.0F)

    /**
     * Rises from base to base + scale over the first 267 ms, falls back over the next 283 ms, then
     * stays at base. For example, elapsed 267 gives base + scale.
     */
    @JvmStatic
    fun computeWaveOffset(base: Float, scale: Float, elapsed: Long): Float = when {
        elapsed < 267 -> {
            scale * enterInterpolator.getInterpolation(elapsed / 267F) + base
        }

        elapsed < 550 -> {
            scale * (1f - exitInterpolator.getInterpolation((elapsed.toFloat() - 267f) / 283f)) + base
        }

        else -> base
    }

    @JvmStatic
    fun Context.getWaveSpacing() = resources.getDimension(R.dimen.px12)

    @JvmStatic
    fun isRtl() = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
}
