/*
 * Handles canvas scale and scroll events for a GalnoliaStylusImplement by recomputing its render
 * rectangle and passing gestures on to its scroll listener. onScale maps the rectangle saved at
 * the last scale end (mTempRect) through a matrix built from the incoming scale relative to the
 * saved mTempScale. It stores the result through setRend and the ink view, then records the
 * incoming info in mLastScaleInfo. scaleEnd saves the latest scale and rectangle as the next
 * baseline, so each gesture is measured from where the previous one ended.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.impl

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.widget.Toast

import com.valberen.vfxsdk.doodleengine.galnolia.base.ICanvasStateListener
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.operate.canvas.ScaleInfo

import unnamed.FileLogHelper

internal class StylusCanvasStateListener(
    private val stylus: GalnoliaStylusImplement,
    private val context: Context
) : ICanvasStateListener {
    /**
     * Set by the first onScale after a scaleEnd and cleared in scaleEnd, so the vertical-offset
     * check below runs once per gesture.
     */
    private var nTempScaleCheck = false
    /**
     * Reused by getNewRend, which resets it before each use.
     */
    private var matrix = Matrix()
    /**
     * The last scale info applied by onScale; scaleEnd copies its scale and offsets into
     * mTempScale.
     */
    private var nTempScaleInfo = ScaleInfo()

    override fun onScale(scaleInfo: ScaleInfo?, callRend: Boolean) {
        if (scaleInfo == null) {
            return
        }
        AppLogger.PAINT.d(
                TAG, "onScale log: " + "onScale start: " + scaleInfo +
                ", mRendRect: " + stylus.mRendRect.toString() +
                ", mTempScaleInfo: " + stylus.mTempScaleInfo.toString())
        // A pending mTempScaleInfo pair overrides the baseline scale and offsetX once and is then
        // cleared.
        stylus.mTempScaleInfo?.let {
            stylus.mTempScale.scale = it.first
            stylus.mTempScale.offsetX = it.second
        }
        stylus.mTempScaleInfo = null
        stylus.canvasRendRectManager?.changeScale(scaleInfo.scale)
        // With no render rect yet there is nothing to map, so only the render message is sent and
        // the info is remembered.
        if (stylus.mRendRect.isEmpty) {
            stylus.callRendMsg(scaleInfo)
            if (stylus.mLastScaleInfo == null) {
                stylus.mLastScaleInfo = ScaleInfo()
            }
            with(stylus) { scaleInfo.copyFromPaint(stylus.mLastScaleInfo!!) }
            return
        }
        // A rect exactly covering the visible area from the origin is left as is, and
        // mLastScaleInfo is not updated.
        if (stylus.mRendRect.left == 0f && stylus.mRendRect.right.toInt() == stylus.visibleWidth &&
            stylus.mRendRect.top == 0f && stylus.mRendRect.bottom.toInt() == stylus.visibleHeight) {
            return
        }
        if (!nTempScaleCheck) {
            nTempScaleCheck = true
            // Applies only when the saved baseline has a vertical offset or centre but the
            // incoming info has neither.
            if ((stylus.mTempScale.offsetY != 0f || stylus.mTempScale.scaleCenterY != 0f) &&
                (scaleInfo.offsetY == 0f && scaleInfo.scaleCenterY == 0f)) {
                with(stylus) { scaleInfo.copyFromPaint(stylus.mTempScale) }
            }
        }
        AppLogger.PAINT.d(
            TAG,
            "onScale log: $scaleInfo, last: ${stylus.mLastScaleInfo}"
        )
        stylus.setRend(getNewRend(scaleInfo))
        stylus.inkView?.changeRendRect(stylus.mRendRect)
        nTempScaleInfo = scaleInfo

        AppLogger.PAINT.d(
            TAG,
            "onScale log: mRendRect: ${stylus.mRendRect}"
        )

        // When callRend is false the rect and last info are still updated; only the render message
        // is skipped.
        if (callRend) {
            stylus.callRendMsg(scaleInfo)
        } else {
            AppLogger.PAINT.d(
                TAG,
                "onScale log: callRendMsg return bcs callRend is false"
            )
        }
        if (stylus.mLastScaleInfo == null) {
            stylus.mLastScaleInfo = ScaleInfo()
        }
        with(stylus) { scaleInfo.copyFromPaint(stylus.mLastScaleInfo!!) }
    }

    override fun toastMaxDistance(msg: String?, maxDistance: Int) {
        // Null or empty messages and distances below scrollMax are dropped without a toast.
        if (msg.isNullOrEmpty() || maxDistance < stylus.scrollMax) {
            AppLogger.PAINT.d(
                TAG,
                "onScale log: toastMaxDistance return : $msg, [$maxDistance/${stylus.scrollMax}]"
            )
            return
        }
        AppLogger.PAINT.d(
            TAG,
            "onScale log: toastMaxDistance"
        )
        // On the lock screen the stylus shows the message itself instead of a system Toast.
        if (stylus.inLockScreen) {
            stylus.showToastInLockScreen(msg)
        } else {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    }

    override fun scaleEnd() {
        stylus.inkFunc?.contentScale?.let {
            stylus.mEditDrawView?.setEraserScale(it)
        }
        // Saves the last applied scale and offsets and the current rect as the baseline that
        // getNewRend scales from in the next gesture.
        stylus.mTempScale.scale = nTempScaleInfo.scale
        stylus.mTempScale.offsetY = nTempScaleInfo.offsetY
        stylus.mTempScale.offsetX = nTempScaleInfo.offsetX
        stylus.mTempRect.set(stylus.mRendRect)
        nTempScaleCheck = false
        AppLogger.PAINT.d(
            TAG,
            "onScale log: " +
            "scaleEnd: ${stylus.mTempScale}, " +
            "${stylus.inWebviewScroll}"
        )
        // During webview scrolling the baseline is still saved, but the listener is not told the
        // gesture ended.
        if (stylus.inWebviewScroll) {
            return
        }
        stylus.mScrollListener?.onScrollEnd(stylus.getRendRect())
    }

    override fun scaleStart() {
        AppLogger.PAINT.d(
            TAG,
            "onScale log: scaleStart: ${stylus.inWebviewScroll}"
        )
        if (stylus.inWebviewScroll) {
            return
        }
        stylus.mScrollListener?.onScrollStart(stylus.getRendRect())
    }

    override fun touch(down: Boolean) {
        AppLogger.PAINT.d(
            TAG,
            "onScale log: touch: $down"
        )
        stylus.mScrollListener?.touchCanvas(down)
    }

    override fun callRend(scaleInfo: ScaleInfo) {
        stylus.callRendMsg(scaleInfo)
    }

    override fun isRendBlock(): Boolean {
        // Without a rect manager, rendering is reported as not blocked.
        return stylus.canvasRendRectManager?.isRendBlock() ?: false
    }

    override fun getMaxChangeOffsetY(topOffset: Float, scaleInfo: ScaleInfo?): Float {
        // A null scale info means no offset change.
        return calculateOffsetYForDesiredTopChange(scaleInfo ?: return 0f, topOffset)
    }

    override fun computeChangeFromScale(scaleInfo: ScaleInfo?): Float {
        // Only a zoom-out below the baseline scale moves the top; missing rects, zoom-in or an
        // equal scale give 0.
        if (stylus.mTempRect.isEmpty || stylus.mRendRect.isEmpty) {
            return 0f
        }
        if (scaleInfo == null || scaleInfo.scale >= stylus.mTempScale.scale) {
            return 0f
        }
        val newRendRect = getNewRend(scaleInfo)
        val offsetY = newRendRect.top - stylus.mRendRect.top
        return offsetY
    }

    /**
     * Example: with a baseline at scale 2 and offsets (0, 100), an incoming scale of 1 with the
     * same offsets gives a ratio of 0.5 around (0, 100) and no translation, so a baseline top of
     * 300 maps to 100 + (300 - 100) * 0.5 = 200.
     */
    private fun getNewRend(scaleInfo: ScaleInfo): RectF {
        if (stylus.mTempRect.isEmpty) {
            stylus.mTempRect.set(stylus.mRendRect)
        }
        matrix.reset()
        var scale = 1f
        // An empty baseline has offsetY set to 0.01 and the ratio kept at 1, so the rect is only
        // translated.
        if (with(stylus) { stylus.mTempScale.isEmpty() }) {
            stylus.mTempScale.offsetY = 0.01f
            scale = 1f
        } else {
            scale = scaleInfo.scale / stylus.mTempScale.scale
        }
        AppLogger.PAINT.d(
            TAG,
            "onScale log: getNewRend ${stylus.mRendRect},\n " +
                "mTempRect: ${stylus.mTempRect}, " +
                "\nmTempScale: ${stylus.mTempScale}, scaleInfo: $scaleInfo, scale: $scale"
        )
        matrix.postScale(scale, scale, stylus.mTempScale.offsetX, stylus.mTempScale.offsetY)
        matrix.postTranslate(
            scaleInfo.offsetX - stylus.mTempScale.offsetX,
            scaleInfo.offsetY - stylus.mTempScale.offsetY
        )
        val temp = RectF(stylus.mTempRect)
        matrix.mapRect(temp)
        return temp
    }

    /**
     * 已知scale以及需要改变的RectF顶部y值，计算offsetY
     */
    private fun calculateOffsetYForDesiredTopChange(originalScaleInfo: ScaleInfo, desiredTopChange: Float): Float {
        // The result is the current top plus the desired change, scaled by the ratio of the new
        // scale to the baseline scale, minus the baseline top passed through
        // FileLogHelper.scaleAndOffset, plus the baseline offsetY.
        val scaleRatio = originalScaleInfo.scale / stylus.mTempScale.scale
        val oldTop = FileLogHelper.scaleAndOffset(stylus.mTempRect.top, stylus.mTempScale.offsetY, scaleRatio, stylus.mTempScale.offsetY)
        val newTop = (stylus.mRendRect.top + desiredTopChange) / stylus.mTempScale.scale * originalScaleInfo.scale
        AppLogger.PAINT.d(
            TAG,
            "onScale log: computeChangeFromScale: ${stylus.mRendRect.top}/${newTop}"
        )
        return newTop - oldTop + stylus.mTempScale.offsetY
    }

    companion object {
        private const val TAG = "GalnoliaStylusImplement"
    }
}
