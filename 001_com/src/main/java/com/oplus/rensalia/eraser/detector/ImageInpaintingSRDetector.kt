/*
 * Configures the image_inpainting_super_resolution FrameDetector with a plain FrameInputSlot,
 * AiObject output, protocol 204 and API level 143, and it does not override the memory pool.
 * Pre-processing reserves a result frame whose size comes from the first input frame's width and
 * height, not its data size.
 */
package com.oplus.rensalia.eraser.detector

import android.content.Context

import com.oplus.rensalia.core.FramePackage
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot

/**
 * 图像修复超分辨率组件
 */
class ImageInpaintingSRDetector(context: Context) :
    FrameDetector<FrameInputSlot, AiObject>(context, "image_inpainting_super_resolution") {

    companion object {
    }

    override fun createInputSlot(): FrameInputSlot {
        return FrameInputSlot(this)
    }

    override fun getProtocol(): Int {
        return 204
    }

    override fun preProcess(
        iSlot: FrameInputSlot,
        oSlot: AiObject,
        framePackage: FramePackage
    ) {
        // 按输入帧的宽高为输出预先分配结果帧
        val inputFrame = iSlot.getFrameUnit(0)
        if (inputFrame != null && inputFrame.isValid()) {
            // The size is 48 times the pixel count; for example, a 1000 by 800 frame gives
            // 3*1000*800*16 = 38,400,000. The Int product wraps for frames above 44,739,242
            // pixels.
            val memorySize = 3 * inputFrame.width * inputFrame.height * 16
            val alloc = applyFrameUnit(memorySize)
            alloc.setType(0b1)
            alloc.name = "result"
            oSlot.addFrameUnit(alloc)
        }
        super.preProcess(iSlot, oSlot, framePackage)
    }

    override fun getApiLevel(): Int {
        return 143
    }

    override fun createOutputSlot(): AiObject {
        return AiObject(this)
    }
}
