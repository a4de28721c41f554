/*
 * Wraps the implicit watermark detector behind one call. process hands runAction a listener whose
 * run fills a detector input slot with the source bitmap and the item's string form, runs the
 * detector into a new output slot, and returns that slot's bitmap. When checkSupported is false
 * the source bitmap comes back unchanged, so the result alone does not show whether a watermark
 * was added.
 */
package com.oplus.rensalia.eraser.client

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.oplus.rensalia.core.BaseClient
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.eraser.data.ImplicitWaterMaskItem
import com.oplus.rensalia.eraser.detector.ImplicitWaterMaskDetector
import com.oplus.rensalia.eraser.slot.ImplicitWaterMaskInputSlot

class ImplicitWaterMaskClient(context: Context) :
    BaseClient<ImplicitWaterMaskInputSlot, AiObject>(
        context, ImplicitWaterMaskDetector(context), "MattingClient"
    ) {

    /**
     * 获取隐式水印图像
     *
     * @param bitmap 源图
     * @param item 隐式水印信息对象
     * @return 返回有加水印后的图像
     */
    fun process(bitmap: Bitmap, item: ImplicitWaterMaskItem): Bitmap? {
        return runAction(object : MoveDataListener<Bitmap?> {
            override fun run(): Bitmap? {
                //算法服务不支持时直接返回原图
                if (!checkSupported()) {
                    Log.d(TAG, "water mask not support")
                    return bitmap
                }
                val inputSlot = getDetector().createInputSlot()
                val outputSlot = getDetector().createOutputSlot()
                inputSlot.setTargetBitmap(bitmap)
                // The item goes in as its toString text, so whatever that method produces is the
                // JSON source the slot carries.
                inputSlot.setJsonSource(item.toString())
                getDetector().process(inputSlot, outputSlot)
                Log.d(
                    TAG,
                    "colorSpace to outside is ${outputSlot.getOutputBitmap().colorSpace}"
                )
                // The output slot is read twice, once for the log and once here, and the bitmap it
                // holds after process is what the caller receives.
                return outputSlot.getOutputBitmap()
            }

            override fun failure(errCode: ErrorCode, errMsg: String): Bitmap? {
                // The error is reported and null is returned, unlike the unsupported case above,
                // which returns the source bitmap.
                MoveDataListener.ErrorReporter.report(errCode, errMsg)
                return null
            }
        })
    }

    companion object
}
