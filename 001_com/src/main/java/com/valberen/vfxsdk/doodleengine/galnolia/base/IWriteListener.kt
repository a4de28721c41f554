/*
 * Notifications for batch, visible-size and canvas handling completion, writing status, and canvas
 * data changes.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.base

import android.graphics.RectF

interface IWriteListener {
    fun onBatchModeFinish()

    fun onSetVisibleSizeFinish()

    fun onCanvasHandleFinish()

    fun onWritingStatus(status: Int, touchid: Int)

    fun onCanvasDataChanged(rectF: RectF, hash: Long)
}
