/*
 * Configures the "aigc_sdinpainting" frame detector and chooses its setup from a cached run type.
 * Both getConfigMemoryPool and preProcess call getRunType, so whichever calls it first fixes the
 * value until setRunType or release changes it. Run type 1 gets a six-entry memory pool and any
 * other value a seven-entry one. Only run type 0 makes preProcess add output units: an
 * intermediate one and a final "result" one.
 */
package com.oplus.rensalia.eraser.detector

import android.content.Context
import com.oplus.rensalia.core.FramePackage
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.BitmapInputSlot
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.rensalia.core.utils.LogUtils

/**
 * 图像修复
 */
class InpaintDetector(context: Context) : FrameDetector<BitmapInputSlot, AiObject>(context, "aigc_sdinpainting") {

    companion object {
        private const val TIME = 1024
        private const val INTER_RESULT = "inter_result"
    }

    /**
     * -1 means the type is not yet known. If getUnstableRunningType itself returns -1, the next
     * getRunType call queries it again.
     */
    private var runtimeType = -1

    // queried lazily and cached until release()
    fun getRunType(): Int {
        return if (runtimeType == -1) {
            runtimeType = getUnstableRunningType()
            runtimeType
        } else {
            runtimeType
        }.also{
            LogUtils.log("InpaintDetector","runType = $runtimeType")
        }
    }

    /**
     * Replaces the cached value directly, with no check; passing -1 has the same effect as
     * release.
     */
    fun setRunType(runType: Int) {
        runtimeType = runType
    }


    override fun getProtocol(): Int {
        return 204
    }

    override fun getApiLevel(): Int {
        return 143
    }

    override fun getConfigMemoryPool(): IntArray {
        // Example: run type 1 gives 1024, 1024, 3072, 3072, 8192, 8192; run type 0 or any other
        // value adds a seventh 8192 entry.
        val type = getRunType()
        if (type == 1) {
            return intArrayOf(
                1024,
                1024,
                3 * TIME,
                3 * TIME,
                8 * TIME,
                8 * TIME
            )
        }
        return intArrayOf(
            1024,
            1024,
            3 * TIME,
            3 * TIME,
            8 * TIME,
            8 * TIME,
            8 * TIME
        )
    }

    override fun createInputSlot(): BitmapInputSlot {
        return BitmapInputSlot(this)
    }

    override fun preProcess(iSlot: FrameInputSlot, oSlot: AiObject, fp: FramePackage?) {
        // For any run type other than 0, no output units are added here and only the base
        // preProcess runs.
        if (getRunType() == 0) {
            val frameUnit = iSlot.getFrameUnit(0)
            if (frameUnit != null && frameUnit.isValid()) {
                // Both units copy the first input unit's data type. INTER_RESULT is added before
                // "result", so they sit in that order in the output slot.
                var outFrame = applyFrameUnit(frameUnit.getDataType())
                outFrame.setMode(1)
                outFrame.name = INTER_RESULT
                oSlot.addFrameUnit(outFrame)

                outFrame = applyFrameUnit(frameUnit.getDataType())
                outFrame.setMode(1)
                outFrame.name = "result"
                oSlot.addFrameUnit(outFrame)
            }
        }
        super.preProcess(iSlot, oSlot, fp)
    }

    fun release(){
        runtimeType = -1
    }

}
