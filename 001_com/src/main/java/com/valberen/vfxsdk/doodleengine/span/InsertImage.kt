/*
 * Inserts an image file as a bitmap entity. Once the compression step reports success, the image
 * is sized against the canvas render rectangle, centred on the given point, decoded, and added
 * through the stylus API, with its callback registered under entityId. A failure from the
 * compression step is mapped to an InsertImagesError value and reported to the callback.
 */
package com.valberen.vfxsdk.doodleengine.span

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import android.util.Log

import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImagesError
import com.valberen.vfxsdk.doodleengine.util.ImageProcessor

import java.io.FileNotFoundException

internal suspend fun EntityManager.insertImage(
    center: PointF,
    image: String,
    entityId: String,
    callback: InsertImageCallback
) {
    val result = ImageProcessor.compressImageIfRequired(context!!, image)
    if (result.isSuccess) {
        // With no render rectangle manager, an empty RectF is used for sizing, and a null target
        // size gives a zero-sized rectangle.
        val rendRect = canvasRendRectManager?.rendRect ?: RectF()
        val targetSize = ImageProcessor.calculateTargetSize(context!!, image, rendRect)
        Log.d("EntityManager", "insertImage: targetSize:$targetSize")
        val rectF = RectF(
            0f, 0f,
            targetSize?.width?.toFloat() ?: 0f, targetSize?.height?.toFloat() ?: 0f
        )
        // Shifts the rectangle so its centre lands on center; for example, a 200×100 rectangle
        // with center (500, 400) becomes (400, 350, 600, 450).
        rectF.offset(center.x - rectF.centerX(), center.y - rectF.centerY())
        val bitmap = BitmapFactory.decodeFile(image)
        if (bitmap != null) {
            imageCallbackMap[entityId] = callback
            val api = stylusApi
            if (api != null) {
                api.addEntity(
                    entityId,
                    Extra(
                        entityId,
                        "",
                        type = EntityType.BITMAP,
                        imagePath = image,
                        width = rectF.width(),
                        height = rectF.height()
                    ).toString(),
                    floatArrayOf(rectF.centerX(), rectF.centerY()),
                    0f,
                    floatArrayOf(rectF.width(), rectF.height()),
                    EntityType.BITMAP.toNativeEntityType(),
                    Color.valueOf(Color.WHITE),
                    bitmap
                )
            } else {
                Log.e("EntityManager", "insertImage: error, stylusApi is null")
                // No entity takes the decoded bitmap here, so it is recycled.
                bitmap.recycle()
            }
        } else {
            Log.e("EntityManager", "insertImage: error, bitmap is null")
            callback.onFailure(InsertImagesError.DECODE_ERROR)
        }
    }
    // This is also reached after success, where exceptionOrNull is null and nothing more happens;
    // FileNotFoundException maps to FILE_NOT_FOUND and IllegalStateException maps to DECODE_ERROR.
    result.exceptionOrNull()?.let {
        when (it) {
            is FileNotFoundException -> callback.onFailure(InsertImagesError.FILE_NOT_FOUND)
            else -> {
                when (it) {
                    is IllegalStateException -> callback.onFailure(InsertImagesError.DECODE_ERROR)
                    else -> {
                        // Any other exception reuses UNKNOWN_ERROR, with msg set to the
                        // exception's message, or to an empty string when it has none.
                        val insertImagesError = InsertImagesError.UNKNOWN_ERROR
                        insertImagesError.msg = it.message ?: ""
                        callback.onFailure(insertImagesError) }
                }
            }
        }
    }
}
