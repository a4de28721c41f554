/*
 * Wraps a chart classification detector, feeding it a bitmap and reading back a yes-or-no result
 * as text from the output's parameter package.
 */
package com.oplus.rensalia.vision.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.rensalia.core.BaseClient
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.BitmapInputSlot
import com.oplus.rensalia.core.utils.LogUtils2
import com.oplus.aiunit.vision.detector.doc.ChartClassifyDetector

class ChartClassifyClient(context: Context) : BaseClient<BitmapInputSlot, AiObject>
(context, ChartClassifyDetector(context), "ChartClassifyClient") {

    fun process(bitmap: Bitmap): Boolean? {
        LogUtils2.d(TAG, "process()")

        return runAction<Boolean?> {
            var result: Boolean? = null
            val inputSlot = detector.createInputSlot()
            // Detection runs only when setValue returns 0; otherwise the result stays null.
            if (inputSlot.setValue(bitmap, true, true) == 0) {
                val outputSlot = detector.createOutputSlot()
                detector.process(inputSlot, outputSlot)
                // Null when the frame or parameter package is missing; false when the package
                // lacks result_data; otherwise true only for the text true, case ignored.
                result = outputSlot.framePackage?.paramPackage?.let { it.getString("result_data")?.toBoolean() ?: false }
                LogUtils2.d(TAG, "process() result = " + result)
            }
            result
        }
    }

    companion object {
    }
}
