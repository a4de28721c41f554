/*
 * Holds process-wide state for the AI extract feature in a singleton: the callbacks that receive
 * inserted images, text and raw results, the WebView's screen position, the render rect and the
 * feature flags. Any caller can read or overwrite these fields, and each holds one value at a
 * time, so the last writer wins. The renderRect fields and mattingEnabled are @JvmField, so Java
 * callers see plain static fields. The support checks derive from the brand check, and the update
 * and location methods mostly log around the stored values.
 */
package com.oplus.note.ai_extract.manager

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect

import com.nearme.note.util.BrandWordHelper
import com.nearme.note.util.ConfigUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy

/**
 * AI抽取管理类, 记录WebView及renderRect的位置信息
 */
object AIExtractManager {

    /**
     * As a fun interface it accepts a Kotlin lambda; the receiver gets the raw bitmap, which may
     * be null, and an onSuccess action.
     */
    fun interface ResultCallback {
        fun onResultCallback(rawBitmap: Bitmap?, onSuccess: () -> Unit)
    }

    interface ImageInsertCallback {
        fun insert(bitmap: Bitmap)
        fun insertDrag(bitmap: Bitmap, rect: Rect)
        fun setDragType()
    }

    interface TextInsertCallback {
        fun insertText(text: String)
    }

    var insertListener: ImageInsertCallback? = null

    var textListener: TextInsertCallback? = null

    var resultCallback: ResultCallback? = null

    /**
     * The text the extract screen hands back goes to [listener] as its final result; it replaces
     * any earlier text listener, as [textListener] holds one at a time.
     */
    @JvmStatic
    fun setOperationTextListener(context: Context, listener: IAIExtractTextListener?) {
        NoteLoggers.defaultLogger.debug("AIExtractManager", "setOperationTextListener: ${listener != null}, ${context.packageName}")
        // A null listener clears textListener; otherwise the wrapper forwards every insertText
        // call to onRecognizeResultText.
        textListener = listener?.let {
            object : TextInsertCallback {
                override fun insertText(text: String) = it.onRecognizeResultText(text)
            }
        }
    }

    // WebView的屏幕坐标
    var webViewX: Int = 0
    var webViewY: Int = 0
    var webViewWidth: Int = 0
    var webViewHeight: Int = 0

    // 图像增强状态
    var imgEnhanceEnabled: Boolean = false

    // renderRect坐标记录
    @JvmField
    var renderRectX: Int = 0
    @JvmField
    var renderRectY: Int = 0
    @JvmField
    var renderRectWidth: Int = 0
    @JvmField
    var renderRectHeight: Int = 0

    // 抠像功能开关
    @JvmField
    var mattingEnabled: Boolean = true

    // 最后一次渲染状态
    var lastRenderState: Int = 0

    /**
     * 获取WebView位置信息，适配分屏模式
     */
    @JvmStatic
    fun getWebViewLocation(activity: Activity): IntArray {
        val isInFreeForm = OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
        // Both branches return webViewX and webViewY unchanged; only the logged freeform flag
        // differs.
        return if (isInFreeForm) {
            NoteLoggers.defaultLogger.debug(
                "AIExtractManager",
                "getWebViewLocation: freeform=true, return screen coords x=$webViewX y=$webViewY"
            )
            intArrayOf(webViewX, webViewY)
        } else {
            NoteLoggers.defaultLogger.debug(
                "AIExtractManager",
                "getWebViewLocation: freeform=false, return screen coords x=$webViewX y=$webViewY"
            )
            intArrayOf(webViewX, webViewY)
        }
    }

    /**
     * 是否支持图像增强
     */
    @JvmStatic
    fun isImgEnhanceSupport() = !BrandWordHelper.isRealMe().also {
        // also logs isRealMe's own value before the negation, so a logged true means the method
        // returns false.
        NoteLoggers.defaultLogger.debug("AIExtractManager", "isImgEnhanceSupport isRealMe:$it")
    }

    /**
     * 是否支持抠像功能
     */
    @JvmStatic
    fun isMattingSupport() = !BrandWordHelper.isRealMe().also {
        // This follows the same rule as isImgEnhanceSupport: it returns false exactly when
        // isRealMe is true.
        NoteLoggers.defaultLogger.debug("AIExtractManager", "isMattingSupport isRealMe:$it")
    }

    /**
     * 仅输出OCR支持状态的日志
     */
    @JvmStatic
    fun logOcrSupportStatus(context: Context) {
        // Logs a fixed isOcrSupport: false together with the current isExport and isRealMe values,
        // and returns nothing.
        NoteLoggers.defaultLogger.debug(
            "AIExtractManager",
            "isOcrSupport: false isExport:${ConfigUtils.isExport()}  isRealMe:${BrandWordHelper.isRealMe()}"
        )
    }

    /**
     * The old values are copied before the fields are overwritten so the log can report deltas:
     * for example, old x 10 and new x 25 log deltaX=15. The fields are replaced even when
     * unchanged, which logs zero deltas.
     */
    @JvmStatic
    fun updateRenderRect(x: Int, y: Int, width: Int, height: Int) {
        val oldX = renderRectX
        val oldY = renderRectY
        val oldWidth = renderRectWidth
        val oldHeight = renderRectHeight

        renderRectX = x
        renderRectY = y
        renderRectWidth = width
        renderRectHeight = height

        // 记录详细的renderRect边界变更日志
        NoteLoggers.defaultLogger.debug("AIExtractManager", "=== RenderRect Bounds Update ===")
        NoteLoggers.defaultLogger.debug(
            "AIExtractManager",
            "Previous renderRect bounds: x=$oldX, y=$oldY, width=$oldWidth, height=$oldHeight"
        )
        NoteLoggers.defaultLogger.debug(
            "AIExtractManager",
            "New renderRect bounds: x=$x, y=$y, width=$width, height=$height"
        )
        NoteLoggers.defaultLogger.debug(
            "AIExtractManager",
            "RenderRect changes: deltaX=${x - oldX}, deltaY=${y - oldY}, deltaWidth=${width - oldWidth}, deltaHeight=${height - oldHeight}"
        )
    }
}
