/*
 * Replaces the image of the selected entity with a new file. The new image is sized against the
 * canvas render rectangle, centred on pointF, decoded, and passed to updateEntity under the
 * selected entity's id, with an Extra that carries newId. The callback, when given, is registered
 * under newId before the update.
 */
package com.valberen.vfxsdk.doodleengine.span

import android.graphics.BitmapFactory
import android.graphics.PointF
import android.graphics.RectF
import android.util.Log

import com.valberen.vfxsdk.doodleengine.stylusapi.UpdateImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.UpdateImageError
import com.valberen.vfxsdk.doodleengine.util.ImageProcessor
import com.valberen.vfxsdk.logger.AppLogger

import java.io.File

internal fun EntityManager.updateBitmap(
    pointF: PointF,
    newPath: String,
    callback: UpdateImageCallback?,
    selectedExtra: Extra,
    newId: String
) {
    // With no render rectangle manager, an empty RectF is used for sizing, and a null target size
    // gives a zero-sized rectangle.
    val rendRect = canvasRendRectManager?.rendRect ?: RectF()
    val targetSize = ImageProcessor.calculateTargetSize(context!!, newPath, rendRect)
    Log.d("EntityManager", "updateBitmap: targetSize:$targetSize")
    val rectF = RectF(
        0f,
        0f,
        targetSize?.width?.toFloat() ?: 0f,
        targetSize?.height?.toFloat() ?: 0f
    )
    // Centres the rectangle on pointF; for example, a 300×300 rectangle at (150, 150) spans 0 to
    // 300 on both axes.
    rectF.offset(pointF.x - rectF.centerX(), pointF.y - rectF.centerY())
    val file = File(newPath)
    // Only warns for files larger than 6 MiB; decoding still proceeds
    if (file.length() > 6 * 1024 * 1024) {
        AppLogger.BASIC.w("EntityManager", "updateBitmap: image is too large")
    }
    val bitmap = BitmapFactory.decodeFile(newPath)
    if (bitmap != null) {
        callback?.let {
            updateImageCallbackMap[newId] = callback
        }
        val api = stylusApi
        if (api != null) {
            api.updateEntity(
                selectedExtra.id,
                Extra(
                    newId,
                    "",
                    type = EntityType.BITMAP,
                    imagePath = newPath,
                    width = rectF.width(),
                    height = rectF.height()
                ).toString(),
                bitmap
            )
        } else {
            Log.e("EntityManager", "insertImage: error, stylusApi is null")
            // No entity takes the decoded bitmap here, so it is recycled.
            bitmap.recycle()
        }
    } else {
        Log.e("EntityManager", "insertImage: error, bitmap is null")
        callback?.onFailure(UpdateImageError.DECODE_ERROR)
    }
}
