/*
 * Builds the function that turns a finished text bitmap into a stylus entity. It logs the time
 * since startTime. For a bitmap that is present and not recycled, it registers the pending text
 * callback, adds an entity centred on and sized to textData's drawing rectangle, optionally
 * flushes, and then selects it. The edit view is removed and reset in every case.
 */
package com.valberen.vfxsdk.doodleengine.span

import android.graphics.Bitmap
import android.graphics.Color

import com.valberen.vfxsdk.logger.AppLogger

internal fun EntityManager.finishEditBitmapToEntity(
    startTime: Long, entityId: String, extra: Extra, color: Int
): (Bitmap?, Boolean) -> Unit = { bitmap, autoScroll ->
    AppLogger.PAINT.d(
        "EntityManager",
        "finishEdit: ${bitmap?.width} spend = ${System.currentTimeMillis() - startTime}"
    )
    if (bitmap != null && !bitmap.isRecycled) {
        textOperationCallback?.let { callback ->
            textOperationCallbackMap[entityId] = callback
        }
        // Without textData, the centre and size fall back to zero; without stylusApi, nothing is
        // added or selected.
        stylusApi?.addEntity(
            entityId,
            extra.toString(),
            floatArrayOf(
                textData?.drawRectF?.centerX() ?: 0f,
                textData?.drawRectF?.centerY() ?: 0f
            ),
            0f,
            floatArrayOf(
                textData?.drawRectF?.width() ?: 0f,
                textData?.drawRectF?.height() ?: 0f
            ),
            EntityType.TEXT.toNativeEntityType(),
            Color.valueOf(color),
            bitmap
        )
        if (autoScroll) {
            stylusApi?.flushAndWait()
        }
        stylusApi?.finishSelect()
        stylusApi?.selectEntityById(entityId)
    }
    removeEditView(textData)
    editDrawView?.reset()
}
