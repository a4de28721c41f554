/*
 * Wraps an aesthetics detector so a bitmap can be scored through the shared client action runner.
 */
package com.oplus.rensalia.vision.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.rensalia.core.BaseClient
import com.oplus.rensalia.core.base.BitmapInputSlot
import com.oplus.rensalia.vision.detector.picture.AestheticsDetector
import com.oplus.rensalia.vision.slot.picture.ScoreOutputSlot

class AestheticsClient(context: Context) : BaseClient<BitmapInputSlot, ScoreOutputSlot>
    (context, AestheticsDetector(context), "AestheticsClient") {

    @JvmOverloads
    fun process(bitmap: Bitmap, forApi: Boolean = false): Float {
        // A null from runAction falls back to 0f, the same value returned when the bitmap is
        // rejected.
        return runAction(object : BaseClient.Action<Float> {
            override fun run(): Float {
                val inputSlot = detector.createInputSlot()
                val outputSlot = detector.createOutputSlot()
                var score = 0f
                // setValue returns 0 when the bitmap is accepted; any other code skips detection
                // and keeps the score at 0.
                if (inputSlot.setValue(bitmap, forApi) == 0) {
                    detector.process(inputSlot, outputSlot)
                    score = outputSlot.score
                }
                return score
            }
        }) ?: 0f
    }

    companion object {
    }
}
