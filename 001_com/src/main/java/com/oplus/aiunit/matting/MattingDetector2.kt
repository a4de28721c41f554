/*
 * Frame detector for matting that reserves an output frame before the base pre-processing runs and
 * supplies the matting slots. When the first input unit is valid, an output unit of the same size
 * is allocated and named "matting_list". MattingOutputTask later reads its per-result bitmaps
 * under indexed forms of that name.
 */
package com.oplus.aiunit.matting

import com.oplus.rensalia.matting.*
import android.content.Context
import com.oplus.rensalia.core.FramePackage
import com.oplus.rensalia.core.FrameUnit
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.rensalia.core.utils.LogUtils2

class MattingDetector2(context: Context, name: String) : FrameDetector<FrameInputSlot, AiObject>(context, name) {
    override fun preProcess(iSlot: FrameInputSlot, oSlot: AiObject, framePackage: FramePackage) {
        val inputUnit: FrameUnit? = iSlot.getFrameUnit(0)
        // With no valid input unit, no output unit is added, but the base preProcess still runs.
        if (inputUnit != null && inputUnit.isValid()) {
            LogUtils2.d("MattingDetector", "size = ${inputUnit.getSize()}")
            val info = applyFrameUnit(inputUnit.getSize())
            info.setType(1)
            info.name = "matting_list"
            oSlot.addFrameUnit(info)
        }
        super.preProcess(iSlot, oSlot, framePackage)
    }

    override fun getConfigMemoryPool(): IntArray? = intArrayOf(8192, 4096, 4096, 4096)

    override fun getApiLevel(): Int = 144
    override fun createInputSlot(): FrameInputSlot? = MattingInput(this)

    override fun createOutputSlot(): AiObject? = MattingOutput(this)
}
