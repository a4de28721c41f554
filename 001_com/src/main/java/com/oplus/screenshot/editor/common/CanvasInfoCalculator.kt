/*
 * Keeps an editor image's transform matrix, its on-screen image rect and its clip rects consistent
 * while the image is zoomed, panned and cropped. scaleCanvas and scrollCanvas change the matrix
 * and then call syncImageRect. syncImageRect remaps the bitmap bounds into graphicsInfo.imageRect
 * and calls storeMatrixValues to snapshot the matrix. adjustCanvasClip corrects the state after a
 * change: it pulls the scale back into range, scrolls the image back under the clip, records the
 * clip in bitmap coordinates and reports whether anything moved. toOriginalRect converts display
 * rects to bitmap coordinates through the inverse matrix, while fitBitmapToClip and fitImageToRect
 * rebuild the matrix from scratch.
 */
package com.oplus.screenshot.editor.common

import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import com.heytap.service.accountsdk.divide
import com.heytap.service.accountsdk.fuzzyEquals
import com.heytap.service.accountsdk.fuzzyGreaterThan
import com.oplus.screenshot.debug.DebugLog
import com.oplus.screenshot.editor.data.BaseEditorInfo
import com.oplus.screenshot.editor.data.ImageEditorInfo
import com.oplus.screenshot.editor.record.OperationGraphics
import com.oplus.screenshot.editor.shape.MatrixUtils
import com.oplus.screenshot.editor.shape.RectUtils
import kotlin.jvm.JvmStatic
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min

object CanvasInfoCalculator {
    private const val TAG = "CanvasInfoCalculator"

    /**
     * Returns true when it changed the matrix in any of three ways: the reset-and-refill of the
     * same-size case, a rescale, or a scroll back. (x, y) is the pivot for the rescale in the two
     * other branches.
     */
    @JvmStatic
    fun adjustCanvasClip(x: Float, y: Float, canvasInfo: ImageEditorInfo): Boolean {
        val curScale = Ref.FloatRef().apply {
            // Index 0 of the stored 9-value array is the matrix's X scale (Matrix.MSCALE_X), taken
            // as the current zoom. It comes from the snapshot storeMatrixValues made, not from the
            // live matrix.
            element = canvasInfo.graphicsInfo.matrixValues.first()
        }
        val display = canvasInfo.graphicsInfo
        val originalRectF = RectF(display.imageRect)
        val imageRect = display.imageRect
        val clipRect = display.clipRectInDisplay
        // Same size means the clip spans the image fully in at least one dimension, within fuzzy
        // tolerance. For example, a 1080-wide image with a 1080-wide but shorter clip counts.
        val isSameSize = imageRect.width().fuzzyEquals(clipRect.width()) || imageRect.height()
            .fuzzyEquals(clipRect.height())
        DebugLog.logDebug(TAG, "backToAllow") {
            "imageRect:${canvasInfo.graphicsInfo.imageRect.toShortString()},clipRect:${canvasInfo.graphicsInfo.clipRectInDisplay.toShortString()}"
        }
        // The clip rect mapped back through the inverse matrix into bitmap coordinates, taken
        // before any change here. The two later branches compare its sides with displayScale.
        val originalClipRectInDisplay: RectF = toOriginalRect(canvasInfo, clipRect)

        // 判断剪切框和图像是否相同大小
        val showAnim = Ref.BooleanRef()
        val showLagerAnim = Ref.BooleanRef()
        when {
            isSameSize -> {
                // 图像和剪切框相同时先将图像复位到最大允许的剪切框大小
                DebugLog.logDebug(TAG, "backToAllow") {
                    "case0 same, curScale:${curScale.element}, maxScale:${canvasInfo.maxScale}"
                }
                val canvasRect = canvasInfo.imageRect
                display.transformMatrix.apply {
                    reset()
                    // Rebuilds the matrix from identity so the whole bitmap fits centred, aspect
                    // kept, inside canvasInfo.imageRect, dropping any earlier zoom and pan.
                    setRectToRect(
                        canvasInfo.imageInfo.boundsF,
                        canvasRect,
                        Matrix.ScaleToFit.CENTER
                    )
                }
                DebugLog.logDebug(TAG, "rectMatrix") {
                    "rectMatrix:" + display.transformMatrix.toString() + " FinalRect:" + canvasRect.toShortString()
                }
                syncImageRect(canvasInfo, "restToMaxClipMatrix")
                // 计算将图像Fit计算后放大到原来同等大小时的缩放
                var scaleRatio = 1f
                if (imageRect.isEmpty.not()) {
                    if (clipRect.isEmpty) {
                        scaleRatio = 0f
                    } else {
                        if (imageRect.width() < clipRect.width()) {
                            val fillScale = clipRect.width().divide(imageRect.width())
                            scaleRatio = fillScale.coerceAtLeast(1f)
                        }
                        if (imageRect.height() < clipRect.height()) {
                            val heightScale = clipRect.height().divide(imageRect.height())
                            scaleRatio = heightScale.coerceAtLeast(scaleRatio)
                        }
                    }
                }
                DebugLog.logDebug(TAG, "rectMatrix") {
                    "rebound Scale:$scaleRatio"
                }
                // Scaling about the clip's centre keeps the image centred on the clip. Setting
                // showAnim also skips the scroll-back check below.
                scaleCanvas(canvasInfo, scaleRatio, scaleRatio, clipRect.centerX(), clipRect.centerY())
                showAnim.element = true
            }
            // Neither side of the clip in bitmap coordinates equals displayScale, so only the
            // upper zoom limit is enforced here.
            originalClipRectInDisplay.width().fuzzyEquals(canvasInfo.displayScale).not() && originalClipRectInDisplay.height().fuzzyEquals(canvasInfo.displayScale).not() -> {
                val scale = curScale.element
                val maxScale = canvasInfo.maxScale
                // 缩放超过最大允许缩放时缩回到最大缩放
                if (scale.fuzzyGreaterThan(maxScale)) {
                    DebugLog.logDebug(TAG, "scale too large")
                    // Factor that brings the zoom back to maxScale, applied about the pivot (x,
                    // y). For example, a current scale of 5 and a max of 4 give 0.8.
                    val scaleVal = maxScale.divide(curScale.element)
                    scaleCanvas(canvasInfo, scaleVal, scaleVal, x, y)
                    curScale.element = maxScale
                    showLagerAnim.element = true
                } else {
                    DebugLog.logDebug(TAG, "backToAllow") { "scale allowed:${curScale.element}" }
                }
            }
            else -> {
                DebugLog.logDebug(TAG, "onUpOrCancel") {
                    "displayScale:" + canvasInfo.displayScale + " oldValues:" + canvasInfo.graphicsInfo.matrixValues.first()
                }
                val curDisplayScale = canvasInfo.displayScale
                // At least one side of the clip in bitmap coordinates equals displayScale, so the
                // smaller of the two side/displayScale ratios is at most about 1. For example,
                // displayScale 200 with a 200x100 clip gives min(1, 0.5) = 0.5, halving the zoom
                // about (x, y).
                val minScale =
                    min(originalClipRectInDisplay.width().divide(curDisplayScale), originalClipRectInDisplay.height().divide(curDisplayScale))
                scaleCanvas(canvasInfo, minScale, minScale, x, y)
                curScale.element = curScale.element.times(minScale)
                showLagerAnim.element = true
            }
        }
        // The scroll-back is only tried when the same-size branch did not run. It compares
        // imageRect and clipRect, both in display coordinates.
        val showScrollBackAnim = if (showAnim.element.not()) {
            // 计算缩放后剪切框超出图像Rect区域的偏移距离
            val offset: PointF? = if (imageRect.contains(clipRect)) {
                null
            } else {
                val centerOffsetX = imageRect.centerX() - clipRect.centerX()
                // Per axis, an image narrower than the clip is centred on it. Otherwise, the image
                // edge that has moved inside the clip is pulled back to the clip's edge. For
                // example, image left 120 and clip left 100, with the image centre to the right,
                // give min(-20, 0) = -20, shifting the image 20 to the left.
                val offsetX = when {
                    imageRect.width() < clipRect.width() -> {
                        -centerOffsetX
                    }
                    centerOffsetX > 0 -> {
                        min( clipRect.left - imageRect.left, 0f)
                    }
                    else -> {
                        max(clipRect.right - imageRect.right,0f)
                    }
                }
                val centerOffsetY = imageRect.centerY() - clipRect.centerY()
                // Same rule as for X, using the top and bottom edges.
                val offsetY = when {
                    imageRect.height() < clipRect.height() -> {
                        -centerOffsetY
                    }
                    centerOffsetY > 0 -> {
                        min( clipRect.top - imageRect.top, 0f)
                    }
                    else -> {
                        max(clipRect.bottom - imageRect.bottom,0f)
                    }
                }
                PointF(offsetX, offsetY)
            }
            DebugLog.logDebug(TAG, "scrollBackClipArea") {
                "offset:$offset,imageRect:${imageRect.toShortString()},clipRect:${clipRect.toShortString()}"
            }
            // 偏移不为空时表示越界
            if (offset != null) {
                scrollCanvas(canvasInfo, offset.x, offset.y)
                true
            } else {
                false
            }
        } else {
            false
        }
        val temp = RectF(imageRect)
        // The clip is converted with the matrix as it now stands, so clipBitmapRect reflects any
        // rescale or scroll done above.
        val originalClip = toOriginalRect(canvasInfo, RectF(clipRect))
        canvasInfo.graphicsInfo.clipBitmapRect.set(originalClip)
        // ClipStateSupplier formats the message when invoked, reading showAnim and showLagerAnim
        // through their Ref holders.
        DebugLog.logDebugLazy(
            TAG,
            "backToAllow",
            ClipStateSupplier(
                canvasInfo,
                showAnim,
                showScrollBackAnim,
                showLagerAnim,
                originalRectF,
                temp
            )
        )
        return showScrollBackAnim
                || showAnim.element
                || showLagerAnim.element
    }

    /**
     * Copies the current clip rect (in bitmap coordinates) and the clip path into new objects, so
     * later edits to graphicsInfo do not change the returned record.
     */
    fun createGraphicsOperation(canvasInfo: ImageEditorInfo): OperationGraphics{

        val clipRect = RectF()
        val path = Path()
        DebugLog.logDebug( TAG, "createGraphicsOperation:used cur buffer data and lastClip=false")
        val curInfo = canvasInfo.graphicsInfo
        clipRect.set(curInfo.clipBitmapRect)
        path.set(curInfo.clipPath)
        return OperationGraphics(clipRect, path, 0).apply {
            DebugLog.logDebugLazy(TAG) {
                "createGraphicsOperation:$this"
            }

        }
    }

    /**
     * Maps a display-space rect into bitmap coordinates with the inverse of transformMatrix,
     * working on a copy so the argument is not modified. An empty input returns the full bitmap
     * bounds. A matrix that cannot be inverted leaves the copy unmapped, still in display
     * coordinates.
     */
    @JvmStatic
    fun toOriginalRect(info: BaseEditorInfo, curClipRectInDisplay: RectF): RectF {
        if (curClipRectInDisplay.isEmpty) {
            DebugLog.logDebug(TAG, "getOriginal") {
                "backToAllow: curClipRectInDisplay is empty"
            }
            return RectF(info.imageInfo.boundsF)
        }
        val originalClipRectInDisplay = RectF(curClipRectInDisplay)
        val checkData = info.graphicsInfo.transformMatrix
        val scratchMatrix = MatrixUtils.scratchMatrix
        scratchMatrix.reset()
        if (checkData.invert(scratchMatrix)) {
            scratchMatrix.mapRect(originalClipRectInDisplay)
        }
        // 将剪切框相对图框的位置转换成相对原始图的矩形
        DebugLog.logDebugLazy(
            TAG,
            "getOriginal",
            BackToAllowMessage(
                curClipRectInDisplay,
                originalClipRectInDisplay
            )
        )
        return originalClipRectInDisplay
    }

    /**
     * Passes the factors and pivot to MatrixUtils.scaleAround, then calls syncImageRect so
     * imageRect and matrixValues follow the changed matrix.
     */
    @JvmStatic
    fun scaleCanvas(
        info: BaseEditorInfo,
        sx: Float,
        sy: Float,
        useX: Float,
        useY: Float
    ) {
        MatrixUtils.scaleAround(info.graphicsInfo.transformMatrix, sx, sy, useX, useY)
        syncImageRect(info, "scaleMatrix")
    }

    /**
     * Shifts transformMatrix through MatrixUtils.translateMatrix, then re-syncs the derived rect
     * and values the same way.
     */
    @JvmStatic
    fun scrollCanvas(info: BaseEditorInfo, offsetX: Float, offsetY: Float) {
        MatrixUtils.translateMatrix(info.graphicsInfo.transformMatrix, offsetX, offsetY)
        syncImageRect(info, "scrollMatrix")
    }

    /**
     * Rebuilds the matrix so the chosen clip, in bitmap coordinates, is shown fitted and centred
     * inside imageInfo.imageRect. It then stores the clip in both bitmap and display coordinates.
     */
    @JvmStatic
    fun fitBitmapToClip(imageInfo: ImageEditorInfo, clipRectF: RectF?) {
        // Clip choice: the given rect if non-empty, else the stored clipBitmapRect if non-empty,
        // else the whole bitmap.
        val clipRect = clipRectF?.takeIf { !it.isEmpty } ?: imageInfo.graphicsInfo.clipBitmapRect?.takeIf { !it.isEmpty } ?: RectF(
            imageInfo.imageInfo.boundsF
        )
        val imageRect = imageInfo.imageRect
        val originalMatrix = Matrix().apply {
            reset()
            setRectToRect(clipRect, imageRect, Matrix.ScaleToFit.CENTER)
        }
        val clipBegin = RectF(clipRect)
        // clipBegin is where the clip lands on screen once fitted, centred with aspect kept, into
        // imageRect.
        originalMatrix.mapRect(clipBegin)
        DebugLog.logDebugLazy(TAG, null, ClipRectMessage(clipRect, imageInfo, clipBegin))
        val scaleRatio: Float = RectUtils.minScaleRatio(clipBegin, clipRect)
        val offsetX: Float = clipBegin.centerX() - clipRect.centerX()
        val offsetY: Float = clipBegin.centerY() - clipRect.centerY()
        // The matrix starts from identity, and the translation moves the clip's centre onto
        // clipBegin's centre. The scale is then applied with that same centre as the pivot.
        imageInfo.graphicsInfo.transformMatrix.reset()
        scrollCanvas(imageInfo, offsetX, offsetY)
        scaleCanvas(imageInfo, scaleRatio, scaleRatio,clipBegin.centerX(), clipBegin.centerY())
        DebugLog.logDebugLazy(
            TAG,
            "bitmapToClip",
            ClipRectUpdateMessage(
                scaleRatio,
                offsetX,
                offsetY,
                imageInfo,
                clipBegin,
                clipRect
            )
        )
        imageInfo.graphicsInfo.clipBitmapRect.set(clipRect)
        imageInfo.graphicsInfo.clipRectInDisplay.set(clipBegin)
    }


    @JvmStatic
    fun syncImageRect(info: BaseEditorInfo, tag: String) {
        // The displayed image rect is the bitmap bounds mapped through the matrix. For example,
        // bounds 0,0,1000,2000 under a matrix that scales by 0.5 and then translates by (100, 50)
        // give 100,50,600,1050.
        info.graphicsInfo.imageRect.set(info.imageInfo.boundsF)
        info.graphicsInfo.transformMatrix.mapRect(info.graphicsInfo.imageRect)
        DebugLog.logDebugLazy(TAG, null, ImageRectMessage(info, tag))
        storeMatrixValues(info, tag)
    }

    /**
     * A null info does nothing, and a null or empty rect keeps the current imageRect as the
     * target. FILL stretches the bitmap bounds onto the target and may scale X and Y by different
     * amounts. imageRect is not remapped afterwards because it already is the target.
     */
    @JvmStatic
    fun fitImageToRect(info: BaseEditorInfo?, rect: RectF?) {
        info?.let {
            if (rect != null && !rect.isEmpty) {
                info.graphicsInfo.imageRect.set(rect)
            }
            info.graphicsInfo.transformMatrix.reset()
            info.graphicsInfo.transformMatrix.setRectToRect(
                info.imageInfo.boundsF,
                info.graphicsInfo.imageRect,
                Matrix.ScaleToFit.FILL
            )
            storeMatrixValues(it, "updateInfoByImageRect")
        }
    }

    /**
     * A fresh 9-value array is assigned each time rather than filling the existing one, so an
     * array a caller already holds is not changed by later calls.
     */
    @JvmStatic
    fun storeMatrixValues(info: BaseEditorInfo, tag: String) {
        val values = FloatArray(9)
        info.graphicsInfo.transformMatrix.getValues(values)
        info.graphicsInfo.matrixValues = values
        DebugLog.logDebug(TAG, "updateImageRect") {
            "$tag matrixValues:${values.contentToString()}"
        }
    }
}
