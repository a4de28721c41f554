/*
 * Wraps a linear-motor vibrator that VibrateUtils looks up for the given context. The look-up runs
 * once, through createVibrator, the first time either method needs it. hasLinearMotorVibrator
 * reports whether it returned a vibrator. setLinearMotorVibratorStrength passes that vibrator and
 * the strength arguments to VibrateUtils.
 */
package com.nearme.note.util

import android.content.Context
import com.garberex.appcompat.vibrateutil.VibrateUtils
import com.oplus.os.LinearmotorVibrator

class LinearmotorVibratorProxy(private val context: Context) {
    /**
     * lazy keeps the first result, null included, so a look-up that finds nothing is not retried.
     */
    private val linearmotorVibrator: LinearmotorVibrator? by lazy { createVibrator(this) }

    fun hasLinearMotorVibrator(): Boolean {
        return linearmotorVibrator != null
    }

    fun setLinearMotorVibratorStrength(
        vibrateType: Int,
        @Suppress("SameParameterValue") curValue: Int,
        @Suppress("SameParameterValue") maxValue: Int,
        startStrength: Int,
        endStrength: Int,
    ) {
        // The vibrator is passed even when it is null; callers can check hasLinearMotorVibrator
        // first.
        VibrateUtils.setLinearMotorVibratorStrength(
            linearmotorVibrator,
            vibrateType,
            curValue,
            maxValue,
            startStrength,
            endStrength,
        )
    }

    companion object {
        /** The lazy body of the vibrator look-up. */
        @JvmStatic
        fun createVibrator(proxy: LinearmotorVibratorProxy): LinearmotorVibrator? =
            VibrateUtils.getLinearMotorVibrator(proxy.context)
    }
}
