/*
 * Sets up the "image_document_filter" frame detector, which reads generic frame input and writes
 * into a document filter output slot. Before the base pre-processing runs, it reserves one output
 * frame unit named "filter_result", sized like the first input frame, so the output slot already
 * holds that buffer when the base step proceeds.
 */
package com.oplus.rensalia.vision.detector.picture

import android.content.Context
import com.oplus.rensalia.core.FramePackage
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.rensalia.vision.slot.picture.DocumentFilterOutputSlot

class DocumentFilterDetector(context: Context) : FrameDetector<FrameInputSlot, DocumentFilterOutputSlot>(context, "image_document_filter") {
    override fun createInputSlot(): FrameInputSlot {
        // Defers to the base class's input slot unchanged.
        return super.createInputSlot()
    }

    override fun getConfigMemoryPool(): IntArray {
        return intArrayOf(2048, 2048, 4096, 4096)
    }

    override fun getProtocol(): Int {
        return 204
    }

    override fun preProcess(iSlot: FrameInputSlot, oSlot: AiObject, framePackage: FramePackage) {
        // reserve an output frame unit sized from the first input frame
        val iFrameUnit = iSlot.getFrameUnit(0)
        // With no first frame or an invalid one, nothing is reserved and only the base step runs.
        iFrameUnit?.let {
            if (it.isValid()) {
                val oFrameUnit = applyFrameUnit(it.getSize())
                oFrameUnit.setType(1)
                oFrameUnit.name = "filter_result"
                oSlot.addFrameUnit(oFrameUnit)
            }
        }
        super.preProcess(iSlot, oSlot, framePackage)
    }

    override fun createOutputSlot(): DocumentFilterOutputSlot {
        return DocumentFilterOutputSlot(this)
    }

    companion object
}
