/*
 * Central sender of the paint SDK's statistics events. init records the host app's short name and
 * a weak context reference, then starts OplusTrack; after that, every helper builds a string map
 * and passes it to onCommon. onCommon forwards each event under a fixed app ID and log tag, but
 * drops it without any error whenever the weak context is empty, including before init runs. The
 * shared fields currentAppName and hasOperation are read by the event objects and by onExist, so
 * events only carry a real source app once init has run.
 */
package com.valberen.vfxsdk.doodleengine.statics

import android.content.Context
import com.oplus.statistics.OTrackConfig
import com.oplus.statistics.OplusTrack
import com.valberen.vfxsdk.logger.AppLogger
import java.lang.ref.WeakReference

object StatisticsCallSummary {
    const val TAG = "StatisticsCallSummary"

    const val LOG_TAG = "paint_sdk_common"

    const val PAINT_BURYING_DEBUG = true

    var currentAppName: String = ""

    /**
     * Weak, so the tracker does not keep the Context alive. It starts empty, so onCommon sends
     * nothing until init replaces it.
     */
    var contextRef: WeakReference<Context> = WeakReference(null)

    const val APP_ID = "2001"
    /* 一天 */
    const val DAY_DURATION = 24 * 3600_000L
    /* 一周 */
    const val WEEK_DURATION = 7 * DAY_DURATION

    //标记是否有操作
    var hasOperation = false

    fun init(context: Context) {
        if (PAINT_BURYING_DEBUG) {
            AppLogger.PAINT.d(TAG, "init ${context.applicationContext.packageName}")
        }
        // Keeps only the last dot-separated segment of the package name, e.g. com.example.notes
        // becomes notes.
        currentAppName = context.applicationContext.packageName.split(".").last()
        contextRef = WeakReference(context)
        OplusTrack.init(
            context,
            OTrackConfig.Builder().build()
        )
        PenUseDurEvent.onCommonIFNeed()
    }

    fun setHasUndo(hasOperation: Boolean) {
        AppLogger.PAINT.d(TAG, "setHasUndo: $hasOperation")
        this.hasOperation = hasOperation
    }

    fun onHandwritingCalculator(isOpen: Boolean, isSuccess: Boolean) {
        if (PAINT_BURYING_DEBUG) {
            AppLogger.PAINT.d(TAG, "onHandwritingCalculator")
        }
        onCommon(
            "handwriting_calculator_use", mapOf(
                "from_source_app" to currentAppName,
                "adjust_status" to (if (isOpen) "2" else "1"),
                "is_succ" to (if (isSuccess) "1" else "0")
            )
        )
    }

    fun onShapeRecognize() {
        if (PAINT_BURYING_DEBUG) {
            AppLogger.PAINT.d(TAG, "onShapeRecognize")
        }
        onCommon(
            "one_stroke_use", mapOf(
                "from_source_app" to currentAppName
            )
        )
    }

    fun onFontBeautyUse(isOpen: Boolean, fontStyle: String) {
        if (PAINT_BURYING_DEBUG) {
            AppLogger.PAINT.d(TAG, "onFontBeautyUse")
        }
        onCommon(
            "font_beauty_use", mapOf(
                "from_source_app" to currentAppName,
                "adjust_status" to (if (isOpen) "2" else "1"),
                "font_style" to fontStyle
            )
        )
    }

    /**
     * @param scale <  1.0f 缩小 ,  >= 1.0f 放大
     */
    fun onCanvasAdjustEnd(scale: Float) {
        // A scale of exactly 1.0 counts as enlarging: 0.8 gives 0, while 1.0 and 1.5 both give 1.
        val type = if (scale >= 1.0f) "1" else "0"
        onCommon(
            "canvas_adjust_use", mapOf(
                "from_source_app" to currentAppName,
                "choose_canvas_ratio" to scale.toString(),
                "operation_type" to type
            )
        )
    }

    fun onExist() {
        if (PAINT_BURYING_DEBUG) {
            AppLogger.PAINT.d(TAG, "init onExist")
        }
        val hasOperationValue = if (hasOperation) "1" else "0"
        onCommon(
            StartEvent.EVENT_ID,
            mapOf(
                StartEvent.fileEntry to currentAppName,
                StartEvent.filedValidOperation to hasOperationValue
            )
        )
        // Reset after reporting, so the next start event only reflects operations flagged by
        // setHasUndo after this one.
        hasOperation = false
    }

    fun onToolbarMenuAdjust() {
        onCommon(
            ToolbarMenuAdjustEvent.EVENT_ID, mapOf(
                ToolbarMenuAdjustEvent.filedFromSourceApp to currentAppName
            )
        )
    }


    fun onCommon(eventID: String, logMap: Map<String, String>) {
        if (PAINT_BURYING_DEBUG) {
            AppLogger.PAINT.d(TAG, "$eventID # logMap = $logMap")
        }
        contextRef.get()?.let {
            OplusTrack.onCommon(
                it,
                APP_ID,
                LOG_TAG,
                eventID,
                logMap
            )
        }
    }

    /**
     * 距离上次上报是否满足duration
     */
    fun isTimeToCommon(lastTime: Long, duration: Long): Boolean =
        (System.currentTimeMillis() - lastTime) >= duration

}
