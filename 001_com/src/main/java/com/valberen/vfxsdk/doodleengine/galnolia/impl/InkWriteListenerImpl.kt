/*
 * Handles write-stage engine callbacks. It grows the vertical scroll limit as written content
 * nears it, and it sends undo, redo and new-step events to every registered PaintViewListener.
 * onDataChanged writes engineConfigs.verticalScrollCurrent in place, then reports the new limit
 * together with mPaintWidth. onStepChanged clears the temporary rect unless the engine is
 * scrolling, records stepChangeTime and posts the listener dispatch to implement.handler. The
 * remaining callbacks only log or pass motion-event conversion to implement.motionEventListener.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.impl

import android.annotation.SuppressLint
import android.view.MotionEvent
import com.valberen.vfxsdk.doodleengine.stylusapi.PaintViewListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.IInkWriteListener
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.data.CurveDataArray
import com.galnolia.penengine.sdk.data.DataContentInfo
import com.galnolia.penengine.sdk.data.RecoDatasInfoArray
import com.galnolia.penengine.sdk.operate.edit.StepType
import com.galnolia.penengine.sdk.operate.touch.KspMotionEvent

internal class InkWriteListenerImpl(private val implement: GalnoliaStylusImplement) :
    IInkWriteListener {
    @SuppressLint("SetTextI18n")
    override fun onDataChanged(dataContentInfo: DataContentInfo) {
        // Growth is off unless both scrollMax and writerIncrement are positive.
        if (implement.scrollMax <= 0 || implement.writerIncrement <= 0) {
            return
        }
        val engineConfigs = implement.inkFunc?.engineConfigs
        val currentSet = engineConfigs?.verticalScrollCurrent ?: 0
        // The limit is also left alone when it is unset (0 or below) or has already reached
        // scrollMax.
        if (currentSet <= 0 || currentSet >= implement.scrollMax) {
            return
        }
        val contentRangeF = implement.inkFunc?.contentRange ?: return
        // Content at least one increment above the current limit needs no growth.
        if (contentRangeF.bottom + implement.writerIncrement <= currentSet) {
            return
        }

        // 内容接近当前滚动底部时，按 writerIncrement 逐步扩展滚动范围，不超过 scrollMax
        var newSet = currentSet + implement.writerIncrement
        // The first step is capped, so newSet becomes exactly scrollMax when one increment would
        // pass it.
        if (currentSet + implement.writerIncrement > implement.scrollMax) {
            newSet = currentSet + (implement.scrollMax - currentSet)
        }
        // Keeps adding increments until the limit is more than one increment past the content
        // bottom, or until it reaches scrollMax. With scrollMax 1000, increment 200, current 500
        // and bottom 650, the limit goes to 700, then to 900, then stops because 700 > 650. With
        // current 900, the first step is capped at 1000 and the loop never runs.
        while (newSet - implement.writerIncrement <= contentRangeF.bottom && newSet < implement.scrollMax) {
            newSet += if (newSet + implement.writerIncrement <= implement.scrollMax) {
                implement.writerIncrement
            } else {
                implement.scrollMax - newSet
            }
            AppLogger.PAINT.d("GalnoliaStylusImplement",
                "onDataChanged set: extend again: $newSet, ${implement.scrollMax}")
        }
        // The new limit is written to the engine config before the listeners hear of it, so both
        // hold the same value.
        implement.inkFunc?.engineConfigs?.verticalScrollCurrent = newSet
        for (i in implement.mPaintViewListener.indices) {
            val canvasWidth = implement.mPaintWidth
            val paintView: PaintViewListener = implement.mPaintViewListener[i]
            paintView.onScrollLimitChange(canvasWidth, newSet)
        }
        AppLogger.PAINT.d("GalnoliaStylusImplement", "onDataChanged set:  $newSet")
    }

    override fun onMaxLimit(type: Int) {
    }

    override fun onStepChanged(
        type: Int, stepId: Int, stepName: String, canUndo: Boolean, canRedo: Boolean
    ) {
        // The temporary rect is kept while the engine scrolls; a null inkFunc counts as not
        // scrolling and clears it.
        if (implement.inkFunc?.inScroll() != true) {
            implement.clearTempRect()
        }
        implement.stepChangeTime = System.currentTimeMillis()
        // Listener dispatch is posted, so it runs later on the handler's thread rather than inside
        // the engine call.
        implement.handler.post { onStepChangedLambda(type, implement) }
    }

    override fun onStepFinished() {
    }

    override fun onError(type: Int) {
        AppLogger.PAINT.d("GalnoliaStylusImplement", "onError: type $type")
    }

    override fun onDataUpdate(state: Int, curveDataArray: CurveDataArray, isFinish: Boolean) {
        AppLogger.PAINT.d("GalnoliaStylusImplement", "onDataUpdate:  $state, curveDataArray:$curveDataArray")

    }

    override fun onRecoDataUpdate(recoDataOpeartorType: Int, recoDatasInfoArray: RecoDatasInfoArray?) {
        AppLogger.PAINT.d("GalnoliaStylusImplement", "onRecoDataUpdate:  $recoDataOpeartorType, recoDatasInfoArray:$recoDatasInfoArray")
    }

    override fun obtainKspMotionEvent(event: MotionEvent): KspMotionEvent? {
        return implement.motionEventListener.obtainKspMotionEvent(event)
    }

    companion object {
        @JvmStatic
        fun onStepChangedLambda(type: Int, implement: GalnoliaStylusImplement) {
            val currentTimeMillis = System.currentTimeMillis()
            // Step types are matched by StepType ordinal. Any value other than UNDO or REDO,
            // unknown values included, reaches listeners as an added node.
            if (type == StepType.UNDO.ordinal) {
                for (i in implement.mPaintViewListener.indices) {
                    implement.mPaintViewListener[i].onUndid()
                }
            } else if (type == StepType.REDO.ordinal) {
                for (i in implement.mPaintViewListener.indices) {
                    implement.mPaintViewListener[i].onRedone()
                }
            } else {
                for (i in implement.mPaintViewListener.indices) {
                    implement.mPaintViewListener[i].onAddedNode()
                }
            }
            // Logs how long the listener dispatch took.
            AppLogger.PAINT.d("GalnoliaStylusImplement",
                "onStepChanged time: ${System.currentTimeMillis() - currentTimeMillis}")
        }
    }
}
