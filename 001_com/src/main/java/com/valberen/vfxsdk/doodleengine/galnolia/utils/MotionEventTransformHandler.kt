/*
 * Performs the same conversion as MotionEventUtils, from an Android MotionEvent to a
 * KspMotionEvent with one TouchMotionEvent per pointer, but the touch points differ in two ways.
 * Timestamps are rebased onto System.currentTimeMillis() at conversion time instead of the event's
 * own clock. Only every third batched historical sample is kept ahead of the current one.
 * getTouchPointsByMotionEvent is public, so callers can also build a point array for a single
 * pointer index with an orientation offset.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.utils

import android.view.MotionEvent
import com.galnolia.penengine.sdk.operate.touch.KspMotionEvent
import com.galnolia.penengine.sdk.operate.touch.KspMotionEvent.TouchMotionEvent
import com.galnolia.penengine.sdk.operate.touch.TouchPoint

object MotionEventTransformHandler {
    /**
     * These are plain vals, not const, so Java callers reach them through getters. Finger samples
     * get them in place of pressure and tilt readings.
     */
    val defaultPressure = -9999f
    val defaultTil = -9999f
    val INVALID_VALUE = -9999f

    fun obtain(event: MotionEvent?): KspMotionEvent? {
        if (event == null) return null
        val pointerCount = event.pointerCount
        val ksp = KspMotionEvent().apply {
            action = event.actionMasked
            actionIndex = event.actionIndex
            flags = event.flags
        }
        val validIds = ArrayList<Int>(pointerCount)
        for (i in 0 until pointerCount) validIds.add(event.getPointerId(i))
        ksp.touchMotionEvents = getTouchMotion(event, validIds)
        return ksp
    }

    private fun getTouchMotion(
        event: MotionEvent,
        validIds: List<Int>?
    ): Array<TouchMotionEvent?>? {
        val pointerCount = event.pointerCount
        val size = validIds?.size ?: pointerCount

        // validIds from obtain holds every pointer ID, so null is returned here only for an event
        // with no pointers.
        if (size == 0) return null
        val touchMotions = arrayOfNulls<TouchMotionEvent?>(size)
        var j = 0
        for (i in 0 until pointerCount) {
            val pointerId = event.getPointerId(i)
            if (validIds!!.contains(pointerId)) {
                touchMotions[j++] = getTouchMotionEvent(event, i)
            }
        }
        return touchMotions
    }

    private fun getTouchMotionEvent(
        event: MotionEvent,
        index: Int
    ): TouchMotionEvent {
        val touchMotionEvent = TouchMotionEvent()
        touchMotionEvent.setToolType(event.getToolType(index))
        touchMotionEvent.pointerId = event.getPointerId(index)
        touchMotionEvent.touchPoints = getTouchPointsByMotionEvent(event, index, 0f)
        return touchMotionEvent
    }

    fun getTouchPointsByMotionEvent(
        event: MotionEvent,
        index: Int,
        offsetOrientation: Float
    ): Array<TouchPoint> {
        val dx = event.getX(index)
        val dy = event.getY(index)
        val px = if (event.getToolType(index) == MotionEvent.TOOL_TYPE_FINGER)
            defaultPressure
        else event.getPressure(index)

        // The current point's time is the wall clock at conversion, not event.eventTime; the
        // history below is shifted onto the same base.
        val time = System.currentTimeMillis()
        val orientation = event.getOrientation(index) + offsetOrientation
        val tiltInRadians = if (event.getToolType(index) == MotionEvent.TOOL_TYPE_FINGER) {
            defaultTil
        } else {
            event.getAxisValue(MotionEvent.AXIS_TILT, index)
        }
        val currentPoint = TouchPoint(dx, dy, px, time, orientation, tiltInRadians)
        val safeHistorySize = event.historySize
        var tp: Array<TouchPoint>
        if (safeHistorySize != 0) {
            // only every third historical sample is kept
            val hisLen = (event.historySize + 2) / 3
            tp = Array(hisLen + 1) { currentPoint }
            for (i in 0 until hisLen) {
                val hisIndex = 3 * i
                val newDx = event.getHistoricalX(index, hisIndex)
                val newDy = event.getHistoricalY(index, hisIndex)
                val newPx = if (event.getToolType(index) == MotionEvent.TOOL_TYPE_FINGER)
                    defaultPressure
                else event.getHistoricalPressure(index, hisIndex)

                val newOrientation = event.getHistoricalOrientation(index, hisIndex) + offsetOrientation
                val newTil = if (event.getToolType(index) == MotionEvent.TOOL_TYPE_FINGER) {
                    defaultTil
                } else {
                    event.getHistoricalAxisValue(MotionEvent.AXIS_TILT, index, hisIndex)
                }
                // Each sample keeps its offset from the current one. For example, with eventTime
                // 1000, historical time 990 and wall time T, the stored time is T − 10.
                val newTime = event.getHistoricalEventTime(hisIndex) - event.eventTime + time
                tp[i] = TouchPoint(newDx, newDy, newPx, newTime, newOrientation, newTil)
            }
            // The current point goes last, so the array stays ordered oldest first, like the
            // historical samples.
            tp[hisLen] = currentPoint
        } else {
            tp = arrayOf(currentPoint)
        }
        return tp
    }
}
