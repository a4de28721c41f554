/*
 * Reads the outputs of an image pre- and post-processing step from the inherited frame parameter
 * package and JSON result. Each getter looks up named parameters and keeps each one only when it
 * is an IBitmap. It logs what it found, and any exception becomes a logged error and a null
 * return. getExpandMaskResult and getPostResult both read the same "result" key. getPreResult also
 * needs coordinates parsed from jsonResult.
 */
package com.oplus.rensalia.eraser.slot

import android.graphics.Bitmap
import com.oplus.rensalia.core.base.AiContext
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.data.IBitmap
import com.oplus.rensalia.core.utils.LogUtils2
import com.oplus.rensalia.eraser.client.toSimpleString
import com.oplus.rensalia.eraser.data.PreProcessResult
import java.util.Arrays

class ImageProcessOutputSlot(aiContext: AiContext) : AiObject(aiContext) {
    fun getExpandMaskResult(): Bitmap? {
        try {
            val frameBag = framePackage.paramPackage
            val expandMask =
                (frameBag.getParam("result") as? IBitmap)?.bitmap
            LogUtils2.d("ImageProcessOutputSlot", "getExpandMaskResult() result = ${expandMask?.toSimpleString()}")
            return expandMask
        } catch (e: Exception) {
            LogUtils2.e("ImageProcessOutputSlot", "getExpandMaskResult() json error = ${e.message}")
            return null
        }
    }

    fun getPostResult(): Bitmap? {
        try {
            val frameBag = framePackage.paramPackage
            val result =
                (frameBag.getParam("result") as? IBitmap)?.bitmap
            LogUtils2.d("ImageProcessOutputSlot", "getPostResult() result = ${result?.toSimpleString()}")
            return result
        } catch (e: Exception) {
            LogUtils2.e("ImageProcessOutputSlot", "getPostResult() json error = ${e.message}")
            return null
        }
    }

    fun getPreResult(): PreProcessResult? {
        try {
            val frameBag = framePackage.paramPackage
            val img512 =
                (frameBag.getParam("img512") as? IBitmap)?.bitmap
            val mask512 =
                (frameBag.getParam("mask512") as? IBitmap)?.bitmap
            // crop and segMask512 may stay null in the result; only img512 and mask512 are
            // required below.
            val crop = (frameBag.getParam("crop") as? IBitmap)?.bitmap
            val segMask512 =
                (frameBag.getParam("segMask512") as? IBitmap)?.bitmap
            LogUtils2.d("ImageProcessOutputSlot", "getPreResult() img512 = ${img512?.toSimpleString()}")
            LogUtils2.d("ImageProcessOutputSlot", "getPreResult() mask512 = ${mask512?.toSimpleString()}")
            LogUtils2.d("ImageProcessOutputSlot", "getPreResult() crop = ${crop?.toSimpleString()}")
            LogUtils2.d("ImageProcessOutputSlot", "getPreResult() segMask512 = ${segMask512?.toSimpleString()}")
            // When fromJson gives null coordinates, the method returns null even if every bitmap
            // was found.
            val coords = PreProcessResult.fromJson(jsonResult)
            coords?.let { c ->
                LogUtils2.d("ImageProcessOutputSlot", "getPreResult() coords = ${Arrays.toString(c)}")

                return PreProcessResult(
                    img512 = img512!!, mask512 = mask512!!, crop = crop, segMask512 = segMask512, coords = c
                ).apply {
                    // Keeps the raw JSON text alongside the parsed coordinates.
                    jsonStr = jsonResult
                }
            } ?: return null
        } catch (e: Exception) {
            LogUtils2.e("ImageProcessOutputSlot", "getPreResult() json error = ${e.message}")
            return null
        }
    }

    companion object
}
